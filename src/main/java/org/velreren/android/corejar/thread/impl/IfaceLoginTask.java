/*
 * Logs in with credentials and device identifiers sent as name-value pairs; isGet returns false,
 * and the URL carries only the key. paras builds a UserInfo.LoginResponse only when respcode is 0,
 * result.code is A00000 and a data object is present. In every other case it returns null.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

/**
 * 以post方式登陆
 */
public class IfaceLoginTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4103;
	}
	
	@Override
	protected boolean isGet() {
		return false;
	}
	
	@Override
	protected List<? extends NameValuePair> getNameValue(Context mContext, Object... paras) {
		// Argument layout: paras[0] email, paras[1] password, paras[2] vip flag, each cast to
		// String, plus optional paras[3] auth, which is added only when isEmptyArray(paras, 4) is
		// false. A non-String entry throws ClassCastException.
		List<NameValuePair> mNameValueList = new ArrayList<NameValuePair>();
		mNameValueList.add(new BasicNameValuePair("key", QYVedioLib.param_mkey_phone));
		mNameValueList.add(new BasicNameValuePair("version", QYVedioLib.getClientVersion(mContext)));
		mNameValueList.add(new BasicNameValuePair("email", (String)paras[0]));
		mNameValueList.add(new BasicNameValuePair("passwd", (String)paras[1]));
		mNameValueList.add(new BasicNameValuePair("vip", (String)paras[2]));
		mNameValueList.add(new BasicNameValuePair("type", "json"));
		mNameValueList.add(new BasicNameValuePair("id", StringUtils.encoding(Utility.getIMEI(mContext))));
		mNameValueList.add(new BasicNameValuePair("os", Utility.getOSVersionInfo()));
		mNameValueList.add(new BasicNameValuePair("ua", StringUtils.encoding(Utility.getMobileModel())));
		if(!StringUtils.isEmptyArray(paras, 4))
			mNameValueList.add(new BasicNameValuePair("auth", (String)paras[3]));
		// usertype is the stored SNS_LOGIN_TYPE, defaulting to -1, turned into text.
		mNameValueList.add(new BasicNameValuePair("usertype", SharedPreferencesFactory.get(QYVedioLib.s_globalContext, "SNS_LOGIN_TYPE", -1)+""));
		mNameValueList.add(new BasicNameValuePair("udid", QYVedioLib.getOpenUDID()));
        mNameValueList.add(new BasicNameValuePair("openudid", QYVedioLib.getOpenUDID()));
        mNameValueList.add(new BasicNameValuePair("uniqid", Utility.getMacAddress(mContext)));
		return mNameValueList;
	}
	
	@Override
	protected String getUrl(Context mContext, Object... paras) {
		// Only key appears in the query string; every other field travels as a name-value pair.
		StringBuffer mUrl = new StringBuffer(URLConstants.getIFACE_URI())
		.append("login").append("?")
		.append("key").append("=").append(QYVedioLib.param_mkey_phone);
		String url = mUrl.toString();
		DebugLog.log("vip_log", TAG, "url = " + url);
		return url;
	}

	@Override
	public Object paras(Context mContext, Object paras) {
		// A null or Integer input is not a response body, so there is no login result.
		if(paras == null || paras instanceof Integer) {
			return null;
		}
		String result = (String)paras;
		DebugLog.log("vip_log", TAG, "result = " + result);
		UserInfo.LoginResponse mLogin = null;
        try {
        	// Malformed JSON is handled by the outer catch and also gives null.
        	JSONObject resObj = new JSONObject(result); 
			JSONObject responseObj = readObj(resObj, "response");
			JSONObject headerObj = readObj(responseObj, "header");
    		int respcode = readInt(headerObj, "respcode");
    		// Each nested level must be present; a failure at any level leaves mLogin null.
    		if(respcode ==0) {
    			JSONObject resultObj = readObj(responseObj, "result");
    			if(resultObj != null) {
    				String code = readString(resultObj, "code");
    				if("A00000".equals(code)) {
    					JSONObject dataObj = readObj(resultObj, "data");
    					if(dataObj != null) {
    						mLogin = new UserInfo.LoginResponse();
    						mLogin.setUserId(readString(dataObj, "uid"));
    						mLogin.uname = readString(dataObj, "uname");
                            mLogin.cookie_qencry = readString(dataObj,"cookie_qencry");

    						//会员信息
    						UserInfo.Vip mVip = new UserInfo.Vip();
    						try {
        						// VIP data is read from response.vip_resp, a sibling of result,
        						// not from the login data object.
        						JSONObject vipRespObj = readObj(responseObj, "vip_resp");
    							if(vipRespObj != null) {
    								mVip.code = readString(vipRespObj, "code");
    								mVip.msg = readString(vipRespObj, "msg");
    							}
    							
    							// has("data") is checked first because getJSONObject throws when
    							// the key is missing. A data value that is not an object throws,
    							// and the catch below then skips the vip assignment, yet mLogin is
    							// still returned.
    							if(vipRespObj != null && vipRespObj.has("data")) {
    	    						JSONObject vipDataObj = vipRespObj.getJSONObject("data");
        							if(vipDataObj != null) {
            							mVip.level = readString(vipDataObj, "level");
        								mVip.status = readString(vipDataObj, "status");
        								// These field names are pay_type and v_type, unlike the
        								// payType and vipType read by IfaceInitLoginAppTask.
        								mVip.pay_type = readString(vipDataObj, "pay_type");
        								mVip.name = readString(vipDataObj, "name", "");
        								mVip.v_type = readString(vipDataObj, "v_type");
        								mVip.type = readString(vipDataObj, "type");
            							mVip.deadline = readString(vipDataObj, "deadline", "");
            							mVip.channel = readString(vipDataObj, "channel", "");
        							}
    							}
    							mLogin.vip = mVip;
    						}catch(Exception e) {
    							e.printStackTrace();
    						}
    					}
    				}
    			}
    		}
		} catch (Exception e) {
			// Any failure discards a partly built login and returns null.
			mLogin = null;
		}
		return mLogin;
	}


}
