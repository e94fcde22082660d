/*
 * Holds one process-wide LRU memory cache of bitmaps keyed by string, with a budget of a
 * thirty-second of the VM's maximum heap measured in bitmap bytes. getInstance() creates the
 * single instance on its first call. At that point the screen's longest side, read from AppHelper,
 * sets the size limits and decides whether the cache is enabled. clear() shuts down any executor
 * before evicting every entry.
 */
package com.example.module_gallery;

import android.graphics.Bitmap;
import android.util.LruCache;

import midatix.github.com.base_libs.Utils.AppHelper;

import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;

public class BitmapCache {
	private int maxSize =128;
	private int maxCount;
	private boolean enabled = true;

	private final LinkedHashMap<String, Bitmap> bitmapMap;
	private final LruCache<String, Bitmap> memoryCache;

	private static BitmapCache instance = null;

	private ExecutorService executor = null;

	public static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	private BitmapCache() {
		// Get maximum available VM memory, exceeding this amount will throw an
		// OutOfMemory exception. The cache uses 1/32 of it, in bytes.
		int MEM_DIVISOR = 32;
		// A longest side of 1920 raises maxSize to 868, and 720 keeps maxSize at 128 but turns the
		// cache off. Sides from 900 to 1440 keep both defaults.
		if (AppHelper.getMaxSideLength() > 1440) {
			maxSize=868;
		} else if(AppHelper.getMaxSideLength() < 900){
			enabled = false;
		}
		bitmapMap = new LinkedHashMap<>();
		// Integer division, so a longest side of 1080 gives a maxCount of 135.
		maxCount = defaultCacheSize();
		int cacheBytes = (int) (Runtime.getRuntime().maxMemory() / MEM_DIVISOR);
		memoryCache = new LruCache<String, Bitmap>(cacheBytes) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Each entry is charged its pixel buffer size, so the LruCache total is counted in
				// bytes against cacheBytes.
				return bitmapSize(key, value);
			}

			protected void onBitmapRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			}

			@Override
			protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
				onBitmapRemoved(evicted, key, oldValue, newValue);
			}
		};
	}

	private int bitmapSize(String key, Bitmap value) {
		// For example, a 100 by 50 ARGB_8888 bitmap has 400 row bytes and costs 20000.
		return value.getRowBytes() * value.getHeight();
	}

	private int defaultCacheSize() {
		return AppHelper.getMaxSideLength() / 8;
	}

	public void clear() {
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
		// Eviction holds the cache's own monitor, so other code that locks memoryCache never sees
		// it half cleared.
		synchronized (memoryCache) {
			memoryCache.evictAll();
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

}
