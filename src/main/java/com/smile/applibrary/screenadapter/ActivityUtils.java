/*
 * Starts an activity of a given class from another, optionally copying extras into the intent and
 * finishing the caller after the start.
 */
package com.smile.applibrary.screenadapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 页面跳转
 */
public class ActivityUtils {

	/**
	 * 跳转页面
	 * @param finishCurrent 是否关闭当前页面
	 */
	public static void jumpTo(Activity activity, Class<?> target, boolean finishCurrent) {
		jumpTo(activity, target, finishCurrent, null);
	}

	/**
	 * 带参数跳转页面
	 */
	public static void jumpTo(Activity activity, Class<?> target, boolean finishCurrent, Bundle extras) {
		activity.startActivity(getIntent(activity, target, extras));
		if (finishCurrent) {
			// finish runs after startActivity, so the new screen has already been requested when
			// the caller closes.
			activity.finish();
		}
	}

	/**
	 * 跳转页面并等待返回结果
	 */
	public static void jumpToForResult(Activity activity, Class<?> target, boolean finishCurrent, int requestCode) {
		activity.startActivityForResult(getIntent(activity, target, null), requestCode);
		if (finishCurrent) {
			activity.finish();
		}
	}

	private static Intent getIntent(Activity activity, Class<?> target, Bundle extras) {
		Intent intent = new Intent(activity, target);
		// Without extras the intent names only the target class.
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}
}
