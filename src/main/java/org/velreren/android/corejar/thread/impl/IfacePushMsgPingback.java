package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.utils.StringUtils;

/**
 * Reports what became of a push message (fire and forget).
 * <p>
 * GET IFACE_URI + "pushMsgPingback" with the common parameters and msgid, action; strings
 * encoded. todo(Object msgId, Object action).
 * <p>
 * Reply: {"response":{"header":{"respcode":0}}}. paras() gives the respcode as an Integer (-1
 * when the reply is not such JSON).
 */
public class IfacePushMsgPingback extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4117;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		if (StringUtils.isEmptyArray(params, 2)) {
			return null;
		}
		StringBuffer url = getCommonUrl(mContext, "pushMsgPingback");
		url.append("&").append("msgid").append("=").append(StringUtils.encoding(StringUtils.toStr(params[0], "")));
		url.append("&").append("action").append("=").append(StringUtils.encoding(StringUtils.toStr(params[1], "")));
		return url.toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		return readInt(readObj(readResponse(raw), "header"), "respcode", -1);
	}
}
