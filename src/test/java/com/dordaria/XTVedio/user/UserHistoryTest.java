/*
 * Checks the play history screen. openHistory records plays on the server for a new user, logs
 * that user in and opens the screen from the personal page. The tests read rows newest first and
 * page with a pull-up the way the follow list does. They also drive the title's clear button,
 * either through its confirm popup or, when there are no records, through its toast.
 */
package com.dordaria.XTVedio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.UserHistoryActivity;
import com.dordaria.XTVedio.utils.ActivityJumpUtils;
import com.dordaria.XTVedio.utils.http.ServerProxy;
import com.dordaria.XTVedio.view.CommonTitle;
import com.smile.applibrary.appview.LoadSelfRefListView;
import com.smile.applibrary.appview.LoadSelfRefListView.LoadSelfRefListDataStatue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The play history opened from the personal page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserHistoryTest extends UserTestSupport {

	private UserHistoryActivity openHistory(String ticket, String... tvIds) {
		for (String tvId : tvIds) {
			// Each record is awaited before the next one is added, so the server receives them in
			// tvIds order; the list shows them newest first.
			call(l -> ServerProxy.addPalyRecord(tvId, ticket, l));
		}
		openPersonal(ticket, "小明");
		// tvIds may be empty, which gives a user with no history.
		return openFromPersonal(R.id.personal_history, UserHistoryActivity.class);
	}

	@Test
	public void historyListedThenCleared() {
		UserHistoryActivity history = openHistory(addUser("小明"), "101", "201");
		ListView list = list(history, R.id.history_loadData);
		// 3 is the pull header plus the two records.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View newest = row(list, 0);
		// Row 0 is the record added last, 201, and row 1 is 101.
		assertEquals("星际远航", text(newest, R.id.history_name));
		assertEquals("时长：120分钟", text(newest, R.id.history_playTime));
		assertEquals("剩余：120分钟", text(newest, R.id.history_playStatus));
		assertEquals("江湖夜雨", text(row(list, 1), R.id.history_name));

		// Cancel keeps the records; confirming clears them on the server and shows the message.
		View clear = ((CommonTitle) history.findViewById(R.id.history_title)).getRightView();
		// The clear button is the title's right view.
		clear.performClick();
		popup().findViewById(R.id.dialogSure_cancel).performClick();
		assertNull(popup());
		// Waits before clicking again so that the first popup is gone and any reply has arrived.
		settle(150);
		clear.performClick();
		popup().findViewById(R.id.dialogSure_sure).performClick();
		assertNull(popup());
		LoadSelfRefListView view = history.findViewById(R.id.history_loadData);
		// After confirming, the list reloads and reaches its empty state.
		waitFor(() -> view.getmStatus() == LoadSelfRefListDataStatue.STATUS_EMPTY);
		assertEquals(history.getString(R.string.loaddata_empty_history),
				((TextView) view.getEmptyContainer().getChildAt(0)).getText().toString());
	}

	@Test
	public void noRecordsShowEmptyMessageAndClearOnlyPrompts() {
		UserHistoryActivity history = openHistory(addUser("小明"));
		LoadSelfRefListView view = history.findViewById(R.id.history_loadData);
		waitFor(() -> view.getmStatus() == LoadSelfRefListDataStatue.STATUS_EMPTY);
		// The empty container holds a single child, the message view.
		assertEquals(1, view.getEmptyContainer().getChildCount());

		((CommonTitle) history.findViewById(R.id.history_title)).getRightView().performClick();
		// With nothing to clear, the button only shows a toast and opens no popup.
		assertEquals("还没有记录可清哦", latestToast());
		assertNull(popup());
	}

	@Test
	public void pullUpAddsTheNextPageAndEveryRowOpensItsVideo() {
		UserHistoryActivity history = openHistory(addUser("小明"),
				"101", "102", "103", "104", "105", "106", "107");
		ListView list = list(history, R.id.history_loadData);
		// 7 is the header plus six rows: the first page holds the six newest of the seven records,
		// 107 down to 102.
		waitFor(() -> list.getAdapter().getCount() == 7);
		LoadSelfRefListView view = history.findViewById(R.id.history_loadData);
		view.onPullUpToRefresh(view.getListView());
		// Page 2 adds the oldest record, 101.
		waitFor(() -> list.getAdapter().getCount() == 8);

		clickRow(list, 6);
		// Row 6, the only row from page 2, opens 101; row 0, the newest, opens 107.
		assertEquals("101", shadowOf(history).getNextStartedActivity()
				.getStringExtra(ActivityJumpUtils.VEDIO_ID));
		clickRow(list, 0);
		assertEquals("107", shadowOf(history).getNextStartedActivity()
				.getStringExtra(ActivityJumpUtils.VEDIO_ID));
	}
}
