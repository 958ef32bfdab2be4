package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * What SNSBindTask and SNSLoginTask share: a GET on the OAuth callback address a social network
 * page was sent to, as it is (the caller sets the page's cookie with setRequestHeader("Cookie",
 * ...)). No todo parameters.
 * <p>
 * Reply: {"code":"A00000","data":{...}}; code "A00000" means done. paras() gives the code (""
 * when the reply is not such JSON) and, when it is "A00000", hands the data to onSuccess.
 */
abstract class SNSCallbackTask extends BaseIfaceDataTask {

	private final String mCallBackUrl;

	SNSCallbackTask(String callBackUrl) {
		mCallBackUrl = callBackUrl;
	}

	/** keeps what the "data" object of an "A00000" reply says (data may be null) */
	protected abstract void onSuccess(JSONObject data);

	@Override
	protected String getUrl(Context mContext, Object... params) {
		return mCallBackUrl;
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		JSONObject resObj;
		try {
			resObj = new JSONObject((String) raw);
		} catch (Exception e) {
			return "";
		}
		String code = readString(resObj, "code");
		if ("A00000".equals(code)) {
			onSuccess(readObj(resObj, "data"));
		}
		return StringUtils.maskNull(code);
	}
}
