/*
 * Lists the videos returned by the follow-list request for the signed-in user's ticket, page by
 * page, in a LoadSelfRefListView. setListener builds the adapter and wires refresh, load-more and
 * row clicks, all routed to populateDataById. populateData then requests page 1. An empty first
 * page gets a red message in the list's empty container instead of adapter rows, and a row click
 * opens that video's detail screen.
 */
package com.dordaria.XTVedio.activity;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.smile.applibrary.appview.LoadSelfRefListView;
import com.dordaria.XTVedio.FrameBaseActivity;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.adapter.SearchCollectAdapter;
import com.dordaria.XTVedio.bean.VedioBean;
import com.dordaria.XTVedio.utils.ActivityJumpUtils;
import com.dordaria.XTVedio.utils.Constant;
import com.dordaria.XTVedio.utils.ResFileUtil;
import com.dordaria.XTVedio.utils.http.HttpListener;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.dordaria.XTVedio.utils.http.ServerProxy;
import com.dordaria.XTVedio.view.CommonTitle;

import java.util.List;

public class UserCollectActivity extends FrameBaseActivity
{

	private CommonTitle collect_title;
	private LoadSelfRefListView loadSelfRefList;
	private List<VedioBean> mVedioBeans;
	private SearchCollectAdapter mLoadListAdapter;
	@Override
	protected void findViews()
	{
		super.findViews();
		collect_title = (CommonTitle) findViewById(R.id.collect_title);
		loadSelfRefList = (LoadSelfRefListView) findViewById(R.id.collect_loadData);
		// No divider and a transparent selector, so rows carry their own separation and press
		// look.
		loadSelfRefList.getListView().setDivider(null);
		loadSelfRefList.getListView().setSelector(android.R.color.transparent);
		collect_title.setTitle(ResFileUtil.getStringByResId(R.string.personal_collect));
	}
	
	@Override
	protected void setListener()
	{
		super.setListener();
		collect_title.setLeftResources(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                getActivity().finish();
			}
		});
		
		// The adapter exists only after this call, and the response callback in populateDataById
		// writes into it.
		setAdapter();
	}
	@Override
	protected void populateData()
	{
		super.populateData();
		populateDataById(1,false);
	}
	 private void setAdapter(){
		 
		 
		mLoadListAdapter = new SearchCollectAdapter(getActivity());
		 
		loadSelfRefList.getListView().setAdapter(mLoadListAdapter);
		
		loadSelfRefList.setOnLoadListViewListener(new LoadSelfRefListView.OnLoadListViewListener() {
		
			@Override
			public void OnRefreshDataListener(View view) {
				
				// Refresh restarts at page 1 without appending, replacing all rows.
				populateDataById(1,false);
			}
			
			@Override
			public void OnLoadDataListener(int page, boolean loadAppend) {
				
				populateDataById(page,loadAppend);
			}
			
			@Override
			public void OnItemClickListener(AdapterView<?> arg0, View arg1, int position)
			{
				// mVedioBeans holds only the last page loaded; the adapter holds every row.
				if (position < mLoadListAdapter.getCount())
				{
					VedioBean mVedioBean = (VedioBean) mLoadListAdapter.getItem(position);
	                if (mVedioBean != null)
	                {
	                	ActivityJumpUtils.jumpToVedioDetailActivity(getActivity(), mVedioBean.getId());
					}
				}
				
			}
		});
		
		
		
	 }
	 
	 private void populateDataById(final int page,final boolean nextLoad){
		 
		 // Constant.userTicket comes from SplashActivity's preferences read and is "-1" when none
		 // was saved.
		 ServerProxy.getFollowList(Constant.userTicket,  String.valueOf(page), new HttpListener(loadSelfRefList) {
			
			@Override
			public void onSucess(ResponseResult result) {
				
				mVedioBeans = JSON.parseArray(result.getResponseResult(), VedioBean.class);
				   
				// Only page 1 can show the empty state. An empty later page still goes to the
				// adapter, so page 3 returning [] becomes refreshData([], true).
				if (page==1)
				{
				   if (mVedioBeans!=null&&mVedioBeans.size()>0)
				   {
					   mLoadListAdapter.refreshData(mVedioBeans, nextLoad);
				   }else{
					    // The container is cleared first so repeated empty refreshes do not stack
					    // more than one message.
					    loadSelfRefList.getEmptyContainer().removeAllViews();
					    TextView tv = new TextView(getActivity());
					    tv.setGravity(Gravity.CENTER);
					    tv.setText(ResFileUtil.getStringByResId(R.string.loaddata_empty_collect));
					    tv.setTextColor(ResFileUtil.getColorByResId(R.color.common_red));
					    loadSelfRefList.getEmptyContainer().addView(tv);
						// The status is switched after the message view is in place, so the empty
						// state shows that text.
						loadSelfRefList.refreshStatus(LoadSelfRefListView.LoadSelfRefListDataStatue.STATUS_EMPTY);
				   }
				}else{
					mLoadListAdapter.refreshData(mVedioBeans, nextLoad);
				}
				
			}
		});
	 }

	@Override
	protected int getLayoutView()
	{
		return R.layout.activity_user_collect;
	}

	@Override
	protected Class<? extends Activity> getAbsClass()
	{
		return UserCollectActivity.class;
	}

	@Override
	protected FrameBaseActivity getActivity()
	{
		return this;
	}
}
