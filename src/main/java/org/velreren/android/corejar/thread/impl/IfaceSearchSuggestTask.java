package org.velreren.android.corejar.thread.impl;

/**
 * Search suggestions of the video (non-music) client: the same request and reply as
 * IfaceSearchSuggestTaskForMusic (GET IFACE_URI + "searchSuggest", todo(keyword, count); paras
 * gives the suggestions joined with ",", or null).
 */
public class IfaceSearchSuggestTask extends IfaceSearchSuggestTaskForMusic {

	@Override
	protected int getMethod() {
		return 4107;
	}
}
