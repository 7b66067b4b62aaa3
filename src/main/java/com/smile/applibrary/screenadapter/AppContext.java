/*
 * Fills static fields once in the application's onCreate: the context, the userInfo preferences,
 * the screen size in pixels, and a Volley image loader backed by an in-memory LRU cache.
 */
package com.smile.applibrary.screenadapter;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * 应用上下文，保存全局共用的对象
 */
public class AppContext extends Application {

	public static Context appContext;
	/**
	 * 保存登录用户信息
	 */
	public static SharedPreferences userInfoSP;
	public static int screenWidth;
	public static int screenHeight;
	/**
	 * 网络图片加载器
	 */
	public static ImageLoader imageLoader;

	@Override
	public void onCreate() {
		super.onCreate();
		// These statics are set before any activity is created; until then they are null or 0.
		appContext = this;
		userInfoSP = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// 内存缓存取可用内存的八分之一，按字节计
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counting bytes, the limit's unit, makes eviction follow memory use rather than
				// the number of bitmaps.
				return value.getByteCount();
			}
		};
		imageLoader = new ImageLoader(Volley.newRequestQueue(this), new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}
}
