/*
 * Builds the home tab: a banner, a search box in the scrolling header, and one row per video
 * category, each showing a batch of that category's videos. The category list is cached on
 * MainActivity; getSortList fetches it, feeds both the category popup window and setSortData, then
 * stores it there, and populateData reuses the cache when present. Each category row keeps its
 * batch number in its tag, which poplateDataSortData sends to the server and changeVedioData
 * raises by one. MainActivity forwards touch events here while the fragment is registered, and
 * together with scroll changes they call searchShow, which docks a second search box at the top
 * once the header box scrolls out of view.
 */
package com.dordaria.XTVedio.fragment;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.smile.applibrary.appview.BannerView;
import com.smile.applibrary.appview.LoadSelfRefLayout;
import com.smile.applibrary.appview.PullToRefresh.PullToRefreshBase;
import com.smile.applibrary.appview.PullToRefresh.PullToRefreshScrollView;
import com.smile.applibrary.appview.PullToRefresh.ScrollViewListener;
import com.smile.applibrary.screenadapter.ActivityUtils;
import com.smile.applibrary.screenadapter.AppContext;
import com.smile.applibrary.utils.Logger;
import com.dordaria.XTVedio.FrameBaseFragment;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.MainActivity;
import com.dordaria.XTVedio.activity.SearchActivity;
import com.dordaria.XTVedio.activity.SortVedioMoreActivity;
import com.dordaria.XTVedio.bean.BannerBean;
import com.dordaria.XTVedio.bean.VedioBean;
import com.dordaria.XTVedio.bean.VedioSortBean;
import com.dordaria.XTVedio.utils.ActivityJumpUtils;
import com.dordaria.XTVedio.utils.Constant;
import com.dordaria.XTVedio.utils.Enums;
import com.dordaria.XTVedio.utils.LayoutUtil;
import com.dordaria.XTVedio.utils.http.HttpListener;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.dordaria.XTVedio.utils.http.ServerProxy;
import com.dordaria.XTVedio.view.MyBannerView;
import com.dordaria.XTVedio.view.MySearchView;
import com.dordaria.XTVedio.view.SortSeizeGridViewManager;
import com.dordaria.XTVedio.view.VedioSortPopupWindow;

import java.util.List;

public class TabFragment1 extends FrameBaseFragment implements MainActivity.FragmentOnTouchListener {

	private LoadSelfRefLayout loadSelfRefLayout;
	private Button navBtn;// 分类，视频列表
	private LinearLayout searchContainer;

	/**
	 * Category popup opened from navBtn; its item positions index into MainActivity's cached
	 * category list.
	 */
	private VedioSortPopupWindow mVedioSortPopupWindow;
	/**
	 * Holds the docked copy of the search box, shown only while the header box is scrolled past.
	 */
	private RelativeLayout popupSearchContainer;
	private MySearchView searchView;
	private MySearchView searchViewPopoup;

	private MyBannerView bannerView;

	private LinearLayout sortContaner;

	@Override
	protected void findViews(View viewContainer) {
		super.findViews(viewContainer);
		loadSelfRefLayout = (LoadSelfRefLayout) findViewById(R.id.xtTabHomeloadSelfRefLayout);
		navBtn = (Button) findViewById(R.id.xtTabHome_navView);
		popupSearchContainer = (RelativeLayout) findViewById(R.id.xtTabHome_popupViewContainer);

		// Two separate search views: one goes into the scrolling header, the other into the docked
		// container, and both route to searchFunction.
		searchView = new MySearchView(activity);
		searchViewPopoup = new MySearchView(activity);
		popupSearchContainer.addView(searchViewPopoup.getView());
		popupSearchContainer.setVisibility(View.GONE);// 默认隐藏
		loadSelfRefLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 下拉

		// initView adds searchView's view to the header, so searchView must already be created at
		// this point.
		initView();
	}

