/*
 * Shows the user's play history as a paged, refreshable list, opens a video's detail page when a
 * row is tapped, and clears the whole history after confirmation. populateData and pull-to-refresh
 * load page 1; load-more requests later pages and appends them. Deleting the history reloads page
 * 1. The adapter keeps the displayed rows and the list view keeps the load status. The clear
 * button reads that status, and setAdapter must have run before any load result arrives, because
 * the result handler writes into mLoadListAdapter.
 */
package com.dordaria.XTVedio.activity;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.toolbox.NetworkImageView;
import com.smile.applibrary.appview.LoadSelfRefListView;
import com.dordaria.XTVedio.FrameBaseActivity;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.adapter.LoadSelfListAdapter;
import com.dordaria.XTVedio.bean.UserHistoryBean;
import com.dordaria.XTVedio.utils.ActivityJumpUtils;
import com.dordaria.XTVedio.utils.Constant;
import com.dordaria.XTVedio.utils.LayoutUtil;
import com.dordaria.XTVedio.utils.PromptWindowUtil;
import com.dordaria.XTVedio.utils.ResFileUtil;
import com.dordaria.XTVedio.utils.http.HttpListener;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.dordaria.XTVedio.utils.http.ServerProxy;
import com.dordaria.XTVedio.view.CommonTitle;
import com.dordaria.XTVedio.view.SureDialogPopupWindow;

import java.util.List;

/**
 * 播放历史
 */
public class UserHistoryActivity extends FrameBaseActivity {

	private CommonTitle titleView;
	private LoadSelfRefListView loadSelfRefList;
	/**
	 * Overwritten by each successful load with that response's parsed rows.
	 */
	private List<UserHistoryBean> mVedioBeans;
	private LoadSelfListAdapter<UserHistoryBean> mLoadListAdapter;
	private SureDialogPopupWindow mSureDialogPopupWindow;

	@Override
	protected void findViews() {
		super.findViews();
		titleView = (CommonTitle) findViewById(R.id.history_title);
		loadSelfRefList = (LoadSelfRefListView) findViewById(R.id.history_loadData);
		// A null divider removes the separator lines between history rows.
		loadSelfRefList.getListView().setDivider(null);
		titleView.setTitle(ResFileUtil.getStringByResId(R.string.personal_history));
	}

	@Override
	protected void formatViews() {
		super.formatViews();
		titleView.getRightView().setImageResource(
				R.drawable.history_clear);
		// The clear icon is given a square d59 size with d17 padding on every side, so the
		// drawable is inset within the tap area.
		titleView.getRightView().getLayoutParams().width = ResFileUtil
				.getDimenByResId(R.dimen.d59);
		titleView.getRightView().getLayoutParams().height = ResFileUtil
				.getDimenByResId(R.dimen.d59);

		int ImgPading = ResFileUtil.getDimenByResId(R.dimen.d17);
		titleView.getRightView().setPadding(ImgPading, ImgPading, ImgPading,
				ImgPading);

		mSureDialogPopupWindow =  new SureDialogPopupWindow(getActivity());
	}

