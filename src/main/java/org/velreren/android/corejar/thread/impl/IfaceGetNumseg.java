/*
 * Builds the numseg URL from the first argument and the stored direction-flow channel, and hands
 * the raw reply back unparsed.
 */
package org.velreren.android.corejar.thread.impl;

import android.content.Context;

import org.velreren.android.corejar.common.URLDirectionalFlow;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.StringUtils;

public class IfaceGetNumseg extends BaseIfaceDataTask {

	@Override
	protected int getMethod() {
		return 9;
	}

	@Override
	protected String getUrl(Context mContext, Object... paras) {
		// paras[0] is read without a length check, so an empty argument array throws.
		// StringUtils.toStr supplies "web" as the fallback.
		String   tvid = StringUtils.toStr(paras[0], "web");

		return URLDirectionalFlow.getNumsg(SharedPreferencesFactory.getDirectionFlowChannel(), tvid);
	}

	@Override
	public Object paras(Context mContext, Object paras) {
		return paras;
	}
	
}
