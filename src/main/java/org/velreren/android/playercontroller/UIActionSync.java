package org.velreren.android.playercontroller;

import java.util.HashMap;
import java.util.Map;

/**
 * Status of the requests a player screen has sent, one entry per request kind, so that a request
 * still running is not sent twice. A new instance is made for every play.
 */
public class UIActionSync {

	/** 下载请求 */
	public static final int SYNCDOWNLOADREQUEST = 1;

	public enum R_STATUS {
		DOING, DONE
	}

	private final Map<Integer, R_STATUS> mStatus = new HashMap<Integer, R_STATUS>();

	public synchronized void notifyRequestStatusChanged(int request, R_STATUS status) {
		mStatus.put(request, status);
	}
}
