/*
 * Sends a broadcast with the given action, limited to this app's package so only this app's
 * receivers get it.
 */
package com.dordaria.XTVedio.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 应用内广播
 */
public class ReceiveUtil {

	/**
	 * 发送只给本应用的广播
	 */
	public static void sendReceive(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
