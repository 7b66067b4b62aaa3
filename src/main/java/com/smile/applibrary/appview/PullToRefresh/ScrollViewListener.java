/*
 * Receives each scroll change of the wrapped scroll view, with old and new offsets.
 */
package com.smile.applibrary.appview.PullToRefresh;

/**
 * Told of every scroll change of a PullToRefreshScrollView's scroll view.
 */
public interface ScrollViewListener {
	void onScrollChanged(PullToRefreshScrollView scrollView, int x, int y, int oldX, int oldY);
}
