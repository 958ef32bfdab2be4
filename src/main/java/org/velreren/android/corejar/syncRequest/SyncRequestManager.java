package org.velreren.android.corejar.syncRequest;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.utils.StringUtils;

/**
 * Keeps one request per key running at a time. isCanRequest() takes a key and
 * notifyRequestStatusChanged(key, DONE) gives it back. A key held longer than EXPIRE_MS is taken
 * as released, so a path that never gives its key back cannot block a screen for good.
 */
public class SyncRequestManager {

	public enum R_STATUS {
		DOING, DONE
	}

	private static final long EXPIRE_MS = 60 * 1000L;

	/** key -> time it was taken */
	private final Map<String, Long> mRunning = new HashMap<String, Long>();

	public SyncRequestManager() {
	}

	/**
	 * Returns false while the key is held; otherwise takes it and returns true.
	 */
	public synchronized boolean isCanRequest(String key) {
		if (StringUtils.isEmpty(key)) {
			return true;
		}
		long now = System.currentTimeMillis();
		Long since = mRunning.get(key);
		if (since != null && now - since < EXPIRE_MS) {
			return false;
		}
		mRunning.put(key, now);
		return true;
	}

	/**
	 * DONE releases the key, DOING takes it. Null or "" keys are ignored.
	 */
	public synchronized void notifyRequestStatusChanged(String key, R_STATUS status) {
		if (StringUtils.isEmpty(key) || status == null) {
			return;
		}
		if (status == R_STATUS.DONE) {
			mRunning.remove(key);
		} else {
			mRunning.put(key, System.currentTimeMillis());
		}
	}
}
