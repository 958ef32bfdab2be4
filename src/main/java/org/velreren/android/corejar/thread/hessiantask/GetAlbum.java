package org.velreren.android.corejar.thread.hessiantask;

import android.content.Context;

import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.HelpFunction;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * An album with its episodes: IfaceImpl.getAlbum(7 Strings) on IFACE2_URI with the common
 * parameters and ts (the supported TS types). execute(String albumId, String tvId (nullable),
 * String order (nullable), String isBlock, String block, AsyncProcess listener); delivers the
 * Response (data: _A).
 */
public class GetAlbum extends AbstactHessianTask {

	public GetAlbum(Context mContext, String mNotifyRequestKey,
			IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		super(mContext, mNotifyRequestKey, mAbsOnAnyTimeCallBack);
	}

	@Override
	protected Object process(Object... params) {
		String albumId = (String) params[0];
		String tvId = (String) params[1];
		String order = (String) params[2];
		String isBlock = (String) params[3];
		String block = (String) params[4];
		return getDelegateController(params).delegateGetAlbum(
				HessianUriFactory.uri(mContext, URLConstants.getIFACE2_URI()), albumId, null, order, tvId,
				StringUtils.encoding(HelpFunction.getTSTypeFormat()), isBlock, block);
	}
}
