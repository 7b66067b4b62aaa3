/*
 * Stacks a BannerView with a CircleFlowIndicatorView over its bottom center. The banner is an
 * anonymous subclass whose onPageChanged moves the dots, so hand and timed turns keep them in
 * step. startBannerAnimation fills both from a list of images and starts the banner.
 */
package com.smile.applibrary.appview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.smile.applibrary.R;

/**
 * A guide: a banner of images (one page each), turned by hand unless auto fling is set, with an
 * optional row of dots over it.
 */
public class GuidePageView extends FrameLayout {
	private BannerView banner;
	private CircleFlowIndicatorView circles;

	public GuidePageView(Context context) {
		this(context, null);
	}

	public GuidePageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Given this view's attrs, so BannerView attributes written on this element, such as the
		// default drawable and auto fling, apply to the banner.
		banner = new BannerView(context, attrs) {
			@Override
			protected void onPageChanged(int index) {
				// circles is assigned only after this line, but onPageChanged runs from showPage
				// once there are pages, after construction.
				circles.setCircleFlowIndex(index);
			}
		};
		circles = new CircleFlowIndicatorView(context);
		circles.setCircleFlowDrawable(R.drawable.circle_current, R.drawable.circle_1);
		addView(banner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// 40 pixels above the bottom edge.
		params.bottomMargin = 40;
		addView(circles, params);
	}

	public void setBannerAutoFling(boolean autoFling) {
		// The banner reads this only in setAnimation, so it takes effect at the next
		// startBannerAnimation.
		banner.bannerAutoFling = autoFling;
	}

	public void setBannerCircleWidthAndGap(int width, int gap) {
		circles.setCircleFlowWidthAndGap(width, gap);
	}

	public void setBannerShowCircle(boolean show) {
		circles.setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Shows a page per image, replacing any earlier pages.
	 */
	public void startBannerAnimation(int[] resIds) {
		// Pages are added while the banner's currentItem may still point to an old page;
		// setAnimation below resets visibility to the first page anyway.
		banner.removeAllViews();
		for (int resId : resIds) {
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setImageResource(resId);
			banner.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		circles.setCircleFlowNumber(resIds.length);
		// Matches setAnimation, which restarts from page 0. An empty array leaves no pages, no
		// dots and no timer.
		circles.setCircleFlowIndex(0);
		banner.setAnimation();
	}

	public void setOnBannerListener(BannerView.OnBannerListener listener) {
		banner.setOnBannerListener(listener);
	}
}
