package org.velreren.android.corejar.utils;

import android.content.Context;

import org.velreren.android.corejar.QYVedioLib;

/**
 * Looks up the id of an app resource by its name, in the package of QYVedioLib.s_globalContext.
 * Each method returns 0 when there is no such resource or no context yet.
 */
public class ResourcesTool {

	public static int getResourceIdForString(String name) {
		return getResourceId(name, "string");
	}

	public static int getResourceIdForID(String name) {
		return getResourceId(name, "id");
	}

	public static int getResourceIdForDrawable(String name) {
		return getResourceId(name, "drawable");
	}

	public static int getResourceIdForLayout(String name) {
		return getResourceId(name, "layout");
	}

	public static int getResourceIdForStyle(String name) {
		return getResourceId(name, "style");
	}

	public static int getResourceIdForColor(String name) {
		return getResourceId(name, "color");
	}

	private static int getResourceId(String name, String type) {
		Context ctx = QYVedioLib.s_globalContext;
		if (ctx == null || StringUtils.isEmpty(name)) {
			return 0;
		}
		return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
	}
}