	@Override
	protected void setListener() {
		super.setListener();

		titleView.getRightView().setOnClickListener(new View.OnClickListener() {
			long lastClick = 0L;

			@Override
			public void onClick(View v) {
				// Taps closer together than Constant.jumpLongTime milliseconds are ignored, so a
				// double tap cannot open the dialog twice.
				if((System.currentTimeMillis() - lastClick) >= Constant.jumpLongTime){
					lastClick = System.currentTimeMillis();
					// The EMPTY status is set by populateDataById when page 1 has no rows; in that
					// case only a toast is shown and no dialog appears.
					if(loadSelfRefList.getmStatus() == LoadSelfRefListView.LoadSelfRefListDataStatue.STATUS_EMPTY){
						PromptWindowUtil.toastContent("还没有记录可清哦");
					}else{
						mSureDialogPopupWindow.showPopupAtLocation(titleView);
						// The sure listener is set again on every tap. Confirming dismisses the
						// dialog first and then requests the deletion.
						mSureDialogPopupWindow.setOnSureCllickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mSureDialogPopupWindow.dismiss();
								deletePlayRecord();
							}
						});
					}
				}
			}
		});

		titleView.setLeftResources(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		//设置适配器
		setAdapter();

		loadSelfRefList
				.setOnLoadListViewListener(new LoadSelfRefListView.OnLoadListViewListener() {
					@Override
					public void OnRefreshDataListener(View refreshView) {//刷新
						// 加载数据
						populateDataById(1, false);
					}

					@Override
					public void OnLoadDataListener(int currentPage, boolean isAppend) {
						// The list view supplies the page number and whether the rows are appended
						// to the existing ones.
						populateDataById(currentPage, isAppend);
					}

					@Override
					public void OnItemClickListener(AdapterView<?> parent, View view,
							int position) {
						// 点击跳转到详情
						// mVedioBeans holds only the last page loaded; the adapter holds every row.
						if (position < mLoadListAdapter.getCount()) {
							UserHistoryBean mVedioBean = (UserHistoryBean) mLoadListAdapter.getItem(position);
							if(mVedioBean != null ){
								ActivityJumpUtils.jumpToVedioDetailActivity(getActivity(), mVedioBean.getTvId());
							}
						}
					}
				});
	}

	@Override
	protected void populateData() {
		super.populateData();
		// 加载数据
		populateDataById(1, false);
	}

	// 设置适配器
	private void setAdapter() {
		// Each row shows the banner image, the name, the total length and either the remaining
		// length or a watched label.
		mLoadListAdapter = new LoadSelfListAdapter<UserHistoryBean>(getActivity()) {

			@Override
			protected int getItemLayout() {
				return R.layout.item_history;
			}

			@Override
			protected void convert(LoadSelfListAdapter<UserHistoryBean>.ViewHolder holder,
					UserHistoryBean item, int position) {
				NetworkImageView history_img = (NetworkImageView) holder.getView(R.id.history_img);
				TextView history_name = (TextView) holder.getView(R.id.history_name);
				TextView history_playTime = (TextView) holder.getView(R.id.history_playTime);
				TextView history_playStatus = (TextView) holder.getView(R.id.history_playStatus);
				// The banner is loaded at a d204 by d110 size, with search_defalut as the default
				// image.
				LayoutUtil.formatNetImageScale(history_img, item.getBanner(),
						R.drawable.search_defalut,ResFileUtil.getDimenByResId(R.dimen.d204),ResFileUtil.getDimenByResId(R.dimen.d110));
				LayoutUtil.setText(history_name, item.getTvName());
				LayoutUtil.setText(history_playTime, ResFileUtil.getStringByResId(R.string.history_playTime, item.getTotalLength()+""));
				// Status 0 shows the remaining length; any other status shows the finished label.
				if(item.getStatus() == 0){
					LayoutUtil.setText(history_playStatus, ResFileUtil.getStringByResId(R.string.history_remainLength,item.getRemainLength()+""));
				}else{
					//已看完
					LayoutUtil.setText(history_playStatus, "已看完");
				}
			}
		};
		loadSelfRefList.getListView().setAdapter(mLoadListAdapter);
	}
	

	//删除播放记录
	private void deletePlayRecord() {
		ServerProxy.deletePlayRecord(Constant.userTicket,
				new HttpListener(getActivity()) {
					@Override
					public void onSucess(ResponseResult result) {
						// After a successful delete, page 1 is reloaded, so the list shows
						// whatever the server still returns.
						populateDataById(1,false);
					}
				});
	}
	
	/**
	 * 填充数据
	 */
	private void populateDataById(final int currentPage,final boolean isAppend) {
		ServerProxy.getUserHistory(
				Constant.userTicket,String.valueOf(currentPage),new HttpListener(loadSelfRefList) {
					@Override
					public void onSucess(ResponseResult result) {
						// The response text is parsed as a JSON array of history beans.
						mVedioBeans = JSON.parseArray(
								result.getResponseResult(), UserHistoryBean.class);
						// Page 1 with rows replaces the list. Page 1 with no rows switches the
						// list to the empty state instead.
						if (currentPage == 1) {//刷新
							if (mVedioBeans != null && mVedioBeans.size() > 0) {
								mLoadListAdapter.refreshData(mVedioBeans, isAppend);
							} else {
								// Old views are removed first, so repeated empty refreshes do not
								// stack several messages.
								loadSelfRefList.getEmptyContainer().removeAllViews();
								TextView txtLoadEmpty = new TextView(getActivity());
								txtLoadEmpty.setGravity(Gravity.CENTER);
								txtLoadEmpty.setText(ResFileUtil.getStringByResId(R.string.loaddata_empty_history));
								txtLoadEmpty.setTextColor(ResFileUtil.getColorByResId(R.color.common_red));
								
								loadSelfRefList.getEmptyContainer().addView(txtLoadEmpty);
								loadSelfRefList.refreshStatus(LoadSelfRefListView.LoadSelfRefListDataStatue.STATUS_EMPTY);
							}
						} else {//加载更多
							// Later pages go to the adapter with the isAppend flag supplied by the
							// list view.
							mLoadListAdapter.refreshData(mVedioBeans, isAppend);
						}
					}
				});
	}

	@Override
	protected int getLayoutView() {
		return R.layout.activity_history;
	}

	@Override
	protected Class<? extends Activity> getAbsClass() {
		return UserHistoryActivity.class;
	}

	@Override
	protected FrameBaseActivity getActivity() {
		return this;
	}

}
