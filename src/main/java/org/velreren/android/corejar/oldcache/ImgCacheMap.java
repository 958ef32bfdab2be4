package org.velreren.android.corejar.oldcache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A small LRU map: once it holds more than its capacity, the entry used longest ago is dropped.
 * get, put and clear are synchronized; null values are allowed.
 */
public class ImgCacheMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final int mCapacity;

	public ImgCacheMap(int capacity) {
		super(16, 0.75f, true);
		mCapacity = Math.max(capacity, 1);
	}

	@Override
	public synchronized V get(Object key) {
		return super.get(key);
	}

	@Override
	public synchronized V put(K key, V value) {
		return super.put(key, value);
	}

	@Override
	public synchronized void clear() {
		super.clear();
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > mCapacity;
	}
}
