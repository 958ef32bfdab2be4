package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.utils.StringUtils;

/**
 * Search of the video (non-music) client: IfaceSearchTaskForMusic's request with the category
 * taken from the caller instead of music.
 * <p>
 * GET IFACE_URI + "iface33" with the common parameters and keyword (encoded), category_id
 * (params[1], "" for all), page_number (params[2]), page_size=30, did, all_episode=1,
 * need_recommend=1. todo(keyword, filterCid, pageNo).
 * <p>
 * Reply and paras(): those of IfaceSearchTaskForMusic (SearchResult).
 */
public class IfaceSearchTask extends IfaceSearchTaskForMusic {

	@Override
	protected int getMethod() {
		return 4105;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		if (StringUtils.isEmptyArray(params, 3)) {
			return null;
		}
		StringBuffer url = getCommonUrl(mContext, "iface33");
		url.append("&").append("keyword").append("=").append(StringUtils.encoding(String.valueOf(params[0])));
		url.append("&").append("category_id").append("=").append(StringUtils.encoding(StringUtils.toStr(params[1], "")));
		url.append("&").append("page_number").append("=").append(params[2]);
		url.append("&").append("page_size").append("=").append(30);
		url.append("&").append("did").append("=").append(getDID());
		url.append("&").append("all_episode").append("=").append(1);
		url.append("&").append("need_recommend").append("=").append(1);
		return url.toString();
	}
}
