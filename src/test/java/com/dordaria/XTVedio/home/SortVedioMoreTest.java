/*
 * Drives SortVedioMoreActivity, opened for one category, through a whole paging cycle in one test:
 * page 1 loads with 6 cells and 2 banner pages, a short drag is tried, a pull up at the bottom
 * appends page 2, a cell of it is opened, then pulls down are tried away from and at the top.
 * Drags go to the pull view from the LoadSelfRefLayout, while scroll positions are set on its
 * inner ScrollView.
 */
package com.dordaria.XTVedio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.SortVedioMoreActivity;
import com.dordaria.XTVedio.bean.VedioBean;
import com.dordaria.XTVedio.view.MyBannerView;
import com.smile.applibrary.appview.LoadSelfRefLayout;
import com.smile.applibrary.appview.NoScrollGridView;
import com.smile.applibrary.appview.PullToRefresh.PullToRefreshScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The category page: title, banners and the grid page by page; a pull up appends the next page,
 * a pull down reloads page 1; a short pull, or one away from the grid's edge, starts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SortVedioMoreTest extends HomeTestSupport {

	@Test
	public void pagesAppendAndReload() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SortVedioMoreActivity.class)
				.putExtra("vedioType", "电视剧");
		SortVedioMoreActivity activity = Robolectric.buildActivity(SortVedioMoreActivity.class, intent).setup().get();
		MyBannerView banner = activity.findViewById(R.id.sortMore_bannerView);
		NoScrollGridView grid = activity.findViewById(R.id.sortMore_gridView);
		PullToRefreshScrollView pull = ((LoadSelfRefLayout) activity.findViewById(R.id.sortMore_scrollView))
				.getScrollView();
		// Page 1 holds six videos and the banner two pages for this category.
		waitFor(() -> grid.getCount() == 6 && banner.getChildCount() == 2);
		assertEquals("电视剧", ((TextView) activity.findViewById(R.id.storeTitle_title)).getText().toString());
		settle();

		// A short pull starts nothing; a pull up at the bottom appends page 2 (3 more of 9).
		drag(pull, 20, 30 * pull.getResources().getDisplayMetrics().density);
		assertFalse(pull.isRefreshing());
		ScrollView scroll = pull.getRefreshableView();
		// ScrollView clamps this to the bottom, where the pull up counts as reaching the grid's
		// edge.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		pullUp(pull);
		// 6 + 3 = 9: page 2 adds three cells after the first six.
		waitFor(() -> grid.getCount() == 9 && !pull.isRefreshing());
		// Index 6 is the first item of page 2, so the append kept page 1 in front.
		assertEquals("暗夜追踪", name(grid.getAdapter(), 6));
		// The pull view's own offset is back at 0 once refreshing ends.
		assertEquals(0, pull.getScrollY());

		// A cell of the second page opens its video.
		settle();
		// Position 8, the last cell of page 2, must open id 109.
		grid.performItemClick(null, 8, 8);
		assertDetailOpened(activity, 109);

		// Pulling down while scrolled away from the top only scrolls; at the top it reloads page 1.
		scroll.scrollTo(0, 1);
		assertEquals(1, scroll.getScrollY());
		pullDown(pull);
		assertFalse(pull.isRefreshing());
		scroll.scrollTo(0, 0);
		pullDown(pull);
		waitFor(() -> grid.getCount() == 6 && !pull.isRefreshing());
		// The reload replaces rather than appends: six cells again, with page 1's first video at
		// index 0.
		assertEquals("江湖夜雨", name(grid.getAdapter(), 0));
	}

	private static String name(ListAdapter adapter, int position) {
		// The cast requires VedioBean items.
		return ((VedioBean) adapter.getItem(position)).getName();
	}
}
