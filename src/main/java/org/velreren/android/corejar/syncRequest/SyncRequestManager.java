package org.velreren.android.corejar.syncRequest;

import java.util.HashSet;
import java.util.Set;

import org.velreren.android.corejar.utils.StringUtils;

/**
 * Keeps one request per key running at a time. isCanRequest() takes a key and
 * notifyRequestStatusChanged(key, DONE) gives it back.
 */
public class SyncRequestManager {

	public enum R_STATUS {
		DOING, DONE
	}

	/** keys held */
	private final Set<String> mRunning = new HashSet<String>();

	public SyncRequestManager() {
	}

	/**
	 * Returns false while the key is held; otherwise takes it and returns true.
	 */
	public synchronized boolean isCanRequest(String key) {
		if (StringUtils.isEmpty(key)) {
			return true;
		}
		return mRunning.add(key);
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
			mRunning.add(key);
		}
	}
}
