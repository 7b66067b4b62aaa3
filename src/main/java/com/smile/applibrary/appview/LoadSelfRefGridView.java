/*
 * Holds the default resources of the grid loading view as static ids, each -1 until set at
 * startup.
 */
package com.smile.applibrary.appview;

/**
 * 网格加载控件的默认资源（启动时设置）
 */
public class LoadSelfRefGridView {

	public static int refreshInitBg = -1, emptyInitBg = -1, progressBarInitBg = -1, emptyCompoundInitBg = -1,
			emptyCompoundTxt = -1, refreshCompoundInitBg = -1, refreshCompoundTxt = -1;
}
