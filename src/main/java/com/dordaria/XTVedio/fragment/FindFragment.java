/*
 * Shows a video-finding screen with a search box, four filter rows (sort, area, type, year) and a
 * grid of matching videos. findViews inflates the content into the refresh layout, and setListener
 * attaches the grid adapter, the search, refresh and click listeners. populateData then requests
 * each filter row and the video list. The filter strings are fields shared by every request: a
 * search or filter tap overwrites one of them and refetches the list with all current values. A
 * pull refresh blanks them and clears the rows before repopulating.
 */
package com.dordaria.XTVedio.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.smile.applibrary.appview.LoadSelfRefLayout;
import com.smile.applibrary.appview.NoScrollGridView;
import com.smile.applibrary.utils.Logger;
import com.dordaria.XTVedio.FrameBaseFragment;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.MainActivity;
import com.dordaria.XTVedio.adapter.LoadSelfListAdapter;
import com.dordaria.XTVedio.adapter.VedioSortAdapter;
import com.dordaria.XTVedio.bean.FilterAreaBean;
import com.dordaria.XTVedio.bean.FilterItemBean;
import com.dordaria.XTVedio.bean.FilterTypeBean;
import com.dordaria.XTVedio.bean.FilterYearBean;
import com.dordaria.XTVedio.bean.VedioBean;
import com.dordaria.XTVedio.bean.VedioSortBean;
import com.dordaria.XTVedio.utils.ActivityJumpUtils;
import com.dordaria.XTVedio.utils.Enums;
import com.dordaria.XTVedio.utils.LayoutUtil;
import com.dordaria.XTVedio.utils.ResFileUtil;
import com.dordaria.XTVedio.utils.http.HttpListener;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.dordaria.XTVedio.utils.http.ServerProxy;
import com.dordaria.XTVedio.view.FilterItemView;
import com.dordaria.XTVedio.view.MySearchView;

import java.util.List;

public class FindFragment extends FrameBaseFragment {

	private LoadSelfRefLayout loadSelfRefLayout;

	private NoScrollGridView sortSeize;

	private Button xtFind_emptyData;

	private LinearLayout searchContainer;

	private LinearLayout xtHome_sortContaner;

	private MySearchView searchView;

	private RelativeLayout filterItemContainer1, filterItemContainer2,
			filterItemContainer3, filterItemContainer4;

	private LoadSelfListAdapter mLoadSelfListAdapter;
	private List<VedioBean> mVedioBeans;
	

	/**
	 * Pixel height of one grid row, read from a dimension resource in initView. It stays 0 until
	 * then.
	 */
	private int itemHeight = 0;

	/**
	 * Filter values sent with every list request. A refresh sets them to empty strings. Each
	 * filter tap overwrites only its own field, so choices from different rows combine, and a
	 * searched keyword persists until a refresh clears it.
	 */
	String keyword;
	String year;
	String areaId;
	String label;
	String page;
	String categoryid;

	@Override
	protected void findViews(View viewContainer) {
		super.findViews(viewContainer);
		loadSelfRefLayout = (LoadSelfRefLayout) findViewById(R.id.xtTabHomeloadSelfRefLayout);
		// Built here, before initView, because initView adds this view's content to the search
		// container.
		searchView = new MySearchView(activity);
		initView();
	}

	private void initView() {
		// The inflated content goes into the refresh layout's container rather than the fragment
		// root, so it scrolls and refreshes with that layout.
		View view = View.inflate(activity, R.layout.view_tab_find_new, null);
		filterItemContainer1 = (RelativeLayout) view
				.findViewById(R.id.findTab_filterItemContainer1);
		filterItemContainer2 = (RelativeLayout) view
				.findViewById(R.id.findTab_filterItemContainer2);
		filterItemContainer3 = (RelativeLayout) view
				.findViewById(R.id.findTab_filterItemContainer3);
		filterItemContainer4 = (RelativeLayout) view
				.findViewById(R.id.findTab_filterItemContainer4);
		xtHome_sortContaner = (LinearLayout) view
				.findViewById(R.id.xtHome_sortContaner);
		searchContainer = (LinearLayout) view
				.findViewById(R.id.xtHome_searchContainer);
		sortSeize = (NoScrollGridView) view
				.findViewById(R.id.xtFind_sortSeizeGridView);
		xtFind_emptyData = (Button) view.findViewById(R.id.xtFind_emptyData);
		searchContainer.addView(searchView.getView());
		loadSelfRefLayout.getLayoutContainer().addView(view);
		itemHeight = ResFileUtil.getDimenByResId(R.dimen.d380);
		// Until the first list response arrives, the grid area is reserved at three rows high.
		xtHome_sortContaner.getLayoutParams().height = itemHeight * 3;
	}

