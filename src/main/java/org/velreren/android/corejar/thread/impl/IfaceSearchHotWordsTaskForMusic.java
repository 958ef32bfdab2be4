/*
 * Builds the request URL for a hot-word query and turns the JSON reply into a list of HotWords.
 * Both methods override hooks of BaseIfaceDataTask: getUrl reads only the page size from its
 * arguments, and paras reads the raw reply string.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.HotWords;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

/**
 * 热词
 */
public class IfaceSearchHotWordsTaskForMusic extends BaseIfaceDataTask
{
	@Override
	protected int getMethod()
	{
		// Fixed request-kind number handed back to the base class; it is not interpreted here.
		return 4136;
	}

	@Override
	protected String getUrl(Context mContext , Object... params)
	{
		String url = null;
		// With no params, no URL is built and null is returned; otherwise only params[0] is read,
		// as page_size.
		if(!StringUtils.isEmptyArray(params)){
			StringBuffer uri = new StringBuffer(URLConstants.getIFACE_URI());
			uri.append("iface35");
			uri.append("?key=").append(QYVedioLib.param_mkey_phone);
			uri.append("&version=").append(QYVedioLib.getClientVersion(mContext));
			uri.append("&did=").append(getDID());
			uri.append("&client_type=").append(7);
			uri.append("&platform=").append(33);
			uri.append("&version=").append(QYVedioLib.getClientVersion(mContext));
			uri.append("&ua=").append(Utility.getMobileModel());
			uri.append("&page_size=").append(params[0]);
			uri.append("&type=json");
			uri.append("&").append("udid").append("=").append(QYVedioLib.getOpenUDID());
			uri.append("&").append("openudid").append("=").append(QYVedioLib.getOpenUDID());
			uri.append("&").append("uniqid").append("=").append(Utility.getMacAddress(mContext));
			uri.append("&isnew=1");
			DebugLog.log("IfaceSearchHotWordsTaskForMusic", "uri:" + uri.toString());
			url = uri.toString();
		}
		return url;
	}

	@Override
	public Object paras(Context mContext , Object obj)
	{
		// Stays null when obj is null, when respcode is not 0, or when any JSON step throws.
		List<HotWords> lists = null;
		if(obj != null){
			String result = String.class.cast(obj);
			DebugLog.log("IfaceSearchHotWordsTaskForMusic", "paras result:" + result);
			try{
				JSONObject res = new JSONObject(result);
				JSONObject response = res.getJSONObject("response");
				JSONObject header = response.getJSONObject("header");
				// Only respcode 0 leads on to parsing; a missing response or header object makes
				// getJSONObject throw, which ends in the catch.
				int respcode = readInt(header, "respcode");

				if (respcode == 0){
					JSONObject jObj = response.getJSONObject("result");
					if (jObj != null){
						lists  = new ArrayList<HotWords>();
						JSONArray data = readArr(jObj, "keyword");

						// 没有热词时返回空
						if(data == null || data.length() == 0){
							// An empty or missing keyword array returns null rather than the empty
							// list just created, so null covers both "no hot words" and failure.
							return null;
						}
						JSONObject dObj = null;
						HotWords rcObj = null;
						for(int i = 0; i < data.length(); i++){
							dObj = data.getJSONObject(i);
							// Each array element becomes one HotWords holding word and album_id,
							// so two entries give a two-item list in array order.
							if(dObj != null){
								rcObj = new HotWords();
								rcObj.hotName = readString(dObj, "word");
								rcObj.albumId = readString(dObj, "album_id");
								lists.add(rcObj);
							}
						}
					}
				}
			}catch(Exception e){
				// Any parse error drops the partly filled list.
				lists = null;
			}
		}
		return lists;
	}
}
