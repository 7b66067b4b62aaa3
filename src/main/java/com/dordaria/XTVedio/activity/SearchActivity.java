/*
 * Shows search results for a keyword passed in the intent extras under "Search". The adapter is
 * attached in setListener, and populateData then sends one search request. Its response is parsed
 * into a list of VedioBean and either handed to the adapter or replaced by an empty-state message
 * that quotes the keyword. Tapping a row opens the detail screen for that item's id.
 */
package com.dordaria.XTVedio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.smile.applibrary.appview.LoadSelfRefListView;
import com.smile.applibrary.appview.PullToRefresh.PullToRefreshBase;
import com.dordaria.XTVedio.FrameBaseActivity;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.adapter.SearchCollectAdapter;
import com.dordaria.XTVedio.bean.VedioBean;
import com.dordaria.XTVedio.utils.ActivityJumpUtils;
import com.dordaria.XTVedio.utils.ResFileUtil;
import com.dordaria.XTVedio.utils.http.HttpListener;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.dordaria.XTVedio.utils.http.ServerProxy;
import com.dordaria.XTVedio.view.CommonTitle;

import java.util.List;

/**
 * 搜索页面
 * 
 * 
 */
public class SearchActivity extends FrameBaseActivity {
	private CommonTitle search_title;
	private LoadSelfRefListView loadSelfRefList;// 搜索结果列表
	private SearchCollectAdapter mLoadListAdapter;
	private List<VedioBean> mVedioBeans;

	/**
	 * Stays null when the extra is missing and is passed unchanged to the request and to the empty
	 * message.
	 */
	private String keyword;

	@Override
	protected void getBundle() {
		super.getBundle();
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null && mBundle.containsKey("Search")) {
			keyword = mBundle.getString("Search");
		}
	}

	@Override
	protected void findViews() {
		super.findViews();
		search_title = (CommonTitle) findViewById(R.id.search_title);
		loadSelfRefList = (LoadSelfRefListView) findViewById(R.id.search_loadData);
		// Pull gestures are disabled, and both load callbacks below are left empty, so results
		// come only from the single request in populateData.
		loadSelfRefList.setMode(PullToRefreshBase.Mode.DISABLED);
		loadSelfRefList.getListView().setDivider(null);
		loadSelfRefList.getListView().setSelector(
				android.R.color.transparent);
		search_title
				.setTitle(ResFileUtil.getStringByResId(R.string.home_search));
	}

	@Override
	protected void setListener() {
		super.setListener();
		search_title.setLeftResources(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		setAdapter();
		loadSelfRefList
				.setOnLoadListViewListener(new LoadSelfRefListView.OnLoadListViewListener() {

					@Override
					public void OnRefreshDataListener(View v) {

					}

					@Override
					public void OnLoadDataListener(int pageIndex, boolean append) {
					}

					@Override
					public void OnItemClickListener(AdapterView<?> parent,
							View view, int position) {
						// The row position indexes straight into mVedioBeans, the same list the
						// adapter received; nothing happens before results arrive or when they are
						// empty.
						if (mVedioBeans != null && mVedioBeans.size() > 0) {
							VedioBean mVedioBean = mVedioBeans
									.get(position);
							if (mVedioBean != null)
								ActivityJumpUtils.jumpToVedioDetailActivity(
										getActivity(), mVedioBean.getId());
						}
					}
				});
	}

	@Override
	protected void populateData() {
		super.populateData();
		populateDataById();
	}

	/**
	 * 设置list Adapter
	 */
	private void setAdapter() {
		mLoadListAdapter = new SearchCollectAdapter(getActivity());
		loadSelfRefList.getListView().setAdapter(mLoadListAdapter);
	}

	/**
	 * 获取数据
	 */
	private void populateDataById() {
		ServerProxy.getHomeSearch(keyword, new HttpListener(loadSelfRefList) {
			@Override
			public void onSucess(ResponseResult result) {
				// fastjson reads the response text as a JSON array of VedioBean; a null or empty
				// list takes the empty-state branch.
				mVedioBeans = JSON.parseArray(
						result.getResponseResult(),
						VedioBean.class);
				if (mVedioBeans != null && mVedioBeans.size() > 0) {
					mLoadListAdapter.refreshData(mVedioBeans, false);
				} else {
					// Old empty-state views are removed first so repeated loads show only one
					// message; the text puts the keyword into a string resource and colours it
					// red.
					loadSelfRefList.getEmptyContainer().removeAllViews();
					TextView emptyTextView = new TextView(getActivity());
					emptyTextView.setText(ResFileUtil.getStringByResId(
							R.string.loaddata_empty_search, keyword));
					emptyTextView.setTextColor(ResFileUtil
							.getColorByResId(R.color.common_red));
					loadSelfRefList.getEmptyContainer()
							.addView(emptyTextView);
					loadSelfRefList
							.refreshStatus(LoadSelfRefListView.LoadSelfRefListDataStatue.STATUS_EMPTY);
				}
			}
		});
	}

	@Override
	protected int getLayoutView() {
		return R.layout.activity_search;
	}

	@Override
	protected Class<? extends Activity> getAbsClass() {
		return SearchActivity.class;
	}

	@Override
	protected FrameBaseActivity getActivity() {
		return this;
	}

}
