package org.velreren.android.corejar.oldcache;

import android.content.Context;

/**
 * Creates the app's image cache.
 */
public class CacheFactory {

	private static ImageCacheManager mImageCacheManager;

	/**
	 * The image cache. It is made once per process; later calls (ControllerManager creates it on
	 * every start-up path) return the same cache, so images already loaded stay.
	 *
	 * @param type the kind of cache; 2 (images in memory) is the only kind
	 */
	public static synchronized ImageCacheManager creator(byte type, Context context) {
		if (mImageCacheManager == null) {
			mImageCacheManager = new ImageCacheManager();
		}
		return mImageCacheManager;
	}
}
