/*
 * Exercises the find tab against the stub server's 33 videos. Setup opens the tab and finds the
 * grid, the grid's LinearLayout parent, whose height the tab sets, and the empty view. It then
 * waits until all four filter rows hold their full item counts and the grid shows all 33. pick
 * waits for the answer to its own click, and waitForGrid then checks the names, the visibility and
 * the height in rows of three. The failure tests point http.proxyPort away from the server and
 * back again.
 */
package com.dordaria.XTVedio.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dordaria.XTVedio.AppTestSupport;
import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.MainActivity;
import com.dordaria.XTVedio.bean.FilterAreaBean;
import com.dordaria.XTVedio.bean.FilterItemBean;
import com.dordaria.XTVedio.bean.VedioBean;
import com.dordaria.XTVedio.utils.ActivityJumpUtils;
import com.dordaria.XTVedio.utils.Enums;
import com.dordaria.XTVedio.view.FilterItemManager;
import com.dordaria.XTVedio.view.FilterItemView;
import com.smile.applibrary.appview.LoadSelfRefLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The find tab (MainActivity's tab 2): four filter rows whose picks, with the keyword, narrow the
 * grid, the empty button, the grid's height in rows of three, and the pull down that clears all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FindTabTest extends AppTestSupport {
	/**
	 * Filter row containers in screen order; index i of ROWS, TITLES and ITEMS describes the same
	 * row.
	 */
	private static final int[] ROWS = { R.id.findTab_filterItemContainer1, R.id.findTab_filterItemContainer2,
			R.id.findTab_filterItemContainer3, R.id.findTab_filterItemContainer4 };
	private static final String[] TITLES = { "分类", "地区", "类型", "年份" };
	/**
	 * The number of item buttons each row must have before rowsFilled counts it as filled.
	 */
	private static final int[] ITEMS = { 5, 6, 8, 5 };

	private MainActivity main;
	private View tab;
	private GridView grid;
	private LinearLayout gridBox;
	private View empty;
	/**
	 * Height of one grid row in pixels, read from dimen d380; every expected grid height is a
	 * multiple of it.
	 */
	private int rowHeight;

	@Before
	public void openFindTab() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.frame_tab_2).performClick();
		waitFor(() -> main.findViewById(R.id.xtFind_sortSeizeGridView) != null);
		grid = main.findViewById(R.id.xtFind_sortSeizeGridView);
		// The grid's parent carries the height the tab sets, and that parent's parent is the tab
		// root, where the other views are looked up.
		gridBox = (LinearLayout) grid.getParent();
		tab = (View) gridBox.getParent();
		empty = tab.findViewById(R.id.xtFind_emptyData);
		rowHeight = main.getResources().getDimensionPixelSize(R.dimen.d380);
		// Tests start only once both the filter rows and the unfiltered list of 33 are in place.
		waitFor(() -> rowsFilled() && grid.getCount() == 33);
	}

	private boolean rowsFilled() {
		for (int i = 0; i < ROWS.length; i++) {
			ViewGroup row = tab.findViewById(ROWS[i]);
			// The empty-container test comes first, so items(i), which reads child 0, never runs
			// on a row that has no filter view yet.
			if (row.getChildCount() == 0 || items(i).getChildCount() != ITEMS[i]) {
				return false;
			}
		}
		return true;
	}

	private LinearLayout items(int row) {
		ViewGroup container = tab.findViewById(ROWS[row]);
		// Each container holds one filter view, and its item buttons live in that view's
		// filterItem_itemContainer.
		return container.getChildAt(0).findViewById(R.id.filterItem_itemContainer);
	}

	private ToggleButton item(int row, String text) {
		LinearLayout items = items(row);
		for (int i = 0; i < items.getChildCount(); i++) {
			ToggleButton button = (ToggleButton) items.getChildAt(i);
			// contentEquals compares with the button's CharSequence text without converting it to
			// a String first.
			if (text.contentEquals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no item " + text + " in row " + row);
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getCount(); i++) {
			names.add(((VedioBean) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** Picks an item and waits for its own answer to fill the grid with the given names. */
	private void pick(int row, String text, String... expected) {
		// A one-element array, because the anonymous observer can only write through an
		// effectively final local.
		final boolean[] answered = { false };
		DataSetObserver observer = new DataSetObserver() {
			@Override
			public void onChanged() {
				answered[0] = true;
			}
		};
		// Registered before the click. Without it, waitForGrid could pass on names the grid
		// already showed, for example picking 古装 when the keyword had already narrowed the grid to
		// 江湖夜雨 alone.
		grid.getAdapter().registerDataSetObserver(observer);
		item(row, text).performClick();
		waitFor(() -> answered[0]);
		// Removed here, so later data changes do not touch this call's flag.
		grid.getAdapter().unregisterDataSetObserver(observer);
		waitForGrid(expected);
	}

	private void waitForGrid(String... expected) {
		waitFor(() -> grid.getVisibility() == View.VISIBLE && names().equals(Arrays.asList(expected)));
		assertEquals(View.GONE, empty.getVisibility());
		// The height is rowHeight times the row count rounded up by threes: 9 names give (9 + 2) /
		// 3 = 3 rows, and 1 name gives 1 row.
		assertEquals(rowHeight * ((expected.length + 2) / 3), gridBox.getLayoutParams().height);
	}

	private void search(String keyword) {
		EditText edit = tab.findViewById(R.id.homeSearch_search_into);
		edit.setText(keyword);
		tab.findViewById(R.id.homeSearch_search_btn).performClick();
	}

	/** Lets every answer still on its way arrive. */
	private static void drain() {
		// Forty passes, each moving looper time 10 ms and sleeping 10 ms, give late answers at
		// least 400 ms of real time to arrive and be handled.
		for (int i = 0; i < 40; i++) {
			idleFor(10);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.interrupted();
			}
		}
	}

	@Test
	public void picksAndKeywordNarrowTheGrid() {
		for (int i = 0; i < ROWS.length; i++) {
			ViewGroup container = tab.findViewById(ROWS[i]);
			assertEquals(1, container.getChildCount());
			assertEquals(TITLES[i], ((TextView) container.getChildAt(0).findViewById(R.id.filterItem_typeName))
					.getText().toString());
		}
		// All 33 videos: eleven rows.
		assertEquals(rowHeight * 11, gridBox.getLayoutParams().height);

		// Picks build on one another: the region picks below apply together with 电视剧.
		pick(0, "电视剧", "江湖夜雨", "城市之光", "长安旧事", "海港往事", "星河恋曲", "青春纪事", "暗夜追踪",
				"家有三宝", "雪山来客");
		pick(1, "香港", "海港往事");
		// Picking 内地 in the same row replaces 香港 instead of adding to it, as the checked states
		// below confirm.
		pick(1, "内地", "江湖夜雨", "城市之光", "长安旧事", "家有三宝", "雪山来客");
		ToggleButton mainland = item(1, "内地");
		assertTrue(mainland.isChecked());
		assertEquals("内地", mainland.getText().toString());
		assertFalse(item(1, "香港").isChecked());
		assertTrue(item(0, "电视剧").isChecked());

		// The keyword applies on top of the category and region picks already made.
		search("江湖");
		waitForGrid("江湖夜雨");
		pick(2, "古装", "江湖夜雨");

		// No video matches 2011, so the empty view replaces the grid; pick is not used here
		// because it asserts a grid that is not empty.
		item(3, "2011").performClick();
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, grid.getVisibility());

		// Another year replaces the pick; tapping the video opens its detail.
		pick(3, "2015", "江湖夜雨");
		grid.performItemClick(grid, 0, 0);
		// The id extra is a String, and 江湖夜雨, the only video left, is "101".
		assertEquals("101", shadowOf(main).getNextStartedActivity().getStringExtra(ActivityJumpUtils.VEDIO_ID));
	}

	private LoadSelfRefLayout refLayout() {
		View layout = tab;
		// Climbs the parents from the tab root to the first LoadSelfRefLayout that encloses it.
		while (!(layout instanceof LoadSelfRefLayout)) {
			layout = (View) layout.getParent();
		}
		return (LoadSelfRefLayout) layout;
	}

	/** The grid's height holds each row's cells, names included, for one row and for five. */
	@Test
	public void gridRowsHoldTheirCells() {
		// Fifteen names make (15 + 2) / 3 = 5 rows; the pick after it leaves 2 names, which make 1
		// row.
		pick(1, "内地", "江湖夜雨", "城市之光", "长安旧事", "家有三宝", "雪山来客", "迷城", "笑傲人生", "森林小精灵",
				"熊猫大侠", "欢乐周末", "歌声之夜", "办公室笑话", "街头趣事", "开心一刻");
		// Layout happens only while the looper runs, so the heights are read after 100 ms of
		// idling.
		idleFor(100);
		// The grid must fit inside the height its parent was given, so the last row's cells are
		// not cut off.
		assertTrue(grid.getHeight() <= gridBox.getHeight());
		pick(2, "动作", "江湖夜雨", "熊猫大侠");
		idleFor(100);
		assertTrue(grid.getHeight() <= gridBox.getHeight());
	}

	/** A failed list shows the retry picture, and a tap on it loads the grid again. */
	@Test
	public void failedListShowsRetryPictureAndTapReloads() {
		// Nothing listens on port 1: every request fails.
		System.setProperty("http.proxyPort", "1");
		LoadSelfRefLayout layout = refLayout();
		// Calls the refresh callback directly, as a finished pull would, instead of sending touch
		// events.
		layout.onPullDownToRefresh(layout.getScrollView());
		// Child 2 of the layout is the retry picture, which this test relies on by index.
		View retry = layout.getChildAt(2);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		assertNotNull(retry.getBackground());

		// The server is put back before the tap, so only the retried request reaches it.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		retry.performClick();
		// The scroll view showing again with all 33 videos proves that the retry replaced the
		// failure view.
		waitFor(() -> layout.getScrollView().getVisibility() == View.VISIBLE && grid.getCount() == 33);
	}

	/** A retry after a failed search builds each filter row once, as does the styled constructor. */
	@Test
	public void retryAndStyledConstructorBuildEachRowOnce() {
		System.setProperty("http.proxyPort", "1");
		search("江湖");
		View retry = refLayout().getChildAt(2);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		retry.performClick();
		waitFor(() -> grid.getCount() == 33 && rowsFilled());
		// drain lets any further answers arrive, so a row built twice would show up as a second
		// child below.
		drain();
		for (int row : ROWS) {
			assertEquals(1, ((ViewGroup) tab.findViewById(row)).getChildCount());
		}

		// Both constructors must produce the same set of children.
		assertEquals(new FilterItemView(main).getChildCount(), new FilterItemView(main, null, 0).getChildCount());
	}

	@Test
	public void pullDownClearsPicksAndKeywordAndRebuildsRows() {
		pick(0, "电影", "星际远航", "江湖一剑", "夏日晚风", "迷城", "笑傲人生", "深海行动", "雨季来信", "最后一班车");
		search("江湖");
		waitForGrid("江湖一剑");
		// Kept so the test can prove that the pull down builds a new row view instead of reusing
		// this one.
		View oldSortRow = ((ViewGroup) tab.findViewById(ROWS[0])).getChildAt(0);

		LoadSelfRefLayout layout = refLayout();
		layout.onPullDownToRefresh(layout.getScrollView());
		waitFor(() -> grid.getCount() == 33 && rowsFilled());
		drain();
		for (int i = 0; i < ROWS.length; i++) {
			ViewGroup container = tab.findViewById(ROWS[i]);
			assertEquals("row " + i, 1, container.getChildCount());
			LinearLayout items = items(i);
			for (int j = 0; j < items.getChildCount(); j++) {
				assertFalse(((ToggleButton) items.getChildAt(j)).isChecked());
			}
		}
		// Compared by reference: the first row's view must be a new object.
		assertTrue(oldSortRow != ((ViewGroup) tab.findViewById(ROWS[0])).getChildAt(0));
		// The cleared filters stay cleared: a new pick is not combined with the old keyword.
		pick(0, "电影", "星际远航", "江湖一剑", "夏日晚风", "迷城", "笑傲人生", "深海行动", "雨季来信", "最后一班车");
	}

	/** A finger tap at (x, y) of the view, in its own coordinates. */
	private static void tap(View view, float x, float y) {
		// Both events share one down time, as the events of one gesture must.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up event lands at the same point as the down, so the gesture counts as a tap and not
		// a move.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// A click on up is posted rather than run at once, so the looper runs 200 ms to handle it.
		idleFor(200);
	}

	@Test
	public void filterItemManagersGridTapReachesItsListener() {
		List<FilterAreaBean> areas = new ArrayList<FilterAreaBean>();
		for (String name : new String[] { "北京", "上海", "广州" }) {
			FilterAreaBean area = new FilterAreaBean();
			area.setName(name);
			areas.add(area);
		}
		FilterItemManager manager = new FilterItemManager(main);
		List<FilterItemBean> picked = new ArrayList<FilterItemBean>();
		manager.setOnFilterItemListener(picked::add);
		manager.refreshData(areas, Enums.FilterItemType.filterArea);
		// Added to the activity so the grid is measured and laid out and has child views to hit.
		main.addContentView(manager.getView(), new ViewGroup.LayoutParams(-1, -2));
		idleFor(100);
		View second = manager.getGridView().getChildAt(1);
		// x is the centre of the second cell; y uses only the cell height because the first row
		// starts at the grid's top.
		tap(manager.getGridView(), second.getLeft() + second.getWidth() / 2f, second.getHeight() / 2f);
		// Only the tapped area's bean reaches the listener, and it arrives exactly once.
		assertEquals(Arrays.asList(areas.get(1)), picked);

		// FilterItemView's rows, on the same item layout, still check on a tap and narrow the grid.
		ToggleButton hongKong = item(1, "香港");
		tap(hongKong, hongKong.getWidth() / 2f, hongKong.getHeight() / 2f);
		assertTrue(hongKong.isChecked());
		// The grid drops below the full 33 once the answer for 香港 lands.
		waitFor(() -> grid.getCount() != 33);
	}
}
