/*
 * Wraps a ScrollView for the base class, taking its edges from the scroll offset, and forwards
 * each of its scroll changes to an optional ScrollViewListener.
 */
package com.smile.applibrary.appview.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * Pull to refresh around a ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
	private ScrollViewListener mScrollViewListener;

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		// An anonymous subclass, because onScrollChanged is protected and can only be observed by
		// overriding it.
		return new ScrollView(context) {
			@Override
			protected void onScrollChanged(int x, int y, int oldX, int oldY) {
				super.onScrollChanged(x, y, oldX, oldY);
				if (mScrollViewListener != null) {
					mScrollViewListener.onScrollChanged(PullToRefreshScrollView.this, x, y, oldX, oldY);
				}
			}
		};
	}

	@Override
	protected boolean isReadyForPullStart() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		View child = mRefreshableView.getChildAt(0);
		// The largest scroll offset is the child's height minus the view's: a 1500 px child in a
		// 600 px view is at its bottom from scrollY 900. No child at all counts as ready.
		return child == null || mRefreshableView.getScrollY() >= child.getHeight() - mRefreshableView.getHeight();
	}

	public void setScrollViewListener(ScrollViewListener listener) {
		mScrollViewListener = listener;
	}

	/**
	 * @return the scroll view's current vertical scroll offset
	 */
	public int getPullScrollY() {
		return mRefreshableView.getScrollY();
	}
}
