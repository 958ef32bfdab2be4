package org.velreren.android.corejar.thread.impl;

import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Finishes a login through a social network account: calls the OAuth callback address the login
 * page was sent to (see SNSCallbackTask).
 * <p>
 * Reply: {"code":"A00000","data":{"cookie_qencry":"..."}}; code "A00000" means logged in.
 * paras() gives the code; when it is "A00000" and a cookie came, it keeps the cookie as the
 * user's auth and the login type as the user's SNS type (and in the preference SNS_LOGIN_TYPE),
 * which the next login by auth uses.
 */
public class SNSLoginTask extends SNSCallbackTask {

	/** SNSType.SNSLOGIN_TYPE ordinal */
	private final int mLoginType;

	public SNSLoginTask(int loginType, String callBackUrl) {
		super(callBackUrl);
		mLoginType = loginType;
	}

	@Override
	protected int getMethod() {
		return 4128;
	}

	@Override
	protected void onSuccess(JSONObject dataObj) {
		String auth = readString(dataObj, "cookie_qencry");
		if (!StringUtils.isEmpty(auth)) {
			QYVedioLib.getUserInfo().setAuth(auth);
			QYVedioLib.getUserInfo().setSNSType(mLoginType);
			SharedPreferencesFactory.set(QYVedioLib.s_globalContext, "SNS_LOGIN_TYPE", mLoginType);
		}
	}
}
