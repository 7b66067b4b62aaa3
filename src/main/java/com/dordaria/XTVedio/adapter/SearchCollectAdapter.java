/*
 * Binds one VedioBean to a row of the search and collection list through the same two
 * LoadSelfListAdapter hooks: getItemLayout names item_search_collect, and convert fills the row
 * with the banner image, the name, a category line and an update-count line.
 */
package com.dordaria.XTVedio.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.bean.VedioBean;
import com.dordaria.XTVedio.utils.LayoutUtil;
import com.dordaria.XTVedio.utils.ResFileUtil;

public class SearchCollectAdapter extends LoadSelfListAdapter<VedioBean> {

	public SearchCollectAdapter(Activity activity) {
		super(activity);
	}

	@Override
	protected int getItemLayout() {
		return R.layout.item_search_collect;
	}

	@Override
	protected void convert(ViewHolder viewHolder, VedioBean item, int position) {
		NetworkImageView img = (NetworkImageView) viewHolder.getView(R.id.search_img);
		TextView name = (TextView) viewHolder.getView(R.id.search_name);
		TextView sort = (TextView) viewHolder.getView(R.id.search_sort);
		TextView updateProgress = (TextView) viewHolder.getView(R.id.search_updateProgress);
		// Falls back to search_defalut as the placeholder, with the size read from the d204 and
		// d110 dimension resources.
		LayoutUtil.formatNetImageScale(img, item.getBanner(), R.drawable.search_defalut,
				ResFileUtil.getDimenByResId(R.dimen.d204), ResFileUtil.getDimenByResId(R.dimen.d110));
		LayoutUtil.setText(name, item.getName());
		// Both text lines come from format resources, and each resource is filled with one value
		// from the item.
		LayoutUtil.setText(sort, ResFileUtil.getStringByResId(R.string.search_category, item.getCategoryName()));
		LayoutUtil.setText(updateProgress, ResFileUtil.getStringByResId(R.string.search_updatecount, item.getUpdatecount() + ""));
	}
}
