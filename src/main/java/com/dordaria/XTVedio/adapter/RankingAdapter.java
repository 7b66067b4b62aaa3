/*
 * Binds one VedioBean to a row of the ranking list by overriding the two hooks of
 * LoadSelfListAdapter: getItemLayout names the item_ranking layout and convert fills it. convert
 * looks up four views by id, loads the banner into a network image, then writes the name, the play
 * count and the year as text.
 */
package com.dordaria.XTVedio.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.bean.VedioBean;
import com.dordaria.XTVedio.utils.LayoutUtil;
import com.dordaria.XTVedio.utils.ResFileUtil;

public class RankingAdapter extends LoadSelfListAdapter<VedioBean> {

	public RankingAdapter(Activity activity) {
		super(activity);
	}

	@Override
	protected int getItemLayout() {
		return R.layout.item_ranking;
	}

	@Override
	protected void convert(ViewHolder viewHolder, VedioBean item, int position) {
		NetworkImageView img = (NetworkImageView) viewHolder.getView(R.id.ranking_img);
		TextView name = (TextView) viewHolder.getView(R.id.ranking_name);
		TextView playCount = (TextView) viewHolder.getView(R.id.ranking_playCount);
		TextView discription = (TextView) viewHolder.getView(R.id.ranking_discription);
		// The image falls back to home_sort_default, and its width and height are read from the
		// d212 and d293 dimension resources.
		LayoutUtil.formatNetImageScale(img, item.getBanner(), R.drawable.home_sort_default,
				ResFileUtil.getDimenByResId(R.dimen.d212), ResFileUtil.getDimenByResId(R.dimen.d293));
		LayoutUtil.setText(name, item.getName());
		// The play count is turned into a string and placed into the ranking_playcount format
		// resource.
		LayoutUtil.setText(playCount,
				ResFileUtil.getStringByResId(R.string.ranking_playcount, String.valueOf(item.getPlaycount())));
		LayoutUtil.setText(discription, item.getYear() + "");
	}
}
