/*
 * Drives MainActivity's home tab under Robolectric on a 360x640 dp screen. startHome builds the
 * activity and blocks until the banner holds five pages and all five category rows hold their
 * first batch, so every test starts from the same filled page. The tests then tap, scroll and drag
 * the views it looked up and check the launched intent, the toast or the adapter counts. SORTS and
 * FIRST_BATCH describe the expected rows in order, and rowsFilled reads both to decide when
 * loading is done. The last test checks SeizeGridViewAdapter alone, on a grid added to the same
 * activity.
 */
package com.dordaria.XTVedio.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.activity.MainActivity;
import com.dordaria.XTVedio.activity.SearchActivity;
import com.dordaria.XTVedio.activity.SortVedioMoreActivity;
import com.dordaria.XTVedio.bean.VedioBean;
import com.dordaria.XTVedio.bean.VedioSortBean;
import com.dordaria.XTVedio.view.MyBannerView;
import com.smile.applibrary.appview.LoadSelfRefLayout;
import com.smile.applibrary.appview.PullToRefresh.PullToRefreshScrollView;
import com.smile.applibrary.appview.SeizeGridViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The home tab: the banner and a row of 6 videos per category, a row's next batch and more, the
 * category popup, the search boxes, the pinned search bar and the pull down (its only pull).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeTabTest extends HomeTestSupport {
	private static final String[] SORTS = { "电视剧", "电影", "动漫", "综艺", "搞笑" };
	/**
	 * Expected item count of each row's first batch, index-aligned with SORTS; the later rows hold
	 * fewer than six, e.g. row 3 holds 5 and row 4 holds 4.
	 */
	private static final int[] FIRST_BATCH = { 6, 6, 6, 5, 4 };

	private MainActivity main;
	private LinearLayout rows;
	private MyBannerView banner;
	private PullToRefreshScrollView pull;

	@Before
	public void startHome() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		rows = main.findViewById(R.id.xtHome_sortContaner);
		banner = main.findViewById(R.id.bannerView);
		// Drags go to this pull view, while scroll positions are set on the ScrollView inside it
		// through getRefreshableView.
		pull = ((LoadSelfRefLayout) main.findViewById(R.id.xtTabHomeloadSelfRefLayout)).getScrollView();
		// settle then runs layout so child views have sizes and positions before any test scrolls
		// or clicks.
		waitFor(() -> banner.getChildCount() == 5 && rowsFilled());
		settle();
	}

	private boolean rowsFilled() {
		for (int i = 0; i < SORTS.length; i++) {
			// The row count is tested first, so grid(i) never runs on a child that does not exist
			// yet; counts must match exactly, so a row holding anything but its first batch also
			// counts as not filled.
			if (rows.getChildCount() != SORTS.length || grid(i).getCount() != FIRST_BATCH[i]) {
				return false;
			}
		}
		return true;
	}

	private GridView grid(int row) {
		// Every row reuses the same grid id, so the grid is looked up inside that row rather than
		// from the activity.
		return rows.getChildAt(row).findViewById(R.id.xtHome_sortSeizeGridView);
	}

	private static String nameAt(GridView grid, int position) {
		// The cast requires the adapter's items to be VedioBean; any other type throws
		// ClassCastException.
		return ((VedioBean) grid.getAdapter().getItem(position)).getName();
	}

	@Test
	public void rowsBannerAndPullDown() {
		for (int i = 0; i < SORTS.length; i++) {
			TextView name = rows.getChildAt(i).findViewById(R.id.home_sort_name);
			assertEquals(SORTS[i], name.getText().toString());
		}
		assertEquals("江湖夜雨", nameAt(grid(0), 0));
		assertEquals("办公室笑话", nameAt(grid(4), 0));
		// Taps the third cell of the second row with a null view; the detail page must receive id
		// 203.
		grid(1).performItemClick(null, 2, 2);
		assertDetailOpened(main, 203);

		// Only a pull down: at the bottom a pull up starts nothing.
		ScrollView scroll = pull.getRefreshableView();
		// ScrollView clamps the value to its bottom, and the assertion after it confirms the
		// content is taller than the screen, so the pull up really starts at the bottom.
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		assertTrue(scroll.getScrollY() > 0);
		pullUp(pull);
		assertFalse(pull.isRefreshing());

		// A pull down reloads the page; the banner's new pages replace the old ones.
		scroll.scrollTo(0, 0);
		// Holds the current first banner page so the wait below can detect the reload by identity,
		// when that view object has been replaced.
		View firstPage = banner.getChildAt(0);
		pullDown(pull);
		assertTrue(pull.isRefreshing());
		waitFor(() -> banner.getChildAt(0) != firstPage && !pull.isRefreshing() && rowsFilled());
		// Exactly five again means the new pages replaced the old ones rather than being appended
		// to them.
		assertEquals(5, banner.getChildCount());
		// With the pull's answers all in, no row has been sent back to its first batch unasked.
		long end = System.currentTimeMillis() + 400;
		waitFor(() -> System.currentTimeMillis() > end);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** A category the app does not know gets no row and opens no page; those after it keep theirs. */
	@Test
	public void unknownCategoryIsSkipped() {
		// A copy, so inserting the unknown category leaves the list main holds untouched until
		// setmVedioSortBeans swaps the new one in.
		List<VedioSortBean> sorts = new ArrayList<VedioSortBean>(main.getmVedioSortBeans());
		VedioSortBean unknown = new VedioSortBean();
		unknown.setName("纪录片");
		// Inserted at index 1 so known categories follow it; the row count must still be five
		// afterwards.
		sorts.add(1, unknown);
		main.setmVedioSortBeans(sorts);
		// A pull first rebuilds the rows and the popup from the list MainActivity keeps.
		LoadSelfRefLayout layout = main.findViewById(R.id.xtTabHomeloadSelfRefLayout);
		// Calls the refresh callback directly instead of dragging, so the rebuild runs without any
		// touch handling.
		layout.onPullDownToRefresh(layout.getScrollView());
		assertEquals(SORTS.length, rows.getChildCount());

		main.findViewById(R.id.xtTabHome_navView).performClick();
		GridView popupSorts = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.vedioSortPopup_gridView);
		// Position 1 is where the unknown entry was inserted; tapping it must start no activity.
		popupSorts.performItemClick(null, 1, 1);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void rowButtonsAndCategoryPopup() {
		rows.getChildAt(0).findViewById(R.id.home_sort_change).performClick();
		// Row 0's next batch holds 3 videos; row 1 must still show its own first item, so the
		// change stays within one row.
		waitFor(() -> grid(0).getCount() == 3);
		assertEquals("暗夜追踪", nameAt(grid(0), 0));
		assertEquals("星际远航", nameAt(grid(1), 0));

		rows.getChildAt(1).findViewById(R.id.home_sort_more).performClick();
		// started also takes the intent off the queue, so the popup's launch below is checked on
		// its own.
		assertEquals("电影", started(main, SortVedioMoreActivity.class).getStringExtra("vedioType"));

		main.findViewById(R.id.xtTabHome_navView).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView sorts = popup.getContentView().findViewById(R.id.vedioSortPopup_gridView);
		// The popup lists the five known categories.
		assertEquals(5, sorts.getCount());
		sorts.performItemClick(null, 2, 2);
		assertEquals("动漫", started(main, SortVedioMoreActivity.class).getStringExtra("vedioType"));
		// Picking a category also dismisses the popup.
		assertFalse(popup.isShowing());
	}

	@Test
	public void searchBoxesAndPinnedBar() {
		View inline = main.findViewById(R.id.xtHome_searchContainer);
		View pinned = main.findViewById(R.id.xtTabHome_popupViewContainer);
		((EditText) inline.findViewById(R.id.homeSearch_search_into)).setText(" 江湖 ");
		inline.findViewById(R.id.homeSearch_search_btn).performClick();
		assertEquals("江湖", started(main, SearchActivity.class).getStringExtra("Search"));

		// An empty keyword only prompts.
		pinned.findViewById(R.id.homeSearch_search_btn).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("请输入您要搜索视频的关键字", ShadowToast.getTextOfLatestToast());

		// The pinned bar shows once the content is scrolled past the inline box, and hides above.
		assertEquals(View.GONE, pinned.getVisibility());
		// The inline box's top within the scrolled content is the boundary: scrolling exactly to
		// it shows the pinned bar, one pixel less hides it again.
		int top = inline.getTop();
		assertTrue(top > 0);
		pull.getRefreshableView().scrollTo(0, top);
		assertEquals(View.VISIBLE, pinned.getVisibility());
		pull.getRefreshableView().scrollTo(0, top - 1);
		assertEquals(View.GONE, pinned.getVisibility());
	}

	@Test
	public void seizeGridShowsTheCallersGrownListAndLeavesItWhole() {
		// A mutable list, because the test adds to and clears it later.
		List<String> names = new ArrayList<String>(Arrays.asList("甲", "乙", "丙"));
		SeizeGridViewAdapter<String> adapter = new SeizeGridViewAdapter<String>(main, names) {
			@Override
			protected int getItemLayout() {
				return R.layout.item_home_sort_popup;
			}

			@Override
			protected void convert(ViewHolder holder, String bean, int position) {
				((TextView) holder.getView(R.id.sortVedio_sort)).setText(bean);
			}
		};
		GridView grid = new GridView(main);
		grid.setAdapter(adapter);
		main.addContentView(grid, new ViewGroup.LayoutParams(-1, -1));
		// The caller grows its own list and passes the same object back; the adapter must show
		// four items and the caller's list must stay exactly four long, with no duplicates and
		// nothing cleared.
		names.add("丁");
		adapter.refreshData(names);
		// Runs the layout pass so the grid creates its child views before they are counted.
		settle();
		assertEquals(Arrays.asList("甲", "乙", "丙", "丁"), names);
		assertEquals(4, grid.getChildCount());
		assertEquals("丁", ((TextView) grid.getChildAt(3).findViewById(R.id.sortVedio_sort)).getText().toString());

		// A replacing refresh takes a copy too: the caller's later changes do not reach the grid.
		adapter.refreshData(names, false);
		// Clearing after the replacing refresh shows the adapter kept its own copy, still counting
		// four.
		names.clear();
		assertEquals(4, adapter.getCount());
	}
}
