package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.utils.StringUtils;

/**
 * Reports that an ad slot was shown or clicked (fire and forget).
 * <p>
 * GET IFACE_URI + "adPingback" with the common parameters and rate (0, 1 or 2), slotid,
 * action (1 shown, 2 clicked), login (1 or 0). todo(Object rateFlag, Object slotId,
 * Object action, int isLogin).
 * <p>
 * Reply: {"response":{"header":{"respcode":0}}}. paras() gives the respcode as an Integer (-1
 * when the reply is not such JSON).
 */
public class IfaceAdPingback extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4115;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		if (StringUtils.isEmptyArray(params, 4)) {
			return null;
		}
		StringBuffer url = getCommonUrl(mContext, "adPingback");
		url.append("&").append("rate").append("=").append(StringUtils.encoding(StringUtils.toStr(params[0], "")));
		url.append("&").append("slotid").append("=").append(StringUtils.encoding(StringUtils.toStr(params[1], "")));
		url.append("&").append("action").append("=").append(StringUtils.encoding(StringUtils.toStr(params[2], "")));
		url.append("&").append("login").append("=").append(StringUtils.encoding(StringUtils.toStr(params[3], "")));
		return url.toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		return readInt(readObj(readResponse(raw), "header"), "respcode", -1);
	}
}
