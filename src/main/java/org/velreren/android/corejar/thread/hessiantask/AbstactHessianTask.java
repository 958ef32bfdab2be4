package org.velreren.android.corejar.thread.hessiantask;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.delegate.DelegateController;
import org.velreren.android.corejar.syncRequest.SyncRequestManager;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Base of the Hessian tasks. execute() calls onPreExecuteCallBack, runs process() in the
 * background and then, on the main thread, gives back the notify key and hands the value
 * process() returned (a Response, whatever its code) to onPostExecuteCallBack as its one
 * element. If process() throws, onNetWorkException() is called instead. The callback may be null.
 * Each task object is executed once.
 */
public abstract class AbstactHessianTask {

	private static ExecutorService sExecutor;
	private static Handler sMainHandler;

	protected final String TAG = getClass().getSimpleName();

	protected Context mContext;
	/** task id, used in logs */
	protected int mTaskId;
	protected String mNotifyRequestKey;
	protected IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack;

	public AbstactHessianTask(Context mContext, String mNotifyRequestKey,
			IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		this.mContext = mContext;
		this.mNotifyRequestKey = mNotifyRequestKey;
		this.mAbsOnAnyTimeCallBack = mAbsOnAnyTimeCallBack;
	}

	/**
	 * For tasks without a context of their own: they use QYVedioLib.s_globalContext.
	 */
	public AbstactHessianTask(int taskId, String mNotifyRequestKey,
			IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		this(QYVedioLib.s_globalContext, mNotifyRequestKey, mAbsOnAnyTimeCallBack);
		this.mTaskId = taskId;
	}

	/** runs in the background; returns the Response of the DelegateController call */
	protected abstract Object process(Object... params);

	public void execute(final Object... params) {
		if (mAbsOnAnyTimeCallBack != null) {
			mAbsOnAnyTimeCallBack.onPreExecuteCallBack();
		}
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				boolean failed = false;
				try {
					result = process(params);
				} catch (Throwable e) {
					e.printStackTrace();
					failed = true;
				}
				DebugLog.log(TAG, "task " + mTaskId + " done" + (failed ? " with an exception" : ""));
				final Object fResult = result;
				final boolean fFailed = failed;
				getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						if (!StringUtils.isEmpty(mNotifyRequestKey)) {
							QYVedioLib.mSyncRequestManager.notifyRequestStatusChanged(mNotifyRequestKey,
									SyncRequestManager.R_STATUS.DONE);
						}
						if (mAbsOnAnyTimeCallBack != null) {
							if (fFailed) {
								mAbsOnAnyTimeCallBack.onNetWorkException();
							} else {
								mAbsOnAnyTimeCallBack.onPostExecuteCallBack(fResult);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * A DelegateController on this task's context, whose listener is the first parameter that is
	 * a DelegateController.FinishedObjectListener (the AsyncProcess the handlers pass), if any.
	 */
	protected DelegateController getDelegateController(Object... params) {
		DelegateController.FinishedObjectListener listener = null;
		if (params != null) {
			for (Object param : params) {
				if (param instanceof DelegateController.FinishedObjectListener) {
					listener = (DelegateController.FinishedObjectListener) param;
					break;
				}
			}
		}
		return new DelegateController(mContext, listener);
	}

	private static synchronized ExecutorService getExecutor() {
		if (sExecutor == null) {
			sExecutor = Executors.newCachedThreadPool();
		}
		return sExecutor;
	}

	private static synchronized Handler getMainHandler() {
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		return sMainHandler;
	}
}
