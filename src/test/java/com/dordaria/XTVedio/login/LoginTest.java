/*
 * Checks phone-and-password login on MainActivity's tab 5. Each test registers its accounts with
 * server.addUser, opens the tab, types into fields found on the visible page and then watches the
 * personal page, the toast or the isLogin flag. logIn fills both fields before clicking, because
 * the button's available state follows the field contents.
 */
package com.dordaria.XTVedio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.utils.Constant;
import com.smile.applibrary.appview.AvailableButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Phone login in MainActivity's tab 5.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends LoginTestSupport {

	private void logIn(String phone, String password) {
		type(main, R.id.login_editPhone, phone);
		type(main, R.id.login_editPwd, password);
		shown(main, R.id.login_sure).performClick();
	}

	@Test
	public void phoneLoginSwitchesTab5ToPersonalPage() {
		server.addUser("13800000001", "secret1", "小明");
		openLoginTab();
		logIn("13800000001", "secret1");

		waitForPersonalPage("小明");
		// The login button must be gone from the visible page, not merely unavailable.
		assertNull(shown(main, R.id.login_sure));
		assertTrue(isLogin());
		assertEquals("13800000001", Constant.userTelphone);
		// Only the ticket's presence is checked.
		assertNotNull(Constant.userTicket);
	}

	@Test
	public void secondAccountSeesItsOwnPage() {
		server.addUser("13755501234", "secret1", "青柠");
		server.addUser("13755505678", "secret2", "远帆");
		openLoginTab();
		logIn("13755501234", "secret1");
		waitForPersonalPage("青柠");

		// 退出登录, then the other account on the same screen: its own page, not the first one's.
		shown(main, R.id.personal_exit).performClick();
		waitFor(() -> shown(main, R.id.login_sure) != null);
		logIn("13755505678", "secret2");
		waitForPersonalPage("远帆");
	}

	@Test
	public void wrongPasswordShowsServerMessageAndStays() {
		server.addUser("13800000001", "secret1", "小明");
		openLoginTab();
		logIn("13800000001", "secret2");

		// The reply arrives asynchronously, so the test waits for the message toast instead of
		// asserting at once.
		waitFor(() -> "手机号或密码错误".equals(latestToast()));
		assertNotNull(shown(main, R.id.login_sure));
		assertNull(shown(main, R.id.personal_headName));
		assertFalse(isLogin());
	}

	@Test
	public void loginButtonOnlyForValidPhoneAndPassword() {
		server.addUser("13800000001", "secret1", "小明");
		openLoginTab();
		AvailableButton sure = shown(main, R.id.login_sure);
		assertEquals("登录", sure.getText().toString());
		// isChecked is the button's available state: false while both fields are empty.
		assertFalse(sure.isChecked());

		type(main, R.id.login_editPwd, "secret1");
		// The password is typed first so each phone case below tests only the phone rule.
		type(main, R.id.login_editPhone, "1380000000");
		assertFalse("ten digits", sure.isChecked());
		type(main, R.id.login_editPhone, "23800000001");
		assertFalse("not a mobile number", sure.isChecked());
		type(main, R.id.login_editPhone, "13800000001");
		assertTrue(sure.isChecked());
		// Trimmed, the password is "abcde", five characters, which must not make the button
		// available.
		type(main, R.id.login_editPwd, "  abcde ");
		assertFalse("five characters once trimmed", sure.isChecked());

		// An unavailable button sends nothing, and a click never changes its state.
		sure.performClick();
		// Waits half a second of wall time so any request the click might have sent could answer;
		// then no toast and no login may show.
		long clicked = System.currentTimeMillis();
		waitFor(() -> System.currentTimeMillis() - clicked > 500);
		assertFalse(sure.isChecked());
		assertNull(latestToast());
		assertFalse(isLogin());
	}
}
