/*
 * Runs the start as a user would, in Robolectric against the inherited test server. launch builds
 * SplashActivity, waits until it finishes and builds the MainActivity it started; shownPage finds
 * the one visible fragment, and tab returns a tab button. Each test sets the server's version
 * first, and clearVersion resets the static Constant.serviceVersion around each test and between
 * launches within one. Checks go through waitFor or idling loops because what they look for does
 * not exist right after the triggering call.
 */
package com.dordaria.XTVedio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dordaria.XTVedio.activity.MainActivity;
import com.dordaria.XTVedio.activity.SplashActivity;
import com.dordaria.XTVedio.activity.UserForgetPwdActivity;
import com.dordaria.XTVedio.activity.UserUpdateNickNameActivity;
import com.dordaria.XTVedio.fragment.FindFragment;
import com.dordaria.XTVedio.fragment.LoginFragment;
import com.dordaria.XTVedio.fragment.PersonalFragment;
import com.dordaria.XTVedio.fragment.TabFragment1;
import com.dordaria.XTVedio.fragment.TabFragment4;
import com.dordaria.XTVedio.utils.Constant;
import com.smile.applibrary.screenadapter.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: SplashActivity into MainActivity, the tabs, the update prompt, the two-press exit and
 * a saved login surviving the restart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartFlowTest extends AppTestSupport {

	@Before
	@After
	public void clearVersion() {
		// Constant is static and outlives a test; a left-over version would prompt in other tests.
		Constant.serviceVersion = 0;
	}

	/** Starts the app from its launcher screen and follows the splash's jump. */
	private MainActivity launch() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		runUntilFinished(splash);
		// The splash must close itself, not merely start the next screen.
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/** The one page MainActivity shows. */
	private static Fragment shownPage(MainActivity main) {
		Fragment shown = null;
		// Null entries in the fragment list are skipped; the result is null when no page is
		// visible.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isVisible()) {
				assertNull("a single page is shown", shown);
				shown = f;
			}
		}
		return shown;
	}

	private static ToggleButton tab(Activity main, int id) {
		return (ToggleButton) main.findViewById(id);
	}

	@Test
	public void splashOpensMainWithHomeTabAndTabsSwitchPages() {
		server.setVersion("1");
		final MainActivity main = launch();
		assertTrue(shownPage(main) instanceof TabFragment1);
		assertTrue(tab(main, R.id.frame_tab_1).isChecked());
		assertEquals("首页", tab(main, R.id.frame_tab_1).getText().toString());
		// Same version as installed: no prompt.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Visits the tabs in this order and ends on the home tab again; pages holds the page each
		// tab must show, index for index.
		int[] tabs = {R.id.frame_tab_2, R.id.frame_tab_4, R.id.frame_tab_5, R.id.frame_tab_1};
		final Class<?>[] pages = {FindFragment.class, TabFragment4.class, LoginFragment.class, TabFragment1.class};
		for (int i = 0; i < tabs.length; i++) {
			tab(main, tabs[i]).performClick();
			// A final copy of this round's class, for the lambda.
			final Class<?> page = pages[i];
			waitFor(() -> page.isInstance(shownPage(main)));
			for (int other : tabs) {
				// Exactly the clicked tab is checked afterwards, and all others are unchecked.
				assertEquals(other == tabs[i], tab(main, other).isChecked());
			}
		}
	}

	@Test
	public void updatePromptOnlyForHigherServerVersion() {
		server.setVersion("1");
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Reset between launches, since the static version from the first launch would otherwise
		// remain.
		clearVersion();
		server.setVersion("2");
		// A reply as late as on a real network still lands while the splash shows.
		server.setDelay(300);
		MainActivity main = launch();
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		assertEquals("马上更新", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Pressing it must queue the download and close the dialog, which the download manager's
		// shadow then shows.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !dialog.isShowing());

		ShadowDownloadManager downloads = shadowOf((DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE));
		// Exactly one download was queued, for the URL that Constant holds, and that URL names an
		// .apk file.
		assertEquals(1, downloads.getRequestCount());
		ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(0));
		assertEquals(Constant.serviceDownloadUrl, request.getUri().toString());
		assertTrue(Constant.serviceDownloadUrl.endsWith(".apk"));

		// A reply without a version announces nothing: the start goes on with no prompt.
		clearVersion();
		// Cleared so the dialog from the previous launch cannot be returned as the latest.
		ShadowAlertDialog.reset();
		server.setVersion(null);
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backTwiceWithinTwoSecondsClosesEveryScreen() throws InterruptedException {
		server.setVersion("1");
		final MainActivity main = launch();
		// Another registered screen, opened from the login page.
		tab(main, R.id.frame_tab_5).performClick();
		waitFor(() -> shownPage(main) instanceof LoginFragment);
		main.findViewById(R.id.login_forgetPwd).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(UserForgetPwdActivity.class.getName(), next.getComponent().getClassName());
		// Built so there is a second live screen whose closing is checked at the end.
		Activity other = Robolectric.buildActivity(UserForgetPwdActivity.class, next).setup().get();

		pressBack(main);
		// The first press only shows the toast and keeps the activity open.
		assertEquals("再按一次退出视频", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The rule reads the wall clock.
		Thread.sleep(2100);
		// After more than two seconds a press counts as a new first press, so the toast shows a
		// second time.
		pressBack(main);
		assertFalse("presses more than 2 s apart do not exit", main.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		// A third press within two seconds of the second exits: both screens finish and a
		// home-category intent is started.
		pressBack(main);
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	private static void pressBack(Activity activity) {
		// Only a key-down is sent; the checks show that the back handling acts on it.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void savedLoginSurvivesRestartAndResultsReachThePersonalPage() throws InterruptedException {
		server.setVersion("1");
		// addUser returns the ticket the server will accept for that user, stored below as a saved
		// login.
		String ticket = server.addUser("13800000001", "secret1", "小明");
		// commit writes synchronously, so the start sees the saved login.
		AppContext.userInfoSP.edit().putBoolean("isLogin", true).putLong("userId", 1L)
				.putString("nickname", "小明").putString("userTicket", ticket).commit();
		// A value the start must overwrite, so the next check proves the ticket was loaded from
		// the preferences.
		Constant.userTicket = "-1";

		final MainActivity main = launch();
		assertEquals(ticket, Constant.userTicket);
		tab(main, R.id.frame_tab_5).performClick();
		waitFor(() -> shownPage(main) instanceof PersonalFragment);
		// Let /ticket/verify answer: a ticket it did not know would bring the login page back.
		for (int i = 0; i < 30; i++) {
			// About 1.5 s of wall time and 1.5 s of looper time, in 30 steps.
			idleFor(50);
			Thread.sleep(50);
		}
		// Still the personal page and still logged in, so the server accepted the stored ticket.
		assertTrue(shownPage(main) instanceof PersonalFragment);
		assertTrue(AppContext.userInfoSP.getBoolean("isLogin", false));

		// The nickname screen is started by the activity; its result must still reach the page.
		TextView name = (TextView) main.findViewById(R.id.personal_headName);
		assertEquals("小明", name.getText().toString());
		name.performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(UserUpdateNickNameActivity.class.getName(), started.intent.getComponent().getClassName());
		// The new nickname is placed in Constant before the result arrives; the page must show it
		// once the activity receives RESULT_OK.
		Constant.userNickName = "大明";
		// receiveResult calls the activity's onActivityResult with this request's code, and from
		// there the result must reach the page.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		assertEquals("大明", name.getText().toString());
	}
}
