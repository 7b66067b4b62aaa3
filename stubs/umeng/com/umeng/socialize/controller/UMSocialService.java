/*
 * Stand-in for the third-party sign-in service's SDK (not the real SDK). It talks to no platform:
 * it authorizes only a platform account that a test or a run has set on it first with setAccount
 * (an openid and the profile the platform would give), and otherwise reports the authorization as
 * failed. Callbacks run at once on the calling thread.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners.UMAuthListener;
import com.umeng.socialize.controller.listener.SocializeListeners.UMDataListener;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

	public static final int STATUS_OK = 200;
	public static final int STATUS_UNAUTHORIZED = 401;

	private final Map<SHARE_MEDIA, String> openids = new HashMap<SHARE_MEDIA, String>();
	private final Map<SHARE_MEDIA, Map<String, Object>> profiles = new HashMap<SHARE_MEDIA, Map<String, Object>>();
	private final Map<SHARE_MEDIA, Boolean> authorized = new HashMap<SHARE_MEDIA, Boolean>();

	UMSocialService() {
	}

	/**
	 * Sets the account the platform will sign in as; a null openid removes it.
	 */
	public synchronized void setAccount(SHARE_MEDIA platform, String openid, Map<String, Object> profile) {
		authorized.remove(platform);
		if (openid == null) {
			openids.remove(platform);
			profiles.remove(platform);
		} else {
			openids.put(platform, openid);
			profiles.put(platform, profile == null ? new HashMap<String, Object>() : new HashMap<String, Object>(profile));
		}
	}

	public synchronized void doOauthVerify(Context context, SHARE_MEDIA platform, UMAuthListener listener) {
		String openid = openids.get(platform);
		if (openid == null) {
			authorized.remove(platform);
			listener.onError("no account set for " + platform, platform);
			return;
		}
		authorized.put(platform, Boolean.TRUE);
		Bundle value = new Bundle();
		value.putString("openid", openid);
		value.putString("uid", openid);
		listener.onComplete(value, platform);
	}

	/**
	 * The profile of the account authorized before on this platform.
	 */
	public synchronized void getPlatformInfo(Context context, SHARE_MEDIA platform, UMDataListener listener) {
		if (authorized.containsKey(platform)) {
			listener.onComplete(STATUS_OK, new HashMap<String, Object>(profiles.get(platform)));
		} else {
			listener.onComplete(STATUS_UNAUTHORIZED, null);
		}
	}
}
