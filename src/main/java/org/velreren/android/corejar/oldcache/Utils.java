package org.velreren.android.corejar.oldcache;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Cache folders.
 */
public class Utils {

	/**
	 * The app's cache folder on external storage when it is mounted, otherwise the internal one,
	 * followed by "/" and uniqueName. With an empty uniqueName the path ends with "/".
	 */
	public static String getDiskCachePath(Context context, String uniqueName) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			dir = context.getCacheDir();
		}
		return dir.getPath() + File.separator + uniqueName;
	}
}
