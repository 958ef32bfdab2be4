package org.velreren.android.corejar.utils;

/**
 * Client facts sent with the login/init request.
 */
public class HelpFunction {

	/** Stream (TS) types this client plays, comma separated, the preferred one first. */
	private static final String TS_TYPE_FORMAT = "1,2";

	public static String getTSTypeFormat() {
		return TS_TYPE_FORMAT;
	}
}
