/*
 * A reusable title bar that inflates its own layout into itself and exposes setters for the title
 * text, the left image and its click handler, plus the right button. The setters use view
 * references looked up during construction, so they only work once a constructor has run init.
 */
package com.dordaria.XTVedio.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.utils.LayoutUtil;

public class CommonTitle extends RelativeLayout {

	private ImageView backImg;
	private ImageButton rightImg;
	private TextView titleTxt;

	/**
	 * defStyle is dropped: this delegates to the two-argument constructor, which does the
	 * inflation.
	 */
	public CommonTitle(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	public CommonTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CommonTitle(Context context) {
		super(context);
		init(context, null);
	}

	/**
	 * Inflating with this as the root attaches the layout's children directly, so findViewById can
	 * find them straight away.
	 */
	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.view_common_title, this);
		backImg = (ImageView) findViewById(R.id.storeTitle_back);
		rightImg = (ImageButton) findViewById(R.id.storeTitle_right);
		titleTxt = (TextView) findViewById(R.id.storeTitle_title);
	}

	public void setTitle(String title) {
		LayoutUtil.setText(titleTxt, title);
	}

	public void setTitle(int resId) {
		titleTxt.setText(resId);
	}

	public ImageButton getRightView() {
		return rightImg;
	}

	/**
	 * If the resource lookup throws, the title becomes the fixed placeholder text instead of the
	 * error reaching the caller.
	 */
	public void setStoreTitle(int resId) {
		String title = "资源id不对";
		try {
			title = getResources().getString(resId);
		} catch (Exception e) {

		}
		setStoreTitle(title);
	}

	/**
	 * A null or empty title is ignored, so the text already shown stays in place.
	 */
	public void setStoreTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			titleTxt.setText(title);
		}
	}

	/**
	 * A resId of zero or less hides the image but keeps its space. A later positive resId does not
	 * make it visible again here.
	 */
	public void setLeftResources(int resId) {
		if (resId <= 0) {
			backImg.setVisibility(View.INVISIBLE);
		}
		setViewResources(backImg, resId);
	}

	public void setLeftResources(int resId, View.OnClickListener onclickListener) {
		setViewResources(backImg, resId, onclickListener);
	}

	public void setLeftResources(View.OnClickListener onclickListener) {
		setViewResources(backImg, onclickListener);
	}

	/**
	 * The null checks allow for a layout without the expected ids, where findViewById returns
	 * null.
	 */
	private void setViewResources(ImageView view, int resId) {
		if (null != view) {
			view.setImageResource(resId);
		}
	}

	private void setViewResources(ImageView view, int resId, View.OnClickListener onclickListener) {
		if (null != view) {
			view.setImageResource(resId);
			view.setOnClickListener(onclickListener);
		}
	}

	private void setViewResources(ImageView view,
			View.OnClickListener onclickListener) {
		if (null != view) {
			view.setOnClickListener(onclickListener);
		}
	}

}
