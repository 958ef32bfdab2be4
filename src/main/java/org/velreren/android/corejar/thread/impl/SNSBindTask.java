package org.velreren.android.corejar.thread.impl;

import java.util.HashMap;

import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.UserInfo;

/**
 * Finishes binding a social network account: calls the OAuth callback address the bind page was
 * sent to (see SNSCallbackTask).
 * <p>
 * Reply: {"code":"A00000","data":{"atoken":"...","ouid":"..."}}; code "A00000" means bound.
 * paras() gives the code; when it is "A00000" it also records the binding (atoken, ouid) in
 * QYVedioLib.getUserInfo().mBindMap under the bind type.
 */
public class SNSBindTask extends SNSCallbackTask {

	/** SNSType.SNSBIND_TYPE ordinal */
	private final int mBindType;

	public SNSBindTask(int bindType, String callBackUrl) {
		super(callBackUrl);
		mBindType = bindType;
	}

	@Override
	protected int getMethod() {
		return 4127;
	}

	@Override
	protected void onSuccess(JSONObject dataObj) {
		UserInfo userInfo = QYVedioLib.getUserInfo();
		if (userInfo.mBindMap == null) {
			userInfo.mBindMap = new HashMap<String, UserInfo.SNSBind>();
		}
		userInfo.mBindMap.put("" + mBindType,
				new UserInfo.SNSBind(readString(dataObj, "atoken"), readString(dataObj, "ouid")));
	}
}
