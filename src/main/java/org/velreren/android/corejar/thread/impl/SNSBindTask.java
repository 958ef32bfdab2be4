package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Finishes binding a social network account: calls the OAuth callback address the bind page was
 * sent to, with the page's cookie (setRequestHeader("Cookie", ...)).
 * <p>
 * GET on the callback address, as it is. No todo parameters.
 * <p>
 * Reply: {"code":"A00000","data":{"atoken":"...","ouid":"..."}}; code "A00000" means bound.
 * paras() gives the code ("" when the reply is not such JSON); when it is "A00000" it also
 * records the binding (atoken, ouid) in QYVedioLib.getUserInfo().mBindMap under the bind type.
 */
public class SNSBindTask extends BaseIfaceDataTask {

	/** SNSType.SNSBIND_TYPE ordinal */
	private final int mBindType;
	private final String mCallBackUrl;

	public SNSBindTask(int bindType, String callBackUrl) {
		mBindType = bindType;
		mCallBackUrl = callBackUrl;
	}

	@Override
	protected int getMethod() {
		return 4127;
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
			JSONObject dataObj = readObj(resObj, "data");
			UserInfo userInfo = QYVedioLib.getUserInfo();
			if (userInfo.mBindMap == null) {
				userInfo.mBindMap = new HashMap<String, UserInfo.SNSBind>();
			}
			userInfo.mBindMap.put("" + mBindType,
					new UserInfo.SNSBind(readString(dataObj, "atoken"), readString(dataObj, "ouid")));
		}
		return StringUtils.maskNull(code);
	}
}
