package org.velreren.android.video.adapter;

/**
 * Common entry of the list adapters: hands them their data (a ViewObject, a keyword, a search
 * result, ... as each adapter expects).
 */
public interface IAdapter {

	/**
	 * Stores the given data in the adapter. Returns true when it was taken.
	 */
	public boolean setData(Object... objects);
}
