/*
 * Shows the videos of one category, taken from the "vedioType" extra, as a banner above a paged
 * grid inside a pull-to-refresh layout. The category name is used three ways: as the screen title,
 * as the key for the banner request and as the key for each page request. findViews needs
 * mVedioSort from getBundle, and setListener needs the banner and grid that findViews creates.
 * populateData asks for the banner and page 1. Later refreshes and load-more calls go through
 * poplateDataSortData, whose append flag decides whether the adapter adds rows after the old ones
 * or replaces them.
 */
package com.dordaria.XTVedio.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.smile.applibrary.appview.BannerView;
import com.smile.applibrary.appview.LoadSelfRefLayout;
import com.smile.applibrary.appview.NoScrollGridView;
import com.smile.applibrary.screenadapter.AppContext;
import com.smile.applibrary.utils.Logger;
import com.dordaria.XTVedio.FrameBaseActivity;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.adapter.VedioSortAdapter;
import com.dordaria.XTVedio.bean.SortBannerBean;
import com.dordaria.XTVedio.bean.VedioBean;
import com.dordaria.XTVedio.utils.ActivityJumpUtils;
import com.dordaria.XTVedio.utils.http.HttpListener;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.dordaria.XTVedio.utils.http.ServerProxy;
import com.dordaria.XTVedio.view.CommonTitle;
import com.dordaria.XTVedio.view.MyBannerView;

import java.util.List;

public class SortVedioMoreActivity extends FrameBaseActivity
{

	private MyBannerView bannerView;
	private NoScrollGridView loadDataGridView;
	private List<VedioBean> mVedioBeans;
	/**
	 * Category name from the extras; stays null when there are no extras or no "vedioType" key.
	 */
	private String mVedioSort;
	private CommonTitle register_title;
	private LoadSelfRefLayout loadSelfRefLayout;
	private VedioSortAdapter mVedioSortAdapter;
	@Override
	protected void getBundle()
	{
		super.getBundle();
		
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null)
		{
			if (bundle.containsKey("vedioType"))
			{
				mVedioSort = bundle.getString("vedioType");
			}
		}
	}
	
	
	@Override
	protected void findViews()
	{
		super.findViews();
		register_title = (CommonTitle) findViewById(R.id.register_title);
		loadSelfRefLayout = (LoadSelfRefLayout) findViewById(R.id.sortMore_scrollView);
		// Built before init because init attaches this adapter to the grid.
		mVedioSortAdapter = new VedioSortAdapter(getActivity());
		
		// Creates bannerView and loadDataGridView; setListener dereferences both, so this must
		// come first.
		init();
		register_title.setTitle(mVedioSort);
	}
	private void init()
	{
		// Inflated without a parent and then added to the refresh layout's own container, so the
		// banner and grid sit inside the refreshable area.
		View contaierView = View.inflate(getActivity(), R.layout.view_sort_more, null);
		
		bannerView = (MyBannerView) contaierView.findViewById(R.id.sortMore_bannerView);
		loadDataGridView = (NoScrollGridView) contaierView.findViewById(R.id.sortMore_gridView);
		
		loadSelfRefLayout.getLayoutContainer().addView(contaierView);
		loadDataGridView.setAdapter(mVedioSortAdapter);
	    // A transparent selector removes the default press highlight on grid cells.
	    loadDataGridView.setSelector(android.R.color.transparent);
		
	}
	@Override
	protected void setListener()
	{
		super.setListener();

		bannerView.setOnBannerListener(new BannerView.OnBannerListener() {
			public void OnBannerListener(int current) {
				Toast.makeText(getActivity(), "点击banner：" + current, Toast.LENGTH_LONG)
						.show();
			}
		});
		
		register_title.setLeftResources(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
                getActivity().finish();
			}
		});
		
		
     
		loadSelfRefLayout.setOnLoadLayoutListener(new LoadSelfRefLayout.OnLoadLayoutListener() {
			
			@Override
			public void onRefreshDataListener(View view) {
				
				// Pull-to-refresh restarts at page 1 with append false, so the adapter drops
				// earlier pages.
				poplateDataSortData(1, false);
			}
			
			@Override
			public void onLoadDataListener() {
			}

			@Override
			public void OnLoadDataListener(int page, boolean nextLoad) {
				
				// Load-more passes the library's page number and append flag straight through.
				poplateDataSortData(page,nextLoad);
			}
		});
		
	    loadDataGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
	    {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The grid holds every loaded page, so the cell's bean comes from the adapter.
				VedioBean mVedioBean = (VedioBean) mVedioSortAdapter.getItem(position);
	            if (mVedioBean != null)
	            {
	            	  ActivityJumpUtils.jumpToVedioDetailActivity(getActivity(), mVedioBean.getId());
				}
			}
	    });
	}
	@Override
	protected void populateData()
	{
		super.populateData();
		poplateDatabanner();
		poplateDataSortData(1,false);
	} 
	
	/**
	 * Requests one page of the category; the HttpListener gets loadSelfRefLayout so the layout can
	 * follow the request. On success the JSON array is parsed into VedioBean objects and handed to
	 * the adapter with isAppend, so page 2 with true adds after page 1 and page 1 with false
	 * replaces everything.
	 */
	private void poplateDataSortData(final int page,final boolean isAppend){

		ServerProxy.getVedioListByName(mVedioSort, String.valueOf(page), new HttpListener(loadSelfRefLayout) {
			
			@Override
			public void onSucess(ResponseResult result) {
				Logger.i("netdata", result.getResponseResult().toString());
				// mVedioBeans holds only the list from the latest response.
				mVedioBeans = JSON.parseArray(result.getResponseResult(), VedioBean.class);
				mVedioSortAdapter.refreshData(mVedioBeans,isAppend);
			}
			
			@Override
			public void onFailed(String message) {
				super.onFailed(message);
				// Closes any dialog that is still showing once the base failure handling has run.
				dimissDialog();
			}
		});
	}
	private void poplateDatabanner()
	{
		// The banner listener is bound to the activity, not to the refresh layout, so this request
		// does not drive the layout.
		ServerProxy.getSortBanner(mVedioSort, new HttpListener(getActivity()) {
			
			@Override
			public void onSucess(ResponseResult result) {
				
				// Parses the banner list and starts the banner, which loads its images through the
				// shared AppContext.imageLoader.
				bannerView.startBannerAnimationSort(JSON.parseArray(result.getResponseResult(), SortBannerBean.class), AppContext.imageLoader);
			}
			
			@Override
			public void onFailed(String message) {
			
				super.onFailed(message);
			}
		});
	}
	
	@Override
	protected FrameBaseActivity getActivity()
	{
		return this;
	}

	@Override
	protected int getLayoutView()
	{
		return R.layout.activity_activity_launch_mode;
	}

	@Override
	protected Class<? extends Activity> getAbsClass()
	{
		return SortVedioMoreActivity.class;
	}
	
}
