/*
 * Checks the ranking tab's three lists against the stub server's orders. Setup opens tab 4 and
 * waits for the first two lists. The third page's view does not exist until the pager moves next
 * to it: until then names returns null for it, and showAllThree moves to page 1 to create it.
 * Every list is read through the pager adapter's fragment, past the pull-to-refresh wrapper, and
 * past the header wrapper its adapter may have.
 */
package com.dordaria.XTVedio.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordaria.XTVedio.AppTestSupport;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.MainActivity;
import com.dordaria.XTVedio.bean.VedioBean;
import com.dordaria.XTVedio.utils.ActivityJumpUtils;
import com.dordaria.XTVedio.view.MySwitchPageLineView;
import com.dordaria.XTVedio.view.VedioSetPageLineView;
import com.smile.applibrary.appview.LoadSelfRefListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

/**
 * The ranking tab (MainActivity's tab 4): the day, newest and complex lists in their orders, a
 * category pick narrowing all three (the complex one made by the pager after the pick), the tabs
 * moving the pager, a row opening its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RankingTabTest extends AppTestSupport {
	/** First page (six) of two orders over every category: today's plays, newest. */
	private static final List<String> DAY = Arrays.asList("长安旧事", "迷城", "开心一刻", "魔法厨房", "笑傲人生", "办公室笑话");
	/**
	 * Newest first across all categories, first page of six.
	 */
	private static final List<String> NEWEST = Arrays.asList("星际远航", "极限挑战营", "熊猫大侠", "江湖夜雨", "办公室笑话",
			"最后一班车");

	private MainActivity main;
	private ViewPager pager;
	private LinearLayout tabs;

	@Before
	public void openRankingTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.frame_tab_4).performClick();
		waitFor(() -> main.findViewById(R.id.ranking_switchPage) != null);
		pager = main.findViewById(R.id.myswitchPageViewPager);
		tabs = main.findViewById(R.id.myswitchPageTabContainer);
		waitFor(() -> DAY.equals(names(0)) && NEWEST.equals(names(1)));
	}

	private LoadSelfRefListView loadData(int page) {
		// The fragment's view is null while its page has not been created, and then both loadData
		// and list return null.
		View view = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
		return view == null ? null : (LoadSelfRefListView) view.findViewById(R.id.ranking_loadData);
	}

	private ListView list(int page) {
		// The list is inside the pull-to-refresh wrapper, and getRefreshableView gives the
		// ListView itself.
		return loadData(page) == null ? null : loadData(page).getListView().getRefreshableView();
	}

	/** Shows the middle page, so that all three lists stand, and waits for the third one. */
	private void showAllThree() {
		pager.setCurrentItem(1);
		// Six rows means the third list's first page has arrived.
		waitFor(() -> names(2) != null && names(2).size() == 6);
	}

	private String openRow(int page, int row) {
		// Position 0 of the list is the pull header.
		list(page).performItemClick(list(page), row + 1, 0);
		return shadowOf(main).getNextStartedActivity().getStringExtra(ActivityJumpUtils.VEDIO_ID);
	}

	private ListAdapter adapter(int page) {
		ListAdapter adapter = list(page).getAdapter();
		// A ListView with header views wraps the app's adapter, so the inner adapter is read to
		// make index 0 the first video.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter()
				: adapter;
	}

	private List<String> names(int page) {
		if (list(page) == null) {
			return null;
		}
		ListAdapter adapter = adapter(page);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((VedioBean) adapter.getItem(i)).getName());
		}
		return names;
	}

	private void assertSelectedTab(int index) {
		assertEquals(index, pager.getCurrentItem());
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Only the selected tab uses common_red; every other tab must show login_txt.
			assertEquals(main.getResources().getColor(i == index ? R.color.common_red : R.color.login_txt),
					((TextView) tabs.getChildAt(i)).getCurrentTextColor());
		}
	}

	@Test
	public void listsTabsAndCategoryPick() {
		assertEquals(3, tabs.getChildCount());
		assertEquals("日排行", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("最新排行", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals("综合排行", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertSelectedTab(0);
		View row = adapter(0).getView(0, null, list(0));
		assertEquals("长安旧事", ((TextView) row.findViewById(R.id.ranking_name)).getText().toString());
		// The count is shown inside the play text, and the year 2014 is shown in the description
		// field.
		assertEquals("播放 60829 次", ((TextView) row.findViewById(R.id.ranking_playCount)).getText().toString());
		assertEquals("2014", ((TextView) row.findViewById(R.id.ranking_discription)).getText().toString());

		// The pick comes before the complex list exists; the pager creates it ranking the pick.
		Button category = main.findViewById(R.id.fragment4_selectorBtn);
		category.performClick();
		// Robolectric records the latest popup window at application level, so the popup is found
		// there.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView sorts = popup.getContentView().findViewById(R.id.vedioSortPopup_gridView_rank);
		// The categories arrive asynchronously; position 1 is 电影, as the button text below
		// confirms.
		waitFor(() -> sorts.getCount() == 5);
		sorts.performItemClick(sorts, 1, 1);
		assertFalse(popup.isShowing());
		assertEquals("电影", category.getText().toString());
		waitFor(() -> Arrays.asList("迷城", "笑傲人生", "最后一班车", "星际远航", "夏日晚风", "江湖一剑").equals(names(0))
				&& Arrays.asList("星际远航", "最后一班车", "迷城", "江湖一剑", "深海行动", "夏日晚风").equals(names(1)));
		// Still null: the complex page has not been created since the pick.
		assertNull(names(2));

		// Tapping tab 2 moves the pager and creates the third page, which loads with the 电影 pick
		// already applied.
		tabs.getChildAt(2).performClick();
		waitFor(() -> Arrays.asList("江湖一剑", "深海行动", "雨季来信", "夏日晚风", "笑傲人生", "最后一班车").equals(names(2)));
		assertSelectedTab(2);
		// Its first row, 江湖一剑, carries id "202".
		assertEquals("202", openRow(2, 0));
	}

	/** A pull up appends page 2 to each list; rows of both pages open their own videos. */
	@Test
	public void secondPageRowsOpenTheirVideos() {
		showAllThree();
		// The expected ids for rows 0 and 8 of each page; with six rows per page, row 8 is on the
		// appended second page.
		String[][] ids = { { "103", "208" }, { "201", "504" }, { "402", "202" } };
		for (int page = 0; page < 3; page++) {
			final int p = page;
			// Starts the pull-up load directly on each list in turn.
			loadData(page).onPullUpToRefresh(loadData(page).getListView());
			// Twelve rows: two pages of six.
			waitFor(() -> names(p).size() == 12);
			assertEquals(ids[page][0], openRow(page, 0));
			assertEquals(ids[page][1], openRow(page, 8));
		}
	}

	/** A category the server has no videos for leaves all three lists empty. */
	@Test
	public void emptyCategoryEmptiesTheLists() {
		showAllThree();
		// Removed after the lists have loaded, so only the requests made after the pick see the
		// empty category.
		server.removeVideos("综艺");
		main.findViewById(R.id.fragment4_selectorBtn).performClick();
		GridView sorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.vedioSortPopup_gridView_rank);
		waitFor(() -> sorts.getCount() == 5);
		// Position 3 is the category that was just emptied.
		sorts.performItemClick(sorts, 3, 3);
		waitFor(() -> names(0).isEmpty() && names(1).isEmpty() && names(2).isEmpty());
	}

	/** A template tab lends its look to each tab; a second setFragment replaces the first's tabs. */
	@Test
	public void switchPageStripsTakeATemplateAndANewSetOfPages() {
		List<Fragment> two = Arrays.<Fragment>asList(new Fragment(), new Fragment());
		List<Fragment> three = Arrays.<Fragment>asList(new Fragment(), new Fragment(), new Fragment());
		List<String> titles = Arrays.asList("甲", "乙", "丙");
		TextView template = new TextView(main);
		// The built tabs must copy this 40 px size from the template.
		template.setTextSize(TypedValue.COMPLEX_UNIT_PX, 40);

		MySwitchPageLineView strip = new MySwitchPageLineView(main);
		strip.setTabView(template);
		// A first set of two pages is given, so the second call must replace those tabs rather
		// than add to them.
		strip.setFragment(main.getSupportFragmentManager(), two);
		strip.setFragment(main.getSupportFragmentManager(), three, titles);
		// Three tabs, not five, show that the first set's tabs were removed.
		assertEquals(3, strip.getTabLayout().getChildCount());
		assertEquals("丙", strip.getTextViewByIndex(2).getText().toString());
		assertEquals(40f, strip.getTextViewByIndex(2).getTextSize(), 0f);

		VedioSetPageLineView sets = new VedioSetPageLineView(main);
		sets.setTabView(template);
		sets.setFragment(main.getSupportFragmentManager(), two);
		sets.setFragment(main.getSupportFragmentManager(), three, titles);
		assertEquals(3, sets.getTabLayout().getChildCount());
		assertEquals("丙", sets.getTextViewByIndex(2).getText().toString());
		assertEquals(40f, sets.getTextViewByIndex(2).getTextSize(), 0f);
	}
}
