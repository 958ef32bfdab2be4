/*
 * Sends the initLogin request, which describes the device, network, screen and caller-supplied
 * values. It then parses the reply into the shared QYVedioLib.mInitApp, updating that object in
 * place rather than building a new one. Startup settings come from response.initapp. When
 * response.result carries code A00000, the user id, name, auth cookie and VIP data are filled as
 * well. Parsing also writes the SMS number, vipvr and device type to SharedPreferences as side
 * effects.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.InitApp;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.utils.HelpFunction;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class IfaceInitLoginAppTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4164;
	}
	
	@Override
	protected String getUrl(Context mContext, Object... paras) {
		// Argument layout: paras[0] init_type, paras[1] login, paras[2] softc, paras[3] gps,
		// paras[4] tsh, paras[7] auth. Indexes 0, 1, 2 and 4 are read unguarded, so at least five
		// arguments are required. gps falls back to an empty string and auth to a single space
		// when their isEmptyArray checks fail. access_type and network both carry the same
		// getNetWorkType value, and ppid is empty until a login response exists.
		StringBuffer mUrl = new StringBuffer(URLConstants.getIFACE_URI())
		.append("initLogin").append("?")
		.append("id").append("=").append(StringUtils.encoding(Utility.getIMEI(mContext))).append("&")
		.append("key").append("=").append(QYVedioLib.param_mkey_phone).append("&")
		.append("version").append("=").append(QYVedioLib.getClientVersion(mContext)).append("&")
		.append("os").append("=").append(Utility.getOSVersionInfo()).append("&")
		.append("ua").append("=").append(StringUtils.encoding(Utility.getMobileModel())).append("&")
		.append("access_type").append("=").append(NetWorkTypeUtils.getNetWorkType(mContext)).append("&")
		.append("network").append("=").append(NetWorkTypeUtils.getNetWorkType(mContext)).append("&")
		.append("login").append("=").append(paras[1]).append("&")
		.append("resolution").append("=").append(Utility.getResolution(null)).append("&")
		.append("include_all").append("=").append(1).append("&")
		.append("init_type").append("=").append(paras[0]).append("&")
		.append("getvr").append("=").append("1").append("&")
		.append("softc").append("=").append(paras[2]).append("&")
		.append("ts").append("=").append(StringUtils.encoding(HelpFunction.getTSTypeFormat())).append("&")
		.append("gps").append("=").append(!StringUtils.isEmptyArray(paras, 4)?StringUtils.toStr(paras[3], ""):"").append("&")
		.append("type=json").append("&")
		.append("udid").append("=").append(QYVedioLib.getOpenUDID()).append("&")
		.append("tsh").append("=").append(paras[4]).append("&")
		.append("hwd").append("=").append(QYVedioLib.isSupportHWDecodeUseNative?1:0).append("&")
		.append("ppid").append("=").append(QYVedioLib.getUserInfo().getLoginResponse()==null?"":QYVedioLib.getUserInfo().getLoginResponse().getUserId()).append("&")
        .append("openudid").append("=").append(QYVedioLib.getOpenUDID()).append("&")
        .append("uniqid").append("=").append(Utility.getMacAddress(mContext)).append("&")
        .append("vip").append("=").append("0").append("&")
        .append("auth").append("=").append(!StringUtils.isEmptyArray(paras, 8)?StringUtils.toStr(paras[7], ""):" ").append("&")
        .append("usertype").append("=").append(SharedPreferencesFactory.get(QYVedioLib.s_globalContext, "SNS_LOGIN_TYPE", -1)).append("&")
        .append("adappid").append("=").append("1").append("&")
        .append("cpu").append("=").append(Utility.getCpuClock()).append("&")
        .append("gpu").append("=").append("").append("&")
        .append("scdensity").append("=").append(Utility.getScreenDensity()).append("&")
        .append("size").append("=").append(Utility.getScreenSize());
		String requestUrl = mUrl.toString();
		DebugLog.log("IfaceInitLoginAppTask", "IfaceInitLoginAppTask", "requestUrl = " + requestUrl);
		return requestUrl;
	}
	
	@Override
    public Object paras(Context mContext, Object paras) {
		// A null or Integer input is not a response body, so nothing is parsed.
		if(paras == null || paras instanceof Integer) {
			return null;
		}
		
		// Every field written below lands directly on the shared object. A failure partway through
		// therefore leaves it partly updated even though null is returned.
		InitApp mInitApp = QYVedioLib.mInitApp;
		String result = (String)paras;
		DebugLog.log("IfaceInitLoginAppTask", "IfaceInitLoginAppTask", "result = " + result);
        try {
        	JSONObject resObj = null;
        	try {
        		resObj = new JSONObject(result); 
        	} catch(Exception e) {
        		e.printStackTrace();
        		return null;
        	}
			JSONObject responseObj = readObj(resObj, "response");
			JSONObject headerObj = readObj(responseObj, "header");
			int respcode = readInt(headerObj, "respcode");
			// respcode is stored before branching, so a failed code is visible on the returned
			// object.
			mInitApp.respcode = respcode;
    		if(respcode ==0){
	        	JSONObject resultObj = readObj(responseObj, "result");
	        	// initapp is read from response, beside result rather than inside it.
	        	JSONObject initObj = readObj(responseObj, "initapp");
	        	
	        	// Without initapp, the login data in result is not read either.
	        	if(initObj == null) {
	        		return mInitApp;
	        	}
	        	mInitApp.nldl = readString(initObj, "nldl");
	        	mInitApp.show_ad = readString(initObj, "show_ad");
	            mInitApp.vldl = readString(initObj, "vldl");
	            mInitApp.did = readString(initObj, "did");
	            mInitApp.open_qs = readString(initObj, "open_qs");
	            mInitApp.dx3g = readString(initObj, "dx3g","0");
	            mInitApp.open_p2p = readInt(initObj, "open_p2p",0);
	            // A did longer than 16 characters has 8 characters cut from each end. For example,
	            // 20 characters become substring(8, 12), the middle 4. Values of 16 or fewer are
	            // kept whole.
	            if(!StringUtils.isEmpty(mInitApp.did) && mInitApp.did.length() > 16) {
	            	mInitApp.did = mInitApp.did.substring(8, mInitApp.did.length() - 8);
	            }
	            
	            mInitApp.download_limit=readString(initObj,"download_limit");
	            mInitApp.vip_show_ad = readString(initObj,"vip_show_ad");
	            mInitApp.cs = readString(initObj, "cs");
	            mInitApp.tsh_type=readString(initObj,"tsh_type","");
	            mInitApp.setDp(readString(initObj,"dp"));
	            mInitApp.tsType=readString(initObj, "ts_type","");
	            mInitApp.open_91 = readString(initObj, "open_91","0");
	            mInitApp.taguptime = readString(initObj, "taguptime","0");
	            mInitApp.ad_bin = readString(initObj, "ad_bin","0");
	            mInitApp.ad_url = readString(initObj, "ad_url","");
	            mInitApp.gpad = readInt(initObj, "gpad",0);
	            mInitApp.slots = readString(initObj, "solts");
	            mInitApp.sms = readString(initObj, "sms","");
	            // Only a non-empty number is persisted, so an empty value leaves the stored one as
	            // it was.
	            if(!StringUtils.isEmpty(mInitApp.sms))
	            	SharedPreferencesFactory.setRegisterSmsSendNumber(mContext, mInitApp.sms);
	            
	            if(initObj.has("start")) {
	            	JSONObject startObj = readObj(initObj, "start");
	            	if(startObj != null) {
	            		mInitApp.start.s_p_d = readString(startObj, "s_p_d");
		            	mInitApp.start.e_p_d = readString(startObj, "e_p_d");   
		            	mInitApp.start.p_url = readString(startObj, "p_url");   
	            	}
	            }
	            // vipvr is URL-decoded as UTF-8 and then persisted. A decoding failure reaches the
	            // outer catch after the fields above are already set.
	            mInitApp.vipvr=URLDecoder.decode(readString(initObj,"vipvr"),"utf-8");
				SharedPreferencesFactory.setVipvr(mContext,mInitApp.vipvr);
				if(initObj.has("client")) {
					JSONObject clientObj = readObj(initObj, "client");
					if(clientObj != null){
						// device_type defaults to "2" and is persisted only when a client object
						// is present.
						mInitApp.device_type=readString(clientObj, "device_type","2");
						SharedPreferencesFactory.setDeviceType(mContext, mInitApp.device_type);
					}
				}
	            
	            if(initObj.has("version")) {
	            	/**
		            * 版本信息
		            */
		            InitApp.Version ver = new InitApp.Version();
		            // Errors in the version block are swallowed so the rest of the parsing
		            // continues. mInitApp.version is replaced only when a version object is
		            // present.
		            try {
			            JSONObject verObj = readObj(initObj, "version");
			            if(verObj != null) {
			            	ver.newversion = readString(verObj, "newversion");
				            ver.type = readInt(verObj, "type");
				            ver.url = readString(verObj, "url");
				            ver.changes = readString(verObj, "changes");
				            mInitApp.version = ver;
			            }
		            	
		            } catch(Exception e) { 
		            }
	            }
	            // Without a result object the login fields keep their earlier values.
	            if(resultObj == null) {
	            	return mInitApp;
	            }
	            JSONObject dataObj = readObj(resultObj, "data");
	            mInitApp.mUserLoginCode = readString(resultObj, "code");
	            // Login fields are filled only for code A00000; any other code leaves them
	            // untouched.
	            if(!StringUtils.isEmpty(mInitApp.mUserLoginCode) && mInitApp.mUserLoginCode.equals("A00000")) {
	            	mInitApp.mUid = readString(dataObj, "uid");
	            	mInitApp.mUname = readString(dataObj, "uname");
	            	mInitApp.mAuth = readString(dataObj, "cookie_qencry");
	            	// A fresh Vip replaces mVip even when vipinfo is absent, which clears earlier
	            	// VIP data. Its code is forced to "A00000" only when vipinfo exists, and the
	            	// deadline comes from the nested deadline.date.
	            	UserInfo.Vip mVip = new UserInfo.Vip();
	            	if(dataObj.has("vipinfo")) {
	            		JSONObject vipObj = readObj(dataObj, "vipinfo");
						if(vipObj != null) {
							JSONObject deadlintObj=readObj(vipObj,"deadline");
							mVip.code =  "A00000";
						mVip.msg =  "";
						mVip.level =  readString(vipObj, "level");
						mVip.status=readString(vipObj,"status");
						mVip.pay_type=readString(vipObj,"payType");
						mVip.name=readString(vipObj,"name","");
						mVip.v_type=readString(vipObj,"vipType");
						mVip.type=readString(vipObj,"type");
						mVip.deadline=readString(deadlintObj,"date","");
						mVip.channel=readString(vipObj,"channel","");
						}
					}
					
					mInitApp.mVip = mVip;
	            }
	            // This assigns the same object that was read at the start, so the shared reference
	            // does not change.
	            QYVedioLib.mInitApp = mInitApp;
	            return mInitApp;
    		} else {
    			// A non-zero respcode returns the shared object with only respcode changed.
    			return mInitApp;
    		}
 	   
			
        } catch(Exception e) {
        	// After an exception the method returns null, but changes already applied to the
        	// shared object remain.
        	e.printStackTrace();
        }
        return null;

		
    }
}
