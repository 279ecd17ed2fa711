/*
 * Loads network images into ImageViews off the main thread. DisplayImage records which URL each
 * view wants and shows a placeholder. It then answers from a shared in-memory cache or queues
 * loadBitmap on a three-thread pool, and loadBitmap tries the optional file cache before
 * downloading. Results are posted to the main thread and applied only if the view still wants that
 * URL. The pool, the memory cache and the view map are static, so every ImageLoader shares them.
 */
package com.norvolix.heartschool.util.imageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.norvolix.heartschool.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片，可选文件缓存
 * @name ImageLoader.java
 */
public class ImageLoader {

	// 下载线程池
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	// 内存缓存（最多20张）
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(20);
	// 每个ImageView最后要显示的地址，防止列表复用时显示错图
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	// 主线程Handler
	private final Handler handler = new Handler(Looper.getMainLooper());

	// 文件缓存目录，不用文件缓存时为null
	private File cacheDir;

	/**
	 * @param context
	 * @param useFileCache 是否把下载的图片保存在缓存目录中
	 */
	public ImageLoader(Context context, boolean useFileCache) {
		// Without file caching, cacheDir stays null and loadBitmap always downloads.
		if (useFileCache) {
			cacheDir = new File(context.getCacheDir(), "images");
			cacheDir.mkdirs();
		}
	}

	/**
	 * 显示图片：先显示默认图片，再在后台线程加载地址中的图片
	 * @param url 图片地址
	 * @param imageView 显示的控件
	 * @param defaultResId 默认图片，0为无
	 */
	public void DisplayImage(final String url, final ImageView imageView, int defaultResId) {
		// Recorded before anything else, so a pending download for an older URL on this reused
		// view sees a mismatch and is dropped.
		imageViews.put(imageView, url == null ? "" : url);
		if (defaultResId != 0) {
			imageView.setImageResource(defaultResId);
		}
		if (url == null || url.equals("")) {
			return;
		}
		Bitmap cached = memoryCache.get(url);
		// A memory hit is shown at once and uses no thread.
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url);
				// On failure the view keeps its placeholder or earlier image.
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked on the main thread at display time. If the view has since been
						// given another URL, the bitmap stays only in the cache.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	// 先从文件缓存读取，没有再从网络下载
	private Bitmap loadBitmap(String url) {
		// Cache files are named by the URL's hashCode in decimal; for example, a hash of -42 gives
		// the file -42.
		File file = cacheDir == null ? null : new File(cacheDir, String.valueOf(url.hashCode()));
		if (file != null && file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			// An undecodable cache file falls through to a fresh download, which overwrites it.
			if (bitmap != null) {
				return bitmap;
			}
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// For an HTTP error status, getInputStream throws and control lands in the catch.
			byte[] data = HttpUtils.readBytes(conn.getInputStream());
			conn.disconnect();
			if (file != null) {
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
			}
			// Bytes that are not an image decode to null, even though they have already been
			// written to the cache file.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
