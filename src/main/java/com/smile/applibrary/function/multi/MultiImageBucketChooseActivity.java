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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.smile.applibrary.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册选择：列出设备上的图片文件夹（MediaStore 的图片 bucket）及其张数。选中一个文件夹后以 RESULT_OK
 * 返回其中最新的至多 "can_add_image_size" 张图片的路径（extra "image_list"）；返回键或取消则 RESULT_CANCELED。
 */
public class MultiImageBucketChooseActivity extends Activity {

    /**
     * 结果中图片路径列表（ArrayList&lt;String&gt;）的 extra 名
     */
    public static final String EXTRA_IMAGE_LIST = "image_list";

    private final List<String> bucketNames = new ArrayList<String>();
    private final List<List<String>> bucketImages = new ArrayList<List<String>>();
    private int canAddSize;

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
                List<String> images = bucketImages.get(position);
                Intent data = new Intent();
                data.putStringArrayListExtra(EXTRA_IMAGE_LIST,
                        new ArrayList<String>(images.subList(0, Math.min(canAddSize, images.size()))));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * 按 bucket 归组所有图片，最新的在前
     */
    private void loadBuckets() {
        String[] projection = {MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        LinkedHashMap<String, Integer> index = new LinkedHashMap<String, Integer>();
        try {
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(0);
                Integer position = index.get(bucketId);
                if (position == null) {
                    position = bucketNames.size();
                    index.put(bucketId, position);
                    bucketNames.add(cursor.getString(1));
                    bucketImages.add(new ArrayList<String>());
                }
                bucketImages.get(position).add(cursor.getString(2));
            }
        } finally {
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
                convertView = getLayoutInflater().inflate(R.layout.multi_item_bucket_list, parent, false);
            }
            List<String> images = bucketImages.get(position);
            ((TextView) convertView.findViewById(R.id.multi_item_title)).setText(bucketNames.get(position));
            ((TextView) convertView.findViewById(R.id.multi_count)).setText(String.valueOf(images.size()));
            // 文件夹封面：最新一张的缩略图
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            ((ImageView) convertView.findViewById(R.id.multi_icon))
                    .setImageBitmap(BitmapFactory.decodeFile(images.get(0), options));
            return convertView;
        }
    }
}
