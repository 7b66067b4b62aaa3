/*
 * Fills a BannerView with banner pages whose pictures load from the network. Each start method
 * takes a list, stores its size in number, clears the existing children, builds one page per bean
 * and then calls setAnimation. A page is a FrameLayout holding a NetworkImageView and, along its
 * bottom, a shaded bar with the title (plus a subtitle for sort banners) and a page indicator on
 * the right. The count must be stored before the pages are built, because formatCircleFlow1 reads
 * it for every indicator.
 */
package com.dordaria.XTVedio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.smile.applibrary.appview.BannerView;
import com.smile.applibrary.appview.CircleFlowIndicatorView;
import com.smile.applibrary.utils.Logger;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.bean.BannerBean;
import com.dordaria.XTVedio.bean.SortBannerBean;
import com.dordaria.XTVedio.utils.LayoutUtil;
import com.dordaria.XTVedio.utils.ResFileUtil;

import java.util.List;

/**
 * 自定义Banner View
 * 
 */
public class MyBannerView extends BannerView {
	/**
	 * Page count of the list being shown. formatCircleFlow1 reads it, so it is valid only after a
	 * start method has set it.
	 */
	private int number = 0;
	/**
	 * Context saved by init and used to build every page view.
	 */
	private Context context;


    private void init(Context context, AttributeSet attrs){
        this.context = context;
    }

    public MyBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public MyBannerView(Context context) {
        super(context);
        init(context,null);
    }

    /**
	 * 开始跑马灯banner设置
	 */
	public void startBannerAnimationMy(List<BannerBean> mBannerBeans,
			ImageLoader mImageLoader) {
		// The new pages replace any shown before, so a reload does not add to them. A null or empty
		// list only logs a warning and starts nothing. startBannerAnimationHome follows the same rules.
		if (mBannerBeans != null && mBannerBeans.size() > 0) {
			number = mBannerBeans.size();
			removeAllViews();
			for (int i = 0; i < mBannerBeans.size(); i++) {
				this.addView(getBannerChildViewBGCircle(
						mBannerBeans.get(i), i,mImageLoader));
			}
			setAnimation();
		} else {
			Logger.w("customview",
					"BannerView--startBannerAnimation(int[] resIds)参数错误");
		}
	}

    /**
     * 开始跑马灯banner设置
     */
    public void startBannerAnimationHome(List<BannerBean> mBannerBeans,
                                       ImageLoader mImageLoader) {
        // Builds exactly the same pages as startBannerAnimationMy; the two differ only in name.
        if (mBannerBeans != null && mBannerBeans.size() > 0) {
            number = mBannerBeans.size();
            removeAllViews();
            for (int i = 0; i < mBannerBeans.size(); i++) {
                this.addView(getBannerChildViewBGCircle(
                        mBannerBeans.get(i), i,mImageLoader));
            }
            setAnimation();
        } else {
            Logger.w("customview",
                    "BannerView--startBannerAnimation(int[] resIds)参数错误");
        }
    }

