/*
 * Gives the Robolectric tests one stub video server and helpers that run the main looper. The
 * server is started by the first test and reset before every test. After each test, the requests
 * still left in the two Volley queues are cancelled; those queues are private, so they are reached
 * by reflection. waitFor is the base loop: runUntilFinished and the subclasses build their waits
 * on it.
 */
package com.dordaria.XTVedio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.dordaria.XTVedio.utils.http.HttpUtils_2;
import com.smile.applibrary.screenadapter.AppContext;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowLooper;

import videoapi.StubVideoServer;

/**
 * Base of the tests that reach the video API: one stub server serves the whole run, the JVM's
 * proxy settings point the app's host names at it, and each test starts from an empty user store.
 */
public abstract class AppTestSupport {

	/**
	 * Static, so one server serves every test class in the JVM; it stays null until the first
	 * test's setup starts it.
	 */
	protected static StubVideoServer server;

	@Before
	public void startServer() {
		if (server == null) {
			server = StubVideoServer.start();
		}
		// Runs even just after start, so a test sees the same server state whether it runs first
		// or later.
		server.reset();
	}

	/**
	 * Cancels the requests still out when a test ends. Robolectric empties the main looper between
	 * tests, so a late reply would land in the next test and change the last test's views there.
	 */
	@After
	public void cancelRequests() throws ReflectiveOperationException {
		// One queue is the HttpUtils_2 singleton's and the other is the shared image loader's, so
		// both data and picture replies are dropped.
		cancelAll(HttpUtils_2.class, "requestQueue", HttpUtils_2.getInstance());
		cancelAll(ImageLoader.class, "mRequestQueue", AppContext.imageLoader);
	}

	/**
	 * The field is private, so it is read reflectively; a missing field name fails every test here
	 * with NoSuchFieldException.
	 */
	private static void cancelAll(Class<?> owner, String name, Object instance) throws ReflectiveOperationException {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		((RequestQueue) field.get(instance)).cancelAll(request -> true);
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// The looper is idled before each check, so work already posted can make the condition
			// true on the first pass without any sleep.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The deadline is tested after the condition, so a condition met on the last pass
			// still succeeds.
			if (System.currentTimeMillis() > end) {
				fail("condition not reached within 10 s");
			}
			try {
				// The short sleep gives network threads real time to post their replies onto the
				// main looper between passes.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// Woken early: look again.
			}
		}
	}

	/**
	 * Runs the main looper in step with the wall clock until the activity finishes, as the splash
	 * does when its time is up, so that replies land while it shows, as on a device.
	 */
	public static void runUntilFinished(Activity activity) {
		waitFor(() -> {
			// Each pass moves the looper clock 10 ms while waitFor sleeps about 10 ms of real
			// time, so timed messages such as the splash's run in step with replies that arrive in
			// real time.
			idleFor(10);
			return activity.isFinishing();
		});
	}

	/** Runs the main looper's messages due within the given time, delayed ones included. */
	public static void idleFor(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}
}
