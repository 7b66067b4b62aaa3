/*
 * Drives VedioDetailActivity against the stub server. Each test sets Constant's static login
 * fields, opens the detail screen from the last started Intent, and waits for the video name
 * before it acts. The followed state is read from the collect button's selected flag and is
 * checked again on a fresh detail screen or in the collections list. Playing is checked through
 * the ACTION_VIEW intent and then the history list. The @After resets the login fields, so later
 * test classes start as a guest.
 */
package com.dordaria.XTVedio.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View.MeasureSpec;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.MainActivity;
import com.dordaria.XTVedio.activity.UserCollectActivity;
import com.dordaria.XTVedio.activity.UserHistoryActivity;
import com.dordaria.XTVedio.activity.VedioDetailActivity;
import com.dordaria.XTVedio.bean.UserHistoryBean;
import com.dordaria.XTVedio.bean.VedioBean;
import com.dordaria.XTVedio.user.UserTestSupport;
import com.dordaria.XTVedio.utils.ActivityJumpUtils;
import com.dordaria.XTVedio.utils.Constant;
import com.dordaria.XTVedio.view.CopyOfImageEffect;
import com.dordaria.XTVedio.view.ImageEffect;
import com.dordaria.XTVedio.view.MySwitchPageLineView;
import com.dordaria.XTVedio.view.VedioSetPageLineView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

/**
 * The video detail screen: opened from the home tab, following, unfollowing and playing.
 */
@RunWith(RobolectricTestRunner.class)
public class VedioDetailTest extends UserTestSupport {

	/** Sets Constant's user fields as a saved login leaves them. */
	private static void login(String ticket) {
		// These fields are static, so the values outlive this test unless logout clears them.
		Constant.userId = 1L;
		Constant.userNickName = "小明";
		Constant.userTicket = ticket;
		Constant.userTelphone = MOBILE;
	}

	/** Leaves the guest state that Constant starts with for the tests run after these. */
	@After
	public void logout() {
		Constant.userId = null;
		Constant.userNickName = null;
		// The guest ticket is the string "-1", not null; followWithoutLoginShowsTheServerAnswer
		// sets the same value explicitly.
		Constant.userTicket = "-1";
		Constant.userTelphone = null;
	}

	/** Starts the detail screen the activity started last and waits for its data. */
	private static VedioDetailActivity detail(Activity from) {
		// getNextStartedActivity takes the intent off the shadow's queue, so each call sees only
		// the screen started after the previous call.
		Intent intent = shadowOf(from).getNextStartedActivity();
		VedioDetailActivity detail = Robolectric.buildActivity(VedioDetailActivity.class, intent).setup().get();
		// The name text is empty until the detail data is shown, so it serves as the sign that the
		// answer has arrived.
		waitFor(() -> text(detail.getWindow().getDecorView(), R.id.vedioDetail_vedioName).length() > 0);
		return detail;
	}

	/** Opens video 103 through ActivityJumpUtils with a Long id, as the history does. */
	private static VedioDetailActivity detail103() {
		// A plain Activity is enough as the caller, because only the Intent it starts is used.
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityJumpUtils.jumpToVedioDetailActivity(list, Long.valueOf(103));
		return detail(list);
	}

	private static boolean followed(Activity detail) {
		return detail.findViewById(R.id.vedioDetail_collect).isSelected();
	}

	private static void clickFollow(Activity detail, boolean expect) {
		detail.findViewById(R.id.vedioDetail_collect).performClick();
		// The click only sends a request, so the test waits for the selected state to change
		// instead of checking it at once.
		waitFor(() -> followed(detail) == expect);
	}

