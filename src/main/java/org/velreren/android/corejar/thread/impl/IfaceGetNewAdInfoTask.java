/*
 * Builds the getNewAdInfo request URL for one ad slot and parses the JSON reply into a
 * NewAdInfoResult that holds one AD per adinfo entry. getUrl stores the slot id in _slotid. paras
 * later stamps that same value on the result and on every AD, so a reply should be parsed by the
 * instance that built its URL. The header's reason and respcode are copied whenever the header is
 * reached, but the ad list is filled only when respcode is 0.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.AD;
import org.velreren.android.corejar.model.NewAdInfoResult;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

/**
 * 获取广告信息
 */
public class IfaceGetNewAdInfoTask extends BaseIfaceDataTask {
	/**
	 * Slot id taken from the first URL argument and shared between getUrl and paras. It stays 0
	 * until getUrl has run with a non-empty argument array.
	 */
	private int _slotid;

	@Override
	protected int getMethod() {
		return 4151;
	}
	
	@Override
	protected String getUrl(Context mContext, Object... paras) {
		// With no arguments there is no URL, and _slotid keeps its previous value.
		if(StringUtils.isEmptyArray(paras)) {
			return null;
		}
		// paras[0] must be an Integer, which is unboxed here; any other type throws
		// ClassCastException.
		_slotid = (Integer)paras[0];
		// Only the IMEI goes through StringUtils.encoding; the other values are appended as
		// returned. page_number becomes an empty string when StringUtils.isEmptyArray(paras, 2)
		// reports too few arguments. page_size is fixed at 30.
		StringBuffer mUrl = new StringBuffer(URLConstants.getIFACE_URI())
		.append("getNewAdInfo").append("?")
		.append("key").append("=").append(QYVedioLib.param_mkey_phone).append("&")
		.append("version").append("=").append(QYVedioLib.getClientVersion(mContext)).append("&")
		.append("id").append("=").append(StringUtils.encoding(Utility.getIMEI(mContext))).append("&")
		.append("type=json").append("&")
		.append("slotid").append("=").append(paras[0]).append("&")
		.append("page_number").append("=").append(StringUtils.isEmptyArray(paras, 2)?"":paras[1]).append("&")
		.append("page_size").append("=").append(30).append("&")
        .append("udid").append("=").append(QYVedioLib.getOpenUDID()).append("&")
        .append("openudid").append("=").append(QYVedioLib.getOpenUDID()).append("&")
        .append("uniqid").append("=").append(Utility.getMacAddress(mContext));
		String requestUrl = mUrl.toString();
		DebugLog.log("IfaceGetNewAdInfoTask", "requestUrl = " + requestUrl);
		return requestUrl;
	}

	@Override
	public Object paras(Context mContext, Object paras) {
		// A null or Integer input is not a response body, so no result is built.
		if(paras == null || paras instanceof Integer) {
			return null;
		}
		String result = (String)paras;
		DebugLog.log("IfaceGetNewAdInfoTask", "result = " + result);
		NewAdInfoResult newAdInfoResults =null;
		try {
        	JSONObject resObj = null;
        	// Malformed JSON returns null rather than a result carrying an error code.
        	try {
        		resObj = new JSONObject(result); 
        	} catch(Exception e) {
        		e.printStackTrace();
        		return null;
        	}
			JSONObject responseObj = readObj(resObj, "response");
			JSONObject headerObj = readObj(responseObj, "header");
			 newAdInfoResults =new NewAdInfoResult();
			newAdInfoResults.setSlotid(_slotid);
			newAdInfoResults.setReason(readString(headerObj,"reason"));
			newAdInfoResults.setRespcode(readInt(headerObj,"respcode"));
    		int respcode = readInt(headerObj,"respcode");
    		// Only respcode 0 continues. Every other code, including -999, -1000 and -1, returns a
    		// result with only slot id, reason and respcode set.
    		switch (respcode) {
    		case 0:break;
    		case -999:
    		case -1000:
    		case -1:
    		default:return newAdInfoResults;
			}
    		JSONObject resultObj = readObj(responseObj, "result");
    		// A successful header without a result object still yields a non-null result with no
    		// ads.
    		if(resultObj==null){
    			return newAdInfoResults;
    		}
			JSONArray newAdinfoArray = readArr(resultObj, "adinfo");
			if(newAdinfoArray!=null){
				// Each adinfo element becomes one AD. Missing string fields default to "", and
				// slotid comes from the stored _slotid. An element that is not an object throws,
				// which the outer catch turns into null for the whole call.
				for ( int i = 0; i < newAdinfoArray.length(); i++){
					JSONObject newAdInfoObj = newAdinfoArray.getJSONObject(i);
					AD newAdInfo = new AD();
					newAdInfo.ad_id = readInt(newAdInfoObj, "id");
					newAdInfo.partner_id = readInt(newAdInfoObj, "partner_id");
					newAdInfo.type = readInt(newAdInfoObj, "type");
					newAdInfo.is_qiyi = readInt(newAdInfoObj, "is_qiyi");
					newAdInfo.open_type = readInt(newAdInfoObj, "open_type");
					newAdInfo.ad_name = readString(newAdInfoObj, "ad_name","");
					newAdInfo.ad_desc = readString(newAdInfoObj, "ad_desc","");
					newAdInfo.ad_link = readString(newAdInfoObj, "ad_link","");
					newAdInfo.app_details = readString(newAdInfoObj, "app_details","");
					newAdInfo.app_dp = readString(newAdInfoObj, "app_dp","");
					newAdInfo.list_logo = readString(newAdInfoObj, "list_logo","");
					newAdInfo.banner_pic = readString(newAdInfoObj, "banner_pic","");
					newAdInfo.slotid = _slotid;
					newAdInfoResults.addAD(newAdInfo);
				}
			} 
			return newAdInfoResults;
       		
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	

}
