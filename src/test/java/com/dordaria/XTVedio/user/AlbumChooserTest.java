/*
 * Drives the album screen reached from the personal page's photo popup, with the MediaStore
 * authority answered by the nested Images provider, whose four fixed rows form two buckets. The
 * provider is registered before each test, and path turns its relative names into paths under
 * external storage. chooser builds the screen from an intent, openCamera taps the first bucket,
 * and ticked reads a grid cell's tick mark. The first test follows a pick from the popup all the
 * way to the avatar; the second checks the selection limit and that every way of cancelling leaves
 * the saved avatar as openPersonal stored it.
 */
package com.dordaria.XTVedio.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.dordaria.XTVedio.R;
import com.dordaria.XTVedio.utils.Constant;
import com.smile.applibrary.screenadapter.AppContext;
import com.smile.applibrary.function.multi.MultiImageBucketChooseActivity;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The album chooser the avatar's popup opens, over a MediaStore stand-in with two folders.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumChooserTest extends UserTestSupport {

	/**
	 * Stand-in of MediaStore's images: rows of bucket id, bucket name and path (in the external
	 * storage), newest first.
	 */
	public static class Images extends ContentProvider {
		/**
		 * Bucket "1" appears three times and bucket "2" once, which gives the folder counts of 3
		 * and 1 asserted below. Only the third column is a relative path; query turns it into an
		 * absolute one.
		 */
		static final String[][] ROWS = {
				{"1", "Camera", "DCIM/c3.jpg"}, {"2", "Screenshots", "Pictures/s1.png"},
				{"1", "Camera", "DCIM/c2.jpg"}, {"1", "Camera", "DCIM/c1.jpg"}};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes exactly the caller's projection, so columns come back in the order
			// the screen asked for. Selection, args and sort order are ignored, and rows keep the
			// array's order.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] row : ROWS) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// Maps the requested column to its index in a row: 0 for bucket id, 1 for
					// bucket name, 2 for data, and -1 for anything else.
					int column = Arrays.asList(MediaStore.Images.Media.BUCKET_ID,
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA)
							.indexOf(projection[i]);
					// Unknown columns get null instead of failing. For example, a projection of
					// DATA then BUCKET_ID gives, for the first row, the external path of
					// DCIM/c3.jpg and then "1".
					values[i] = column < 0 ? null : column == 2 ? path(row[2]) : row[column];
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void registerImages() {
		// Registered under the MediaStore authority before every test, so the screen's image
		// queries reach Images.
		Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
	}

	private static String path(String name) {
		// Resolving under the external storage directory makes the cursor's paths, the files
		// writePicture creates and the expected result paths the same strings.
		return new File(Environment.getExternalStorageDirectory(), name).getPath();
	}

	private MultiImageBucketChooseActivity chooser(Intent intent) {
		// setup runs create, start and resume, so the bucket list is loaded by the time the method
		// returns.
		return Robolectric.buildActivity(MultiImageBucketChooseActivity.class, intent).setup().get();
	}

	/** Opens the first folder, Camera: the grid of its pictures. */
	private static GridView openCamera(MultiImageBucketChooseActivity album) {
		((ListView) album.findViewById(R.id.multi_listview)).performItemClick(null, 0, 0);
		return album.findViewById(R.id.multi_gridview);
	}

	private static boolean ticked(GridView grid, int i) {
		// Builds a fresh cell from the adapter rather than reading an on-screen child, so the tick
		// state comes from the adapter's data.
		return grid.getAdapter().getView(i, null, grid).findViewById(R.id.multi_selected_tag)
				.getVisibility() == View.VISIBLE;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void avatarFromTheFirstOfTwoTickedPictures() throws Exception {
		// Only c2 and c1 get real files; c3 is listed by the provider but never written and never
		// ticked.
		writePicture(new File(path("DCIM/c2.jpg")), Color.RED);
		writePicture(new File(path("DCIM/c1.jpg")), Color.BLUE);
		openPersonal(addUser("小明"), "小明");
		shown(main, R.id.personal_headimg).performClick();
		popup().findViewById(R.id.multi_popup_photo).performClick();
		// The popup must be dismissed once its photo button starts the album.
		assertNull(popup());
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		// The personal page passes a limit of 9; the second test sets 2 directly instead.
		assertEquals(9, started.intent.getIntExtra("can_add_image_size", 0));

		MultiImageBucketChooseActivity album = chooser(started.intent);
		ListView list = album.findViewById(R.id.multi_listview);
		// The four rows share only two bucket ids, so there are two entries: Camera with 3
		// pictures and Screenshots with 1.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Camera", text(list.getAdapter().getView(0, null, list), R.id.multi_item_title));
		assertEquals("3", text(list.getAdapter().getView(0, null, list), R.id.multi_count));
		assertEquals("1", text(list.getAdapter().getView(1, null, list), R.id.multi_count));

		// The folder's pictures, none ticked until tapped; 确定 returns the ticked ones in order.
		GridView grid = openCamera(album);
		assertEquals(3, grid.getAdapter().getCount());
		assertFalse(ticked(grid, 1));
		// Grid positions 1 and 2 are c2 and c1, the second and third Camera rows in cursor order,
		// so the result is expected in tap order, c2 then c1.
		grid.performItemClick(null, 1, 1);
		grid.performItemClick(null, 2, 2);
		assertTrue(ticked(grid, 1) && ticked(grid, 2) && !ticked(grid, 0));
		album.findViewById(R.id.multi_finish_btn).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		Intent result = shadowOf(album).getResultIntent();
		assertEquals(Arrays.asList(path("DCIM/c2.jpg"), path("DCIM/c1.jpg")),
				result.getStringArrayListExtra("image_list"));

		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
		// Red is c2's colour and c2 is the first path in the result, so the avatar must come from
		// the first ticked picture.
		waitForAvatar(Color.RED);
	}

	@Test
	public void tickingPastTheLimitToastsAndCancellingChangesNothing() {
		openPersonal(addUser("小明"), "小明");
		// Started directly with a limit of 2 rather than through the popup; main is there only to
		// receive the results fed back later.
		MultiImageBucketChooseActivity album = chooser(new Intent().putExtra("can_add_image_size", 2));
		GridView grid = openCamera(album);
		for (int i = 0; i < 3; i++) {
			grid.performItemClick(null, i, i);
		}
		// The third tap would exceed the limit of 2, so it only toasts and position 2 stays
		// unticked.
		assertEquals("最多只能选择2张图片", latestToast());
		assertFalse(ticked(grid, 2));
		// Unticking 0 frees a slot, so the second tap on 2 now ticks it.
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		assertTrue(!ticked(grid, 0) && ticked(grid, 2));

		// 确定 with none ticked, back and the folders' 取消 cancel; none of them, nor a cancelled
		// camera, changes the avatar.
		grid.performItemClick(null, 1, 1);
		// 1 and 2 were the ticked pair, so after these two taps nothing is ticked and 确定 below
		// finishes with RESULT_CANCELED.
		grid.performItemClick(null, 2, 2);
		album.findViewById(R.id.multi_finish_btn).performClick();
		// These screens get no limit extra because only the way they close is checked.
		MultiImageBucketChooseActivity back = chooser(new Intent());
		openCamera(back);
		back.onBackPressed();
		MultiImageBucketChooseActivity cancel = chooser(new Intent());
		cancel.findViewById(R.id.multi_action).performClick();
		for (MultiImageBucketChooseActivity closed : Arrays.asList(album, back, cancel)) {
			assertTrue(closed.isFinishing());
			assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
			// Each screen's cancelled result goes to main under request code 1, the code the album
			// was started with.
			shadowOf(main).callOnActivityResult(1, Activity.RESULT_CANCELED, shadowOf(closed).getResultIntent());
		}
		// 185 is the request code of the camera intent asserted in PersonalPageTest, so this
		// delivers a cancelled camera with no data.
		shadowOf(main).callOnActivityResult(185, Activity.RESULT_CANCELED, null);
		// Leaves time for any upload or save that a result might have started to finish before the
		// avatar is checked.
		settle(500);
		// Both the field and the preference must still hold the value openPersonal wrote.
		assertEquals("", Constant.userAvatar);
		assertEquals("", AppContext.userInfoSP.getString("avatar", null));
	}
}
