package org.velreren.android.corejar.utils;

import org.velreren.android.corejar.QYVedioLib;

/**
 * Hardware-decode capability as sent to the server.
 */
public class HWDecodeUtils {

	/**
	 * "1" when the native hardware decoder is supported, otherwise "0".
	 */
	public static String getHWDecodeTypeUseNative() {
		return QYVedioLib.isSupportHWDecodeUseNative ? "1" : "0";
	}
}
