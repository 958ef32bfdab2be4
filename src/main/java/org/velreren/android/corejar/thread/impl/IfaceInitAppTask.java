package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.utils.HWDecodeUtils;
import org.velreren.android.corejar.utils.HelpFunction;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

/**
 * App init without a login: the init half of IfaceInitLoginAppTask.
 * <p>
 * GET IFACE_URI + "initApp" with the common parameters (key, version, id, os, ua, network, udid,
 * openudid, uniqid, ppid, usertype, type=json) and resolution, include_all=1, getvr=1, ts, tsh,
 * hwd, scdensity, size. No todo parameters.
 * <p>
 * Reply: the initLogin reply without "result":
 * {"response":{"header":{"respcode":0},"initapp":{...the fields IfaceInitLoginAppTask reads...}}}.
 * paras() is IfaceInitLoginAppTask's: it fills QYVedioLib.mInitApp.
 */
public class IfaceInitAppTask extends IfaceInitLoginAppTask {

	@Override
	protected int getMethod() {
		return 4097;
	}

	@Override
	protected String getUrl(Context mContext, Object... paras) {
		StringBuffer mUrl = getCommonUrl(mContext, "initApp")
		.append("&").append("resolution").append("=").append(Utility.getResolution(null))
		.append("&").append("include_all").append("=").append(1)
		.append("&").append("getvr").append("=").append(1)
		.append("&").append("ts").append("=").append(StringUtils.encoding(HelpFunction.getTSTypeFormat()))
		.append("&").append("tsh").append("=").append(StringUtils.encoding(HWDecodeUtils.getHWDecodeTypeUseNative()))
		.append("&").append("hwd").append("=").append(QYVedioLib.isSupportHWDecodeUseNative ? 1 : 0)
		.append("&").append("scdensity").append("=").append(Utility.getScreenDensity())
		.append("&").append("size").append("=").append(Utility.getScreenSize());
		String requestUrl = mUrl.toString();
		Log("requestUrl = " + requestUrl);
		return requestUrl;
	}
}