	private void initView() {
		// The header view is inflated on its own and added to the pull-to-refresh layout's
		// container, so the banner, search box and category rows all scroll together.
		View view = View.inflate(activity, R.layout.view_tab_home, null);
		bannerView = (MyBannerView) view.findViewById(R.id.bannerView);
		sortContaner = (LinearLayout) view
				.findViewById(R.id.xtHome_sortContaner);
		searchContainer = (LinearLayout) view
				.findViewById(R.id.xtHome_searchContainer);
		searchContainer.addView(searchView.getView());
		loadSelfRefLayout.getLayoutContainer().addView(view);
	}

	@Override
	protected void formatViews() {
		super.formatViews();
		((MainActivity) activity).registerFragmentTouchListener(this);// 注册监听activity的touch事件
		// setListener and getSortList both use this popup, so it has to exist before they run.
		mVedioSortPopupWindow = new VedioSortPopupWindow(activity);
	}

	@Override
	protected void setListener() {
		super.setListener();
		bannerView.setOnBannerListener(new BannerView.OnBannerListener() {

			@Override
			public void OnBannerListener(int cusrrentItem) {
				// Only shows a toast with the tapped banner index.
				Toast.makeText(getActivity(), "点击banner：" + cusrrentItem,
						Toast.LENGTH_LONG).show();
			}
		});
		searchView.setOnSearchListener(new MySearchView.OnSearchListener() {// 搜索监听

					@Override
					public void onSearchListener(String keyVaule) {
						searchFunction(keyVaule);// 搜索功能
					}

				});
		searchViewPopoup.setOnSearchListener(new MySearchView.OnSearchListener() {// 搜索监听

					@Override
					public void onSearchListener(String keyVaule) {
						searchFunction(keyVaule);// 搜索功能
					}
				});

		navBtn.setOnClickListener(new View.OnClickListener() {
			// Each debounced listener keeps its own lastClick, so a tap arriving less than
			// Constant.jumpLongTime milliseconds after the last accepted one is dropped.
			long lastClick = 0;

			// 分类，视频列表
			@Override
			public void onClick(View view) {

				if (System.currentTimeMillis() - lastClick >= Constant.jumpLongTime) {
					lastClick = System.currentTimeMillis();
					mVedioSortPopupWindow.showPopupAtLocation(loadSelfRefLayout);
				}
			}
		});
		// Pull-to-refresh and load-more both reload the whole tab; the paged callback is left
		// empty.
		loadSelfRefLayout
				.setOnLoadLayoutListener(new LoadSelfRefLayout.OnLoadLayoutListener() {

					@Override
					public void onRefreshDataListener(View v) {
						populateData();// 加载数据
						getSortList();// 加载所有分类
					}

					@Override
					public void onLoadDataListener() {
						populateData();// 加载数据
						getSortList();// 加载所有分类
					}

					@Override
					public void OnLoadDataListener(int currentPageIndex,
							boolean isUpdate) {

					}
				});
		loadSelfRefLayout.getScrollView().setScrollViewListener(
				new ScrollViewListener() {

					@Override
					public void onScrollChanged(PullToRefreshScrollView scrollView,
							int currentX, int currentY, int oldX, int oldY) {
						// Any vertical scroll re-evaluates whether the docked search box should
						// show.
						if (currentY != oldY) {
							searchShow();
						}

					}
				});
		mVedioSortPopupWindow
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						if (((MainActivity) activity).getmVedioSortBeans() != null) {
							// Position indexes into MainActivity's cached list, which is the same
							// list last given to the popup through refreshData, so the two stay in
							// step only while both were filled from one list.
							VedioSortBean mVedioSortBean = ((MainActivity) activity)
									.getmVedioSortBeans().get(position);
							if (mVedioSortBean != null) {
								Enums.VedioSortEnum mVedioSortEnum = Enums.VedioSortEnum
										.parseCode(String.valueOf(mVedioSortBean
												.getName()));
								// A category the enum does not know opens no page.
								if (mVedioSortEnum != null) {
									moreVedioData(mVedioSortEnum);
								}
								// The popup closes for any non-null category, even one the enum
								// does not recognise.
								mVedioSortPopupWindow.dismiss();
							}
						}
					}
				});
	}

	private void changeVedioData(
			SortSeizeGridViewManager mSortSeizeGridView,
			Enums.VedioSortEnum mVedioSortEnum) {
		// The progress dialog opened here is closed by poplateDataSortData's success or failure
		// callback.
		showProgressDialog();
		// Moves the row to its next batch, for example tag 3 becomes 4, and the request below
		// sends 4.
		mSortSeizeGridView.setTag(Integer.valueOf(mSortSeizeGridView.getTag()) + 1);
		poplateDataSortData(mSortSeizeGridView, mVedioSortEnum);
		// Toast shows the category code followed by the new batch number.
		showToast("不喜欢换一批=="+mVedioSortEnum.getCode()+mSortSeizeGridView.getTag());
	}

	
	private void moreVedioData(Enums.VedioSortEnum mVedioSort) {

		Bundle bundle = new Bundle();
		// The enum code travels to SortVedioMoreActivity under the "vedioType" key.
		bundle.putString("vedioType", mVedioSort.getCode());
		ActivityUtils.jumpTo(activity, SortVedioMoreActivity.class, false,
				bundle);
	}

	
	// 点击搜索，执行搜索操作
	private void searchFunction(final String keyVaule) {

		Bundle bundle = new Bundle();
		// The typed text is passed to SearchActivity under the "Search" key.
		bundle.putString("Search", keyVaule);
		ActivityUtils.jumpTo(activity, SearchActivity.class, false, bundle);
	}

	@Override
	protected void populateData() {
		super.populateData();
		poplateDatabanner();// 加载banner数据
		// The layout is marked succeeded as soon as the requests are sent, without waiting for any
		// response.
		loadSelfRefLayout
				.refreshStatus(LoadSelfRefLayout.LoadLayoutDataStatue.STATUS_SUCCEED);
		popolateDataVedioSortList();// popolate右上角分类视频数据的数据

	}

	// popolate右上角分类导航视频数据的数据
	private void popolateDataVedioSortList() {
		// A null cache means the categories have not been fetched yet; the network path fills the
		// popup and the rows itself.
		if (((MainActivity) activity).getmVedioSortBeans() == null) {
			getSortList();// 加载所有分类
		} else {
			mVedioSortPopupWindow
					.refreshData(((MainActivity) activity).getmVedioSortBeans());
			// With a cache present the rows are rebuilt from it without a request.
			setSortData(((MainActivity) activity).getmVedioSortBeans());

		}
	}

	// 加载所有分类
	private void getSortList() {
		ServerProxy.getSortList(new HttpListener() {
			@Override
			public void onSucess(ResponseResult result) {
				List<VedioSortBean> mVedioSortBeans = JSON.parseArray(
						result.getResponseResult(), VedioSortBean.class);
				// An empty list still passes this check and is cached and sent to the popup, while
				// setSortData leaves the existing rows as they are.
				if (mVedioSortBeans != null && mVedioSortBeans.size() >= 0) {
					// 更这个存值
					mVedioSortPopupWindow.refreshData(mVedioSortBeans);
					setSortData(mVedioSortBeans);
					((MainActivity) activity)
							.setmVedioSortBeans(mVedioSortBeans);
				}
			}
			@Override
			public void onFailed(String returnMsg) {
				super.onFailed(returnMsg);
			}
		});
	}

	// 加载顶部分类
	private void setSortData(List<VedioSortBean> mVedioSortBeans) {

		// A null or empty list leaves the container untouched; otherwise every row is removed and
		// rebuilt.
		if (mVedioSortBeans != null && mVedioSortBeans.size() > 0) {
			int sortCount = mVedioSortBeans.size();
			if (sortContaner.getChildCount() > 0) {
				sortContaner.removeAllViews();// 移除所有view
			}
			for (int i = 0; i < sortCount; i++) {
				VedioSortBean mVedioSortBean = mVedioSortBeans.get(i);
				// A null entry or an unrecognised name gets no row; later categories still do.
				if (mVedioSortBean == null) {
					continue;
				}
				// A row manager is made per category and is only added once its name maps to an
				// enum value.
				SortSeizeGridViewManager mSortSeizeGridView = new SortSeizeGridViewManager(
						activity);
				Enums.VedioSortEnum mVedioSortEnum = Enums.VedioSortEnum
						.parseCode(String.valueOf(mVedioSortBean.getName()));
				if (mVedioSortEnum == null) {
					continue;
				}
				// sortTVSeries and sortFilm share the tab_dianshiju icon; any other enum value
				// still gets a row, just without foramtTxt being called.
				switch (mVedioSortEnum) {
				case sortTVSeries:// 电视剧
					mSortSeizeGridView.foramtTxt(R.drawable.tab_dianshiju,
							R.string.home_sort_TVSeries);
					break;
				case sortFilm:// 电影
					mSortSeizeGridView.foramtTxt(R.drawable.tab_dianshiju,
							R.string.home_sort_Film);
					break;
				case sortAnimation:// 动画
					mSortSeizeGridView.foramtTxt(R.drawable.tab_dongman,
							R.string.home_sort_Animation);
					break;
				case sortArts:// 综艺
					mSortSeizeGridView.foramtTxt(R.drawable.tab_zongyi,
							R.string.home_sort_Arts);

					break;
				case sortFunny:// 搞笑
					mSortSeizeGridView.foramtTxt(R.drawable.tab_gaoxiao,
							R.string.home_sort_Funny);
					break;

				default:
					break;
				}

				sortContaner.addView(mSortSeizeGridView.getView());
				// Each row gets a bottom margin of 20 through LayoutUtil.
				LayoutUtil.formatCommonMargin(mSortSeizeGridView.getView(), 0, 0, 0, 20);
				setSortListener(mSortSeizeGridView, mVedioSortEnum);
				// Every rebuilt row starts at batch 1, and the tag must be set before
				// poplateDataSortData reads it.
				mSortSeizeGridView.setTag(1);
				poplateDataSortData(mSortSeizeGridView, mVedioSortEnum);
			}
		}
	}

	// 加载广告数据
	private void poplateDatabanner() {

		ServerProxy.getHomeBanner(new HttpListener(getActivity()) {
			@Override
			public void onSucess(ResponseResult result) {
				List<BannerBean> mBannerBeans = JSON.parseArray(
						result.getResponseResult(), BannerBean.class);
				// One fixed banner with title "测试" and an empty picture URL is appended after the
				// server's banners, so the parsed list must not be null here.
				BannerBean mBannerBean = new BannerBean();
				mBannerBean.setTitle("测试");
				mBannerBean.setPictureurl("");
				mBannerBeans.add(mBannerBean);
				bannerView.startBannerAnimationMy(mBannerBeans,
						AppContext.imageLoader);
			}
			@Override
			public void onFailed(String returnMsg) {
				super.onFailed(returnMsg);
			}
		});
	}

	// 加载分类下的视频
	private void poplateDataSortData(
			final SortSeizeGridViewManager mSortSeizeGridView,
			final Enums.VedioSortEnum mVedioSortEnum) {
		// 批次号存放在tag中
		int index = Integer.valueOf(mSortSeizeGridView.getTag());
		// The HttpListener is built with loadSelfRefLayout, while the banner request uses the
		// activity.
		ServerProxy.getVedioListByName(
				mVedioSortEnum.getCode(),
				String.valueOf(index),
				new HttpListener(loadSelfRefLayout) {
					@Override
					public void onSucess(ResponseResult result) {
						dimissDialog();// 换一批 shows it
						Logger.i("netdata", result.getResponseResult()
								.toString());
						List<VedioBean> mVedioBeans = JSON.parseArray(
								result.getResponseResult(), VedioBean.class);
						// The row's batch tag counts its own responses. Past the tenth batch it is
						// reset to 0; changeVedioData then raises it to 1 and requests again,
						// before this response's list is bound below.
						if (mSortSeizeGridView.getTag() > 10) {
							mSortSeizeGridView.setTag(0);
							changeVedioData(mSortSeizeGridView,mVedioSortEnum);
						}
						// The item listener is replaced on every response and captures this
						// response's list, so a tapped position is read from the batch last bound.
						setOnItemListener(mSortSeizeGridView, mVedioBeans);
						mSortSeizeGridView.refreshData(mVedioBeans);
					}

					@Override
					public void onFailed(String returnMsg) {
						super.onFailed(returnMsg);
						// The progress dialog is closed on failure too, so a failed batch change
						// does not leave it open.
						dimissDialog();
					}
				});
	}

	private void setOnItemListener(
			final SortSeizeGridViewManager mSortSeizeGridView,
			final List<VedioBean> mVedioBeans) {
		mSortSeizeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// get(position) requires the grid to show exactly the list captured here.
				VedioBean mVedioBean = mVedioBeans.get(position);
				if (mVedioBean != null) {
					ActivityJumpUtils.jumpToVedioDetailActivity(activity,
							mVedioBean.getId());
				}
			}
		});
	}

	// 分类每条上边的事件
	private void setSortListener(
			final SortSeizeGridViewManager mSortSeizeGridView,
			final Enums.VedioSortEnum mVedioSortEnum) {

		// Each row gets its own debounced change and more listeners bound to its manager and
		// category.
		mSortSeizeGridView.setChangeOnClickListener(new View.OnClickListener() {
			long lastClick = 0;

			@Override
			public void onClick(View view) {
				// 不喜欢换一批
				if (System.currentTimeMillis() - lastClick >= Constant.jumpLongTime) {
					lastClick = System.currentTimeMillis();
					changeVedioData(mSortSeizeGridView, mVedioSortEnum);
				}
			}
		});
		mSortSeizeGridView.setMoreOnClickListener(new View.OnClickListener() {
			long lastClick = 0;

			@Override
			public void onClick(View view) {
				// 更多视频
				if (System.currentTimeMillis() - lastClick >= Constant.jumpLongTime) {
					lastClick = System.currentTimeMillis();
					// More opens the same SortVedioMoreActivity page as the category popup.
					moreVedioData(mVedioSortEnum);
				}
			}
		});
	}

	@Override
	protected int getLayoutView() {
		return R.layout.fram_tab_fragment_1;
	}

	@Override
	public void onPause() {
		super.onPause();
		((MainActivity) activity).unRegisterFragmentTouchListener(this);
	}

	@Override
	public void onTouchEvent(MotionEvent event) {

		// Down, move, cancel and up all re-check the docked search box; other actions are ignored.
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			searchShow();
			break;

		case MotionEvent.ACTION_MOVE:
			searchShow();
			break;

		case MotionEvent.ACTION_CANCEL:
			searchShow();
			break;

		case MotionEvent.ACTION_UP:
			searchShow();
			break;
		}
	}

	// 计算搜索框的显示与隐藏
	private void searchShow() {
		// Compares the scroll offset with the header search box's top, for example top 300 and
		// scroll 320 shows the docked box, then scrolling back to 250 hides it; the visibility
		// checks skip changes already in effect.
		int searchTop = searchContainer.getTop();
		int scrolY = loadSelfRefLayout.getScrollView().getPullScrollY();
		if (scrolY >= searchTop
				&& popupSearchContainer.getVisibility() == View.GONE) {
			popupSearchContainer.setVisibility(View.VISIBLE);
		}
		if (scrolY < searchTop
				&& popupSearchContainer.getVisibility() == View.VISIBLE) {
			popupSearchContainer.setVisibility(View.GONE);
		}
	}
}
