/*
 * Test view that paints a drawable with a slanted shadow on a white background. onDraw loads the
 * same drawable resource three times and once more as a bitmap. It draws a darkened, sheared,
 * half-height copy behind the image at (200, 500), then the plain image, then a second plain copy
 * lower down, and finally a rounded rectangle to the right with the bitmap drawn over it.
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

/**
 * 图片阴影效果测试
 */
public class ImageEffect extends View {
	/**
	 * Anti-aliased paint with a black shadow layer offset by 5 px and the SRC_IN transfer mode; it
	 * is used only for the rounded rectangle.
	 */
	Paint paint;

    public ImageEffect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageEffect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ImageEffect(Context context) {
        super(context);
        init();
    }
	private void init(){
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setShadowLayer(5, 5, 5, Color.BLACK);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	}
    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        int posX = 200;
        int posY = 500;
		Drawable drawable = getResources().getDrawable(R.drawable.yinying);
		// mutate() gives this copy its own state, so the colour filter set on it does not tint the
		// other drawables loaded from the same resource.
		Drawable shadow = getResources().getDrawable(R.drawable.yinying).mutate();
		Drawable drawTest = getResources().getDrawable(R.drawable.yinying);
		Bitmap bmp = BitmapFactory.decodeResource(getResources(),R.drawable.yinying);
		int PicWidth = drawable.getIntrinsicWidth();
		int PicHegiht = drawable.getIntrinsicHeight();
		drawTest.setBounds(posX,1000+PicHegiht , posX+PicWidth,1000+PicHegiht*2 );
		drawable.setBounds(posX, posY, posX+PicWidth, posY+PicHegiht);
		shadow.setBounds(0, 0, PicWidth, PicHegiht);

		canvas.drawColor(Color.WHITE);
		//绘制阴影效果
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// SRC_IN keeps the image's alpha but replaces its colours with semi-transparent black,
		// giving a silhouette.
		shadow.setColorFilter(0x7F000000, PorterDuff.Mode.SRC_IN);

		// For a 100 × 100 image the origin moves to (245, 550). After the scale and skew, the
		// shadow's top edge lies at y 550 and its bottom-left corner lands at (200, 600), the
		// image's own bottom-left, so the shadow leans right from the image's base.
		canvas.translate((int)(0.9*PicWidth/2.0)+posX,PicHegiht/2+posY);
		canvas.skew(-0.9f, 0);
		canvas.scale(1, 0.5f);
		shadow.draw(canvas);
		drawable.clearColorFilter();
		// Restoring here means the image and the later drawings use the untransformed canvas.
		canvas.restore();

		//绘制原图
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		drawable.draw(canvas);
		canvas.restore();

		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		drawTest.draw(canvas);
		canvas.restore();

		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		Rect rect = new Rect(PicWidth+400, PicHegiht+1000, PicWidth*2+400, PicHegiht*2+1000);
		RectF rectF = new RectF(rect);
		canvas.drawRoundRect(rectF,30,30,paint);

		canvas.drawBitmap(bmp, PicWidth+400, PicHegiht+1000, null);

		canvas.restore();


    }

}
