/*
 * Shows a category picker as a full-screen popup: a grid of VedioSortBean names over a blank area.
 * The constructor inflates the layout, starts the entry animations and builds the grid adapter. It
 * also makes a tap on the blank area play the exit animations and dismiss after a delay. Callers
 * open the popup with showPopupAtLocation, which drops it under an anchor view. They supply items
 * through refreshData and react to picks through setOnItemClickListener.
 */
package com.dordaria.XTVedio.view;

import android.app.Activity;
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

import java.util.List;

/**
 * 分类排行选择popupwindow
 */
public class RankVedioSortPopupWindow extends PopupWindow {
	private Activity mActivity;
	private NoScrollGridView gridView;
	private LoadSelfListAdapter mLoadSelfListAdapter;
	private OnOpenPhotoListener mOnOpenPhotoListener;

	public RankVedioSortPopupWindow(Activity activity) {
		mActivity = activity;
		final View view = View.inflate(activity, R.layout.view_ranksort_popup,
				null);

		final LinearLayout popupContainer = (LinearLayout) view
				.findViewById(R.id.multi_popupContainer_rank);
		final LinearLayout blankContainer = (LinearLayout) view
				.findViewById(R.id.vedioSortPopup_blank_rank);
		gridView = (NoScrollGridView) view
				.findViewById(R.id.vedioSortPopup_gridView_rank);

		animIns(view, popupContainer);

		// Fills the screen so that the blank area around the grid can catch the taps that close
		// it.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setContentView(view);

		// Must run before refreshData can work, since it creates the adapter that refreshData
		// fills.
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
		// Places the popup under parent with no offset, unlike SortPopupWindow, which pins it to
		// the bottom.
		showAsDropDown(parent, 0, 0);
		update();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
		gridView.setOnItemClickListener(mOnItemClickListener);
	}

	public void refreshData(List<VedioSortBean> mVedioBeans) {
		mLoadSelfListAdapter.refreshData(mVedioBeans, false);
	}

	private void formatGridView(NoScrollGridView gridView) {
		gridView.setSelector(android.R.color.transparent);
		// Each cell shows only the item's name, in the item_home_sort_popup layout.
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

	private void animIns(View view, View popupContainer) {
		view.startAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.multi_alpha_ins));
		popupContainer.startAnimation(AnimationUtils.loadAnimation(mActivity,
				R.anim.multi_tran_in));
	}

	/**
	 * Starts the fade and slide-out on the content. The caller delays dismiss so these can play.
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
