/*
 * Lays out header, refreshable view and footer in one vertical column. Negative padding pushes
 * both indicators past the edges, and scrollTo moves the whole column to reveal one of them.
 * Touches pass through onInterceptTouchEvent, which takes the gesture from the child once
 * checkDragStart accepts a drag, and then through onTouchEvent, which follows the finger with
 * pullTo and on release either calls startRefreshing or scrolls back to 0. mCurrentMode, fixed
 * when a drag starts, picks the indicator and the listener method. mRefreshing blocks all touches
 * until onRefreshComplete calls onReset, and subclasses supply the view and its two edge tests.
 */
package com.smile.applibrary.appview.PullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.smile.applibrary.R;

/**
 * A container around a refreshable view T. Dragging down while T shows its top (mode allowing the
 * start) or up while it shows its bottom (mode allowing the end), past the indicator's height,
 * starts a refresh and tells the listener; onRefreshComplete ends it. The start and end indicators
 * sit just outside the container's edges (negative padding) and come into sight as it scrolls.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	/** A drag moves the content by its distance divided by this. */
	static final float FRICTION = 2.0f;

	protected T mRefreshableView;
	private TextView mHeader, mFooter;
	private Mode mMode;
	/** The direction being pulled or refreshed. */
	private Mode mCurrentMode;
	private OnRefreshListener2<T> mOnRefreshListener;
	/**
	 * mIndicatorSize is both the indicators' height and the pull distance, after friction, that
	 * arms a refresh; mTouchSlop is the platform's minimum move before a drag counts.
	 */
	private int mIndicatorSize, mTouchSlop;
	/**
	 * Y of the last ACTION_DOWN in this view's coordinates; every pull distance, slop included, is
	 * measured from it.
	 */
	private float mInitialY;
	/**
	 * mRefreshing stays true from a released pull until onRefreshComplete, and while it is set
	 * both touch methods return false at once.
	 */
	private boolean mIsBeingDragged, mRefreshing;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mMode = Mode.PULL_FROM_START;
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60 dp in pixels, truncated: at density 1.5 this is 90 px, at density 3 it is 180 px.
		mIndicatorSize = (int) (60 * getResources().getDisplayMetrics().density);
		mHeader = createIndicator(context);
		mFooter = createIndicator(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorSize));
		// Height 0 with weight 1 gives the refreshable view all the height the two fixed-size
		// indicators leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mIndicatorSize));
		// Padding of minus the indicator height places the header just above and the footer just
		// below the visible area; scrollY -mIndicatorSize shows the whole header, +mIndicatorSize
		// the whole footer.
		setPadding(0, -mIndicatorSize, 0, -mIndicatorSize);
		// Calls the overridable onReset, so a subclass version already runs here, before that
		// subclass's constructor body.
		onReset();
	}

	/** Builds the refreshable view (called from the constructor, before subclass fields are set). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** @return whether T shows its top, so a pull down may start */
	protected abstract boolean isReadyForPullStart();

	/** @return whether T shows its bottom, so a pull up may start */
	protected abstract boolean isReadyForPullEnd();

	protected TextView createIndicator(Context context) {
		TextView indicator = new TextView(context);
		indicator.setGravity(Gravity.CENTER);
		return indicator;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down position is recorded here and again in onTouchEvent because a DOWN that no
			// child consumes reaches onTouchEvent only; either way later moves are measured from
			// it.
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDragStart(ev.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		// Returning true takes the rest of the gesture from the child, which receives
		// ACTION_CANCEL, and the following events go to onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			// Claiming the DOWN keeps the MOVE events coming here when no child takes the touch.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (checkDragStart(ev.getY())) {
				pullTo(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				mIsBeingDragged = false;
				// Only a lift past the full indicator height refreshes; a CANCEL or a shorter pull
				// scrolls back to 0. The absolute value serves both directions, as a start pull
				// scrolls negative and an end pull positive.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(getScrollY()) >= mIndicatorSize) {
					startRefreshing();
				} else {
					scrollTo(0, 0);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Starts a drag once the finger has moved past the touch slop in a direction the mode allows
	 * and the view shows that edge.
	 *
	 * @return whether a drag is running
	 */
	private boolean checkDragStart(float y) {
		float dy = y - mInitialY;
		// Once a drag has started its direction is kept until the gesture ends; a move within the
		// slop, or in a direction the mode or the view's edge refuses, leaves the child scrolling
		// normally.
		if (!mIsBeingDragged && Math.abs(dy) > mTouchSlop) {
			if (dy > 0 && mMode.permitsPullFromStart() && isReadyForPullStart()) {
				mCurrentMode = Mode.PULL_FROM_START;
				mIsBeingDragged = true;
			} else if (dy < 0 && mMode.permitsPullFromEnd() && isReadyForPullEnd()) {
				mCurrentMode = Mode.PULL_FROM_END;
				mIsBeingDragged = true;
			}
		}
		return mIsBeingDragged;
	}

	private void pullTo(float y) {
		// With FRICTION 2 and a 90 px indicator, a finger 200 px below the down point gives
		// distance 100: a start pull scrolls to -100 and the header shows the release label, as
		// 100 >= 90. The slop is part of the distance, so the first pulled frame already moves by
		// half of it.
		int distance = Math.round((y - mInitialY) / FRICTION);
		boolean start = mCurrentMode == Mode.PULL_FROM_START;
		// Moving back past the down point clamps at 0, so a start pull never scrolls toward the
		// footer and an end pull never toward the header.
		distance = Math.max(0, start ? distance : -distance);
		scrollTo(0, start ? -distance : distance);
		boolean release = distance >= mIndicatorSize;
		if (start) {
			mHeader.setText(release ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
		} else {
			mFooter.setText(release ? R.string.pull_to_refresh_from_bottom_release_label
					: R.string.pull_to_refresh_from_bottom_pull_label);
		}
	}

	private void startRefreshing() {
		// Set before the listener runs, so a listener that calls onRefreshComplete at once does
		// reset the view.
		mRefreshing = true;
		onRefreshing(mCurrentMode);
		if (mOnRefreshListener != null) {
			if (mCurrentMode == Mode.PULL_FROM_START) {
				mOnRefreshListener.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * Shows the indicator of the refreshing direction.
	 */
	protected void onRefreshing(Mode direction) {
		if (direction == Mode.PULL_FROM_START) {
			mHeader.setText(R.string.pull_to_refresh_refreshing_label);
			// Holds the column scrolled by exactly the indicator height so the header stays fully
			// shown while the refresh runs.
			scrollTo(0, -mIndicatorSize);
		} else {
			mFooter.setText(R.string.pull_to_refresh_from_bottom_refreshing_label);
			scrollTo(0, mIndicatorSize);
		}
	}

	/**
	 * Hides the indicators again.
	 */
	protected void onReset() {
		scrollTo(0, 0);
		mHeader.setText(R.string.pull_to_refresh_pull_label);
		mFooter.setText(R.string.pull_to_refresh_from_bottom_pull_label);
	}

	/******************
	 * API
	 ******************/
	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	/**
	 * Ends a running refresh.
	 */
	public final void onRefreshComplete() {
		// Does nothing unless a refresh runs, so an extra call leaves a pull in progress
		// untouched.
		if (mRefreshing) {
			mRefreshing = false;
			onReset();
		}
	}

	public final void setMode(Mode mode) {
		// A null mode is ignored and the previous one kept; the directions of a new mode are
		// checked at the next drag start.
		if (mode != null) {
			mMode = mode;
		}
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/**
	 * The directions a pull may take.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		/**
		 * BOTH passes both checks; DISABLED passes neither, and the touch methods also return
		 * false outright for it.
		 */
		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/**
	 * Told when a pull from either end starts a refresh.
	 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
