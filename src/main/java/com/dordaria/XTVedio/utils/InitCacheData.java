/*
 * Startup helpers: one copies the screen size into AppContext for the rest of the app to read, and
 * the other reads a whole asset file as UTF-8 text.
 */
package com.dordaria.XTVedio.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.smile.applibrary.screenadapter.AppContext;
import com.smile.applibrary.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 启动时初始化的缓存数据
 */
public class InitCacheData {

	/**
	 * 读取屏幕宽高到AppContext
	 */
	public static void getDeviceInfo(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// Pixels for the orientation at call time; a later rotation does not update these values.
		AppContext.screenWidth = metrics.widthPixels;
		AppContext.screenHeight = metrics.heightPixels;
	}

	/**
	 * 读取assets下文件的文字，读不到时为null
	 */
	public static String getDataFromAssets(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads in 4 KB chunks until end of stream, so a file of any size is read whole.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// The bytes are decoded only after all have been read, so a multibyte character split
			// between two chunks still decodes correctly.
			return out.toString("UTF-8");
		} catch (IOException e) {
			Logger.w("cache", "InitCacheData.java-getDataFromAssets读取失败：" + fileName);
			return null;
		}
	}
}
