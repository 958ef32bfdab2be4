package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.corejar.model.ShareConfig;

/**
 * The share settings: the weibo consumer config, the default text and the share id.
 * <p>
 * GET IFACE_URI + "shareConfig" with the common parameters. No todo parameters.
 * <p>
 * Reply: {"response":{"header":{"respcode":0},"result":{"app_key":"","sercret":"",
 * "callback_url":"","uid":"","defmsg":"... ## ..."}}}. paras() gives a ShareConfig whose respcode
 * is the header's (0 = usable), or null when the reply is not such JSON.
 */
public class IfaceShareConfigTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4118;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		return getCommonUrl(mContext, "shareConfig").toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		JSONObject response = readResponse(raw);
		if (response == null) {
			return null;
		}
		ShareConfig config = new ShareConfig();
		config.respcode = readInt(readObj(response, "header"), "respcode", -1);
		JSONObject resultObj = readObj(response, "result");
		config.app_key = readString(resultObj, "app_key");
		config.sercret = readString(resultObj, "sercret");
		config.callback_url = readString(resultObj, "callback_url");
		config.uid = readString(resultObj, "uid");
		config.defmsg = readString(resultObj, "defmsg");
		return config;
	}
}
