/*
 * Stacks five full-size children, and refreshStatus shows one of them per state. They are a
 * spinner, an empty view, a tap-to-retry view, an exception view, and the PullToRefreshScrollView
 * holding layoutContainer. Pulls from either end go to OnLoadLayoutListener with a page number
 * kept here. The caller loads, then calls refreshComplete and refreshStatus, as HttpListener does.
 * A new layout starts in the loading state.
 */
package com.smile.applibrary.appview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.smile.applibrary.R;
import com.smile.applibrary.appview.PullToRefresh.PullToRefreshBase;
import com.smile.applibrary.appview.PullToRefresh.PullToRefreshScrollView;

/**
 * LoadSelfRefListView's counterpart around a PullToRefreshScrollView: loading, empty, error (tap
 * to retry) and exception containers over a scrolled content container that callers fill.
 */
public class LoadSelfRefLayout extends FrameLayout implements PullToRefreshBase.OnRefreshListener2<ScrollView> {
	/**
	 * Bare containers; only emptyContainer gets content here, from the emptyLayoutCompound
	 * attribute.
	 */
	private FrameLayout emptyContainer, exceptionContainer, refreshContainer, loadingContainer;
	private PullToRefreshScrollView mRefreshScroll;
	/** The vertical LinearLayout inside the scroll view that callers fill. */
	private LinearLayout layoutContainer;
	private OnLoadLayoutListener mOnLoadLayoutListener;
	private LoadLayoutDataStatue mStatus;
	/** Page number starting at 1: a pull down or the retry tap resets it, a pull up raises it. */
	private int page = 1;

	public LoadSelfRefLayout(Context context) {
		super(context);
		init(context, null);
	}

