package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.model.ShareMessage;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Shares a text to the user's bound networks.
 * <p>
 * POST IFACE_URI + "shareMsg?key=..." with the form (UTF-8): key, the common parameters
 * (version, id, os, ua, network, udid, openudid, uniqid, ppid, usertype, type=json) and, by the
 * number of todo parameters:
 * <ul>
 * <li>12: todo(String text, String tvId, String uid, String configUid, boolean shareToSite,
 * String sinaToken, String qweiboToken, String qzoneToken, String renrenToken, String qweiboOuid,
 * String qzoneOuid, String renrenOuid) sends text, tvid, uid, config_uid, share_site (1/0) and
 * sina_token, qweibo_token, qzone_token, renren_token, qweibo_ouid, qzone_ouid, renren_ouid for
 * the networks chosen (a null one is left out);</li>
 * <li>7: todo(String sinaToken, String text, String imageUri, String tvId, String sinaUid,
 * String configUid, Boolean attention) sends sina_token, text, img, tvid, sina_uid, config_uid,
 * attention (1/0).</li>
 * </ul>
 * Reply: {"response":{"header":{"respcode":0},"result":{"sina":0,"qzone":-1,"qweibo":-1,"renren":-1}}},
 * one code per network (0 shared, 1 token invalid, 2 too many shares, -999 error, -1 not asked).
 * paras() gives a ShareMessage (a network missing from result keeps -1), or null when the reply
 * is not such JSON.
 */
public class IfaceShareMsgTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4119;
	}

	@Override
	protected boolean isGet() {
		return false;
	}

	@Override
	protected List<? extends NameValuePair> getNameValue(Context mContext, Object... params) {
		List<NameValuePair> list = getCommonNameValue(mContext);
		list.add(0, new BasicNameValuePair("key", QYVedioLib.param_mkey_phone));
		if (!StringUtils.isEmptyArray(params, 12)) {
			add(list, "text", params[0]);
			add(list, "tvid", params[1]);
			add(list, "uid", params[2]);
			add(list, "config_uid", params[3]);
			add(list, "share_site", Boolean.TRUE.equals(params[4]) ? "1" : "0");
			add(list, "sina_token", params[5]);
			add(list, "qweibo_token", params[6]);
			add(list, "qzone_token", params[7]);
			add(list, "renren_token", params[8]);
			add(list, "qweibo_ouid", params[9]);
			add(list, "qzone_ouid", params[10]);
			add(list, "renren_ouid", params[11]);
		} else if (!StringUtils.isEmptyArray(params, 7)) {
			add(list, "sina_token", params[0]);
			add(list, "text", params[1]);
			add(list, "img", params[2]);
			add(list, "tvid", params[3]);
			add(list, "sina_uid", params[4]);
			add(list, "config_uid", params[5]);
			add(list, "attention", Boolean.TRUE.equals(params[6]) ? "1" : "0");
		}
		return list;
	}

	/** adds name=value unless value is null */
	private void add(List<NameValuePair> list, String name, Object value) {
		if (value != null) {
			list.add(new BasicNameValuePair(name, String.valueOf(value)));
		}
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		if (StringUtils.isEmptyArray(params, 7)) {
			return null;
		}
		return new StringBuffer(URLConstants.getIFACE_URI()).append("shareMsg").append("?")
				.append("key").append("=").append(QYVedioLib.param_mkey_phone).toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		JSONObject response = readResponse(raw);
		if (response == null) {
			return null;
		}
		ShareMessage message = new ShareMessage();
		message.respcode = readInt(readObj(response, "header"), "respcode", -1);
		JSONObject resultObj = readObj(response, "result");
		message.sina = readInt(resultObj, "sina", -1);
		message.qzone = readInt(resultObj, "qzone", -1);
		message.qweibo = readInt(resultObj, "qweibo", -1);
		message.renren = readInt(resultObj, "renren", -1);
		return message;
	}
}
