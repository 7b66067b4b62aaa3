/*
 * Logs info and warning messages; a null message is written as the text null.
 */
package com.smile.applibrary.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class Logger {

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
