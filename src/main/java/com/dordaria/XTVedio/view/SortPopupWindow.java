/*
 * Category picker popup like the ranking one, but docked to the bottom and with its grid set to
 * three columns with fixed spacing and margins. Both constructors build the same content. The one
 * taking a parent view shows the popup at once, while the other waits for showPopupAtLocation.
 * Items arrive through refreshData into the adapter made by formatGridView, and picks go to the
 * listener set with setOnItemClickListener. A tap on the blank area plays the exit animations,
 * then dismisses.
 */
package com.dordaria.XTVedio.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.smile.applibrary.appview.NoScrollGridView;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.adapter.LoadSelfListAdapter;
import com.dordaria.XTVedio.bean.VedioSortBean;
import com.dordaria.XTVedio.utils.LayoutUtil;

import java.util.List;

/**
 * 分类选择popupwindow
 */
public class SortPopupWindow extends PopupWindow {
	private Activity mActivity;
	private NoScrollGridView gridView;
	private LoadSelfListAdapter mLoadSelfListAdapter;
	private OnOpenPhotoListener mOnOpenPhotoListener;

	public SortPopupWindow(Activity activity, View parent) {
		mActivity = activity;
		final View view = View.inflate(activity, R.layout.view_homesort_popup,
				null);

		final LinearLayout popupContainer = (LinearLayout) view
				.findViewById(R.id.multi_popupContainer);
		final LinearLayout blankContainer = (LinearLayout) view
				.findViewById(R.id.vedioSortPopup_blank);
		gridView = (NoScrollGridView) view
				.findViewById(R.id.vedioSortPopup_gridView);

		animIns(view, popupContainer);

		// Full-screen and focusable, so the blank area covers everything outside the grid.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);

		// Shown before the grid is set up; formatGridView still runs before the constructor
		// returns, so callers can refresh data right away.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();
		formatGridView(gridView);
		blankContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				animOuts(view, popupContainer);
				// Closes once the 300 ms exit animations have played.
				view.postDelayed(new Runnable() {
					public void run() { dismiss(); }
				}, 300);
			}
		});
	}

	/**
	 * Builds the popup without showing it; call showPopupAtLocation to open it.
	 */
	public SortPopupWindow(Activity activity) {
		mActivity = activity;
		final View view = View.inflate(activity, R.layout.view_homesort_popup,
				null);

		final LinearLayout popupContainer = (LinearLayout) view
				.findViewById(R.id.multi_popupContainer);
		final LinearLayout blankContainer = (LinearLayout) view
				.findViewById(R.id.vedioSortPopup_blank);
		gridView = (NoScrollGridView) view
				.findViewById(R.id.vedioSortPopup_gridView);

		animIns(view, popupContainer);

		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);

		formatGridView(gridView);
		blankContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				animOuts(view, popupContainer);
				// Closes once the 300 ms exit animations have played.
				view.postDelayed(new Runnable() {
					public void run() { dismiss(); }
				}, 300);
			}
		});
	}

	public void showPopupAtLocation(View parent) {
		// Pins the popup to the bottom of parent's window with no offset.
		showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		update();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
		gridView.setOnItemClickListener(mOnItemClickListener);
	}

	public void refreshData(List<VedioSortBean> mVedioBeans) {
		// Hands the list to the adapter created in formatGridView, which must already exist.
		mLoadSelfListAdapter.refreshData(mVedioBeans, false);
	}

	private void formatGridView(NoScrollGridView gridView) {
		// Spacing is in pixels with three names per row; margins go through LayoutUtil.
		gridView.setHorizontalSpacing(60);
		gridView.setVerticalSpacing(60);
		gridView.setNumColumns(3);
		LayoutUtil.formatCommonMargin(gridView, 55, 39, 55, 39);
		mLoadSelfListAdapter = new LoadSelfListAdapter<VedioSortBean>(mActivity) {
			@Override
			protected int getItemLayout() {
				return R.layout.item_home_sort_popup;
			}

			@Override
			protected void convert(ViewHolder viewHolder, VedioSortBean item,
					int mPosition) {
				TextView sortVedio_name = (TextView) viewHolder
						.getView(R.id.sortVedio_sort);
				sortVedio_name.setText(item.getName());
			}
		};
		gridView.setAdapter(mLoadSelfListAdapter);
	}

	/**
	 * The entry fade runs on the whole content while the inner container slides in.
	 */
	private void animIns(View view, View popupContainer) {
		view.startAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.multi_alpha_ins));
		popupContainer.startAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.multi_tran_in));
	}

	/**
	 * The matching exit pair. update refreshes the popup while they run.
	 */
	private void animOuts(View view, LinearLayout popupContainer) {
		view.startAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.multi_alpha_out));
		popupContainer.startAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.multi_tran_out));
		update();
	}

	public interface OnOpenPhotoListener {
		public void onOpenGalleryListener();

		public void onOpenPhotoListener();
	}

	public void setOnChangeStatusListener(OnOpenPhotoListener mOnOpenPhotoListener) {
		this.mOnOpenPhotoListener = mOnOpenPhotoListener;
	}

}