	public LoadSelfRefLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		emptyContainer = new FrameLayout(context);
		exceptionContainer = new FrameLayout(context);
		refreshContainer = new FrameLayout(context);
		loadingContainer = new FrameLayout(context);
		mRefreshScroll = new PullToRefreshScrollView(context);
		layoutContainer = new LinearLayout(context);
		layoutContainer.setOrientation(LinearLayout.VERTICAL);
		// A ScrollView takes a single child, so everything shown scrolls inside this one vertical
		// container.
		mRefreshScroll.getRefreshableView().addView(layoutContainer,
				new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ProgressBar loading = new ProgressBar(context);
		loadingContainer.addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		// Added in draw order: the loading overlay is last, over the content.
		for (View child : new View[] { exceptionContainer, emptyContainer, refreshContainer, mRefreshScroll,
				loadingContainer }) {
			addView(child, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LoadSelfRefLayout);
		Drawable emptyBg = array.getDrawable(R.styleable.LoadSelfRefLayout_emptyLayoutBackground);
		Drawable refreshBg = array.getDrawable(R.styleable.LoadSelfRefLayout_refreshLayoutBackground);
		Drawable progressBg = array.getDrawable(R.styleable.LoadSelfRefLayout_progressLayoutBackground);
		Drawable emptyCompound = array.getDrawable(R.styleable.LoadSelfRefLayout_emptyLayoutCompound);
		array.recycle();
		// A missing attribute gives null, which leaves the container with no background.
		emptyContainer.setBackground(emptyBg);
		refreshContainer.setBackground(refreshBg);
		if (progressBg != null) {
			loading.setIndeterminateDrawable(progressBg);
		}
		if (emptyCompound != null) {
			TextView compound = new TextView(context);
			// 68 pixels, not scaled by density.
			compound.setTextSize(TypedValue.COMPLEX_UNIT_PX, 68);
			compound.setTextColor(Color.parseColor("#dedede"));
			compound.setCompoundDrawablesWithIntrinsicBounds(null, emptyCompound, null, null);
			emptyContainer.addView(compound, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));
		}

		// This starting state differs from LOADING, so the call below is not skipped as unchanged.
		mStatus = LoadLayoutDataStatue.STATUS_DEFAULT;
		// Hides all five so that only the loading view ends up visible.
		showView(null);
		refreshStatus(LoadLayoutDataStatue.STATUS_LOADING);
		// Both ends can pull; setMode can narrow this.
		mRefreshScroll.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshScroll.setOnRefreshListener(this);
		refreshContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry tap is ignored while loading; the caller sets the state.
				if (mStatus != LoadLayoutDataStatue.STATUS_LOADING && mOnLoadLayoutListener != null) {
					// A retry starts over at page 1. The tap leaves the state as error, so the
					// retry view stays until the caller calls refreshStatus.
					page = 1;
					mOnLoadLayoutListener.onRefreshDataListener(refreshContainer);
				}
			}
		});
	}

	private void showView(View view) {
		// Hides all five first, so at most one is visible; a null view leaves all hidden.
		loadingContainer.setVisibility(View.INVISIBLE);
		emptyContainer.setVisibility(View.INVISIBLE);
		refreshContainer.setVisibility(View.INVISIBLE);
		mRefreshScroll.setVisibility(View.INVISIBLE);
		exceptionContainer.setVisibility(View.INVISIBLE);
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Reset before the callbacks so that the load asked for is page 1.
		page = 1;
		if (mOnLoadLayoutListener != null) {
			mOnLoadLayoutListener.onLoadDataListener();
			mOnLoadLayoutListener.OnLoadDataListener(page, false);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Raised before the call: after page 1, the first pull up asks for 2 and the next for 3.
		// It is raised even with no listener.
		page++;
		if (mOnLoadLayoutListener != null) {
			mOnLoadLayoutListener.OnLoadDataListener(page, true);
		}
	}

	/******************
	 * API
	 ******************/

	/**
	 * Shows the container of the state; a null or unchanged state is ignored. Loading over shown
	 * content keeps the content in sight.
	 */
	public void refreshStatus(LoadLayoutDataStatue status) {
		if (status == null || status == mStatus) {
			return;
		}
		switch (status) {
		case STATUS_LOADING:
			// Loading while content is shown lays the spinner over it without hiding the content,
			// and the next state's showView hides the spinner again. From the error, empty or
			// exception view, loading replaces that view.
			if (mRefreshScroll.getVisibility() == View.VISIBLE) {
				loadingContainer.setVisibility(View.VISIBLE);
			} else {
				showView(loadingContainer);
			}
			break;
		case STATUS_ERROR:
			showView(refreshContainer);
			break;
		case STATUS_EMPTY:
			showView(emptyContainer);
			break;
		case STATUS_SUCCEED:
			showView(mRefreshScroll);
			break;
		// DEFAULT and EXCEPTION both land here and are stored as EXCEPTION, so DEFAULT is only
		// ever the starting state.
		default:
			showView(exceptionContainer);
			status = LoadLayoutDataStatue.STATUS_EXCEPTION;
			break;
		}
		mStatus = status;
	}

	/**
	 * Ends a running pull refresh.
	 */
	public void refreshComplete() {
		// Skipped when no pull is running, so it can be called after every reply, pulled or not.
		if (mRefreshScroll.isRefreshing()) {
			mRefreshScroll.onRefreshComplete();
		}
	}

	public void setMode(PullToRefreshBase.Mode mode) {
		mRefreshScroll.setMode(mode);
	}

	public PullToRefreshScrollView getScrollView() {
		return mRefreshScroll;
	}

	public LinearLayout getLayoutContainer() {
		return layoutContainer;
	}

	public LoadLayoutDataStatue getmStatus() {
		return mStatus;
	}

	public void setOnLoadLayoutListener(OnLoadLayoutListener listener) {
		this.mOnLoadLayoutListener = listener;
	}

	public interface OnLoadLayoutListener {
		/**
		 * The retry tap on the error container.
		 */
		void onRefreshDataListener(View view);

		/**
		 * A pull down (followed by OnLoadDataListener(1, false)).
		 */
		void onLoadDataListener();

		/**
		 * A page to load: 1 and false on a pull down, the next page and true on a pull up.
		 */
		void OnLoadDataListener(int page, boolean isAppend);
	}

	/**
	 * 数据加载的6个状态
	 */
	public enum LoadLayoutDataStatue {
		/**
		 * Only the state before the first refreshStatus call.
		 */
		STATUS_DEFAULT,
		STATUS_LOADING,
		STATUS_ERROR,
		STATUS_EMPTY,
		STATUS_SUCCEED,
		STATUS_EXCEPTION
	}
}