	/**
	 * The image is added before the bar, so the bar draws on top of the picture. The FrameLayout
	 * is tagged with its list position as an Integer.
	 */
	private View getBannerChildViewBGCircle(BannerBean mBannerBean, int index,ImageLoader mImageLoader) {
		FrameLayout framelayout = new FrameLayout(context);
		NetworkImageView netImageView = new NetworkImageView(context);
		formatNetworkImageView(netImageView);
		// Applied only when the base class holds a default drawable. It goes in as the background,
		// so it shows wherever the loaded image does not cover.
		if (bannerDefaultDrawable != null) {
			netImageView.setBackground(bannerDefaultDrawable);
		}
		netImageView.setImageUrl(mBannerBean.getPictureurl(), mImageLoader);
		
		
		RelativeLayout bg = new RelativeLayout(context);
		// The bar spans the full width, wraps its content's height and is pinned to the bottom of
		// the page by Gravity.BOTTOM.
		bg.setLayoutParams(new FrameLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		bg.setBackgroundColor(context.getResources().getColor(R.color.btn_common_shadow));
		
		TextView bannerName = new TextView(context);
		formatTextView(bannerName);
		LayoutUtil.setText(bannerName,mBannerBean.getTitle());
		CircleFlowIndicatorView mCircleFlowIndicator = new CircleFlowIndicatorView(context);
		formatCircleFlow1(mCircleFlowIndicator, index);
		bg.addView(bannerName);
		bg.addView(mCircleFlowIndicator);

		framelayout.setTag(index);
		framelayout.addView(netImageView);
		framelayout.addView(bg);
		return framelayout;
	}

	/**
	 * Each page gets its own indicator, set with the total count and this page's index. It is
	 * anchored right and centred vertically in the bar, with a d20 right margin and a d10 top
	 * margin.
	 */
	protected void formatCircleFlow1(
			CircleFlowIndicatorView mCircleFlowIndicator, int index) {
		mCircleFlowIndicator.setCircleFlowNumber(number);
		mCircleFlowIndicator.setCircleFlowWidthAndGap(
				ResFileUtil.getDimenByResId(R.dimen.d15),
				ResFileUtil.getDimenByResId(R.dimen.d10));
		mCircleFlowIndicator.setCircleFlowDrawable(
				R.drawable.circle_current, R.drawable.circle_1);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.rightMargin = ResFileUtil
				.getDimenByResId(R.dimen.d20);
		layoutParams.topMargin = ResFileUtil
				.getDimenByResId(R.dimen.d10);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mCircleFlowIndicator.setLayoutParams(layoutParams);
		mCircleFlowIndicator.setCircleFlowIndex(index);
	}

	/**
	 * Styles a single-line white title at size d24 (in px) with fixed pixel padding, for the plain
	 * banner pages.
	 */
	private void formatTextView(TextView bannerName) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		bannerName.setMaxHeight(16);
		bannerName.setSingleLine(true);
		bannerName.setPadding(20, 10, 10, 10);
		bannerName.setTextColor(ResFileUtil
				.getColorByResId(R.color.common_white));
		bannerName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ResFileUtil.getDimenByResId(R.dimen.d24));
	}
	
	/**
	 * 视频分类开始跑马灯banner设置
	 */
	public void startBannerAnimationSort(List<SortBannerBean> mBannerBeans,
			ImageLoader mImageLoader) {
		// Same reset-and-rebuild flow as the other start methods, but over SortBannerBean and with
		// pages that also show a subtitle. A null or empty list only logs a warning.
		if (mBannerBeans != null && mBannerBeans.size() > 0) {
			number = mBannerBeans.size();
			removeAllViews();
			for (int i = 0; i < mBannerBeans.size(); i++) {
				this.addView(getBannerChildViewBGCircleSort(mBannerBeans.get(i), i,mImageLoader));
			}
			setAnimation();
		} else {
			Logger.w("customview",
					"BannerView--startBannerAnimation(int[] resIds)参数错误");
		}
	}
	
	
	private View getBannerChildViewBGCircleSort(SortBannerBean mSortBannerBean,
			int index,ImageLoader mImageLoader) {
		FrameLayout framelayout = new FrameLayout(context);
		NetworkImageView netImageView = new NetworkImageView(context);
		formatNetworkImageView(netImageView);
		if (bannerDefaultDrawable != null) {
			netImageView.setBackground(bannerDefaultDrawable);
		}
		netImageView.setImageUrl(mSortBannerBean.getPictureurl(), mImageLoader);
		
		RelativeLayout bg = new RelativeLayout(context);
		bg.setLayoutParams(new FrameLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		bg.setBackgroundColor(context.getResources().getColor(R.color.btn_common_shadow));
		
		// Stacks the title above the subtitle so both sit on the left of the bar while the
		// indicator keeps the right side.
		LinearLayout infoContainer = new LinearLayout(context);
		RelativeLayout.LayoutParams infoLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		infoContainer.setOrientation(LinearLayout.VERTICAL);
		infoContainer.setLayoutParams(infoLP);
		
		TextView bannerName = new TextView(context);
		TextView bannerContent = new TextView(context);
		
		formatTextView(bannerName, bannerContent);
		LayoutUtil.setText(bannerName,mSortBannerBean.getTitle());
		LayoutUtil.setText(bannerContent,mSortBannerBean.getSubTitle());
		CircleFlowIndicatorView mCircleFlowIndicator = new CircleFlowIndicatorView(context);
		formatCircleFlow1(mCircleFlowIndicator, index);
		infoContainer.addView(bannerName);
		infoContainer.addView(bannerContent);
		bg.addView(infoContainer);
		bg.addView(mCircleFlowIndicator);

		framelayout.setTag(index);
		framelayout.addView(netImageView);
		framelayout.addView(bg);
		return framelayout;
	}
	
	/**
	 * The title is styled like the plain banners but with 13 px padding above and 12 px below. The
	 * subtitle is smaller (d20), grey and has no top padding, so it sits close under the title.
	 */
	private void formatTextView(TextView bannerName, TextView bannerContent) {
		bannerName.setMaxHeight(16);
		bannerName.setSingleLine(true);
		bannerName.setPadding(20, 13, 10, 12);
		bannerName.setTextColor(ResFileUtil
				.getColorByResId(R.color.common_white));
		bannerName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ResFileUtil.getDimenByResId(R.dimen.d24));
		
		bannerContent.setMaxHeight(32);
		bannerContent.setSingleLine(true);
		bannerContent.setPadding(20, 0, 10, 13);
		bannerContent.setTextColor(ResFileUtil
				.getColorByResId(R.color.common_border_deep_gray));
		bannerContent.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ResFileUtil.getDimenByResId(R.dimen.d20));
	}
}
