/*
 * A test view that draws one drawable resource at fixed pixel positions, with a slanted,
 * flattened, half-transparent shadow behind it. It also draws a second copy of the image further
 * down, and a rounded rectangle with the decoded bitmap drawn over it. Each onDraw reloads the
 * drawables and decodes the bitmap again.
 */
package com.dordaria.XTVedio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dordaria.XTVedio.R;

public class CopyOfImageEffect extends View {
	public CopyOfImageEffect(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public CopyOfImageEffect(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CopyOfImageEffect(Context context) {
		super(context);
		init();
	}

	Paint paint;

	/**
	 * The paint is used only for the rounded rectangle. SRC_IN keeps destination pixels only where
	 * the shape draws, and the shadow layer offsets a black blur by 5 px.
	 */
	private void init() {
		paint = new Paint();

		paint.setAntiAlias(true);
		paint.setShadowLayer(5, 5, 5, Color.BLACK);


		// 设置混合模式
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int posX = 200; // 绘制位置
		int posY = 500;

		Drawable pic = getResources().getDrawable(R.drawable.yinying);
		// mutate() gives this drawable its own state, so the colour filter set below does not tint
		// pic or drawTest, which come from the same resource.
		Drawable shadow = getResources().getDrawable(R.drawable.yinying).mutate();

		Drawable drawTest = getResources().getDrawable(R.drawable.yinying);

		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.yinying);

		int PicWidth = pic.getIntrinsicWidth();
		int PicHegiht = pic.getIntrinsicHeight();

		// Placed 500 px below the bottom edge of pic, with the same size as pic.
		drawTest.setBounds(posX, posY + PicHegiht + 500, posX + PicWidth, posY + PicHegiht * 2 + 500);

		pic.setBounds(posX, posY, posX + PicWidth, posY + PicHegiht);
		// Bounds start at the origin because the canvas is translated to the shadow's position
		// before drawing.
		shadow.setBounds(0, 0, PicWidth, PicHegiht);

		canvas.drawColor(Color.WHITE);

		// 绘制阴影
		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		// SRC_IN with half-alpha black keeps the image's shape but fills it with translucent
		// black, making a silhouette.
		shadow.setColorFilter(0x7f000000, PorterDuff.Mode.SRC_IN);

		// Example: with width 100 and height 80 this moves to (245, 540), the centre of pic
		// shifted slightly left.
		canvas.translate((int) (0.9 * PicWidth / 2.0) + posX, PicHegiht / 2 + posY);// 移动画布

		canvas.skew(-0.9f, 0.0f);// 扭曲指定的像素
		// After the -0.9 horizontal skew, this halves the height so the shadow lies flat and
		// leans.
		canvas.scale(1.0f, 0.5f);// 缩放画布
		shadow.draw(canvas);

		pic.clearColorFilter();// 取消颜色过滤
		canvas.restore();

		// 绘制原始图片
		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		pic.draw(canvas);
		canvas.restore();
		
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		
		drawTest.draw(canvas);
		canvas.restore();

		// 绘制阴影的同时，绘制出其他的图片
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// The rectangle sits at the bitmap's top-left (400+w, 1000+h), inset 3 px on the left and
		// top and 2 px on the right and bottom.
		Rect rect = new Rect(400 + PicWidth + 3, 1000 + PicHegiht + 3, 400 + PicWidth * 2 - 2, 1000 + PicHegiht * 2 - 2);

		RectF rectF = new RectF(rect);
		canvas.drawRoundRect(rectF, 10, 10, paint);
		canvas.drawBitmap(bmp, 400 + PicWidth, 1000 + PicHegiht, null);
		
		canvas.restore();
		
	}

}
