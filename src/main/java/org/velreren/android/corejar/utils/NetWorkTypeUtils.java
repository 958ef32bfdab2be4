package org.velreren.android.corejar.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The kind of network the device is on, from ConnectivityManager.
 */
public class NetWorkTypeUtils {

	public enum NetworkStatus {
		OFF, WIFI, MOBILE_2G, MOBILE_3G, OTHER
	}

	/**
	 * OFF without a connected network; WIFI for Wi-Fi and Ethernet; MOBILE_2G for GPRS, EDGE, CDMA,
	 * 1xRTT and iDEN; MOBILE_3G for any other mobile subtype; OTHER for the rest.
	 */
	public static NetworkStatus getNetworkStatus(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info == null || !info.isConnected()) {
			return NetworkStatus.OFF;
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
			case ConnectivityManager.TYPE_ETHERNET:
				return NetworkStatus.WIFI;
			case ConnectivityManager.TYPE_MOBILE:
				switch (info.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:
						return NetworkStatus.MOBILE_2G;
					default:
						return NetworkStatus.MOBILE_3G;
				}
			default:
				return NetworkStatus.OTHER;
		}
	}

	/**
	 * The network as sent in request parameters: "1" Wi-Fi, "2" 2G, "3" 3G or faster, "4" other,
	 * "" when off.
	 */
	public static String getNetWorkType(Context context) {
		switch (getNetworkStatus(context)) {
			case WIFI:
				return "1";
			case MOBILE_2G:
				return "2";
			case MOBILE_3G:
				return "3";
			case OTHER:
				return "4";
			default:
				return "";
		}
	}

	/**
	 * The active network if it is available, otherwise null.
	 */
	public static NetworkInfo getAvailableNetWorkInfo(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		if (info != null && info.isAvailable()) {
			return info;
		}
		return null;
	}

	public static boolean isThirdGeneration(Context context) {
		return getNetworkStatus(context) == NetworkStatus.MOBILE_3G;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
