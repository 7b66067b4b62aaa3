/*
 * Holds the default images of the add and minus buttons as static resource ids, -1 until set.
 */
package com.smile.applibrary.appview;

/**
 * 加减控件的默认图片（启动时设置）
 */
public class AddBuyView {

	public static int addINitSrc = -1, cutInitSrc = -1;
}
