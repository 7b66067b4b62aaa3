/*
 * Returns the screen width last stored in AppContext, for example by InitCacheData.getDeviceInfo.
 */
package com.dordaria.XTVedio.utils;

import com.smile.applibrary.screenadapter.AppContext;

/**
 * 屏幕尺寸
 */
public class ScreenAdapterProxy {

	/**
	 * 屏幕宽度，单位像素
	 */
	public static int getScreenWidth() {
		return AppContext.screenWidth;
	}
}
