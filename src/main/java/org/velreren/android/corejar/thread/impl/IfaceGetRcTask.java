package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.model.RC;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * The user's play records kept on the server.
 * <p>
 * GET IFACE_URI + "getRc" with the common parameters and uid (encoded). todo(String uid).
 * <p>
 * Reply: {"response":{"header":{"respcode":0},"result":{"rc":[{"albumId":"1","channelId":5,
 * "img":"http://...","tvId":"2"}, ...]}}}. paras() gives a List&lt;RC&gt; (may be empty), or null
 * when respcode is not 0 or the reply is not such JSON.
 */
public class IfaceGetRcTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4108;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		StringBuffer url = getCommonUrl(mContext, "getRc");
		url.append("&").append("uid").append("=")
				.append(StringUtils.encoding(StringUtils.isEmptyArray(params) ? "" : StringUtils.toStr(params[0], "")));
		return url.toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		JSONObject response = readResponse(raw);
		if (response == null || readInt(readObj(response, "header"), "respcode", -1) != 0) {
			return null;
		}
		List<RC> list = new ArrayList<RC>();
		JSONArray rcArr = readArr(readObj(response, "result"), "rc");
		if (rcArr != null) {
			for (int i = 0; i < rcArr.length(); i++) {
				JSONObject rcObj = readObj(rcArr, i);
				if (rcObj == null) {
					continue;
				}
				RC rc = new RC();
				rc.albumId = readString(rcObj, "albumId");
				rc.channelId = readInt(rcObj, "channelId");
				rc._img = readString(rcObj, "img");
				rc.tvId = readString(rcObj, "tvId");
				list.add(rc);
			}
		}
		return list;
	}
}
