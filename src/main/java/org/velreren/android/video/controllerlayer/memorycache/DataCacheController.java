package org.velreren.android.video.controllerlayer.memorycache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory cache of interface data for the lifetime of the process. ControllerManager creates
 * it and calls init; nothing in this tree reads from or writes to it yet.
 */
public class DataCacheController {

	private Map<String, Object> mCache;

	public DataCacheController() {
	}

	/**
	 * Starts with an empty cache; a second call drops what an earlier one held.
	 */
	public void init() {
		mCache = new ConcurrentHashMap<String, Object>();
	}
}
