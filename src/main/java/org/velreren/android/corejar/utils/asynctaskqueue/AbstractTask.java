package org.velreren.android.corejar.utils.asynctaskqueue;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the queued (database) tasks. The queue's worker thread calls run(), which does the
 * task's work through doInBackground() and then hands the result to the CallBack on the main
 * thread: 200 and the data on success, -1 and null when the work threw.
 */
public abstract class AbstractTask implements Runnable {

	/** Receives the result of a task on the main thread. 200 means success. */
	public interface CallBack {
		void callBack(int responseCode, Object responseData);
	}

	private static Handler sMainHandler;

	private final CallBack mCallBack;

	/**
	 * @param callBack may be null when the caller needs no result
	 */
	protected AbstractTask(CallBack callBack) {
		mCallBack = callBack;
	}

	/**
	 * The task's own work, run on the queue's worker thread. The value returned is the data
	 * handed to the CallBack.
	 */
	protected abstract Object doInBackground() throws Exception;

	@Override
	public void run() {
		int code;
		Object data;
		try {
			data = doInBackground();
			code = 200;
		} catch (Exception e) {
			e.printStackTrace();
			data = null;
			code = -1;
		}
		if (mCallBack == null) {
			return;
		}
		final int fCode = code;
		final Object fData = data;
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				mCallBack.callBack(fCode, fData);
			}
		});
	}

	private static synchronized Handler getMainHandler() {
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		return sMainHandler;
	}
}
