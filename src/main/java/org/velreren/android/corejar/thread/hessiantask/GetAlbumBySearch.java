package org.velreren.android.corejar.thread.hessiantask;

import android.content.Context;

import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.thread.IDataTask;

/**
 * An album found by a search: IfaceImpl.getAlbumBySearch(command, keyword, whichTv) on IFACE2_URI
 * with the common parameters. execute(String command, String keyword, String whichTv); delivers
 * the Response (data: _A).
 */
public class GetAlbumBySearch extends AbstactHessianTask {

	public GetAlbumBySearch(Context mContext, String mNotifyRequestKey,
			IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		super(mContext, mNotifyRequestKey, mAbsOnAnyTimeCallBack);
	}

	@Override
	protected Object process(Object... params) {
		String command = (String) params[0];
		String keyword = (String) params[1];
		String whichTv = (String) params[2];
		return getDelegateController(params).delegateGetAlbumBySearch(
				HessianUriFactory.uri(mContext, URLConstants.getIFACE2_URI()), command, keyword, whichTv, "");
	}
}
