/*
 * Tests SearchActivity's result list. search builds the activity with the keyword in the "Search"
 * extra; each test waits for the LoadSelfRefListView to finish, then checks the rows, the status
 * field, the empty container or the launched detail page. The inner ListView carries one header
 * view, so its positions and child indexes are one ahead of the results.
 */
package com.dordaria.XTVedio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.SearchActivity;
import com.smile.applibrary.appview.LoadSelfRefListView;
import com.smile.applibrary.appview.LoadSelfRefListView.LoadSelfRefListDataStatue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Search results: the rows of the videos whose names hold the keyword, a tap opening the tapped
 * row's video past the list's pull header; none found names the keyword. The list does not pull.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SearchTest extends HomeTestSupport {

	private SearchActivity search(String keyword) {
		// The keyword travels as the "Search" extra, the same key the home tab's search box sends.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
				.putExtra("Search", keyword);
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	@Test
	public void resultsOpenTheTappedVideo() {
		SearchActivity activity = search("江湖");
		LoadSelfRefListView results = activity.findViewById(R.id.search_loadData);
		ListView list = results.getListView().getRefreshableView();
		// getCount includes the header view, so 4 means three results.
		waitFor(() -> list.getCount() == 4);
		settle();
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(LoadSelfRefListDataStatue.STATUS_SUCCEED, results.getmStatus());
		// Child 0 is the header, so child 2 is the second result while the list sits at its top.
		View row = list.getChildAt(2);
		assertEquals("江湖一剑", ((TextView) row.findViewById(R.id.search_name)).getText().toString());
		assertEquals("类型：电影", ((TextView) row.findViewById(R.id.search_sort)).getText().toString());

		// Position 2 is passed with the header offset included; the expected id 202 shows the
		// header is skipped when picking the video.
		list.performItemClick(row, 2, list.getItemIdAtPosition(2));
		assertDetailOpened(activity, 202);

		// Mode DISABLED: a pull down starts nothing.
		pullDown(results.getListView());
		assertFalse(results.getListView().isRefreshing());
	}

	@Test
	public void noResultNamesTheKeyword() {
		SearchActivity activity = search("不存在");
		LoadSelfRefListView results = activity.findViewById(R.id.search_loadData);
		// An unmatched keyword ends in STATUS_EMPTY, not in a failure status.
		waitFor(() -> results.getmStatus() == LoadSelfRefListDataStatue.STATUS_EMPTY);
		assertEquals(View.VISIBLE, results.getEmptyContainer().getVisibility());
		// The list is made INVISIBLE, not GONE, while the empty container shows.
		assertEquals(View.INVISIBLE, results.getListView().getVisibility());
		TextView message = (TextView) results.getEmptyContainer().getChildAt(0);
		// The expected text comes from the loaddata_empty_search format with the keyword filled
		// in, so the check follows the string resource.
		assertEquals(activity.getString(R.string.loaddata_empty_search, "不存在"), message.getText().toString());
	}
}
