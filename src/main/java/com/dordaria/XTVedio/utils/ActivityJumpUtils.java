/*
 * Builds the bundle for opening a video detail and starts the screen through ActivityUtils.jumpTo.
 * VEDIO_ID is the one key that writer and reader share.
 */
package com.dordaria.XTVedio.utils;

import android.app.Activity;
import android.os.Bundle;

import com.smile.applibrary.screenadapter.ActivityUtils;
import com.dordaria.XTVedio.activity.VedioDetailActivity;

/**
 * Jumps shared by several screens.
 */
public class ActivityJumpUtils {

	/**
	 * Extra key of the video id that VedioDetailActivity reads.
	 */
	public static final String VEDIO_ID = "vedioId";

	/**
	 * Private constructor: only the static members are used.
	 */
	private ActivityJumpUtils() {
	}

	/**
	 * 打开视频详情。The id is a Number because the lists pass the Integer id of a VedioBean and the
	 * history passes the Long tvId of a UserHistoryBean; it travels as its decimal text.
	 */
	public static void jumpToVedioDetailActivity(Activity activity, Number id) {
		Bundle bundle = new Bundle();
		// E.g. 42L travels as "42", the same text VedioDetailActivity sends to the server.
		bundle.putString(VEDIO_ID, String.valueOf(id));
		ActivityUtils.jumpTo(activity, VedioDetailActivity.class, false, bundle);
	}
}
