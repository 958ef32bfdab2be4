package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.utils.StringUtils;

/**
 * Deletes play records on the server.
 * <p>
 * GET IFACE_URI + "deleteRc" with the common parameters and uid, aids (album ids joined with ",";
 * "" for all); strings encoded. todo(String uid, String albumIds).
 * <p>
 * Reply: {"response":{"header":{"respcode":0}}}. paras() gives the respcode as an Integer (-1
 * when the reply is not such JSON).
 */
public class IfaceDeleteRcTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4109;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		if (StringUtils.isEmptyArray(params, 2)) {
			return null;
		}
		StringBuffer url = getCommonUrl(mContext, "deleteRc");
		url.append("&").append("uid").append("=").append(StringUtils.encoding(StringUtils.toStr(params[0], "")));
		url.append("&").append("aids").append("=").append(StringUtils.encoding(StringUtils.toStr(params[1], "")));
		return url.toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		return readInt(readObj(readResponse(raw), "header"), "respcode", -1);
	}
}
