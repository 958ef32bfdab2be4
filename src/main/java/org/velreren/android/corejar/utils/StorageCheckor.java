package org.velreren.android.corejar.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Free and total space of the external storage and the data partition, in bytes.
 */
public class StorageCheckor {

	private static boolean isExternalMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * -1 when the external storage is not mounted.
	 */
	public static long getAvailableExternalMemorySize() {
		if (!isExternalMounted()) {
			return -1;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes();
	}

	/**
	 * -1 when the external storage is not mounted.
	 */
	public static long getTotalExternalMemorySize() {
		if (!isExternalMounted()) {
			return -1;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getTotalBytes();
	}

	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return stat.getAvailableBytes();
	}

	/**
	 * True when the external storage is mounted and writable.
	 */
	public static boolean checkSdcard(Context context) {
		return isExternalMounted();
	}

	/**
	 * True when size bytes do not fit into the free external space.
	 */
	public static boolean checkExceedSdcardSize(long size) {
		return size >= getAvailableExternalMemorySize();
	}
}
