/*
 * Base grid adapter that keeps its own list of items and leaves item layout and binding to
 * subclasses through getItemLayout and convert. The constructor and refreshData(List) cap the list
 * at its first 6 items, while refreshData(List, boolean) replaces or appends without that cap.
 * getView inflates a row only when no recycled view is given and keeps a ViewHolder in the view's
 * tag, whose getView caches findViewById results by id.
 */
package com.smile.applibrary.appview;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.smile.applibrary.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class SeizeGridViewAdapter<T> extends BaseAdapter {

    private Activity activity;
    /**
     * The adapter's own list; items from callers' lists are copied into it and the caller's list
     * is not kept.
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

    /**
     * 构造方法
     *
     * @param activity
     * @param datas    数据集合，最多显示6个
     */
    public SeizeGridViewAdapter(Activity activity, List<T> datas) {
        super();
        this.activity = activity;
        // Null or empty data leaves the adapter empty.
        if (datas != null && datas.size() > 0) {
            setData(datas);
        }
    }

    /**
     * 刷新数据（上拉加载，刷新）
     *
     * @param lists
     * @param isAppend 是否续加
     */
    public void refreshData(List<T> lists, boolean isAppend) {
        // Null or empty input is logged and changes nothing.
        if (lists != null && lists.size() > 0) {
            // Appending does not apply the 6-item cap. Replacing takes a copy of the caller's list.
            if (isAppend) {
                beans.addAll(lists);
            } else {
                beans = new ArrayList<T>(lists);
            }
            notifyDataSetChanged();
        } else {
            Logger.w("netdata", "HomeActivityAdapter.java--refreshData()--数据为空");
        }
    }

    /**
     * 刷新数据(默认部分刷新)
     *
     * @param lists
     */
    public void refreshData(List<T> lists) {
        // Null input leaves the items as they are; otherwise the old items are cleared and at most
        // 6 new ones added.
        if (lists != null) {
            if (beans.size() > 0) {
                beans.clear();
            }
            if (lists != null && lists.size() > 0) {
                setData(lists);
                notifyDataSetChanged();
            } else {
                Logger.w("netdata", "HomeActivityAdapter.java--refreshData()--数据为空");
            }
        }
    }

    /**
     * 设置数据
     *
     * @param lists
     */
    private void setData(List<T> lists) {
        // With more than 6 items, the first 6 are added to beans; for example, 10 items show 6.
        // With 6 or fewer, all are added. beans stays the adapter's own list.
        if (lists.size() > 6) {
            for (int i = 0; i < 6; i++) {
                beans.add(lists.get(i));
            }
        } else {
            beans.addAll(lists);
        }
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
        // Ids are positions, so they change when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view already carries its ViewHolder in its tag, so inflation and view lookups
        // happen once per view.
        if (convertView == null) {
            convertView = View.inflate(activity, getItemLayout(), null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // convert runs on every call, so values from an item previously bound to a reused row
        // remain unless convert overwrites them.
        convert(holder, beans.get(position), position);
        return convertView;
    }

    public class ViewHolder {
        private final SparseArray<View> mViews;
        private View convertView;

        public ViewHolder(View contentView) {
            this.convertView = contentView;
            mViews = new SparseArray<View>();
        }

        @SuppressWarnings("unchecked")
        public <R extends View> R getView(int viewId) {
            // The first lookup of an id searches the row; later ones come from the SparseArray.
            View view = mViews.get(viewId);
            if (view == null) {
                view = convertView.findViewById(viewId);
                mViews.put(viewId, view);
            }
            return (R) view;
        }
    }
}
