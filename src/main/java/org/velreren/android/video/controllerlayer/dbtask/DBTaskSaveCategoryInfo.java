/*
 * A queued task that saves the category tree through ObjectRecordOperator.saveCategoryInfo.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import hessian._C;

import java.util.List;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Saves the category tree. Data: Boolean, whether it was saved.
 */
public class DBTaskSaveCategoryInfo extends AbstractTask {

	private final List<_C> mCategory;

	public DBTaskSaveCategoryInfo(List<_C> category, CallBack callBack) {
		super(callBack);
		mCategory = category;
	}

	@Override
	protected Object doInBackground() throws Exception {
		// mObjectOp is null until DataBaseFactory.init runs; if the task runs before that, this
		// call throws.
		return DataBaseFactory.mObjectOp.saveCategoryInfo(mCategory);
	}
}
