package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Whether the user has paid for an album or episode.
 * <p>
 * GET IFACE_URI + "payFunction" with the common parameters and aid, tvid (encoded).
 * todo(Object albumId, Object tvId).
 * <p>
 * Reply: {"response":{"header":{"respcode":0},"result":{"paid":0}}}, paid 1 when paid and 0 when
 * not. paras() gives paid as an Integer: 0 (unpaid) unless respcode is 0 and paid is 1.
 */
public class IfacePayFunction extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4124;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		StringBuffer url = getCommonUrl(mContext, "payFunction");
		url.append("&").append("aid").append("=")
				.append(StringUtils.encoding(StringUtils.isEmptyArray(params, 1) ? "" : StringUtils.toStr(params[0], "")));
		url.append("&").append("tvid").append("=")
				.append(StringUtils.encoding(StringUtils.isEmptyArray(params, 2) ? "" : StringUtils.toStr(params[1], "")));
		return url.toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		JSONObject response = readResponse(raw);
		if (response == null || readInt(readObj(response, "header"), "respcode", -1) != 0) {
			return 0;
		}
		return readInt(readObj(response, "result"), "paid", 0) == 1 ? 1 : 0;
	}
}
