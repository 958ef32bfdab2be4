package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.utils.StringUtils;

/**
 * Reports what the user did with a music video (fire and forget).
 * <p>
 * GET IFACE_URI + "userAction" with the common parameters and action (1 like, 2 unlike,
 * 3 delete, 5 finished or skipped), uid, tagid, aid, bkt, event_id, value ("" or the played
 * percent, "100" when finished), source ("player", "waterfall", "likelist"); strings encoded.
 * todo(int action, String uid, String tagId, int albumId, String bucket, String sessionId,
 * String value, String source).
 * <p>
 * Reply: {"response":{"header":{"respcode":0}}}. paras() gives the respcode as an Integer (-1
 * when the reply is not such JSON).
 */
public class IfaceUserActionCollectionTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4137;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		if (StringUtils.isEmptyArray(params, 8)) {
			return null;
		}
		StringBuffer url = getCommonUrl(mContext, "userAction");
		url.append("&").append("action").append("=").append(params[0]);
		url.append("&").append("uid").append("=").append(StringUtils.encoding(StringUtils.toStr(params[1], "")));
		url.append("&").append("tagid").append("=").append(StringUtils.encoding(StringUtils.toStr(params[2], "")));
		url.append("&").append("aid").append("=").append(params[3]);
		url.append("&").append("bkt").append("=").append(StringUtils.encoding(StringUtils.toStr(params[4], "")));
		url.append("&").append("event_id").append("=").append(StringUtils.encoding(StringUtils.toStr(params[5], "")));
		url.append("&").append("value").append("=").append(StringUtils.encoding(StringUtils.toStr(params[6], "")));
		url.append("&").append("source").append("=").append(StringUtils.encoding(StringUtils.toStr(params[7], "")));
		return url.toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		return readInt(readObj(readResponse(raw), "header"), "respcode", -1);
	}
}
