/*
 * Builds one labelled row of single-choice filter buttons. refreshData hands a non-empty list to
 * setType, which stores the filter kind, writes the row label, picks a per-kind column width and
 * right padding, and decides whether the right arrow shows; addItem then inflates one toggle per
 * bean through getToggleButton. The kind must be stored before the toggles are built, because
 * getToggleButton reads it to choose which bean class to cast to and which field to show. Clicking
 * a toggle unchecks every toggle in the container, checks the clicked one and passes its bean to
 * the registered listener.
 */
package com.dordaria.XTVedio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.bean.FilterAreaBean;
import com.dordaria.XTVedio.bean.FilterItemBean;
import com.dordaria.XTVedio.bean.FilterTypeBean;
import com.dordaria.XTVedio.bean.FilterYearBean;
import com.dordaria.XTVedio.bean.VedioSortBean;
import com.dordaria.XTVedio.utils.Enums;
import com.dordaria.XTVedio.utils.LayoutUtil;
import com.dordaria.XTVedio.utils.ResFileUtil;
import com.dordaria.XTVedio.utils.ScreenAdapterProxy;

import java.util.List;

public class FilterItemView extends RelativeLayout {
	private ImageView filterItem_right;
	private TextView typeName;
	private LinearLayout itemContainer;
	/**
	 * Decides how getToggleButton casts and labels each bean, and is replaced by setType on each
	 * non-empty refresh.
	 */
	private Enums.FilterItemType mFilterItemType = Enums.FilterItemType.filterSort;
	private OnFilterItemListener mOnFilterItemListener;
	private View view;

	public View getView() {
		return view;
	}

	public FilterItemView(Context context) {
		super(context);
		init(context, null);
	}

	public FilterItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public FilterItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.view_filter_item, this);
		filterItem_right = (ImageView) findViewById(R.id.filterItem_right);
		typeName = (TextView) findViewById(R.id.filterItem_typeName);
		itemContainer = (LinearLayout) findViewById(R.id.filterItem_itemContainer);
	}

	/**
	 * Each bean must be of the class that matches mFilterItemType, or the cast throws
	 * ClassCastException. A year is turned into text by string concatenation, and any other kind
	 * leaves the label empty.
	 */
	private View getToggleButton(FilterItemBean item, int paddingRight) {
		View view = View.inflate(getContext(), R.layout.item_filter_item, null);
		ToggleButton name = (ToggleButton) view
				.findViewById(R.id.itemFilter_name);
		LayoutUtil.formatCommonPadding(name, 0, 0, paddingRight, 0);
		String content = "";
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
			content = "" + ((FilterYearBean) item).getYear();
			break;

		default:
			break;
		}
		LayoutUtil.setText(name,content);
		name.setOnClickListener(new ItemOnClickListener(item));
		return view;
	}

	/**
	 * A null or empty list changes nothing, so the label, arrow and existing toggles stay as they
	 * were.
	 */
	public void refreshData(List mFilterItemBeans, Enums.FilterItemType mFilterItemType) {
		if (mFilterItemBeans != null&&mFilterItemBeans.size()>0) {
			setType(mFilterItemType, mFilterItemBeans);
		}
	}

	public void setOnFilterItemListener(OnFilterItemListener onFilterItemListener) {
		this.mOnFilterItemListener = onFilterItemListener;
	}

	private void setType(Enums.FilterItemType mFilterItemType, List mFilterItemBeans) {
		this.mFilterItemType = mFilterItemType;
		// column is the width estimate per toggle that isShowArraw uses: 100 plus the kind's right
		// padding, for example 130 for filterSort and 143 for filterYear.
		int column = 100;
		int paddingRight = 0;
		int left = 0;
		switch (mFilterItemType) {
		case filterSort:
			column += 30;
			paddingRight = 30;
			left = 5;
			break;
		case filterArea:
			column += 50;
			paddingRight = 50;
			break;
		case filterType:
			column += 50;
			paddingRight = 50;
			break;
		case filterYear:
			column += 43;
			paddingRight = 43;
			break;

		default:
			break;
		}
		typeName.setText(Enums.FilterItemType.getString(mFilterItemType.getCode()));
		// Only filterSort sets a non-zero left value, so the other kinds leave the container's
		// margin untouched.
		if(left!=0){
			LayoutUtil.formatCommonMarginLeft(itemContainer, left);
		}
		isShowArraw(column,mFilterItemBeans.size());
		addItem(mFilterItemBeans,paddingRight);
	}

	private void addItem(List mFilterItemBeans, int paddingRight) {
		for (int i = 0; i < mFilterItemBeans.size(); i++) {
			FilterItemBean mFilterItemBean = (FilterItemBean) mFilterItemBeans.get(i);
			itemContainer.addView(getToggleButton(mFilterItemBean, paddingRight));
		}

	}

	// 条目总宽度超出可用宽度时显示右侧箭头
	private void isShowArraw(int column, int dataSize) {
		// Example: if 1000 px remain after the subtractions, eight year toggles need 8 × 143 =
		// 1144, so the arrow is shown. Six need 858, so it is made INVISIBLE, which still keeps
		// its space in the layout.
		int width = ScreenAdapterProxy.getScreenWidth()-typeName.getWidth() - filterItem_right.getWidth()-ResFileUtil.getDimenByResId(R.dimen.d20);
		if (dataSize*column > width) {
			filterItem_right.setVisibility(View.VISIBLE);
		}else{
			filterItem_right.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Holds the bean its toggle was built for, so a click reports that bean without looking it up
	 * by position.
	 */
	class ItemOnClickListener implements OnClickListener {

		private FilterItemBean item;

		public ItemOnClickListener(FilterItemBean item){
			this.item = item;
		}

		@Override
		public void onClick(View v) {
			// Clearing every toggle first and then checking the clicked one leaves at most one
			// toggle selected in the row.
			for (int i = 0; i < itemContainer.getChildCount(); i++) {
				ToggleButton name = (ToggleButton) itemContainer.getChildAt(i);
				name.setChecked(false);
			}
			((ToggleButton) v).setChecked(true);
			if (mOnFilterItemListener != null) {
				mOnFilterItemListener.onFilterItemListener(item);
			}
		}
	}

	public interface OnFilterItemListener {
		public void onFilterItemListener(FilterItemBean item);
	}

}
