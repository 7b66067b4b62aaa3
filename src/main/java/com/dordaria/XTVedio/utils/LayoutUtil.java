/*
 * Static helpers that apply layout and text formatting to views in code. Sizes are pixels, except
 * in methods that take dimension resource ids, which go through ResFileUtil.getDimenByResId.
 * Margins are set by reusing the view's params or wrapping them in MarginLayoutParams, then
 * setting them back. Network images load through the shared AppContext.imageLoader.
 */
package com.dordaria.XTVedio.utils;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.smile.applibrary.screenadapter.AppContext;

/**
 * 控件格式化：文字、网络图片、边距、内边距、字号和图文。数字参数的单位为像素
 */
public class LayoutUtil {

	public static void setText(TextView view, CharSequence text) {
		view.setText(text == null ? "" : text);
	}

	/**
	 * 按给定宽高显示网络图片，地址为空或加载失败时显示默认图片
	 */
	public static void formatNetImageScale(NetworkImageView view, String url, int defaultRes, int width, int height) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// A view that has no params yet gets new ones with the given size.
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		view.setLayoutParams(params);
		// CENTER_CROP fills the whole box and cuts off the overflow instead of leaving empty
		// bands.
		view.setScaleType(NetworkImageView.ScaleType.CENTER_CROP);
		view.setDefaultImageResId(defaultRes);
		// The same image serves as the placeholder while loading and as the picture after a
		// failure.
		view.setErrorImageResId(defaultRes);
		// Called last, so the size and fallback images are in place before loading starts.
		view.setImageUrl(url, AppContext.imageLoader);
	}

	public static void formatCommonMargin(View view, int margin) {
		formatCommonMargin(view, margin, margin, margin, margin);
	}

	public static void formatCommonMargin(View view, int left, int top, int right, int bottom) {
		ViewGroup.MarginLayoutParams params = getMarginParams(view);
		params.setMargins(left, top, right, bottom);
		// setLayoutParams makes a newly created params object take effect and lays the view out
		// again.
		view.setLayoutParams(params);
	}

	public static void formatCommonMarginLeft(View view, int left) {
		ViewGroup.MarginLayoutParams params = getMarginParams(view);
		params.leftMargin = left;
		view.setLayoutParams(params);
	}

	private static ViewGroup.MarginLayoutParams getMarginParams(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		// Params that already support margins are changed in place and keep their other values.
		if (params instanceof ViewGroup.MarginLayoutParams) {
			return (ViewGroup.MarginLayoutParams) params;
		}
		// Other params are copied into margin params, keeping their width and height; a view with
		// no params gets wrap_content both ways.
		return params == null ? new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT) : new ViewGroup.MarginLayoutParams(params);
	}

	public static void formatCommonPadding(View view, int padding) {
		view.setPadding(padding, padding, padding, padding);
	}

	public static void formatCommonPadding(View view, int left, int top, int right, int bottom) {
		view.setPadding(left, top, right, bottom);
	}

	public static void formatCommonTextView(TextView view, int size) {
		// COMPLEX_UNIT_PX keeps the size in raw pixels, whereas setTextSize with a float alone
		// would read it as sp.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public static void formatCommonTextView(TextView view, int size, int colorRes) {
		formatCommonTextView(view, size);
		// A color state list, so a selector resource can change the color with the view's state.
		view.setTextColor(view.getResources().getColorStateList(colorRes));
	}

	/**
	 * 左侧图片，宽、高、间距为尺寸资源
	 */
	public static void formatCompoundDrawablesLeft(TextView view, int drawableRes, int widthRes, int heightRes, int paddingRes) {
		Drawable drawable = getDrawable(view, drawableRes, ResFileUtil.getDimenByResId(widthRes), ResFileUtil.getDimenByResId(heightRes));
		view.setCompoundDrawables(drawable, null, null, null);
		view.setCompoundDrawablePadding(ResFileUtil.getDimenByResId(paddingRes));
	}

	/**
	 * 右侧图片，宽、高、间距为尺寸资源
	 */
	public static void formatCompoundDrawablesRight(TextView view, int drawableRes, int widthRes, int heightRes, int paddingRes) {
		Drawable drawable = getDrawable(view, drawableRes, ResFileUtil.getDimenByResId(widthRes), ResFileUtil.getDimenByResId(heightRes));
		view.setCompoundDrawables(null, null, drawable, null);
		view.setCompoundDrawablePadding(ResFileUtil.getDimenByResId(paddingRes));
	}

	/**
	 * 上方图片，宽、高、间距为像素
	 */
	public static void formatCompoundDrawablesTop(TextView view, int drawableRes, int width, int height, int padding) {
		view.setCompoundDrawables(null, getDrawable(view, drawableRes, width, height), null, null);
		view.setCompoundDrawablePadding(padding);
	}

	@SuppressWarnings("deprecation")
	private static Drawable getDrawable(View view, int drawableRes, int width, int height) {
		Drawable drawable = view.getResources().getDrawable(drawableRes);
		// setCompoundDrawables draws with the bounds already set, so bounds must be set first;
		// e.g. 0, 0, 40, 40 draws a 40-pixel square.
		drawable.setBounds(0, 0, width, height);
		return drawable;
	}
}
