/*
 * Builds the ranking screen from three child list fragments in a paged switcher and a popup of
 * categories fetched from the server. The static categoryId is the state the children share. It is
 * reset in findViews and set on a popup pick, after which every child that already has a view is
 * told to reload. The popup's click position indexes mVedioSortBeans, so both are filled from the
 * same reply in getSortList.
 */
package com.dordaria.XTVedio.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.dordaria.XTVedio.FrameBaseFragment;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.bean.VedioSortBean;
import com.dordaria.XTVedio.utils.http.HttpListener;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.dordaria.XTVedio.utils.http.ServerProxy;
import com.dordaria.XTVedio.view.MySwitchPageLineView;
import com.dordaria.XTVedio.view.RankVedioSortPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Ranking tab: the day, time and complex ranking lists side by side, all narrowed to the category
 * picked in the popup under the category button.
 */
public class TabFragment4 extends FrameBaseFragment {

	/**
	 * Category the three lists rank; empty ranks every category.
	 */
	public static String categoryId = "";

	private Button selectorBtn;
	private MySwitchPageLineView switchPage;
	private RankVedioSortPopupWindow mSortPopupWindow;
	/** The list last handed to the popup, indexed by its item clicks. */
	private List<VedioSortBean> mVedioSortBeans;
	private List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	protected void findViews(View viewContainer) {
		super.findViews(viewContainer);
		// Reset here so a recreated tab starts with every category, since the static value
		// outlives the fragment instance.
		categoryId = "";
		selectorBtn = (Button) findViewById(R.id.fragment4_selectorBtn);
		switchPage = (MySwitchPageLineView) findViewById(R.id.ranking_switchPage);
	}

	@Override
	protected void formatViews() {
		super.formatViews();
		// The popup must exist before setListener runs, because setListener calls methods on it.
		mSortPopupWindow = new RankVedioSortPopupWindow(activity);
		fragments.add(new RankingDayFragment());
		fragments.add(new RankingTimeFragment());
		fragments.add(new RankingComplexFragment());
		// Titles pair with fragments by index: day, time, complex.
		switchPage.setFragment(getChildFragmentManager(), fragments, Arrays.asList(
				getStringByResId(R.string.ranking_day), getStringByResId(R.string.ranking_time),
				getStringByResId(R.string.ranking_complex)));
	}

	@Override
	protected void setListener() {
		super.setListener();
		selectorBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mSortPopupWindow.showPopupAtLocation(selectorBtn);
			}
		});
		mSortPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mVedioSortBeans, the same list the popup was last filled with,
				// so popup rows and beans line up.
				VedioSortBean mVedioSortBean = mVedioSortBeans.get(position);
				// String.valueOf gives the decimal id, e.g. an id of 3 becomes "3".
				categoryId = String.valueOf(mVedioSortBean.getId());
				selectorBtn.setText(mVedioSortBean.getName());
				mSortPopupWindow.dismiss();
				// A list the pager has not created yet loads the new category when it is created.
				for (Fragment fragment : fragments) {
					if (fragment.getView() != null) {
						((FrameBaseFragment) fragment).refreshData();
					}
				}
			}
		});
	}

	@Override
	protected void populateData() {
		super.populateData();
		getSortList();
	}

	/**
	 * Fills the category popup from the server.
	 */
	public void getSortList() {
		ServerProxy.getSortList(new HttpListener() {
			@Override
			public void onSucess(ResponseResult result) {
				List<VedioSortBean> beans = JSON.parseArray(result.getResponseResult(),
						VedioSortBean.class);
				// A reply that parses to null leaves both the popup and mVedioSortBeans as they
				// were.
				if (beans != null) {
					mVedioSortBeans = beans;
					mSortPopupWindow.refreshData(beans);
				}
			}
		});
	}

	@Override
	protected int getLayoutView() {
		return R.layout.fram_tab_fragment_4;
	}
}
