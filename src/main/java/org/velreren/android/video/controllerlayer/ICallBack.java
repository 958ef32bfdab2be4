package org.velreren.android.video.controllerlayer;

import org.velreren.android.corejar.thread.IDataTask;

/**
 * A task callback that receives the result through onCallBack instead of onPostExecuteCallBack.
 * 
 * @param <T> the type of the result objects
 */
public abstract class ICallBack<T> extends IDataTask.AbsOnAnyTimeCallBack {

	/**
	 * @param which 0 for a task's result
	 * @param objects the result objects
	 */
	public abstract void onCallBack(int which, T... objects);

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecuteCallBack(Object... objects) {
		onCallBack(0, (T[]) objects);
	}
}
