package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Finishes a login through a social network account: calls the OAuth callback address the login
 * page was sent to, with the page's cookie (setRequestHeader("Cookie", ...)).
 * <p>
 * GET on the callback address, as it is. No todo parameters.
 * <p>
 * Reply: {"code":"A00000","data":{"cookie_qencry":"..."}}; code "A00000" means logged in.
 * paras() gives the code ("" when the reply is not such JSON); when it is "A00000" and a cookie
 * came, it keeps the cookie as the user's auth and the login type as the user's SNS type (and in
 * the preference SNS_LOGIN_TYPE), which the next login by auth uses.
 */
public class SNSLoginTask extends BaseIfaceDataTask {

	/** SNSType.SNSLOGIN_TYPE ordinal */
	private final int mLoginType;
	private final String mCallBackUrl;

	public SNSLoginTask(int loginType, String callBackUrl) {
		mLoginType = loginType;
		mCallBackUrl = callBackUrl;
	}

	@Override
	protected int getMethod() {
		return 4128;
	}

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
			String auth = readString(readObj(resObj, "data"), "cookie_qencry");
			if (!StringUtils.isEmpty(auth)) {
				QYVedioLib.getUserInfo().setAuth(auth);
				QYVedioLib.getUserInfo().setSNSType(mLoginType);
				SharedPreferencesFactory.set(QYVedioLib.s_globalContext, "SNS_LOGIN_TYPE", mLoginType);
			}
		}
		return StringUtils.maskNull(code);
	}
}
