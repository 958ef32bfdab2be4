/*
 * A queued task that asks ViewObjectFactory.getLocalViewObject to build the category's ViewObject
 * from what is stored locally, and returns it as the task's Data.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;

/**
 * Builds a category's ViewObject from the stored album id lists and albums. Data: the ViewObject.
 */
public class DBTaskGetViewObject extends AbstractTask {

	private final Category mCategory;
	/**
	 * Passed on unchanged to the factory along with the category.
	 */
	private final int mOtherFlag;

	public DBTaskGetViewObject(Category category, int otherFlag, CallBack callBack) {
		super(callBack);
		mCategory = category;
		mOtherFlag = otherFlag;
	}

	@Override
	protected Object doInBackground() throws Exception {
		// Uses the process-wide QYVedioLib.s_globalContext rather than a context from the caller,
		// so the task keeps no reference to the screen that queued it.
		return ViewObjectFactory.getLocalViewObject(QYVedioLib.s_globalContext, mCategory, mOtherFlag);
	}
}
