package org.velreren.android.corejar.engine;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells which access point (APN) the mobile connection uses, from the APN name the connection
 * reports. WAP access points need the carrier's HTTP proxy.
 */
public class ApnCheckor {

	public enum ApnTag {
		CTWAP, CMWAP, UNIWAP, _3GWAP, CTNET, CMNET, UNINET, _3GNET, WIFI, UNKNOWN;

		/** True for the access points that reach the web only through the carrier's proxy. */
		public boolean isWap() {
			return this == CTWAP || this == CMWAP || this == UNIWAP || this == _3GWAP;
		}
	}

	/**
	 * WIFI on Wi-Fi or Ethernet, the WAP/NET tag of the mobile APN, UNKNOWN for other APNs and
	 * networks, null without a network.
	 */
	public static ApnTag getCurrentUsedAPNTag(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null) {
			return null;
		}
		int type = info.getType();
		if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
			return ApnTag.WIFI;
		}
		if (type != ConnectivityManager.TYPE_MOBILE) {
			return ApnTag.UNKNOWN;
		}
		String apn = info.getExtraInfo();
		if (apn == null) {
			return ApnTag.UNKNOWN;
		}
		apn = apn.toLowerCase();
		if (apn.contains("ctwap")) {
			return ApnTag.CTWAP;
		} else if (apn.contains("cmwap")) {
			return ApnTag.CMWAP;
		} else if (apn.contains("uniwap")) {
			return ApnTag.UNIWAP;
		} else if (apn.contains("3gwap")) {
			return ApnTag._3GWAP;
		} else if (apn.contains("ctnet")) {
			return ApnTag.CTNET;
		} else if (apn.contains("cmnet")) {
			return ApnTag.CMNET;
		} else if (apn.contains("uninet")) {
			return ApnTag.UNINET;
		} else if (apn.contains("3gnet")) {
			return ApnTag._3GNET;
		}
		return ApnTag.UNKNOWN;
	}
}
