/*
 * Touch helpers and launch checks shared by the home-package tests. drag synthesises a finger
 * gesture from MotionEvents, pullDown and pullUp build on it with a distance scaled by screen
 * density, and started and assertDetailOpened read the last intent the activity launched.
 */
package com.dordaria.XTVedio.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dordaria.XTVedio.AppTestSupport;
import com.dordaria.XTVedio.activity.VedioDetailActivity;
import com.dordaria.XTVedio.utils.ActivityJumpUtils;

/**
 * Drags and checks shared by the home, search and category page tests.
 */
abstract class HomeTestSupport extends AppTestSupport {

	/** A finger drag on the view from fromY to toY (its own coordinates), in ten moves. */
	static void drag(View view, float fromY, float toY) {
		// Every event shares the down time t and is stamped 10 ms after the previous one, so the
		// gesture spans 120 ms from down to up.
		long t = SystemClock.uptimeMillis();
		// The finger stays on the view's horizontal centre.
		float x = view.getWidth() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
		// Move i of 10 puts the finger at fromY + (toY - fromY) * i / 10; from 20 to 620 the first
		// move lands at 80 and the tenth at 620.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x,
					fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
	}

	/** Pulls down far past the indicator's height. */
	static void pullDown(View view) {
		// 600 dp in pixels: at density 2 the finger travels from 20 to 1220.
		drag(view, 20, 20 + 600 * view.getResources().getDisplayMetrics().density);
	}

	static void pullUp(View view) {
		// The same distance reversed, starting low and ending near the top.
		drag(view, 20 + 600 * view.getResources().getDisplayMetrics().density, 20);
	}

	/** Lets the layout passes and short timers run. */
	static void settle() {
		idleFor(200);
	}

	/** The activity started last, checked to be of the given type. */
	static Intent started(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// A missing launch fails here as the expected class name against null instead of a
		// NullPointerException; getNextStartedActivity also removes the intent from the queue, so
		// each launch is checked once.
		assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
		return intent;
	}

	static void assertDetailOpened(Activity from, long id) {
		assertEquals(String.valueOf(id),
				started(from, VedioDetailActivity.class).getStringExtra(ActivityJumpUtils.VEDIO_ID));
	}
}
