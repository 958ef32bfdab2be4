package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.utils.StringUtils;

/**
 * Reports a failed play address (fire and forget).
 * <p>
 * GET IFACE_URI + "exceptionLog" with the common parameters and msg (the failed address, or
 * "address##what,extra" for a player error), tvid, aid, addr (the address's host IP); strings
 * encoded. todo(String msg, int tvId, int albumId, String addr).
 * <p>
 * Reply: {"response":{"header":{"respcode":0}}}. paras() gives the respcode as an Integer (-1
 * when the reply is not such JSON).
 */
public class IfaceExceptionLogTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4121;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		if (StringUtils.isEmptyArray(params, 4)) {
			return null;
		}
		StringBuffer url = getCommonUrl(mContext, "exceptionLog");
		url.append("&").append("msg").append("=").append(StringUtils.encoding(StringUtils.toStr(params[0], "")));
		url.append("&").append("tvid").append("=").append(params[1]);
		url.append("&").append("aid").append("=").append(params[2]);
		url.append("&").append("addr").append("=").append(StringUtils.encoding(StringUtils.toStr(params[3], "")));
		return url.toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		return readInt(readObj(readResponse(raw), "header"), "respcode", -1);
	}
}
