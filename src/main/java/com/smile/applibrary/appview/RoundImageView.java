/*
 * Clips the image that NetworkImageView draws to the circle inscribed in the view, then strokes up
 * to two rings over it, with sizes and colors read from XML attributes at construction.
 */
package com.smile.applibrary.appview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.smile.applibrary.R;

/**
 * 圆形网络图片：图片裁成内切圆，可选内外两圈边框（border_thickness 为每圈的宽度）。
 */
public class RoundImageView extends NetworkImageView {

    private int borderThickness;
    private int borderInsideColor;
    private int borderOutsideColor;
    /**
     * Reused on every draw rather than allocated in onDraw.
     */
    private final Path clipPath = new Path();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
        borderThickness = array.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
        borderInsideColor = array.getColor(R.styleable.roundedimageview_border_inside_color, 0);
        // Colors default to 0, fully transparent, when the attribute is absent.
        borderOutsideColor = array.getColor(R.styleable.roundedimageview_border_outside_color, 0);
        array.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The smaller half-side, so a 200 x 120 px view gets a circle of radius 60 centred at
        // (100, 60).
        float radius = Math.min(cx, cy);
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // restore drops the clip, so the rings below are drawn unclipped over the image edge.
        canvas.restore();
        if (borderThickness > 0) {
            borderPaint.setStrokeWidth(borderThickness);
            borderPaint.setColor(borderOutsideColor);
            // A stroke is centred on its path. With radius 60 and thickness 4 the outer ring is
            // drawn at 58 and covers 56 to 60, and the inner one at 54 covers 52 to 56, so the two
            // touch without overlapping.
            canvas.drawCircle(cx, cy, radius - borderThickness / 2f, borderPaint);
            borderPaint.setColor(borderInsideColor);
            canvas.drawCircle(cx, cy, radius - borderThickness * 1.5f, borderPaint);
        }
    }
}
