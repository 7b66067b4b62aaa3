/*
 * Builds one row of a filter panel: a label, a single-row GridView of toggle items, and an arrow
 * image. refreshData sets the filter type, which decides the label, the column width and how each
 * item's text is read. It then loads the list into the adapter and installs a click handler that
 * passes the tapped bean to the registered OnFilterItemListener. The adapter reads mFilterItemType
 * at bind time, so the type must match the list's bean class.
 */
package com.dordaria.XTVedio.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.smile.applibrary.utils.Logger;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.adapter.LoadSelfListAdapter;
import com.dordaria.XTVedio.bean.FilterAreaBean;
import com.dordaria.XTVedio.bean.FilterItemBean;
import com.dordaria.XTVedio.bean.FilterTypeBean;
import com.dordaria.XTVedio.bean.FilterYearBean;
import com.dordaria.XTVedio.bean.VedioSortBean;
import com.dordaria.XTVedio.utils.Enums;
import com.dordaria.XTVedio.utils.Enums.FilterItemType;
import com.dordaria.XTVedio.utils.LayoutUtil;
import com.dordaria.XTVedio.utils.ResFileUtil;
import com.dordaria.XTVedio.utils.ScreenAdapterProxy;

import java.util.List;

public class FilterItemManager {
	private Activity activity;
	private View view;
	private ImageView filterItem_right;
	private TextView filterItem_typeName;
	private GridView gdPhoto;
	/**
	 * Shared by setType and the adapter's convert. It starts as filterSort until refreshData
	 * changes it.
	 */
	private Enums.FilterItemType mFilterItemType = FilterItemType.filterSort;
	private LoadSelfListAdapter mLoadSelfListAdapter;
	private OnFilterItemListener mOnFilterItemListener;

	public FilterItemManager(Activity activity) {
		this.activity = activity;
		init();
	}

	public View getView() {
		return view;
	}

	private void init() {
		view = View.inflate(activity, R.layout.view_filter_item, null);
		filterItem_right = (ImageView) view.findViewById(R.id.filterItem_right);
		filterItem_typeName = (TextView) view.findViewById(R.id.filterItem_typeName);
		gdPhoto = (GridView) view.findViewById(R.id.publish_gdPhoto);
		// A transparent selector, so pressing a cell draws no highlight.
		gdPhoto.setSelector(new ColorDrawable(0));
		mLoadSelfListAdapter = new LoadSelfListAdapter<FilterItemBean>(activity) {

			@Override
			protected int getItemLayout() {
				return R.layout.item_filter_item;
			}

			@SuppressWarnings("incomplete-switch")
			@Override
			protected void convert(LoadSelfListAdapter<FilterItemBean>.ViewHolder viewHolder, FilterItemBean item, int position) {
				ToggleButton itemFilter_name = (ToggleButton) viewHolder.getView(R.id.itemFilter_name);
				LayoutUtil.formatCommonTextView(itemFilter_name, 22);
				String content = "";
				// The casts assume every item matches the current type; a list of another bean
				// class would throw ClassCastException here.
				switch (mFilterItemType) {
				case filterSort:
					content = ((VedioSortBean) item).getName();
					break;
				case filterArea:
					content = ((FilterAreaBean) item).getName();
					break;
				case filterType:
					content = ((FilterTypeBean) item).getName();
					break;
				case filterYear:
					// The year is joined with an empty string to make text for the toggle.
					content = ((FilterYearBean) item).getYear() + "";
					break;
				}
				LayoutUtil.setText(itemFilter_name, content);
			}
		};
		gdPhoto.setAdapter(mLoadSelfListAdapter);
	}

	public GridView getGridView() {
		return this.gdPhoto;
	}

	public void notifyDataSetChanged() {
		mLoadSelfListAdapter.notifyDataSetChanged();
	}

	/**
	 * A null or empty list does nothing, so the previous items, type and click handler stay in
	 * place.
	 */
	public void refreshData(final List mFilterItemBeans, Enums.FilterItemType mFilterItemType) {
		if (mFilterItemBeans != null && mFilterItemBeans.size() > 0) {
			setType(mFilterItemType, mFilterItemBeans.size());
			mLoadSelfListAdapter.refreshData(mFilterItemBeans, false);

			gdPhoto.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The handler keeps this list, so the position indexes the same list the
					// adapter was given.
					FilterItemBean mFilterItemBean = (FilterItemBean) mFilterItemBeans.get(position);
					if (mOnFilterItemListener != null) {
						mOnFilterItemListener.onFilterItemListener( mFilterItemBean);
					}
				}
			});
		}
	}

	/**
	 * The click handler reads this field on each click, so the listener can be set before or after
	 * refreshData.
	 */
	public void setOnFilterItemListener(OnFilterItemListener onFilterItemListener) {
		this.mOnFilterItemListener = onFilterItemListener;
	}

	/**
	 * Cells are 100 px plus a per-type amount, and the grid is given one column per item, so
	 * everything sits in one row. Example: 4 year items give 143 px columns and a 572 px wide
	 * grid.
	 */
	private void setType(FilterItemType mFilterItemType, int dataSize) {
		this.mFilterItemType = mFilterItemType;
		int column = 100;
		int left =0;
		switch (this.mFilterItemType) {
		case filterSort:
			column += 30;
			left =5;
			break;
		case filterArea:
			column += 50;
			break;
		case filterType:
			column += 50;
			break;
		case filterYear:
			column += 43;
			break;
		}
		filterItem_typeName.setText(FilterItemType.getString(mFilterItemType.getCode()));
		
		// Only the sort type gets a left margin, since left stays 0 for the other types.
		if(left !=0) LayoutUtil.formatCommonMarginLeft(gdPhoto, left);

		gdPhoto.setColumnWidth(column);
		gdPhoto.setStretchMode(GridView.NO_STRETCH);
		gdPhoto.getLayoutParams().width = (dataSize) * column;
		gdPhoto.setNumColumns(dataSize);

		// 是否显示箭头
		isShowArraw(column, dataSize);

	}

	/**
	 * 是否显示最后的箭头
	 * 
	 * @param column
	 * @param dataSize
	 */
	private void isShowArraw(int column, int dataSize) {
		Logger.i("utls", "文字宽度：" + filterItem_typeName.getHeight());
		// Space left for the grid is the screen width minus the label, the arrow and one d20
		// dimension. The arrow shows when the row is wider than that space, and is only made
		// invisible otherwise, so it keeps its place.
		int width = ScreenAdapterProxy.getScreenWidth() - filterItem_typeName.getWidth() - filterItem_right.getWidth() - ResFileUtil.getDimenByResId(R.dimen.d20);
		if (dataSize * column > width) {
			filterItem_right.setVisibility(View.VISIBLE);
		} else {
			filterItem_right.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Callback that receives the bean of the tapped grid cell.
	 */
	public interface OnFilterItemListener {

		void onFilterItemListener( FilterItemBean item);
	}
}
