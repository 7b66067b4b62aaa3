/*
 * Draws a row of number dots: the one at index uses currentRes and the rest use defaultRes. Each
 * setter stores its value and rebuilds every dot from scratch, so the row always matches the
 * latest settings.
 */
package com.smile.applibrary.appview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.smile.applibrary.R;

/**
 * A row of dots telling which page of several is shown.
 */
public class CircleFlowIndicatorView extends LinearLayout {
	/**
	 * Sizes are in pixels; 10 and 6 apply when neither the layout nor setCircleFlowWidthAndGap
	 * sets them.
	 */
	private int number, index, circleWidth = 10, circleGap = 6;
	private int currentRes = -1, defaultRes = -1;

	public CircleFlowIndicatorView(Context context) {
		super(context);
	}

	public CircleFlowIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicatorView);
		number = array.getInt(R.styleable.CircleFlowIndicatorView_circleNumber, 0);
		defaultRes = array.getResourceId(R.styleable.CircleFlowIndicatorView_circleSrcDefault, -1);
		currentRes = array.getResourceId(R.styleable.CircleFlowIndicatorView_circleSrcCurrent, -1);
		circleWidth = array.getDimensionPixelSize(R.styleable.CircleFlowIndicatorView_circleWidth, circleWidth);
		circleGap = array.getDimensionPixelSize(R.styleable.CircleFlowIndicatorView_circleGap, circleGap);
		array.recycle();
		build();
	}

	/**
	 * Rebuilds the dots: number of them, the one at index drawn with the current drawable.
	 */
	private void build() {
		removeAllViews();
		for (int i = 0; i < number; i++) {
			ImageView dot = new ImageView(getContext());
			// An index outside 0 to number-1 leaves every dot with the default drawable.
			int res = i == index ? currentRes : defaultRes;
			// -1 means no resource, which leaves the dot empty but still sized.
			if (res != -1) {
				dot.setImageResource(res);
			}
			dot.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LayoutParams params = new LayoutParams(circleWidth, circleWidth);
			// Margins go only between dots, so 3 dots 10 wide with gap 6 take 3*10 + 2*6 = 42
			// pixels.
			params.leftMargin = i == 0 ? 0 : circleGap;
			addView(dot, params);
		}
	}

	public void setCircleFlowNumber(int number) {
		// A negative count gives no dots.
		this.number = Math.max(0, number);
		build();
	}

	public void setCircleFlowWidthAndGap(int width, int gap) {
		this.circleWidth = width;
		this.circleGap = gap;
		build();
	}

	public void setCircleFlowDrawable(int currentRes, int defaultRes) {
		this.currentRes = currentRes;
		this.defaultRes = defaultRes;
		build();
	}

	public void setCircleFlowIndex(int index) {
		// Not bounded against number; the rebuild simply highlights no dot if the index is out of
		// range.
		this.index = index;
		build();
	}
}
