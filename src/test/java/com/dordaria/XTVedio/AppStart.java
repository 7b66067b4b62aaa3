/*
 * Drives the start as one Robolectric test. It resolves the launcher intent, runs SplashActivity
 * until it finishes and builds whatever activity the splash started. It then waits for a TextView
 * with id sortVedio_name to show text, lets the app run two more seconds and draws the decor view
 * into a PNG. GraphicsMode NATIVE makes that draw produce real pixels.
 */
package com.dordaria.XTVedio;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordaria.XTVedio.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), kept out of the default test run: launches the app as the launcher
 * would against the stub API server, follows the splash into the main screen, waits for the home
 * tab's data and saves a picture of the screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart extends AppTestSupport {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Fails when the manifest declares no launcher activity.
		assertNotNull(launch);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		runUntilFinished(splash);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
		final Activity main = Robolectric.buildActivity(type, next).setup().get();
		// Text in that view marks the home tab's data as arrived.
		waitFor(() -> hasText(main.getWindow().getDecorView(), R.id.sortVedio_name));
		long end = System.currentTimeMillis() + 2000;
		// Two seconds of wall time, alternating idleFor with short real sleeps, so work on other
		// threads gets real time to finish and its posted results run.
		while (System.currentTimeMillis() < end) {
			idleFor(100);
			Thread.sleep(20);
		}
		View root = main.getWindow().getDecorView();
		// The qualifiers give 360 x 640 dp at hdpi, density 1.5, so the picture is about 540 x 960
		// px.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File(System.getProperty("user.dir"), "target/app-start.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot of the started app: " + file.getAbsolutePath());
	}

	private static boolean hasText(View view, int id) {
		// Depth-first over the whole tree; the first match ends the search.
		if (view.getId() == id && view instanceof TextView && ((TextView) view).getText().length() > 0) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (hasText(((ViewGroup) view).getChildAt(i), id)) {
					return true;
				}
			}
		}
		return false;
	}
}
