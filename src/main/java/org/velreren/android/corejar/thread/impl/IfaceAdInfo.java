package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.AdServer;

/**
 * The ad settings of the client (base of AdServer).
 * <p>
 * GET IFACE_URI + "adInfo" with the common parameters. No todo parameters.
 * <p>
 * Reply: {"response":{"header":{"respcode":0},"result":{"indexAdImgUrl":"","indexAdTitle":"",
 * "topAdImgUrl":"","topAdTitle":"","myAdTitle":"","appearRate":100}}}; a missing appearRate is
 * AdServer.AD_DEFAULT_RATE. paras() takes this reply or the same text kept in the preferences and
 * gives an AdServer, or null when respcode is not 0 or there is no result. When it gives one it
 * also keeps the text (SharedPreferencesFactory.setAdInfo) and sets QYVedioLib.mInitApp.mAdServer.
 */
public class IfaceAdInfo extends BaseIfaceDataTask {

	public IfaceAdInfo() {
	}

	@Override
	protected int getMethod() {
		return 4114;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		return getCommonUrl(mContext, "adInfo").toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		JSONObject response = readResponse(raw);
		if (response == null || readInt(readObj(response, "header"), "respcode", -1) != 0) {
			return null;
		}
		JSONObject resultObj = readObj(response, "result");
		if (resultObj == null) {
			return null;
		}
		AdServer adServer = new AdServer();
		adServer.indexAdImgUrl = readString(resultObj, "indexAdImgUrl");
		adServer.indexAdTitle = readString(resultObj, "indexAdTitle");
		adServer.topAdImgUrl = readString(resultObj, "topAdImgUrl");
		adServer.topAdTitle = readString(resultObj, "topAdTitle");
		adServer.myAdTitle = readString(resultObj, "myAdTitle");
		adServer.appearRate = readInt(resultObj, "appearRate", AdServer.AD_DEFAULT_RATE);
		SharedPreferencesFactory.setAdInfo(mContext, (String) raw);
		QYVedioLib.mInitApp.mAdServer = adServer;
		return adServer;
	}
}
