/*
 * Common steps for the login tests, built around one MainActivity per test. openLoginTab creates
 * it and switches to tab 5; the helpers then find views only on the visible page, type text, start
 * the screens the login page launches and carry out the SMS code round trip with the test server.
 * Every lookup goes through shown, so a hidden fragment's view with the same id is never found.
 */
package com.dordaria.XTVedio.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordaria.XTVedio.AppTestSupport;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.MainActivity;
import com.smile.applibrary.appview.PhoneCodeView;
import com.smile.applibrary.screenadapter.AppContext;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the login tests: MainActivity's tab 5, the views of the page shown, the SMS
 * code round trip.
 */
public abstract class LoginTestSupport extends AppTestSupport {

	/**
	 * Set by openLoginTab; the instance helpers use it, so openLoginTab must run first.
	 */
	protected MainActivity main;

	/** Starts MainActivity logged out and opens tab 5, the login page. */
	protected void openLoginTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.frame_tab_5).performClick();
		// A visible login button means tab 5's login page is showing.
		waitFor(() -> shown(main, R.id.login_sure) != null);
	}

	/** The view with that id on the page shown (hidden fragments keep theirs). */
	protected static <T extends View> T shown(Activity activity, int id) {
		// Starts at the window's decor view so the whole activity layout is searched.
		return find(activity.getWindow().getDecorView(), id);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, int id) {
		// An invisible view cuts off its whole subtree, so a view inside a hidden fragment is
		// skipped even if its own visibility is VISIBLE.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() == id) {
			return (T) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Depth-first in child order: if two visible views share the id, the first in
				// layout order wins.
				T found = find(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		// Null when nothing visible matches; a caller that casts and clicks then throws
		// NullPointerException.
		return null;
	}

	/**
	 * Throws NullPointerException when the field is not visible; setText fires the field's
	 * TextWatchers as typing would.
	 */
	protected static void type(Activity activity, int id, String text) {
		((TextView) shown(activity, id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) shown(activity, id)).getText().toString();
	}

	/** Clicks a button on the login page and starts the screen it opens. */
	protected <T extends Activity> T openFromLogin(int buttonId, Class<T> screen) {
		shown(main, buttonId).performClick();
		// The launched intent is not started automatically under Robolectric, so it is used here
		// to build the new screen.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Clicks the send-code button and waits until the server has sent the code and the button
	 * counts down; returns the code.
	 */
	protected static String sendCode(Activity activity, int buttonId, String mobile) {
		PhoneCodeView button = shown(activity, buttonId);
		button.performClick();
		// Each check first idles 500 ms so the request and the countdown can run; the wait ends
		// once the button text starts with "获取(".
		waitFor(() -> {
			idleFor(500);
			return button.getText().toString().startsWith("获取(");
		});
		// The code is read back from the server for that number.
		return server.lastSmsCode(mobile);
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static boolean isLogin() {
		// False when the flag was never written.
		return AppContext.userInfoSP.getBoolean("isLogin", false);
	}

	/** Waits until tab 5 shows the personal page with that nickname. */
	protected void waitForPersonalPage(String nickname) {
		// Visibility is checked first so text never runs on a missing view.
		waitFor(() -> shown(main, R.id.personal_headName) != null
				&& nickname.equals(text(main, R.id.personal_headName)));
	}
}
