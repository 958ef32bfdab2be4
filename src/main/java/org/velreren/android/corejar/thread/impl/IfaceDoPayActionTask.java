package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Places an order for a product.
 * <p>
 * GET IFACE_URI + "doPay" with the common parameters and pid (product id), aid, pay_type
 * (encoded). todo(Object productId, Object albumId, Object payType).
 * <p>
 * Reply: {"response":{"header":{"respcode":0},"result":{"code":"A00000","order_id":"..."}}}; code
 * "A00000" means the order was placed, any other code that it was not. paras() gives the code,
 * or "" when respcode is not 0 or the reply is not such JSON.
 */
public class IfaceDoPayActionTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4125;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		if (StringUtils.isEmptyArray(params, 3)) {
			return null;
		}
		StringBuffer url = getCommonUrl(mContext, "doPay");
		url.append("&").append("pid").append("=").append(StringUtils.encoding(StringUtils.toStr(params[0], "")));
		url.append("&").append("aid").append("=").append(StringUtils.encoding(StringUtils.toStr(params[1], "")));
		url.append("&").append("pay_type").append("=").append(StringUtils.encoding(StringUtils.toStr(params[2], "")));
		return url.toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		JSONObject response = readResponse(raw);
		if (response == null || readInt(readObj(response, "header"), "respcode", -1) != 0) {
			return "";
		}
		return readString(readObj(response, "result"), "code");
	}
}
