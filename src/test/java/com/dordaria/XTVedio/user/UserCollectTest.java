/*
 * Checks the follow list opened from the personal page, with follows recorded on the server
 * through ServerProxy.follow before the page opens. The list loads six rows per page: the first
 * load shows six of the seven follows, a pull-up adds the seventh, and tapping a row starts the
 * detail screen with that video's id.
 */
package com.dordaria.XTVedio.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.UserCollectActivity;
import com.dordaria.XTVedio.activity.VedioDetailActivity;
import com.dordaria.XTVedio.utils.ActivityJumpUtils;
import com.dordaria.XTVedio.utils.http.ServerProxy;
import com.smile.applibrary.appview.LoadSelfRefListView;
import com.smile.applibrary.appview.LoadSelfRefListView.LoadSelfRefListDataStatue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The followed videos opened from the personal page.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCollectTest extends UserTestSupport {

	@Test
	public void followedVideosPageByPageAndTapOpensDetail() {
		String ticket = addUser("小明");
		// Seven follows in a known order; the list shows them in this order.
		for (String id : new String[] {"101", "205", "301", "302", "401", "402", "102"}) {
			call(l -> ServerProxy.follow(id, ticket, l));
		}
		openPersonal(ticket, "小明");
		UserCollectActivity collect = openFromPersonal(R.id.personal_collect, UserCollectActivity.class);
		ListView list = list(collect, R.id.collect_loadData);
		// The adapter count includes the pull header at position 0, so 7 means six data rows, a
		// full first page; the seventh follow waits for the next page.
		waitFor(() -> list.getAdapter().getCount() == 7);
		assertEquals("江湖夜雨", text(row(list, 0), R.id.search_name));
		// Rows 0 and 1 are the first two follows, so the list keeps the order the follows were
		// made in.
		assertEquals("笑傲人生", text(row(list, 1), R.id.search_name));

		LoadSelfRefListView view = collect.findViewById(R.id.collect_loadData);
		// Calls the pull-up handler directly, as a drag would, to request page 2.
		view.onPullUpToRefresh(view.getListView());
		// 8 is the header plus seven rows: page 2 holds only the last follow, 102.
		waitFor(() -> list.getAdapter().getCount() == 8);
		assertEquals("城市之光", text(row(list, 6), R.id.search_name));

		clickRow(list, 6);
		Intent detail = shadowOf(collect).getNextStartedActivity();
		assertEquals(VedioDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Row 6 sits at list position 7; the detail screen must get 102, the last id followed.
		assertEquals("102", detail.getStringExtra(ActivityJumpUtils.VEDIO_ID));
	}

	@Test
	public void noFollowsShowTheEmptyMessage() {
		openPersonal(addUser("小明"), "小明");
		UserCollectActivity collect = openFromPersonal(R.id.personal_collect, UserCollectActivity.class);
		LoadSelfRefListView view = collect.findViewById(R.id.collect_loadData);
		// With no follows the view reaches STATUS_EMPTY, and the first child of its empty
		// container holds the text for the follow list.
		waitFor(() -> view.getmStatus() == LoadSelfRefListDataStatue.STATUS_EMPTY);
		assertEquals(collect.getString(R.string.loaddata_empty_collect),
				((TextView) view.getEmptyContainer().getChildAt(0)).getText().toString());
	}
}
