/*
 * Tests the third-party login buttons on the login page. Before a button is tapped, the
 * UMSocialService obtained for "com.umeng.login" is given an openid and a profile map for that
 * platform; the test then waits for the personal page with the profile's name. clearAccounts
 * resets every platform after each test so one test's account cannot carry into the next.
 */
package com.dordaria.XTVedio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.utils.Constant;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * QQ, WeChat and Sina login through the sign-in service's stand-in, which the test gives the
 * platform account.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest extends LoginTestSupport {

	private final UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.login");

	@After
	public void clearAccounts() {
		for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
			// A null openid and profile for every platform leaves none with an account.
			service.setAccount(platform, null, null);
		}
	}

	/**
	 * Takes alternating keys and values; keys must be Strings, and an odd argument count throws
	 * ArrayIndexOutOfBoundsException at the last key.
	 */
	private static Map<String, Object> profile(Object... pairs) {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put((String) pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void qqLoginRegistersNewOpenidThenLooksItUp() {
		// The QQ profile uses the screen_name, profile_image_url and gender keys.
		service.setAccount(SHARE_MEDIA.QQ, "qq-openid-1",
				profile("screen_name", "企鹅用户", "profile_image_url", "http://video.example/a.png", "gender", "男"));
		openLoginTab();
		shown(main, R.id.login_btnQQ).performClick();
		waitForPersonalPage("企鹅用户");
		// Keeps the account id made on first login to compare after logging in again.
		Long firstId = Constant.userId;
		assertNotNull(firstId);

		// 退出登录 brings back a new login page; the same openid now finds its account.
		shown(main, R.id.personal_exit).performClick();
		waitFor(() -> shown(main, R.id.login_btnQQ) != null);
		assertFalse(isLogin());
		shown(main, R.id.login_btnQQ).performClick();
		waitForPersonalPage("企鹅用户");
		// The same id means the second login found the existing account instead of registering
		// another.
		assertEquals(firstId, Constant.userId);
	}

	@Test
	public void wechatProfileNamesTheNewAccount() {
		// The WeChat profile uses different keys (nickname, headimgurl and a numeric sex), and its
		// nickname must still name the page.
		service.setAccount(SHARE_MEDIA.WEIXIN, "wx-openid-1",
				profile("nickname", "微信用户", "headimgurl", "http://video.example/b.png", "sex", 2));
		openLoginTab();
		shown(main, R.id.login_btnWEIXIN).performClick();
		waitForPersonalPage("微信用户");
	}

	@Test
	public void platformWithoutAccountFailsAuthorization() {
		// Only QQ has an account, while the Sina button is tapped.
		service.setAccount(SHARE_MEDIA.QQ, "qq-openid-1", profile("screen_name", "企鹅用户", "gender", "女"));
		openLoginTab();
		shown(main, R.id.login_btnSINA).performClick();
		// Checked without waiting, so the failure toast must come during the click itself.
		assertEquals("授权失败", latestToast());
		// Then half a second of wall time passes; the login page must still be showing and nobody
		// logged in.
		long clicked = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - clicked > 500);
		assertNotNull(shown(main, R.id.login_btnSINA));
		assertFalse(isLogin());
	}
}
