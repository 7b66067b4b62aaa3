/*
 * Runs a two-step third-party login through the UMeng social service. It authorizes first, then
 * fetches the platform profile from inside the authorization callback. Both steps are
 * asynchronous: the listener sees success only when both succeed, and any failure shows a toast
 * and calls its error method. The listener field is read when each callback fires, so it can be
 * set after construction as long as that happens before the user finishes authorizing.
 */
package com.dordaria.XTVedio.utils;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

/**
 * 第三方登录（QQ、微信、新浪）：先授权，再取平台用户资料，成功后把授权结果（含 "openid"）、平台名和资料交给监听器
 */
public class ThirdLoginUtil {

	private Activity activity;
	private UMSocialService mController;
	private OnThirdLoginListener mOnThirdLoginListener;

	public ThirdLoginUtil(Activity activity, UMSocialService mController) {
		this.activity = activity;
		this.mController = mController;
	}

	/**
	 * LoginFragment compares the platform name with ==, so these exact literals are passed on.
	 */
	public void loginQQ() {
		login(SHARE_MEDIA.QQ, "QQ");
	}

	public void loginWechat() {
		login(SHARE_MEDIA.WEIXIN, "wechat");
	}

	public void loginSina() {
		login(SHARE_MEDIA.SINA, "sina");
	}

	private void login(final SHARE_MEDIA media, final String platform) {
		mController.doOauthVerify(activity, media, new SocializeListeners.UMAuthListener() {
			@Override
			public void onComplete(final Bundle value, SHARE_MEDIA share) {
				// 授权成功后获取用户资料
				mController.getPlatformInfo(activity, media, new SocializeListeners.UMDataListener() {
					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// A profile call that comes back without STATUS_OK or without data counts
						// as a failure, the same as an authorization error.
						if (status == UMSocialService.STATUS_OK && info != null) {
							if (mOnThirdLoginListener != null) {
								// value is the authorization Bundle from the first step, passed on
								// together with the profile map.
								mOnThirdLoginListener.onThirdLoginSuccessListener(value, platform, info);
							}
						} else {
							loginError();
						}
					}
				});
			}

			@Override
			public void onError(String reason, SHARE_MEDIA share) {
				loginError();
			}
		});
	}

	private void loginError() {
		PromptWindowUtil.toastContent("授权失败");
		// The listener is optional; the toast shows whether or not one is set.
		if (mOnThirdLoginListener != null) {
			mOnThirdLoginListener.onThirdLoginErrorListener();
		}
	}

	public void setOnThirdLoginListener(OnThirdLoginListener listener) {
		this.mOnThirdLoginListener = listener;
	}

	public interface OnThirdLoginListener {
		/**
		 * @param uuid 授权结果，含 "openid"
		 * @param platform "QQ"、"wechat" 或 "sina"
		 * @param map 平台用户资料
		 */
		public void onThirdLoginSuccessListener(Bundle uuid, String platform, Map<String, Object> map);

		public void onThirdLoginErrorListener();
	}
}
