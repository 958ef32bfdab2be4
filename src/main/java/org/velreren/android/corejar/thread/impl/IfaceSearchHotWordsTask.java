package org.velreren.android.corejar.thread.impl;

/**
 * Hot words of the video (non-music) client: the same request and reply as
 * IfaceSearchHotWordsTaskForMusic (GET IFACE_URI + "iface35", todo(pageSize); reply
 * result.keyword[] {word, album_id}; paras gives List&lt;HotWords&gt; or null).
 */
public class IfaceSearchHotWordsTask extends IfaceSearchHotWordsTaskForMusic {

	@Override
	protected int getMethod() {
		return 4106;
	}
}
