package com.smile.applibrary.context;

/**
 * 公共功能的默认资源（启动时设置）
 */
public class AppFunctionContext {

	/**
	 * 对话框背景
	 */
	public static int dialogBG = -1;
}
