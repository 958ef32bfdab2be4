package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.utils.StringUtils;

/**
 * Stores a play record on the server.
 * <p>
 * GET IFACE_URI + "uploadRc" with the common parameters and uid, aid, tvid, cid, time (seconds
 * played); strings encoded. todo(String uid, Object albumId, Object tvId, Object channelId,
 * Object playTime).
 * <p>
 * Reply: {"response":{"header":{"respcode":0}}}. paras() gives the respcode as an Integer (-1
 * when the reply is not such JSON).
 */
public class IfaceUploadRcTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4110;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		if (StringUtils.isEmptyArray(params, 5)) {
			return null;
		}
		StringBuffer url = getCommonUrl(mContext, "uploadRc");
		url.append("&").append("uid").append("=").append(StringUtils.encoding(StringUtils.toStr(params[0], "")));
		url.append("&").append("aid").append("=").append(StringUtils.encoding(StringUtils.toStr(params[1], "")));
		url.append("&").append("tvid").append("=").append(StringUtils.encoding(StringUtils.toStr(params[2], "")));
		url.append("&").append("cid").append("=").append(StringUtils.encoding(StringUtils.toStr(params[3], "")));
		url.append("&").append("time").append("=").append(StringUtils.encoding(StringUtils.toStr(params[4], "")));
		return url.toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		return readInt(readObj(readResponse(raw), "header"), "respcode", -1);
	}
}
