/*
 * Tests UserRegisterActivity opened from the login page. openRegister goes through tab 5 and
 * checks the title; each test then types a phone, gets a code through sendCode and works the form.
 * The sure button's available state follows phone and code only; the password fields are checked
 * when it is clicked, one toast per rule, and a wrong code from the server empties the code field
 * and re-arms sending.
 */
package com.dordaria.XTVedio.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.UserRegisterActivity;
import com.dordaria.XTVedio.utils.Constant;
import com.smile.applibrary.appview.AvailableButton;
import com.smile.applibrary.appview.PhoneCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Registration from the login page's 注册 button, with the code the stub server sent.
 */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterTest extends LoginTestSupport {

	/**
	 * The expected default nickname of the new user ends in the same four digits as this number.
	 */
	private static final String PHONE = "13900000002";

	private UserRegisterActivity openRegister() {
		openLoginTab();
		UserRegisterActivity register = openFromLogin(R.id.login_register, UserRegisterActivity.class);
		assertEquals("注册", text(register, R.id.storeTitle_title));
		return register;
	}

	@Test
	public void registersWithTheSentCode() {
		UserRegisterActivity register = openRegister();
		PhoneCodeView send = shown(register, R.id.register_btnSendcode);
		AvailableButton sure = shown(register, R.id.register_sure);
		// The send button stays unavailable until a phone number is typed.
		assertFalse(send.isChecked());
		type(register, R.id.register_editPhone, PHONE);
		assertTrue(send.isChecked());

		String code = sendCode(register, R.id.register_btnSendcode, PHONE);
		type(register, R.id.register_editCode, code);
		// Sure becomes available with phone and code alone; the passwords are checked only on
		// click.
		assertTrue(sure.isChecked());
		type(register, R.id.register_editPwd, "secret1");
		type(register, R.id.register_editSurePwd, "secret1");
		sure.performClick();

		// Registration also logs the user in: the screen finishes and the flag is set.
		waitFor(register::isFinishing);
		assertTrue(isLogin());
		assertEquals(PHONE, Constant.userTelphone);
		// The 我的 tab behind shows the new user at once.
		waitForPersonalPage("用户0002");
	}

	@Test
	public void wrongCodeEmptiesTheFieldAndRearmsSend() {
		UserRegisterActivity register = openRegister();
		type(register, R.id.register_editPhone, PHONE);
		String code = sendCode(register, R.id.register_btnSendcode, PHONE);
		// Picks a code sure to differ from the sent one.
		String wrong = code.equals("111111") ? "222222" : "111111";
		type(register, R.id.register_editCode, wrong);
		type(register, R.id.register_editPwd, "secret1");
		type(register, R.id.register_editSurePwd, "secret1");
		shown(register, R.id.register_sure).performClick();

		// After a wrong code the field is emptied, send reads "重新获取" and sure is unavailable
		// again, so a new code must be requested.
		waitFor(() -> text(register, R.id.register_editCode).isEmpty());
		assertEquals("验证码错误", latestToast());
		assertEquals("重新获取", text(register, R.id.register_btnSendcode));
		assertFalse(((AvailableButton) shown(register, R.id.register_sure)).isChecked());
		assertFalse(register.isFinishing());
		assertFalse(isLogin());
	}

	@Test
	public void checksBeforeAnyRequest() {
		UserRegisterActivity register = openRegister();
		AvailableButton sure = shown(register, R.id.register_sure);
		type(register, R.id.register_editPhone, PHONE);
		// A code typed before one was sent only prompts.
		type(register, R.id.register_editCode, "123456");
		assertEquals("请先获取验证码", latestToast());
		assertFalse(sure.isChecked());

		String code = sendCode(register, R.id.register_btnSendcode, PHONE);
		// Dropping the first character leaves five, one short of the full code.
		type(register, R.id.register_editCode, code.substring(1));
		assertFalse("five characters", sure.isChecked());
		type(register, R.id.register_editCode, code);
		assertTrue(sure.isChecked());

		// Each case is password, confirmation, expected toast, covering in order an empty
		// password, an empty confirmation, fewer than six characters and a mismatch.
		String[][] cases = {{"", "", "请输入密码"}, {"secret1", "", "请输入确认密码"},
				{"abcde", "abcde", "密码不能少于6位"}, {"secret1", "secret2", "两次输入的密码不一致"}};
		for (String[] c : cases) {
			type(register, R.id.register_editPwd, c[0]);
			type(register, R.id.register_editSurePwd, c[1]);
			sure.performClick();
			// Checked straight after the click with no wait, so each rule is enforced before any
			// request.
			assertEquals(c[2], latestToast());
		}
		assertFalse(register.isFinishing());

		// The countdown runs out and re-arms the button, leaving the main thread uninterrupted.
		idleFor(61000);
		assertEquals("重新获取", text(register, R.id.register_btnSendcode));
		assertFalse(Thread.currentThread().isInterrupted());
	}
}