	@Test
	public void homeVideoOpensDetailThenFollowAndPlayReachCollectionsAndHistory() {
		login(addUser("小明"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The adapter stays null until the home data loads, so both the grid and its adapter are
		// checked before the count.
		waitFor(() -> {
			GridView grid = main.findViewById(R.id.xtHome_sortSeizeGridView);
			return grid != null && grid.getAdapter() != null && grid.getAdapter().getCount() > 0;
		});
		GridView grid = main.findViewById(R.id.xtHome_sortSeizeGridView);
		VedioBean bean = (VedioBean) grid.getAdapter().getItem(0);
		// A row view made by the adapter is passed as the clicked view, and position 0 matches the
		// bean read above.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		VedioDetailActivity detail = detail(main);
		assertEquals(bean.getName(), text(detail.getWindow().getDecorView(), R.id.vedioDetail_vedioName));
		assertEquals("播放：" + bean.getPlaycount() + "次",
				text(detail.getWindow().getDecorView(), R.id.vedioDetail_playCount));
		assertTrue(text(detail.getWindow().getDecorView(), R.id.vedioDetail_introInfo).contains(bean.getName()));
		assertFalse(followed(detail));

		clickFollow(detail, true);
		UserCollectActivity collect = Robolectric.buildActivity(UserCollectActivity.class).setup().get();
		ListView collected = list(collect, R.id.collect_loadData);
		// After this one follow the list reports two rows, and row 0 holds the followed video.
		waitFor(() -> collected.getAdapter().getCount() == 2);
		assertEquals(bean.getName(), text(row(collected, 0), R.id.search_name));

		detail.findViewById(R.id.vedioDetail_playContainer).performClick();
		Intent play = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		// The play address is built from the opened video's id, and the type lets any video player
		// take it.
		assertEquals("http://video.example/video/" + bean.getId() + "/1.mp4", play.getDataString());
		assertEquals("video/*", play.getType());
		// Waits until the latest dialog has closed before the history screen is opened.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		UserHistoryActivity history = Robolectric.buildActivity(UserHistoryActivity.class).setup().get();
		ListView played = list(history, R.id.history_loadData);
		waitFor(() -> played.getAdapter().getCount() == 2);
		// The played video is checked in two places: by id through adapter item 1, and by name
		// through the view of row 0.
		assertEquals(bean.getId(), ((UserHistoryBean) played.getAdapter().getItem(1)).getTvId());
		assertEquals(bean.getName(), text(row(played, 0), R.id.history_name));

		detail.findViewById(R.id.storeTitle_back).performClick();
		// The back button finishes the activity directly, so isFinishing is already true without
		// idling the looper.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void followStateComesFromTheServerAndUnfollowClearsIt() {
		login(addUser("小明"));
		VedioDetailActivity detail = detail103();
		assertFalse(followed(detail));
		clickFollow(detail, true);
		// A second screen is opened instead of reusing the first, so its followed state can only
		// come from the server's answer, not from the earlier click.
		VedioDetailActivity again = detail103();
		assertTrue(followed(again));
		clickFollow(again, false);
		// A third screen confirms that the unfollow was stored on the server.
		assertFalse(followed(detail103()));
	}

	@Test
	public void followWithoutLoginShowsTheServerAnswer() {
		// With the guest ticket the follow request is still sent, and the toast shows the text the
		// server answers with.
		Constant.userTicket = "-1";
		VedioDetailActivity detail = detail103();
		// The name confirms the jump with a Long id reached video 103.
		assertEquals("长安旧事", text(detail.getWindow().getDecorView(), R.id.vedioDetail_vedioName));
		detail.findViewById(R.id.vedioDetail_collect).performClick();
		waitFor(() -> "登录已失效，请重新登录".equals(latestToast()));
		assertFalse(followed(detail));
	}

	@Test
	public void shadowPicturesDrawAndTabStripsTakeTheirHeight() {
		VedioDetailActivity detail = detail103();
		// The 800 by 1300 bitmap gives both effect views a real canvas, whose draw calls
		// ShadowCanvas records as text.
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 1300, Bitmap.Config.ARGB_8888));
		new ImageEffect(detail).draw(canvas);
		new CopyOfImageEffect(detail).draw(canvas);
		// Only the drawable name in the recorded calls is checked, not pixels.
		assertTrue(ShadowCanvas.visualize(canvas).contains("drawable/yinying"));

		VedioSetPageLineView sets = new VedioSetPageLineView(detail);
		sets.setTabHeight(90);
		MySwitchPageLineView pages = new MySwitchPageLineView(detail);
		pages.setTabHeight(90);
		// Both strip classes get the same tab height and the same size, so one loop checks them
		// both.
		for (LinearLayout strip : new LinearLayout[] { sets, pages }) {
			strip.setOrientation(LinearLayout.VERTICAL);
			strip.measure(MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY));
			strip.layout(0, 0, 360, 600);
			// The tab container takes exactly the 90 set by setTabHeight, not a share of the 600
			// the strip is given.
			assertEquals(90, strip.findViewById(R.id.myswitchPageTabContainer).getHeight());
			// The line lies at the strip's bottom, under the tabs.
			assertEquals(90, strip.findViewById(R.id.myswitchPageline).getBottom());
		}
	}
}
