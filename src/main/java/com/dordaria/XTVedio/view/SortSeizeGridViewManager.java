/*
 * Builds a titled block: a header with a name label, a more label and a change label, above a
 * non-scrolling grid fed by VedioSortAdapter. It is not a View itself. The constructor inflates
 * the layout, finds the labels, sets up the grid and default icons, and getView hands the result
 * to the caller to place. Callers then set the title and icon with foramtTxt, fill the grid
 * through refreshData and attach click listeners. setTag can store a page number on the root view.
 */
package com.dordaria.XTVedio.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.smile.applibrary.appview.NoScrollGridView;
import com.smile.applibrary.utils.Logger;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.adapter.LoadSelfListAdapter;
import com.dordaria.XTVedio.adapter.VedioSortAdapter;
import com.dordaria.XTVedio.bean.VedioBean;
import com.dordaria.XTVedio.utils.LayoutUtil;
import com.dordaria.XTVedio.utils.ResFileUtil;

import java.util.List;

public class SortSeizeGridViewManager {
	private Activity activity;

	private NoScrollGridView sortSeize;
	private LoadSelfListAdapter mLoadSelfListAdapter;
	private TextView nameTxt;
	private TextView moreTxt;
	private TextView changeTxt;
	private View view;
	/**
	 * Number of placeholder items refreshData adds when given an empty list.
	 */
	private int sortSeizeCount = 6;

	public View getView() {
		return view;
	}

	/**
	 * Resolves the text resource through ResFileUtil and defers to the String overload, so the
	 * same checks apply.
	 */
	public void foramtTxt(int nameResId, int resIdTxt) {
		foramtTxt(nameResId, ResFileUtil.getStringByResId(resIdTxt));
	}

	/**
	 * A negative icon id or empty text only logs a warning and leaves the labels unchanged.
	 * Otherwise the more label becomes 更多 followed by the text, e.g. X gives 更多X.
	 */
	public void foramtTxt(int nameResId, String txt) {
		if (nameResId < 0) {
			Logger.w("appwarn", "参数不对");
			return;
		}

		if (TextUtils.isEmpty(txt)) {
			Logger.w("appwarn", "参数不对");
			return;
		}
		LayoutUtil.formatCompoundDrawablesLeft(nameTxt, nameResId,
				R.dimen.d42, R.dimen.d35, R.dimen.d10);
		nameTxt.setText(txt);
		moreTxt.setText("更多" + txt);

	}

	public void setChangeOnClickListener(View.OnClickListener mOnClickListener) {
		// A null listener is ignored, keeping any earlier one.
		if (mOnClickListener != null) {
			changeTxt.setOnClickListener(mOnClickListener);
		}
	}

	public void setMoreOnClickListener(View.OnClickListener mOnClickListener) {
		if (mOnClickListener != null) {
			moreTxt.setOnClickListener(mOnClickListener);
		}
	}

	public SortSeizeGridViewManager(Activity activity) {
		this.activity = activity;
		init();
	}

	private void init() {
		view = View.inflate(activity, R.layout.view_sort_seize_grigview_manager, null);
		sortSeize = (NoScrollGridView) view
				.findViewById(R.id.xtHome_sortSeizeGridView);
		 nameTxt = (TextView) view
				.findViewById(R.id.home_sort_name);
		 moreTxt = (TextView) view
				.findViewById(R.id.home_sort_more);
		 changeTxt = (TextView) view
				.findViewById(R.id.home_sort_change);

		initSortSeizeGridView();
		formatViews();
	}

	/**
	 * Default icons; foramtTxt later replaces the name label's icon.
	 */
	private void formatViews() {
		LayoutUtil.formatCompoundDrawablesLeft(nameTxt,
				R.drawable.ic_launcher,
				R.dimen.d35, R.dimen.d42, R.dimen.d15);
		LayoutUtil.formatCompoundDrawablesRight(moreTxt,
				R.drawable.home_vedio_more,
				R.dimen.d20,R.dimen.d20, R.dimen.d10);
		LayoutUtil.formatCompoundDrawablesRight(changeTxt,
				R.drawable.home_vedio_refresh,
				R.dimen.d20, R.dimen.d20, R.dimen.d14);

	}

	private void initSortSeizeGridView() {
		sortSeize.setSelector(android.R.color.transparent);
		// Kept under the base adapter type, so refreshData works through LoadSelfListAdapter only.
		mLoadSelfListAdapter = new VedioSortAdapter(activity);
		sortSeize.setAdapter(mLoadSelfListAdapter);

	}

	/**
	 * Adds to the caller's own list, so that list holds sortSeizeCount blank VedioBean entries
	 * afterwards. A null list goes to the adapter as is.
	 */
	public void refreshData(List<VedioBean> mVedioBeans) {
		// an empty list is filled with placeholder items
		if (mVedioBeans != null && mVedioBeans.size() <= 0) {
			for (int i = 0; i < sortSeizeCount;  i++) {
				mVedioBeans.add(new VedioBean());
			}
		}

		mLoadSelfListAdapter.refreshData(mVedioBeans, false);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		sortSeize.setOnItemClickListener(listener);
	}

	/**
	 * Stores the page number on the root view. getTag unboxes it and throws NullPointerException
	 * if setTag was never called.
	 */
	public void setTag(int page) {
		view.setTag(page);
	}

	public int getTag() {
		return (Integer) view.getTag();
	}

}
