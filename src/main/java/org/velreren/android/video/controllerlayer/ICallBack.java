package org.velreren.android.video.controllerlayer;

import org.velreren.android.corejar.thread.IDataTask;

/**
 * A task callback that receives the result through onCallBack instead of onPostExecuteCallBack.
 * 
 * @param <T> the type the result objects are expected to have; a task hands them on as a plain
 *            object array, so onCallBack casts each one
 */
public abstract class ICallBack<T> extends IDataTask.AbsOnAnyTimeCallBack {

	/**
	 * @param which 0 for a task's result
	 * @param objects the result objects
	 */
	public abstract void onCallBack(int which, Object... objects);

	@Override
	public void onPostExecuteCallBack(Object... objects) {
		onCallBack(0, objects);
	}
}
