/*
 * Shows a ranking list page by page in a pull-to-refresh list and matches RankingDayFragment
 * except for the type argument "0" it passes to ServerProxy.getRankingVedioByType. Each request
 * sends the parent's TabFragment4.categoryId, that type and the page number, and the parsed
 * VedioBean list goes to one RankingAdapter with the request's isUpdate flag. A row tap opens the
 * video's detail page, and every list request also makes the parent TabFragment4 reload its sort
 * list.
 */
package com.dordaria.XTVedio.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.smile.applibrary.appview.LoadSelfRefListView;
import com.dordaria.XTVedio.FrameBaseFragment;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.adapter.RankingAdapter;
import com.dordaria.XTVedio.bean.VedioBean;
import com.dordaria.XTVedio.utils.ActivityJumpUtils;
import com.dordaria.XTVedio.utils.http.HttpListener;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.dordaria.XTVedio.utils.http.ServerProxy;

import java.util.List;

public class RankingTimeFragment extends FrameBaseFragment {

	/**
	 * Pull-to-refresh list for the rows; every HttpListener here is constructed with it.
	 */
	private LoadSelfRefListView loadData;
	
	private List<VedioBean> mVedioBeans;
	private RankingAdapter mRankingAdapter;

	
	@Override
	protected void findViews(View viewContainer) {
		super.findViews(viewContainer);
		loadData = (LoadSelfRefListView) findViewById(R.id.ranking_loadData);
		// No dividers between rows and a transparent selector.
		loadData.getListView().setDivider(null);
		loadData.getListView().setSelector(android.R.color.transparent);
	}
	@Override
	protected void setListener() {
		super.setListener();
		// mRankingAdapter must exist before any response arrives, since onSucess calls refreshData
		// on it, so it is created before the listeners are attached.
		setAdapter(activity);
		loadData.setOnLoadListViewListener(new LoadSelfRefListView.OnLoadListViewListener() {
			
			@Override
			public void OnRefreshDataListener(View view) {
				// getParentFragment() is cast to TabFragment4 in both load callbacks; hosting this
				// fragment under any other parent makes the cast throw.
				populateDataById(1,false);
				((TabFragment4) getParentFragment()).getSortList();
			}
			
			@Override
			public void OnLoadDataListener(int currentPageIndex,boolean isUpdate) {
				// The page index and isUpdate come from the list view and are forwarded unchanged.
				populateDataById(currentPageIndex,isUpdate);
				((TabFragment4) getParentFragment()).getSortList();
			}

			@Override
			public void OnItemClickListener(AdapterView<?> parent, View view,
					int position) {
				// mVedioBeans holds only the last page loaded; the adapter holds every row.
				if(position < mRankingAdapter.getCount()){
					VedioBean mVedioBean = (VedioBean) mRankingAdapter.getItem(position);
					// Null rows are ignored.
					if(mVedioBean != null){
						ActivityJumpUtils.jumpToVedioDetailActivity(activity, mVedioBean.getId());
					}
				}			
				}
		});
	}
	@Override
	protected void populateData() {
		super.populateData();
		populateDataById(1,false);
	}
	
	// 更新数据
	@Override
	public void refreshData() {
		super.refreshData();
		// Refresh reloads page 1 with isUpdate false, exactly like the first load in populateData.
		populateDataById(1,false);
	}
	private void populateDataById(int currentPageIndex,final boolean isUpdate) {
		// "0" is the type argument for this list; the day fragment sends "1" through the same
		// call.
		ServerProxy.getRankingVedioByType(TabFragment4.categoryId, "0", 
						String.valueOf(currentPageIndex),	
						new HttpListener(loadData) {
				@Override
				public void onSucess(ResponseResult result) {
					// Each response replaces mVedioBeans, so it holds only the last page fetched.
					mVedioBeans = JSON.parseArray(result.getResponseResult(), VedioBean.class);
					// The isUpdate captured by this callback belongs to the request that produced
					// the response.
					mRankingAdapter.refreshData(mVedioBeans, isUpdate);
				}
				
			});
	}

	
	private void setAdapter(Activity activity) {
		mRankingAdapter = new  RankingAdapter(activity);
		loadData.getListView().setAdapter(mRankingAdapter);
	}

	@Override
	protected int getLayoutView() {
		return R.layout.fragment_ranking;
	}


}
