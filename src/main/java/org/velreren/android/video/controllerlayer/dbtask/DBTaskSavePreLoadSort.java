package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Saves the preload sort (ViewObject.before). Data: Boolean, whether it was saved.
 */
public class DBTaskSavePreLoadSort extends AbstractTask {

	private final String mBefore;

	public DBTaskSavePreLoadSort(String before, CallBack callBack) {
		super(callBack);
		mBefore = before;
	}

	@Override
	protected Object doInBackground() throws Exception {
		return DataBaseFactory.mObjectOp.savePreLoadSort(mBefore);
	}
}
