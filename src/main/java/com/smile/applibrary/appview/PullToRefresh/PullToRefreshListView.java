/*
 * Supplies a ListView to the base class, reports its top and bottom edges from the positions of
 * its first and last visible children, and forwards a few list setters. For a start refresh it
 * shows a header row inside the list instead of keeping the column scrolled. The base therefore
 * sees scrollY 0 and the list can still scroll while the refresh runs; onReset hides that row
 * again.
 */
package com.smile.applibrary.appview.PullToRefresh;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.smile.applibrary.R;

/**
 * Pull to refresh around a ListView. The ListView always carries one header view, the pull
 * indicator shown while refreshing from the start (so the list can scroll meanwhile); a data row
 * at list position p is therefore item p-1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private TextView mListIndicator;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		FrameLayout frame = new FrameLayout(context);
		mListIndicator = createIndicator(context);
		mListIndicator.setText(R.string.pull_to_refresh_refreshing_label);
		// The same 60 dp as the base class's indicator size.
		mListIndicator.setHeight((int) (60 * getResources().getDisplayMetrics().density));
		mListIndicator.setVisibility(View.GONE);
		frame.addView(mListIndicator, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		// Not selectable, so taps on it are not reported as item clicks; it is added at creation,
		// before any adapter set through setAdapter.
		listView.addHeaderView(frame, null, false);
		return listView;
	}

	@Override
	protected void onRefreshing(Mode direction) {
		if (direction == Mode.PULL_FROM_START) {
			mListIndicator.setVisibility(View.VISIBLE);
			scrollTo(0, 0);
			// Position 0 is the header row, so the list jumps to show the refreshing label at its
			// top.
			mRefreshableView.setSelection(0);
		} else {
			super.onRefreshing(direction);
		}
	}

	@Override
	protected void onReset() {
		super.onReset();
		if (mListIndicator != null) {
			mListIndicator.setVisibility(View.GONE);
		}
	}

	@Override
	protected boolean isReadyForPullStart() {
		View first = mRefreshableView.getChildAt(0);
		// An empty list counts as ready; otherwise position 0 must be the first visible one and
		// its top must not sit above the top padding.
		return first == null || (mRefreshableView.getFirstVisiblePosition() == 0
				&& first.getTop() >= mRefreshableView.getPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		int count = mRefreshableView.getChildCount();
		// getCount includes the header, so the last position is getCount() - 1; the last child's
		// bottom must sit no lower than the bottom padding.
		return count == 0 || (mRefreshableView.getLastVisiblePosition() == mRefreshableView.getCount() - 1
				&& mRefreshableView.getChildAt(count - 1).getBottom()
						<= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom());
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	public void setDivider(Drawable divider) {
		mRefreshableView.setDivider(divider);
	}

	public void setSelector(int resID) {
		mRefreshableView.setSelector(resID);
	}
}
