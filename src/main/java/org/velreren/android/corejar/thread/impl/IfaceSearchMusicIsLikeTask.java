package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.utils.StringUtils;

/**
 * Whether the user has liked a music video.
 * <p>
 * GET IFACE_URI + "isLike" with the common parameters and uid (encoded), aid, did.
 * todo(String userId, int albumId).
 * <p>
 * Reply: a bare integer, exactly "1" (liked) or "0" (not liked), no JSON and no white space: the
 * caller runs Integer.parseInt on the raw body. paras() gives it as an Integer (0 when it is not
 * a number).
 */
public class IfaceSearchMusicIsLikeTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4140;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		if (StringUtils.isEmptyArray(params, 2)) {
			return null;
		}
		StringBuffer url = getCommonUrl(mContext, "isLike");
		url.append("&").append("uid").append("=").append(StringUtils.encoding(StringUtils.toStr(params[0], "")));
		url.append("&").append("aid").append("=").append(params[1]);
		url.append("&").append("did").append("=").append(getDID());
		return url.toString();
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		return StringUtils.toInt(raw, 0);
	}
}
