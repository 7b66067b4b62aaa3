/*
 * Tests UserForgetPwdActivity in two modes. Opened from the login page's button, it resets a
 * password, which the test proves by logging in with the old and then the new one; opened directly
 * with pwdType 1, it shows another title and must refuse a short password before sending and a
 * wrong code after. Codes come from sendCode, which reads what the server recorded for PHONE.
 */
package com.dordaria.XTVedio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.UserForgetPwdActivity;
import com.smile.applibrary.appview.AvailableButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Password reset from the login page's 忘记密码 button, then a login with the new password.
 */
@RunWith(RobolectricTestRunner.class)
public class UserForgetPwdTest extends LoginTestSupport {

	private static final String PHONE = "13700000003";

	@Test
	public void resetThenLoginWithNewPassword() {
		server.addUser(PHONE, "oldpass", "小红");
		openLoginTab();
		// openFromLogin clicks the button and builds the activity from the launched intent.
		UserForgetPwdActivity forget = openFromLogin(R.id.login_forgetPwd, UserForgetPwdActivity.class);
		assertEquals("忘记密码", text(forget, R.id.storeTitle_title));
		AvailableButton sure = shown(forget, R.id.forgetpwd_sure);
		assertEquals("确定", sure.getText().toString());

		type(forget, R.id.forgetpwd_editPhone, PHONE);
		// The phone is typed first; the code the server recorded for PHONE goes straight into the
		// code field.
		type(forget, R.id.forgetpwd_editCode, sendCode(forget, R.id.forgetpwd_btnSendcode, PHONE));
		type(forget, R.id.forgetpwd_editPwd, "newpass");
		assertTrue(sure.isChecked());
		sure.performClick();
		// Waits for the screen to finish itself; the toast then confirms the change.
		waitFor(forget::isFinishing);
		assertEquals("密码修改成功", latestToast());

		// Back on the login page still held in main, the old password must now fail and the new
		// one succeed.
		type(main, R.id.login_editPhone, PHONE);
		type(main, R.id.login_editPwd, "oldpass");
		shown(main, R.id.login_sure).performClick();
		waitFor(() -> "手机号或密码错误".equals(latestToast()));
		type(main, R.id.login_editPwd, "newpass");
		shown(main, R.id.login_sure).performClick();
		waitForPersonalPage("小红");
	}

	@Test
	public void wrongCodeOrShortPasswordKeepsTheScreen() {
		server.addUser(PHONE, "oldpass", "小红");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserForgetPwdActivity.class)
				.putExtra("pwdType", 1);
		UserForgetPwdActivity forget = Robolectric.buildActivity(UserForgetPwdActivity.class, intent)
				.setup().get();
		assertEquals("修改密码", text(forget, R.id.storeTitle_title));
		type(forget, R.id.forgetpwd_editPhone, PHONE);
		String code = sendCode(forget, R.id.forgetpwd_btnSendcode, PHONE);
		// Picks a code sure to differ from the real one: if the server sent 111111, 222222 is
		// used, otherwise 111111.
		type(forget, R.id.forgetpwd_editCode, code.equals("111111") ? "222222" : "111111");
		type(forget, R.id.forgetpwd_editPwd, "abcde");
		shown(forget, R.id.forgetpwd_sure).performClick();
		// Checked without waiting, so the length rule applies before any request.
		assertEquals("密码不能少于6位", latestToast());

		type(forget, R.id.forgetpwd_editPwd, "newpass");
		shown(forget, R.id.forgetpwd_sure).performClick();
		// Waits for the server's answer; the screen must stay open.
		waitFor(() -> "验证码错误".equals(latestToast()));
		assertFalse(forget.isFinishing());
	}
}
