/*
 * Gives the personal-page tests one login setup and a set of small view helpers on top of
 * AppTestSupport's server and waiting. openPersonal must run first: it writes the login into both
 * userInfoSP and Constant, builds MainActivity into the shared main field and waits for tab 5 to
 * settle. The other helpers then read main or the screens it started. The list helpers allow for
 * the pull header at position 0 of each LoadSelfRefListView, and waitForAvatar ties the image
 * shown to the avatar URL kept in Constant and in the preferences.
 */
package com.dordaria.XTVedio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordaria.XTVedio.AppTestSupport;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.MainActivity;
import com.dordaria.XTVedio.utils.Constant;
import com.dordaria.XTVedio.utils.http.HttpListener;
import com.dordaria.XTVedio.utils.http.ResponseResult;
import com.smile.applibrary.appview.LoadSelfRefListView;
import com.smile.applibrary.screenadapter.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the personal-page tests: a user saved as saveUserInfo saves one, MainActivity's
 * tab 5, the screens its rows open and the rows of their lists.
 */
public abstract class UserTestSupport extends AppTestSupport {

	/**
	 * Every user added through addUser gets this phone number and the password "secret1".
	 */
	protected static final String MOBILE = "13900000001";
	/**
	 * Set by openPersonal and null before it runs.
	 */
	protected MainActivity main;

	/** Registers a user on the server and returns its live ticket. */
	protected static String addUser(String nickname) {
		return server.addUser(MOBILE, "secret1", nickname);
	}

	/** Saves the user as saveUserInfo does, starts MainActivity and opens tab 5. */
	protected void openPersonal(String ticket, String nickname) {
		// commit writes synchronously, so the login is stored before MainActivity is built below.
		AppContext.userInfoSP.edit().putBoolean("isLogin", true).putLong("userId", 1L)
				.putString("avatar", "").putString("nickname", nickname)
				.putString("userTicket", ticket).putString("userTelphone", MOBILE).commit();
		// Constant receives the same values as the preferences, so code reading either one sees
		// the same login.
		Constant.userId = 1L;
		Constant.userNickName = nickname;
		Constant.userAvatar = "";
		Constant.userTicket = ticket;
		Constant.userTelphone = MOBILE;
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 5 holds the personal page.
		main.findViewById(R.id.frame_tab_5).performClick();
		// A dead ticket may take the page away again before the first look.
		waitFor(() -> shown(main, R.id.personal_headName) != null || !isLogin());
	}

	/** Clicks a view of the personal page and starts the screen it opens. */
	protected <T extends Activity> T openFromPersonal(int id, Class<T> screen) {
		shown(main, id).performClick();
		// The intent main has just started; a click that starts nothing gives null here.
		Intent intent = shadowOf(main).getNextStartedActivity();
		// Builds the screen from that intent so it receives the extras main set.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Runs a ServerProxy call with the test's ticket and waits for its success. */
	protected static void call(Consumer<HttpListener> request) {
		// A one-element array lets the anonymous listener set a flag that the waiting lambda
		// reads.
		boolean[] done = {false};
		request.accept(new HttpListener() {
			@Override
			public void onSucess(ResponseResult result) {
				done[0] = true;
			}
		});
		// Only onSucess sets the flag, so a call that fails never ends this wait successfully.
		waitFor(() -> done[0]);
	}

	/** The view with that id that is shown (hidden fragments keep theirs). */
	@SuppressWarnings("unchecked")
	protected static <T extends View> T shown(Activity activity, int id) {
		// Searches the whole window, not only the content view.
		View view = activity.getWindow().getDecorView().findViewById(id);
		// isShown is true only if the view and every ancestor are visible and attached, so views
		// inside hidden fragments give null.
		return view != null && view.isShown() ? (T) view : null;
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The list inside a LoadSelfRefListView; its position 0 is the pull header. */
	protected static ListView list(Activity activity, int id) {
		// Unwraps two layers: the pull list inside the LoadSelfRefListView, then the ListView
		// inside that.
		return ((LoadSelfRefListView) activity.findViewById(id)).getListView().getRefreshableView();
	}

	/** Data row i of such a list (list position i + 1). */
	protected static View row(ListView list, int i) {
		// Passing no convertView builds a fresh row; for example, data row 0 is adapter position
		// 1.
		return list.getAdapter().getView(i + 1, null, list);
	}

	protected static void clickRow(ListView list, int i) {
		// The view, position and id all come from the same adapter position, so the item listener
		// sees what a real tap would give.
		list.performItemClick(row(list, i), i + 1, list.getAdapter().getItemId(i + 1));
	}

	protected static View popup() {
		// The application's latest popup; a dismissed popup counts as none.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return window != null && window.isShowing() ? window.getContentView() : null;
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static boolean isLogin() {
		return AppContext.userInfoSP.getBoolean("isLogin", false);
	}

	/** Writes a small picture of one colour, as the camera or the album leaves one. */
	protected static void writePicture(File file, int color) throws IOException {
		// An 8×8 bitmap filled with one colour, so any single pixel identifies the picture.
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// Creates missing parent directories such as DCIM under external storage.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Always PNG bytes whatever the file's extension; the quality argument has no effect
			// for PNG.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/**
	 * Waits until the head image shows a picture of that colour, which only the stub's copy of the
	 * uploaded file has (its own pictures never are), and checks the avatar kept.
	 */
	protected void waitForAvatar(int color) {
		ImageView head = shown(main, R.id.personal_headimg);
		waitFor(() -> {
			// Each check first runs the looper for 100 ms.
			idleFor(100); // the image loader hands its pictures on in batches
			// Until a picture arrives the drawable is not a BitmapDrawable; after that, pixel
			// (0,0) must match the colour exactly.
			return head.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(0, 0) == color;
		});
		// The kept avatar must be a server picture URL, not the local file path.
		assertTrue(Constant.userAvatar.startsWith("http://video.example/pic/"));
		assertEquals(Constant.userAvatar, AppContext.userInfoSP.getString("avatar", null));
	}

	/** Runs the main looper for a while, letting replies that may come arrive. */
	protected static void settle(long millis) {
		// Measured on the wall clock while waitFor keeps polling.
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}
}
