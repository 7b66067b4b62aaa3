/*
 * Reads all external images from MediaStore once in onCreate, grouping their file paths into
 * per-folder lists, and shows the folders in a list. Tapping a folder swaps the activity's layout
 * to a grid of that folder's images. The grid's click listener toggles paths in the shared
 * selected list, and both adapters redraw from these in-memory lists. The two screens live in one
 * activity, so nothing is queried again when switching.
 */
package com.smile.applibrary.function.multi;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.smile.applibrary.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册选择：列出设备上的图片文件夹（MediaStore 的图片 bucket）及其张数。选中一个文件夹后显示其图片，点击勾选或
 * 取消勾选，至多 "can_add_image_size" 张；完成按钮以 RESULT_OK 返回勾选的路径（extra "image_list"），一张未选
 * 则同返回键或取消，为 RESULT_CANCELED。
 */
public class MultiImageBucketChooseActivity extends Activity {

    /**
     * 结果中图片路径列表（ArrayList&lt;String&gt;）的 extra 名
     */
    public static final String EXTRA_IMAGE_LIST = "image_list";

    /**
     * Parallel lists: index i holds one bucket's display name and its image paths, newest first,
     * and every path list has at least one entry.
     */
    private final List<String> bucketNames = new ArrayList<String>();
    private final List<List<String>> bucketImages = new ArrayList<List<String>>();
    /**
     * Upper bound on selected paths; 9 when the intent carries no can_add_image_size.
     */
    private int canAddSize;
    /**
     * The paths of the bucket shown in the grid, read by ImageAdapter; null until a bucket is
     * tapped.
     */
    private List<String> images;
    /**
     * Selected paths in tap order; this very list is put into the result intent.
     */
    private final ArrayList<String> selected = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multi_act_image_bucket_choose);
        canAddSize = getIntent().getIntExtra("can_add_image_size", 9);
        loadBuckets();

        findViewById(R.id.multi_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.multi_listview);
        listView.setAdapter(new BucketAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header rows, so the clicked position indexes bucketImages
                // directly.
                showImages(bucketImages.get(position));
            }
        });
    }

    /**
     * 图片一步：网格显示该文件夹的图片
     */
    private void showImages(List<String> bucket) {
        images = bucket;
        // Replaces the whole content view, so the bucket list and its listeners are gone and the
        // grid's views are looked up afresh.
        setContentView(R.layout.multi_act_image_choose);
        GridView gridView = (GridView) findViewById(R.id.multi_gridview);
        final ImageAdapter adapter = new ImageAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String path = images.get(position);
                if (selected.contains(path)) {
                    selected.remove(path);
                } else if (selected.size() < canAddSize) {
                    selected.add(path);
                } else {
                    Toast.makeText(MultiImageBucketChooseActivity.this, "最多只能选择" + canAddSize + "张图片",
                            Toast.LENGTH_SHORT).show();
                }
                // Redraws every cell so the tapped one shows or hides its tag.
                adapter.notifyDataSetChanged();
            }
        });
        findViewById(R.id.multi_finish_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty selection still attaches an intent, holding an empty list, to the
                // RESULT_CANCELED result.
                setResult(selected.isEmpty() ? RESULT_CANCELED : RESULT_OK,
                        new Intent().putStringArrayListExtra(EXTRA_IMAGE_LIST, selected));
                finish();
            }
        });
    }

    /**
     * 按 bucket 归组所有图片，最新的在前
     */
    private void loadBuckets() {
        // Column order matters: the loop below reads bucket id, name and path by indexes 0, 1 and
        // 2.
        String[] projection = {MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        // Newest first, so within each bucket the first path is the newest image, which
        // BucketAdapter uses as the cover.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // No cursor leaves both lists empty, and the folder list shows nothing.
        if (cursor == null) {
            return;
        }
        // Maps a bucket id to its index in the parallel lists; grouping by id keeps two folders
        // with the same display name apart.
        LinkedHashMap<String, Integer> index = new LinkedHashMap<String, Integer>();
        try {
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(0);
                Integer position = index.get(bucketId);
                // First image of a new bucket: the bucket takes the next index, and its name comes
                // from this row.
                if (position == null) {
                    position = bucketNames.size();
                    index.put(bucketId, position);
                    bucketNames.add(cursor.getString(1));
                    bucketImages.add(new ArrayList<String>());
                }
                bucketImages.get(position).add(cursor.getString(2));
            }
        } finally {
            // Closed in finally so the cursor is released even if a read throws.
            cursor.close();
        }
    }

    private class BucketAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bucketNames.size();
        }

        @Override
        public Object getItem(int position) {
            return bucketNames.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated only when no recycled row is offered; a recycled row gets every field
                // set again below.
                convertView = getLayoutInflater().inflate(R.layout.multi_item_bucket_list, parent, false);
            }
            // Never empty, because a bucket is created only together with its first path, so
            // get(0) below always exists.
            List<String> bucket = bucketImages.get(position);
            ((TextView) convertView.findViewById(R.id.multi_item_title)).setText(bucketNames.get(position));
            ((TextView) convertView.findViewById(R.id.multi_count)).setText(String.valueOf(bucket.size()));
            // 文件夹封面：最新一张的缩略图
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at 1/8 of each side: a 4000 x 3000 photo becomes 500 x 375, 1/64 of the
            // pixels.
            options.inSampleSize = 8;
            ((ImageView) convertView.findViewById(R.id.multi_icon))
                    .setImageBitmap(BitmapFactory.decodeFile(bucket.get(0), options));
            return convertView;
        }
    }

    /**
     * 一张图片的缩略图，勾选的加上勾选标记
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.multi_item_image_list, parent, false);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A quarter of each side: 4000 x 3000 decodes to 1000 x 750.
            options.inSampleSize = 4;
            ((ImageView) convertView.findViewById(R.id.multi_image))
                    .setImageBitmap(BitmapFactory.decodeFile(images.get(position), options));
            // Set on every bind, both ways, since a recycled cell would otherwise keep the
            // previous image's tag.
            convertView.findViewById(R.id.multi_selected_tag)
                    .setVisibility(selected.contains(images.get(position)) ? View.VISIBLE : View.GONE);
            return convertView;
        }
    }
}
