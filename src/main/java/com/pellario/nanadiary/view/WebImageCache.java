/*
 * Keeps bitmaps at two levels. Memory lookups use the key string; disk lookups use a file whose
 * name is derived from that key. addBitmapToCache writes both levels, while a disk hit is not put
 * back into memory here. Disk files can expire by age, checked when they are read.
 */
package com.pellario.nanadiary.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap caches for WebImageManagerRetriever: an LruCache in memory (an eighth of the heap) and
 * PNG files in the app's cache folder, named by the hash of the URL or path.
 */
public class WebImageCache {
	private LruCache<String, Bitmap> mMemCache;

	public WebImageCache() {
		// The budget is in KB. For example, a 256 MB maximum heap gives 262144 KB / 8 = 32768 KB.
		int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemCache = new LruCache<String, Bitmap>(maxKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Each bitmap counts as the whole KB of its pixel rows, matching the KB budget; a
				// bitmap under 1 KB counts as 0.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};
	}

	public Bitmap getBitmapFromMemCache(String urlString) {
		return mMemCache.get(urlString);
	}

	public void addBitmapToMemCache(String urlString, Bitmap bitmap) {
		// LruCache does not accept null values, so null bitmaps are dropped here.
		if (bitmap != null) {
			mMemCache.put(urlString, bitmap);
		}
	}

	// timeoutSeconds -1: the file never goes stale; otherwise an older file is deleted
	public Bitmap getBitmapFromDiskCache(Context context, String urlString, int timeoutSeconds) {
		File file = getCacheFile(context, urlString);
		if (!file.exists()) {
			return null;
		}
		if (timeoutSeconds != -1
				&& System.currentTimeMillis() - file.lastModified() > timeoutSeconds * 1000L) {
			file.delete();
			return null;
		}
		return BitmapFactory.decodeFile(file.getPath());
	}

	public void addBitmapToCache(Context context, String urlString, Bitmap bitmap) {
		addBitmapToMemCache(urlString, bitmap);
		File file = getCacheFile(context, urlString);
		// Creates the cache folder on the first write.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private File getCacheFile(Context context, String urlString) {
		File dir = new File(context.getCacheDir(), "web_image_cache");
		// The name is the hex form of String.hashCode; for example, a hash of 255 gives ff.png.
		return new File(dir, Integer.toHexString(urlString.hashCode()) + ".png");
	}
}
