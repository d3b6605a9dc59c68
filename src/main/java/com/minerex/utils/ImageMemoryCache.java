/*
 * Wraps one process-wide LruCache of bitmaps. The first instance creates it under the class lock
 * and every later instance shares it. Capacity is an eighth of the maximum heap, counted in bytes.
 */
package com.minerex.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存：所有加载器共用一个按字节计算大小的 LruCache（最大内存的八分之一），
 * 所以在一个界面里删除的图片在别的界面也不会再显示旧图。
 */
public class ImageMemoryCache {
	private static LruCache<String, Bitmap> lruCache;

	public ImageMemoryCache() {
		synchronized (ImageMemoryCache.class) {
			if (lruCache == null) {
				// For example, a 64 MB heap limit gives an 8 MB cache.
				int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
				lruCache = new LruCache<String, Bitmap>(cacheSize) {
					@Override
					protected int sizeOf(String key, Bitmap value) {
						// Counting bytes rather than entries means a 200x200 ARGB_8888 bitmap
						// costs 160,000 of the budget.
						return value.getByteCount();
					}
				};
			}
		}
	}

	/**
	 * 从缓存中获取图片，没有时返回null
	 */
	public Bitmap get(String url) {
		return lruCache.get(url);
	}

	/**
	 * 添加图片到缓存
	 */
	public void put(String url, Bitmap bitmap) {
		// LruCache.put throws on a null value, so null bitmaps are dropped here.
		if (bitmap != null) {
			lruCache.put(url, bitmap);
		}
	}

	/**
	 * 从缓存中删除图片
	 */
	public void removeBitmapToCache(String url) {
		lruCache.remove(url);
	}
}
