package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * The location key of a position (sent as gps to initLogin).
 * <p>
 * GET IFACE_URI + "gpsInfo" with the common parameters and lat, lng. todo(Object latitude,
 * Object longitude).
 * <p>
 * Reply: {"response":{"header":{"respcode":0},"result":{"location_key":"..."}}}. paras() gives the
 * location key, or null when respcode is not 0 or the key is empty.
 */
public class IfaceGetGpsInfo extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4120;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		if (StringUtils.isEmptyArray(params, 2)) {
			return null;
		}
		StringBuffer url = getCommonUrl(mContext, "gpsInfo");
		url.append("&").append("lat").append("=").append(StringUtils.encoding(StringUtils.toStr(params[0], "")));
		url.append("&").append("lng").append("=").append(StringUtils.encoding(StringUtils.toStr(params[1], "")));
		return url.toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		JSONObject response = readResponse(raw);
		if (response == null || readInt(readObj(response, "header"), "respcode", -1) != 0) {
			return null;
		}
		String key = readString(readObj(response, "result"), "location_key");
		return key.length() == 0 ? null : key;
	}
}
