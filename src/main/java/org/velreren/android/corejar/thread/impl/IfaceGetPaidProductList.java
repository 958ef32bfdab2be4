package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.model.ProductResult;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * The paid products (video memberships and single films) on offer for an album.
 * <p>
 * GET IFACE_URI + "paidProductList" with the common parameters and aid (encoded). todo(Object albumId).
 * <p>
 * Reply: {"response":{"header":{"respcode":0},"result":{"products":[{"id":"","name":"","price":""}, ...]}}};
 * an empty or missing products list means nothing is on offer. paras() gives a ProductResult when
 * respcode is 0 and at least one product is on offer, otherwise null.
 */
public class IfaceGetPaidProductList extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4122;
	}

	/** the interface path of the list */
	protected String getPath() {
		return "paidProductList";
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		StringBuffer url = getCommonUrl(mContext, getPath());
		url.append("&").append("aid").append("=")
				.append(StringUtils.encoding(StringUtils.isEmptyArray(params) ? "" : StringUtils.toStr(params[0], "")));
		return url.toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		JSONObject response = readResponse(raw);
		if (response == null || readInt(readObj(response, "header"), "respcode", -1) != 0) {
			return null;
		}
		JSONArray products = readArr(readObj(response, "result"), "products");
		if (products == null || products.length() == 0) {
			return null;
		}
		return new ProductResult();
	}
}
