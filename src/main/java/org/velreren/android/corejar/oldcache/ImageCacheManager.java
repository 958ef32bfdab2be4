package org.velreren.android.corejar.oldcache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The app-wide memory cache of downloaded images, keyed by url and bounded by the bytes the
 * bitmaps take (an eighth of the heap the VM allows).
 */
public class ImageCacheManager {

	private final LruCache<String, Bitmap> mCache;

	ImageCacheManager() {
		int maxBytes = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		mCache = new LruCache<String, Bitmap>(Math.max(maxBytes, 1)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return Math.max(value.getByteCount(), 1);
			}
		};
	}

	/** The image cached for url, or null. */
	public Bitmap getCache(String url) {
		if (url == null) {
			return null;
		}
		return mCache.get(url);
	}

	/** Caches bitmap under url; a null url or bitmap is ignored. */
	public void putCache(String url, Bitmap bitmap) {
		if (url == null || bitmap == null) {
			return;
		}
		mCache.put(url, bitmap);
	}
}