	@Override
	protected void formatViews() {
		super.formatViews();
		sortSeize.setSelector(android.R.color.transparent);
	}

	@Override
	protected void setListener() {
		super.setListener();
		// The adapter must exist before any list response arrives, because the success callback
		// calls refreshData on it without a null check.
		setAdapter();
		searchView.setOnSearchListener(new MySearchView.OnSearchListener() {

			@Override
			public void onSearchListener(String keyWord) {
				searchFunction(keyWord);
			}
		});
		loadSelfRefLayout
				.setOnLoadLayoutListener(new LoadSelfRefLayout.OnLoadLayoutListener() {
					@Override
					public void onRefreshDataListener(View layout) {
						// A retry reloads as a pull down does, clearing the filters and the old
						// filter rows first, so no row is stacked twice.
						OnLoadDataListener(1, false);
					}

					@Override
					public void onLoadDataListener() {
					}

					@Override
					public void OnLoadDataListener(int page, boolean loadType) {
						categoryid = "";
						areaId = ""; 
						label = "";
						year = "";
						keyword = "";
						filterItemContainer1.removeAllViews(); 
						filterItemContainer2.removeAllViews();
						filterItemContainer3.removeAllViews();
						filterItemContainer4.removeAllViews();
						// populateData re-requests the area, type and year rows and the list.
						// getSortList then forces a fresh sort row even when one is cached.
						populateData();
						getSortList();
					}

				});
		sortSeize.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mVedioBeans directly because the adapter was filled with
				// that same list. The guard covers a click before any data has loaded.
				if (mVedioBeans != null && mVedioBeans.size() > 0) {
					VedioBean mVedioBean = mVedioBeans.get(position);
					if (mVedioBean != null) {
						ActivityJumpUtils.jumpToVedioDetailActivity(activity,
								mVedioBean.getId());
					}
				}
			}
		});
	}

	private void setAdapter() {
		mLoadSelfListAdapter = new VedioSortAdapter(activity);
		sortSeize.setAdapter(mLoadSelfListAdapter);
	}

	private void searchFunction(String keyWord) {
		// Only the keyword changes here; any category, area, type or year already chosen is kept
		// in the request.
		keyword = keyWord;
		getVedioListByFilter();
	}

	@Override
	protected int getLayoutView() {
		return R.layout.fram_tab_fragment_find;
	}

 
	@Override
	protected void populateData() {
		super.populateData();
		// Each row is placed in its own container by filter type, so the order in which the
		// responses arrive does not change where a row appears.
		populateDataSort();
		populateDataArea();
		populateDataType();
		populateDataYear();
		getVedioListByFilter();
	}

	private void getVedioListByFilter() {
		ServerProxy.getVedioListByFilter(categoryid, areaId, label, year,
				keyword, page, new HttpListener(loadSelfRefLayout) {
					@Override
					public void onSucess(ResponseResult result) {
						Logger.i("netdata", result.getResponseResult()
								.toString());
						// The field is replaced on every response, even by an empty list, which
						// the click guard then rejects.
						mVedioBeans = JSON.parseArray(
								result.getResponseResult(), VedioBean.class);
						
						if (mVedioBeans != null && mVedioBeans.size() > 0) {
							xtFind_emptyData.setVisibility(View.GONE);
							sortSeize.setVisibility(View.VISIBLE);
							mLoadSelfListAdapter
									.refreshData(mVedioBeans, false);
							// The grid is sized in rows of three items, a partial row counting as
							// one. For example, 7 items give count 3 and a height of 3 * itemHeight.
							int count = (mVedioBeans.size() + 2) / 3;
							xtHome_sortContaner.getLayoutParams().height = itemHeight * count;
						} else {
							// Shows the empty-data button and hides the grid. The container height
							// keeps its last value.
							setEmptyData();
						}
					}

					@Override
					public void onFailed(String message) {
						super.onFailed(message);
					}
				});
	}

	private void setEmptyData() {
		xtFind_emptyData.setVisibility(View.VISIBLE);
		sortSeize.setVisibility(View.GONE);
	}

	private void populateDataSort() {
		// The sort list is cached on the host activity, so the host must be a MainActivity or the
		// cast fails. A cache hit draws the row without a request; a miss fetches the list, which
		// also fills the cache.
		if ((((MainActivity) activity).getmVedioSortBeans()) == null) {
			getSortList();
		} else {
			showFilterItem(((MainActivity) activity).getmVedioSortBeans(),
					Enums.FilterItemType.filterSort);
		}
	}

	private void getSortList() {
		ServerProxy.getSortList(new HttpListener(loadSelfRefLayout) {
			@Override
			public void onSucess(ResponseResult result) {
				List<VedioSortBean> mVedioSortBeans = JSON.parseArray(
						result.getResponseResult(), VedioSortBean.class);
				if (mVedioSortBeans != null && mVedioSortBeans.size() >= 0) {
					((MainActivity) activity)
							.setmVedioSortBeans(mVedioSortBeans);
					// A pull shows the cached row first; this fresh row replaces it.
					filterItemContainer1.removeAllViews();
					showFilterItem(mVedioSortBeans, Enums.FilterItemType.filterSort);
				}
			}

			@Override
			public void onFailed(String message) {
				super.onFailed(message);
			}
		});
	}

	private void populateDataArea() {
		// Unlike the sort row, the area, type and year rows have no cache and are fetched again on
		// every populateData.
		ServerProxy.getFilterArea(new HttpListener(loadSelfRefLayout) {
			@Override
			public void onSucess(ResponseResult result) {
				List<FilterAreaBean> mFilterAreaBeans = JSON.parseArray(
						result.getResponseResult(), FilterAreaBean.class);
				showFilterItem(mFilterAreaBeans, Enums.FilterItemType.filterArea);
			}

			@Override
			public void onFailed(String message) {
				super.onFailed(message);
			}
		});
	}

	private void populateDataType() {
		ServerProxy.getFilterType(new HttpListener(loadSelfRefLayout) {
			@Override
			public void onSucess(ResponseResult result) {
				List<FilterTypeBean> mFilterTypeBeans = JSON.parseArray(
						result.getResponseResult(), FilterTypeBean.class);
				showFilterItem(mFilterTypeBeans, Enums.FilterItemType.filterType);
			}

			@Override
			public void onFailed(String message) {
				super.onFailed(message);
			}
		});
	}

	private void populateDataYear() {
		ServerProxy.getFilterYear(new HttpListener(loadSelfRefLayout) {
			@Override
			public void onSucess(ResponseResult result) {
				List<FilterYearBean> mFilterYearBeans = JSON.parseArray(
						result.getResponseResult(), FilterYearBean.class);
				showFilterItem(mFilterYearBeans, Enums.FilterItemType.filterYear);
			}

			@Override
			public void onFailed(String message) {
				super.onFailed(message);
			}
		});
	}

	private void showFilterItem(List mFilterItems,
			Enums.FilterItemType mFilterItemType) {
		// A new row view is created on each call, so callers clear the container before refilling
		// it; otherwise rows would stack.
		FilterItemView mFilterItemView = new FilterItemView(activity);
		switch (mFilterItemType) {
		// The sort row gets a margin value of 30 where the other rows get 45, and the year row
		// also sets 30 as its last margin argument.
		case filterSort:
			filterItemContainer1.addView(mFilterItemView);
			LayoutUtil.formatCommonMargin(mFilterItemView, 20, 30, 0, 0);
			break;
		case filterArea:
			filterItemContainer2.addView(mFilterItemView);
			LayoutUtil.formatCommonMargin(mFilterItemView, 20, 45, 0, 0);
			break;
		case filterType:
			filterItemContainer3.addView(mFilterItemView);
			LayoutUtil.formatCommonMargin(mFilterItemView, 20, 45, 0, 0);
			break;
		case filterYear:
			filterItemContainer4.addView(mFilterItemView);
			LayoutUtil.formatCommonMargin(mFilterItemView, 20, 45, 0, 30);
			break;
		default:
			break;
		}
		// The view is attached and given its margins before it is filled and wired. The raw List
		// type lets the four bean types share this path.
		mFilterItemView.refreshData(mFilterItems, mFilterItemType);
		setFilterItemListener(mFilterItemView, mFilterItemType);
	}

	private void setFilterItemListener(FilterItemView mFilterItemView,
			Enums.FilterItemType mFilterItemType) {
		mFilterItemView
				.setOnFilterItemListener(new FilterItemView.OnFilterItemListener() {
					@Override
					public void onFilterItemListener(
							FilterItemBean mFilterItemBean) {
						// Each bean class sets one field: the area id, the year, the type name as
						// the label, or the sort id as categoryid. Fields from other rows keep
						// their earlier values.
						if (mFilterItemBean instanceof FilterAreaBean)
							areaId = String
									.valueOf(((FilterAreaBean) mFilterItemBean)
											.getId());
						if (mFilterItemBean instanceof FilterYearBean)
							year = String
									.valueOf(((FilterYearBean) mFilterItemBean)
											.getYear());
						if (mFilterItemBean instanceof FilterTypeBean)
							label = String
									.valueOf(((FilterTypeBean) mFilterItemBean)
											.getName());
						if (mFilterItemBean instanceof VedioSortBean) {
							categoryid = String
									.valueOf(((VedioSortBean) mFilterItemBean)
											.getId());
						}
						// Refetches with every current field, so the grid reflects all the rows'
						// selections together.
						getVedioListByFilter();
					}
				});
	}
}
