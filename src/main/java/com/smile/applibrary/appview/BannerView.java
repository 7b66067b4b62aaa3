/*
 * Shows one child page at a time and slides between them. Pages added with addView start hidden
 * unless their index is currentItem. setAnimation resets to the first page and starts the turner,
 * which reposts itself every TURN_TIME. A fling turns a page by hand, and a tap reports
 * currentItem. Every turn goes through showPage, which wraps the index, swaps visibility and calls
 * onPageChanged for subclasses. The turner stops at the next setAnimation or on detach.
 */
package com.smile.applibrary.appview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.smile.applibrary.R;

/**
 * A banner: a view group whose pages (added with addView) show one at a time. setAnimation turns
 * them in turn; a swipe turns them by hand, and a tap tells the listener the shown page's index.
 */
public class BannerView extends FrameLayout {
	/** Time each page stays in sight while turning, in ms. */
	static final long TURN_TIME = 3000;

	/** Shown behind a page's image until (or where) it is drawn. */
	protected Drawable bannerDefaultDrawable;
	/** Whether setAnimation turns the pages by itself. */
	protected boolean bannerAutoFling = true;
	private int currentItem;
	private OnBannerListener mOnBannerListener;
	private GestureDetector mGestureDetector;

	private final Runnable turner = new Runnable() {
		@Override
		public void run() {
			// Reposts itself after each turn, so turning goes on until removeCallbacks. A hand
			// swipe does not reset this timer.
			showPage(currentItem + 1, true);
			postDelayed(this, TURN_TIME);
		}
	};

	public BannerView(Context context) {
		super(context);
		init(context, null);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BannerView);
		bannerDefaultDrawable = array.getDrawable(R.styleable.BannerView_bannerDefaultDrawable);
		bannerAutoFling = array.getBoolean(R.styleable.BannerView_bannerAutoFling, true);
		array.recycle();
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event makes the detector receive the rest of the gesture.
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mOnBannerListener != null && getChildCount() > 0) {
					mOnBannerListener.OnBannerListener(currentItem);
				}
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					// A leftward fling (negative velocityX) turns to the next page, sliding it in
					// from the right, and a mostly vertical fling is ignored. With 3 pages on page
					// 0, a rightward fling asks for -1, which showPage wraps to 2.
					showPage(currentItem + (velocityX < 0 ? 1 : -1), velocityX < 0);
				}
				return true;
			}
		});
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// The new child's index is count minus one, so with currentItem 0 only the first page
		// added is visible.
		child.setVisibility(getChildCount() - 1 == currentItem ? View.VISIBLE : View.GONE);
	}

	/**
	 * Shows the page at index (wrapping round), sliding it in from the side it comes from.
	 */
	protected void showPage(int index, boolean next) {
		int count = getChildCount();
		// With one page or none there is nothing to turn to, and currentItem stays as it is.
		if (count < 2) {
			return;
		}
		// Wraps indexes from -count upward: with 4 pages, 4 becomes 0 and -1 becomes 3.
		index = (index + count) % count;
		View out = getChildAt(currentItem), in = getChildAt(index);
		out.startAnimation(AnimationUtils.loadAnimation(getContext(),
				next ? R.anim.banner_left_out : R.anim.banner_right_out));
		out.setVisibility(View.GONE);
		in.setVisibility(View.VISIBLE);
		in.startAnimation(AnimationUtils.loadAnimation(getContext(),
				next ? R.anim.banner_right_in : R.anim.banner_left_in));
		// Updated only after both animations start, because the outgoing page is found through the
		// old index.
		currentItem = index;
		onPageChanged(index);
	}

	/**
	 * Called after another page came into sight.
	 */
	protected void onPageChanged(int index) {
	}

	/**
	 * Starts from the first page and, when auto fling is on, turns the pages in turn.
	 */
	public void setAnimation() {
		// Removing first keeps a repeated call from running two turners at once.
		removeCallbacks(turner);
		currentItem = 0;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == 0 ? View.VISIBLE : View.GONE);
		}
		// The flag is read only here, so changing it takes effect at the next call.
		if (bannerAutoFling && getChildCount() > 1) {
			postDelayed(turner, TURN_TIME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(turner);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returns the detector's result, which is true for every gesture because onDown claims it.
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * Sizes a page's image to fill the page.
	 */
	protected void formatNetworkImageView(NetworkImageView netImageView) {
		netImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		netImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setOnBannerListener(OnBannerListener listener) {
		this.mOnBannerListener = listener;
	}

	public interface OnBannerListener {
		/**
		 * The shown page (its index) was tapped.
		 */
		void OnBannerListener(int currentItem);
	}
}
