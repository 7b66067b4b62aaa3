/*
 * Reads the installed version code and queues a download of a new apk with the system
 * DownloadManager. The download manager then runs the download and shows its notification on its
 * own, outside the app.
 */
package com.dordaria.XTVedio.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.dordaria.XTVedio.R;

/**
 * 版本检查与新版本下载
 */
public class CheckUpdateApKUtil {

	/**
	 * 已安装的版本号，取不到时为0
	 */
	@SuppressWarnings("deprecation")
	public static int getVerCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Not expected for the app's own package name; 0 is returned in that case.
			return 0;
		}
	}

	/**
	 * 用系统下载管理器下载新版本的apk
	 */
	public static void downLoadApk(Activity activity, String url) {
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(activity.getString(R.string.app_name));
		// With the apk mime type, the completed download can be opened by the package installer.
		request.setMimeType("application/vnd.android.package-archive");
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		// The download always uses the fixed name update.apk in the app's own external downloads
		// folder.
		request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, "update.apk");
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		// enqueue returns at once; the download id it returns is not kept, so progress is not
		// tracked here.
		manager.enqueue(request);
	}
}
