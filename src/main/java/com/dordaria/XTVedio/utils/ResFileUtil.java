/*
 * Reads strings, colors and dimensions through the application context held in AppContext, which
 * must be set before any call.
 */
package com.dordaria.XTVedio.utils;

import com.smile.applibrary.screenadapter.AppContext;

/**
 * 读取资源文件
 */
public class ResFileUtil {

	public static String getStringByResId(int resId) {
		return AppContext.appContext.getResources().getString(resId);
	}

	/**
	 * 格式化字符串
	 */
	public static String getStringByResId(int resId, Object... args) {
		return AppContext.appContext.getResources().getString(resId, args);
	}

	@SuppressWarnings("deprecation")
	public static int getColorByResId(int resId) {
		return AppContext.appContext.getResources().getColor(resId);
	}

	/**
	 * 尺寸，单位像素
	 */
	public static int getDimenByResId(int resId) {
		// getDimensionPixelSize rounds to whole pixels and gives at least 1 for any non-zero size.
		return AppContext.appContext.getResources().getDimensionPixelSize(resId);
	}
}
