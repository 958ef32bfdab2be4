package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Asks whether an order has been paid.
 * <p>
 * GET IFACE_URI + "doPayConfirm" with the common parameters and order_id (encoded).
 * todo(Object orderId).
 * <p>
 * Reply: {"response":{"header":{"respcode":0},"result":{"paid":0}}}, paid 1 when paid and 0 when
 * not. paras() gives paid as an Integer: 0 (unpaid) unless respcode is 0 and paid is 1.
 */
public class IfaceDoPayConfirmActionTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4126;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		if (StringUtils.isEmptyArray(params)) {
			return null;
		}
		StringBuffer url = getCommonUrl(mContext, "doPayConfirm");
		url.append("&").append("order_id").append("=").append(StringUtils.encoding(StringUtils.toStr(params[0], "")));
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
