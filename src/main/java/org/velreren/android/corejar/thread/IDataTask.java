package org.velreren.android.corejar.thread;

import android.content.Context;

/**
 * A background request. todo() starts one run; the results reach the callback on the main thread.
 */
public interface IDataTask {

	/**
	 * Starts one run of the task.
	 *
	 * @param ctx        a Context or an Activity
	 * @param requestKey the SyncRequestManager key the caller holds; the task releases it when it
	 *                   ends. null or "" means none.
	 * @param callBack   may be null
	 * @param params     task-specific parameters
	 */
	void todo(Context ctx, String requestKey, AbsOnAnyTimeCallBack callBack, Object... params);

	/**
	 * Callbacks of a task, all run on the main thread. Only onPostExecuteCallBack must be
	 * implemented; the others do nothing unless overridden.
	 */
	public static abstract class AbsOnAnyTimeCallBack {

		public abstract void onPostExecuteCallBack(Object... objects);

		public void onPreExecuteCallBack(Object... objects) {
		}

		public void onProgressUpdateCallBack(Integer... values) {
		}

		public void onNetWorkException(Object... objects) {
		}

		public void onCancelledCallBack(Object... objects) {
		}
	}
}
