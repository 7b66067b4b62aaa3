/*
 * Binds one VedioBean to an item_home_seize_vedio tile that shows only the banner image and the
 * name. Unlike the two adapters above, it takes a Context rather than an Activity.
 */
package com.dordaria.XTVedio.adapter;

import android.content.Context;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.bean.VedioBean;
import com.dordaria.XTVedio.utils.LayoutUtil;

public class VedioSortAdapter extends LoadSelfListAdapter<VedioBean> {

	public VedioSortAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getItemLayout() {
		return R.layout.item_home_seize_vedio;
	}

	@Override
	protected void convert(ViewHolder viewHolder, VedioBean item, int position) {
		NetworkImageView sortVedio_img = (NetworkImageView) viewHolder.getView(R.id.sortVedio_img);
		TextView sortVedio_name = (TextView) viewHolder.getView(R.id.sortVedio_name);
		// The image size is passed as the fixed numbers 210 and 292 instead of being read from
		// dimension resources.
		LayoutUtil.formatNetImageScale(sortVedio_img, item.getBanner(), R.drawable.home_sort_default, 210,292);
		LayoutUtil.setText(sortVedio_name, item.getName());

	}

}
