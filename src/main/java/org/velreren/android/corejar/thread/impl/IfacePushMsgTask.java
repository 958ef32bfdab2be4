package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;

/**
 * Asks for a push message newer than the last one received.
 * <p>
 * GET IFACE_URI + "pushMsg" with the common parameters and msgid (the last message id kept,
 * SharedPreferencesFactory.getPushMsgId, 0 at first). No todo parameters.
 * <p>
 * Reply: {"response":{"header":{"respcode":0},"result":{"id":12,"msg":"text"}}}; no "result", or
 * an empty msg, means no new message. paras() gives the message text, or null when there is none.
 */
public class IfacePushMsgTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4116;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		StringBuffer url = getCommonUrl(mContext, "pushMsg");
		url.append("&").append("msgid").append("=").append(SharedPreferencesFactory.getPushMsgId(mContext, 0));
		return url.toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		JSONObject response = readResponse(raw);
		if (response == null || readInt(readObj(response, "header"), "respcode", -1) != 0) {
			return null;
		}
		String msg = readString(readObj(response, "result"), "msg");
		return msg.length() == 0 ? null : msg;
	}
}
