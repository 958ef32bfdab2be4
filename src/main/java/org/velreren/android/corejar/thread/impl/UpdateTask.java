package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import java.io.ByteArrayInputStream;

import org.velreren.android.corejar.utils.StringUtils;

/**
 * Downloads the new version's package.
 * <p>
 * GET on the address given, as it is (the version.url of the init reply). todo(String apkUrl).
 * <p>
 * Reply: the package bytes. onPostExecuteCallBack receives them as a ByteArrayInputStream;
 * paras() hands back what it is given.
 */
public class UpdateTask extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 4113;
	}

	@Override
	protected String getUrl(Context mContext, Object... params) {
		return StringUtils.isEmptyArray(params) ? null : StringUtils.toStr(params[0], null);
	}

	@Override
	protected Object onResponseBody(byte[] body) throws Exception {
		return new ByteArrayInputStream(body);
	}

	@Override
	public Object paras(Context mContext, Object raw) {
		return raw;
	}
}
