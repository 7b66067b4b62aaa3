/*
 * Drives the personal page through UserTestSupport. Each test logs a user in with openPersonal,
 * then clicks the page's rows, head image or exit button and checks which screen is started, which
 * popup shows and whether the saved login survives. Screens started for a result are read through
 * the shadow of main and answered with receiveResult, so main's result handling runs without the
 * other screen ever being built. The dead-ticket test relies on the server rejecting a ticket it
 * never issued.
 */
package com.dordaria.XTVedio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.UserCollectActivity;
import com.dordaria.XTVedio.activity.UserForgetPwdActivity;
import com.dordaria.XTVedio.activity.UserHistoryActivity;
import com.dordaria.XTVedio.utils.Constant;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The personal page in MainActivity's tab 5: the user shown, its rows, the avatar's popup, and
 * the two ways back to the login page.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest extends UserTestSupport {

	@Test
	public void showsTheUserAndOpensItsRows() {
		openPersonal(addUser("小明"), "小明");
		assertEquals("小明", text(main.getWindow().getDecorView(), R.id.personal_headName));

		// shown returns only a visible view, so a row hidden by another fragment would give null
		// and fail here.
		shown(main, R.id.personal_history).performClick();
		assertEquals(UserHistoryActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shown(main, R.id.personal_collect).performClick();
		assertEquals(UserCollectActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shown(main, R.id.personal_updatepwd).performClick();
		Intent pwd = shadowOf(main).getNextStartedActivity();
		assertEquals(UserForgetPwdActivity.class.getName(), pwd.getComponent().getClassName());
		// The screen must receive pwdType 1; a missing extra would read as the default 0.
		assertEquals(1, pwd.getIntExtra("pwdType", 0));

		// The live ticket passes its check: the page stays.
		settle(500);
		// shown gives null once the page is replaced, so a non-null value means the page was not
		// swapped for the login page.
		assertNotNull(shown(main, R.id.personal_headName));
		assertTrue(isLogin());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraPictureBecomesTheAvatar() throws Exception {
		openPersonal(addUser("小明"), "小明");
		// The avatar opens the photo popup; its camera button asks for a picture into a file.
		shown(main, R.id.personal_headimg).performClick();
		popup().findViewById(R.id.multi_popup_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
		// AlbumChooserTest feeds a cancelled result back under this same code, 185.
		assertEquals(185, camera.requestCode);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The path is taken from the intent so that the test writes its picture exactly where the
		// page expects to find it.
		assertTrue(output.getPath().endsWith(".jpg"));
		assertNull(popup());

		// The picture has to exist before the result is delivered, because the avatar is expected
		// to turn green from it.
		writePicture(new File(output.getPath()), Color.GREEN);
		// The camera returns no data intent; the picture is located only through EXTRA_OUTPUT.
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
		waitForAvatar(Color.GREEN);
	}

	@Test
	public void popupCancelClosesIt() {
		openPersonal(addUser("小明"), "小明");
		shown(main, R.id.personal_headimg).performClick();
		popup().findViewById(R.id.multi_popup_cancel).performClick();
		assertNull(popup());
		// Cancel must start nothing, so there is no next started activity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void deadTicketBringsBackTheLoginPage() {
		// openPersonal still saves this user as logged in, so the logout can only come from the
		// page's ticket check.
		openPersonal("ticket-the-server-never-gave", "小明");

		waitFor(() -> shown(main, R.id.login_sure) != null);
		assertEquals(main.getString(R.string.toast_TicketInvalid), latestToast());
		assertNull(shown(main, R.id.personal_headName));
		// Tab 5 stays checked: the login page takes the personal page's place in the same tab.
		assertTrue(((ToggleButton) main.findViewById(R.id.frame_tab_5)).isChecked());
		assertFalse(isLogin());
		// Logout leaves "-1" as the ticket in Constant.
		assertEquals("-1", Constant.userTicket);

		// The next login, as another user, gets a page of its own.
		server.addUser("13755505678", "secret2", "远帆");
		((TextView) shown(main, R.id.login_editPhone)).setText("13755505678");
		((TextView) shown(main, R.id.login_editPwd)).setText("secret2");
		// Logging in as a different account must show that account's nickname, not the one saved
		// earlier.
		shown(main, R.id.login_sure).performClick();
		waitFor(() -> shown(main, R.id.personal_headName) != null);
		assertEquals("远帆", text(main.getWindow().getDecorView(), R.id.personal_headName));
	}

	@Test
	public void exitBringsBackTheLoginPage() {
		openPersonal(addUser("小明"), "小明");
		shown(main, R.id.personal_exit).performClick();

		waitFor(() -> shown(main, R.id.login_sure) != null);
		assertNull(shown(main, R.id.personal_headName));
		assertFalse(isLogin());
		// Exit also clears the nickname held in Constant.
		assertEquals("", Constant.userNickName);
	}
}
