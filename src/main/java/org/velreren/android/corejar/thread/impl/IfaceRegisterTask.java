package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.model.Register;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Registers an account by e-mail, sent as POST like IfaceLoginTask.
 * <p>
 * POST IFACE_URI + "register?key=..." with the form (UTF-8): key, email, passwd and the common
 * parameters (version, id, os, ua, network, udid, openudid, uniqid, ppid, usertype, type=json).
 * todo(String email, String password).
 * <p>
 * Reply: {"response":{"header":{"respcode":0},"result":{"code":"A00000","url":"http://...activation page..."}}};
 * code "A00000" is success, "P00105" an e-mail already registered, anything else a failure.
 * paras() gives a Register (code, url), or null when respcode is not 0 or there is no result.
 */
public class IfaceRegisterTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4104;
	}

	@Override
	protected boolean isGet() {
		return false;
	}

	@Override
	protected List<? extends NameValuePair> getNameValue(Context mContext, Object... params) {
		List<NameValuePair> list = getCommonNameValue(mContext);
		list.add(0, new BasicNameValuePair("key", QYVedioLib.param_mkey_phone));
		list.add(new BasicNameValuePair("email", StringUtils.isEmptyArray(params, 1) ? "" : StringUtils.toStr(params[0], "")));
		list.add(new BasicNameValuePair("passwd", StringUtils.isEmptyArray(params, 2) ? "" : StringUtils.toStr(params[1], "")));
		return list;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		return new StringBuffer(URLConstants.getIFACE_URI()).append("register").append("?")
				.append("key").append("=").append(QYVedioLib.param_mkey_phone).toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		JSONObject response = readResponse(raw);
		if (response == null || readInt(readObj(response, "header"), "respcode", -1) != 0) {
			return null;
		}
		JSONObject resultObj = readObj(response, "result");
		if (resultObj == null) {
			return null;
		}
		Register register = new Register();
		register.code = readString(resultObj, "code");
		register.url = readString(resultObj, "url");
		return register;
	}
}
