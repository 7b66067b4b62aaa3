/*
 * A generic adapter base that holds the items, inflates one layout per new row and lets a subclass
 * fill each row through convert. The ViewHolder caches child lookups. refreshData is the only way
 * the items change, and it always ends with notifyDataSetChanged so the list redraws, even when
 * nothing was added.
 */
package com.dordaria.XTVedio.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.smile.applibrary.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter of every list, grid and popup grid: one item layout, filled by convert. Unlike
 * SeizeGridViewAdapter it has no item cap.
 */
public abstract class LoadSelfListAdapter<T> extends BaseAdapter {

	private Context context;
	/**
	 * Owned by the adapter: refreshData copies items in with addAll, so a caller's list is never
	 * held or changed here.
	 */
	private List<T> beans = new ArrayList<T>();

	/**
	 * 获取布局
	 */
	protected abstract int getItemLayout();

	/**
	 * 初始化数据，实现控件
	 */
	protected abstract void convert(ViewHolder holder, T bean, int position);

	public LoadSelfListAdapter(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 刷新数据（上拉加载，刷新）. A list that is not appended replaces the shown items, so a null or
	 * empty one leaves none; an appended null or empty one adds none.
	 *
	 * @param lists
	 * @param isAppend 是否续加
	 */
	public void refreshData(List<T> lists, boolean isAppend) {
		if (!isAppend) {
			beans = new ArrayList<T>();
		}
		if (lists != null && lists.size() > 0) {
			beans.addAll(lists);
		} else {
			Logger.w("netdata", "LoadSelfListAdapter.java--refreshData()--数据为空");
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an item across refreshes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row stores its holder as the view's tag and a recycled row reuses it, so each
		// child id is looked up at most once per row.
		if (convertView == null) {
			convertView = View.inflate(context, getItemLayout(), null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convert(holder, beans.get(position), position);
		return convertView;
	}

	/**
	 * One holder per recycled item view; caches findViewById results by id.
	 */
	public class ViewHolder {
		private final SparseArray<View> mViews = new SparseArray<View>();
		private View convertView;

		public ViewHolder(View contentView) {
			this.convertView = contentView;
		}

		@SuppressWarnings("unchecked")
		public <V extends View> V getView(int viewId) {
			// Lookups search only this row's view tree.
			View view = mViews.get(viewId);
			if (view == null) {
				view = convertView.findViewById(viewId);
				mViews.put(viewId, view);
			}
			return (V) view;
		}
	}
}
