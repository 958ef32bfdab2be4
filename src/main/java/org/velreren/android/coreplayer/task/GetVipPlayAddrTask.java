package org.velreren.android.coreplayer.task;

import android.content.Context;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.syncRequest.SyncRequestManager;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * VIP authentication of a play address (params[0]): on success the callback gets the address to
 * play ("http://..."). This build has no billing, so no user is a paying VIP: the task answers at
 * once with no address, which the caller takes as a failed authentication. Other titles play on
 * as usual.
 */
public class GetVipPlayAddrTask implements IDataTask {

	@Override
	public void todo(Context ctx, String requestKey, AbsOnAnyTimeCallBack callBack, Object... params) {
		if (!StringUtils.isEmpty(requestKey)) {
			QYVedioLib.mSyncRequestManager.notifyRequestStatusChanged(requestKey, SyncRequestManager.R_STATUS.DONE);
		}
		if (callBack != null) {
			callBack.onPreExecuteCallBack();
			callBack.onPostExecuteCallBack();
		}
	}
}
