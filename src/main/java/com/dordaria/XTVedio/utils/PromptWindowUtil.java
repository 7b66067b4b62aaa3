/*
 * Shows short toasts through the application context, so callers need no Activity. The int
 * overload resolves the string resource first.
 */
package com.dordaria.XTVedio.utils;

import android.widget.Toast;

import com.smile.applibrary.screenadapter.AppContext;

/**
 * 提示信息
 */
public class PromptWindowUtil {

	public static void toastContent(String content) {
		Toast.makeText(AppContext.appContext, content, Toast.LENGTH_SHORT).show();
	}

	public static void toastContent(int resId) {
		toastContent(ResFileUtil.getStringByResId(resId));
	}
}
