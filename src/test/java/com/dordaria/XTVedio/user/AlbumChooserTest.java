package com.dordaria.XTVedio.user;

import static org.junit.Assert.assertEquals;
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
import android.provider.MediaStore;
import android.widget.ListView;

import com.dordaria.XTVedio.R;
import com.smile.applibrary.function.multi.MultiImageBucketChooseActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The album chooser the avatar's popup opens, over a MediaStore stand-in with two folders.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumChooserTest extends UserTestSupport {

	/** Stand-in of MediaStore's images: rows of bucket id, bucket name and path, newest first. */
	public static class Images extends ContentProvider {
		static final String[][] ROWS = {
				{"1", "Camera", "/sdcard/DCIM/c3.jpg"}, {"2", "Screenshots", "/sdcard/Pictures/s1.png"},
				{"1", "Camera", "/sdcard/DCIM/c2.jpg"}, {"1", "Camera", "/sdcard/DCIM/c1.jpg"}};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] row : ROWS) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					int column = Arrays.asList(MediaStore.Images.Media.BUCKET_ID,
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA)
							.indexOf(projection[i]);
					values[i] = column < 0 ? null : row[column];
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
		Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
	}

	private MultiImageBucketChooseActivity chooser(Intent intent) {
		return Robolectric.buildActivity(MultiImageBucketChooseActivity.class, intent).setup().get();
	}

	@Test
	public void avatarAlbumListsFoldersAndReturnsThePickedOnesPaths() {
		openPersonal(addUser("小明"), "小明");
		shown(main, R.id.personal_headimg).performClick();
		popup().findViewById(R.id.multi_popup_photo).performClick();
		assertNull(popup());
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		assertEquals(9, started.intent.getIntExtra("can_add_image_size", 0));

		MultiImageBucketChooseActivity album = chooser(started.intent);
		ListView list = album.findViewById(R.id.multi_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Camera", text(list.getAdapter().getView(0, null, list), R.id.multi_item_title));
		assertEquals("3", text(list.getAdapter().getView(0, null, list), R.id.multi_count));
		assertEquals("1", text(list.getAdapter().getView(1, null, list), R.id.multi_count));

		list.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		assertEquals(Arrays.asList("/sdcard/DCIM/c3.jpg", "/sdcard/DCIM/c2.jpg", "/sdcard/DCIM/c1.jpg"),
				shadowOf(album).getResultIntent().getStringArrayListExtra("image_list"));
	}

	@Test
	public void pickGivesAtMostTheAllowedNumberAndBackCancels() {
		Intent intent = new Intent().putExtra("can_add_image_size", 2);
		MultiImageBucketChooseActivity album = chooser(intent);
		ListView list = album.findViewById(R.id.multi_listview);
		list.performItemClick(null, 0, 0);
		assertEquals(Arrays.asList("/sdcard/DCIM/c3.jpg", "/sdcard/DCIM/c2.jpg"),
				shadowOf(album).getResultIntent().getStringArrayListExtra("image_list"));

		album = chooser(intent);
		album.findViewById(R.id.multi_action).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(album).getResultCode());
		assertTrue(album.isFinishing());
	}
}
