package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.utils.StringUtils;

/**
 * Sends the user's feedback.
 * <p>
 * GET IFACE_URI + "feedback" with the common parameters and email, tel, content (sent as given:
 * the caller has already encoded it), uid, fb_type, fb_class, agent; the other strings encoded.
 * todo(String email, String tel, String content, String uid, String feedbackType,
 * String channelType, String userAgent).
 * <p>
 * Reply: {"response":{"header":{"respcode":0}}}. paras() gives the respcode as an Integer (-1
 * when the reply is not such JSON).
 */
public class IfaceFeedbackTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4112;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		if (StringUtils.isEmptyArray(params, 7)) {
			return null;
		}
		StringBuffer url = getCommonUrl(mContext, "feedback");
		url.append("&").append("email").append("=").append(StringUtils.encoding(StringUtils.toStr(params[0], "")));
		url.append("&").append("tel").append("=").append(StringUtils.encoding(StringUtils.toStr(params[1], "")));
		url.append("&").append("content").append("=").append(StringUtils.toStr(params[2], ""));
		url.append("&").append("uid").append("=").append(StringUtils.encoding(StringUtils.toStr(params[3], "")));
		url.append("&").append("fb_type").append("=").append(StringUtils.encoding(StringUtils.toStr(params[4], "")));
		url.append("&").append("fb_class").append("=").append(StringUtils.encoding(StringUtils.toStr(params[5], "")));
		url.append("&").append("agent").append("=").append(StringUtils.encoding(StringUtils.toStr(params[6], "")));
		return url.toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		return readInt(readObj(readResponse(raw), "header"), "respcode", -1);
	}
}
