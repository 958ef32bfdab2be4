/*
 * Both getters read one field of the display metrics from the context's resources; nothing is
 * cached, so each call sees the current metrics.
 */
package org.velreren.android.corejar.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Display size in pixels, in the current orientation.
 */
public class ScreenTools {

	public static int getWidth(Context context) {
		return getMetrics(context).widthPixels;
	}

	public static int getHeight(Context context) {
		return getMetrics(context).heightPixels;
	}

	private static DisplayMetrics getMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
