/*
 * Stand-in for the third-party sign-in service's SDK (not the real SDK): the callbacks of
 * authorization and of the profile request.
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class SocializeListeners {

	public interface UMAuthListener {
		/** value holds the platform account's "openid". */
		void onComplete(Bundle value, SHARE_MEDIA platform);

		void onError(String reason, SHARE_MEDIA platform);
	}

	public interface UMDataListener {
		/** status is UMSocialService.STATUS_OK with the profile, or an error status with null. */
		void onComplete(int status, Map<String, Object> info);
	}
}
