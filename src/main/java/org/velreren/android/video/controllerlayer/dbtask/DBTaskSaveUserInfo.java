/*
 * A queued task that saves or updates the user through UserRecordOperator.saveOrUpdate.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Saves the user. Data: null.
 */
public class DBTaskSaveUserInfo extends AbstractTask {

	private final UserInfo mUserInfo;

	public DBTaskSaveUserInfo(UserInfo userInfo, CallBack callBack) {
		super(callBack);
		mUserInfo = userInfo;
	}

	@Override
	protected Object doInBackground() throws Exception {
		// Nothing from this call is passed on, so the callback's null Data only tells that the
		// task ran.
		DataBaseFactory.mUserOp.saveOrUpdate(mUserInfo);
		return null;
	}
}
