/*
 * Tracks download tasks by their request URL and limits how many may run at once; the limit starts
 * at 1. Callers queue work through doAddTaskToTaskList or cancelTaskWithDobj, which post a delayed
 * message to taskHandler, and the handler then calls addTask or cancelTaskWithFUrl. Each
 * DownloadTask reports back through notifyStatusChanged, which writes the record to the database.
 * When a task finishes, notifyStatusChanged also drops it and starts the next queued object. When
 * the network goes off, running tasks are cancelled and their URLs remembered, and onNetworkResume
 * restarts them only on Wi-Fi. onServiceCreate must run first because it creates the shared
 * collections.
 */
package org.velreren.android.video.controllerlayer.offlinedownload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.DirectionalFlowTools;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.NetWorkTypeUtils.NetworkStatus;
import org.velreren.android.corejar.utils.UITools;
import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskUpdateDownloadRecord;
import org.velreren.android.video.controllerlayer.mymainshowui.MymainShowUi;
import org.velreren.android.video.controllerlayer.offlinedownload.DownloadTask.DOWNLOAD_THREAD_STATUS;
import org.velreren.android.video.controllerlayer.offlinedownload.DownloadTask.DownloadStatusListener;
import org.velreren.android.video.controllerlayer.offlinedownloadjar.SimpleUtils;

public class DownloadTaskManager implements DownloadStatusListener {
	private static final String LOG_CLASS_NAME = "DownloadTaskManager";

	/**
	 * Delay in milliseconds before a queued add or cancel is handled. A newer request for the same
	 * DownloadObject within this window replaces the pending one.
	 */
	private static final int TASK_DELAY_TIME = 500;
	private static final int WHAT_ADD_TASK = 1;
	private static final int WHAT_CANEL_TASK = 2;
	/**
	 * URLs cancelled by onNetworkOff, read and then cleared by onNetworkResume.
	 */
	private List<String> mPausedListByNetOff;
	/**
	 * Holds tasks that were created but held back by the limit, as well as running and cancelled
	 * ones. A concurrent map lets entries be removed while other methods iterate its values.
	 */
	private Map<String, DownloadTask> runningTaskList;
	/**
	 * Compared by checkDoingRuningExceedMax against the number of tasks in STATUS_RUNNING.
	 */
	private int mRuningTaskLimit = 1;
	/**
	 * Maps the _id of each finished download to its fileSize. It is created lazily on the first
	 * finish and reset to null by removecurrentDownloadFinishVideoId.
	 */
	private HashMap<Integer, Long> videoIdArray=null;
	private Context mContext;

	public DownloadTaskManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Most methods dereference these collections without a null check, so this must be called
	 * before any add, cancel or network event.
	 */
	public void onServiceCreate() {
		runningTaskList = new ConcurrentHashMap<String, DownloadTask>();
		mPausedListByNetOff = new ArrayList<String>();
	}

	public void onServiceDestroy() {
		cancelAllRunnungTask(false);
	}

	@Override
	public void notifyStatusChanged(DOWNLOAD_THREAD_STATUS status,
			DownloadTask dt) {
		switch (status) {
		case STATUS_RUNNING:
			ControllerManager.getRequestController().addDBTask(
					new DBTaskUpdateDownloadRecord(dt.getDownloadObject(), null));
			// Kept for getAddlDownloadTaskObject until removeAddlDownloadTaskObject clears it.
			addCurrentObject = dt.getDownloadObject();
			break;
		case STATUS_FINISHED:
			ControllerManager.getRequestController().addDBTask(
					new DBTaskUpdateDownloadRecord(dt.getDownloadObject(),null));
			// Removing the finished task frees its slot before autoStartNextTask tries to start
			// another one through addTask.
			runningTaskList.remove(dt.getDownloadObject().fDownloadRequestUrl);
			ControllerManager.getDownloadController().getDownloadStatusNotification().notificationCancel();
            if(videoIdArray == null){
            	videoIdArray = new HashMap<Integer, Long>();
            	}
			videoIdArray.put(dt.getDownloadObject()._id, dt.getDownloadObject().fileSize);
			ArrayList<Integer> idList=new ArrayList<Integer>();
			idList.add(dt.getDownloadObject()._id);
            ControllerManager.getDownloadController().getSingleBackgroundTask().removeDownloadObjectFromDownloadList(dt.getDownloadObject());
            ControllerManager.getDownloadController().getSingleBackgroundTask().updateFinishedList(dt.getDownloadObject());
			 // The finished id is passed so that the same object is not picked again as the next
			 // task.
			 autoStartNextTask(idList);
			break;
		case STATUS_CANCEL:
			DownloadObject dObject = dt.getDownloadObject();
			String filePath = SimpleUtils.getDownloadFilePath(dObject.downloadFileDir, dObject.fileName);
			File f = new File(filePath);
			// If the partial file is gone, progress is reset to 0 so the stored record does not
			// claim data that no longer exists.
			if(f.exists() == false)
			{
				dObject.progress = 0;
			}
			// The cancelled task stays in runningTaskList, so a later addTask for the same URL
			// takes the resume path.
			dObject.status = DownloadObject.DownloadStatus.WAITING;
			cacelCurrentObject  = dObject;
			ControllerManager.getRequestController().addDBTask(
					new DBTaskUpdateDownloadRecord(dObject, null));
			break;
		default:
			break;

		}
	}

	public boolean existRunningTaskList(String fDownloadRequestUrl) {

		return runningTaskList.containsKey(fDownloadRequestUrl);
	}

	/**
	 * Only STATUS_RUNNING tasks count, so held or cancelled entries take no slot. Example: with
	 * limit 1, one running task and two held ones give a count of 1, so it returns true and new
	 * tasks are held.
	 */
	public synchronized boolean checkDoingRuningExceedMax() {
		int runningCount = 0;
		DownloadTask task;
		Iterator<DownloadTask> iter = runningTaskList.values().iterator();
		while (iter.hasNext()) {
			task = iter.next();
			DebugLog.log(LOG_CLASS_NAME,
					"checkDoingRuningExceedMax task status:"
							+ task.getStatus() + ","
							+ task.getDownloadObject().fDownloadRequestUrl);
			if (task.getStatus() == DOWNLOAD_THREAD_STATUS.STATUS_RUNNING) {
				runningCount++;
			}
		}
		DebugLog.log(LOG_CLASS_NAME, "checkDoingRuningExceedMax runningCount:"
				+ runningCount);
		return runningCount >= mRuningTaskLimit;
	}

	public int getRuningTaskLimit() {
		return mRuningTaskLimit;
	}

	public void setRuningTaskLimit(int mRuningTaskLimit) {
		this.mRuningTaskLimit = mRuningTaskLimit;
	}

	public Map<String, DownloadTask> getRunningList() {
		return runningTaskList;
	}

	public synchronized void onNetworkOff() {
		if (existRunningTask()) {
			cancelAllRunnungTask(true);
			ControllerManager.getDownloadController().getDownloadStatusNotification().notificationNetworkOff();
		}
	}

	/**
	 * A status other than WIFI still clears the list, so those tasks stay cancelled until they are
	 * added again. Only URLs still present in runningTaskList are resumed.
	 */
	public synchronized void onNetworkResume() {
		if (!mPausedListByNetOff.isEmpty()) {
			NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(mContext);
			if (NetworkStatus.WIFI == status) {
				for (String url : mPausedListByNetOff) {
					if (existRunningTaskList(url)) {
						resumeTaskWithFUrl(url);
					}
				}
			}
			mPausedListByNetOff.clear();
		}
	}
	
	//存在下载正在下载
	public boolean existRunningTask() {
		if (runningTaskList != null) {
			Iterator<DownloadTask> iter = runningTaskList.values().iterator();
			while (iter.hasNext()) {
				DownloadTask task = iter.next();
				if (task != null && task.getStatus() == DOWNLOAD_THREAD_STATUS.STATUS_RUNNING) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns the progress of the first running task found, or -1 if none is running. With a limit
	 * above 1, which task is reported depends on the map's iteration order.
	 */
	public int getRunningTaskProgress() {
		if (runningTaskList != null) {
			Iterator<DownloadTask> iter = runningTaskList.values().iterator();
			while (iter.hasNext()) {
				DownloadTask task = iter.next();
				if (task != null && task.getStatus() == DOWNLOAD_THREAD_STATUS.STATUS_RUNNING) {
					return (int)task.getDownloadObject().progress;
				}
			}
		}
		return -1;
	}
	
	/**
	 * The URL must already be in runningTaskList, because get is dereferenced without a check.
	 * Both callers, addTask and onNetworkResume, check existRunningTaskList first. The same
	 * DownloadTask instance is cancelled and then started again.
	 */
	public boolean resumeTaskWithFUrl(String fDownloadRequestUrl) {
		DebugLog.log(LOG_CLASS_NAME,
				"resumeTask checkDoingRuningExceedMax()0:"
						+ checkDoingRuningExceedMax());
		// 先将该任务置为取消状态并取消，之后再重新启动
		runningTaskList.get(fDownloadRequestUrl).setStatus(
				DOWNLOAD_THREAD_STATUS.STATUS_CANCEL);
		// Passing false keeps this cancel from starting another object in the slot this task is
		// about to reuse.
		cancelTaskWithFUrl(fDownloadRequestUrl,false);
		// If other tasks still fill the limit, this task stays cancelled in the map and false is
		// returned.
		if (checkDoingRuningExceedMax()) {
			return false;
		}
		DownloadTask thisTask = runningTaskList.get(fDownloadRequestUrl);
		if (thisTask.getStatus() == DOWNLOAD_THREAD_STATUS.STATUS_CANCEL
				|| thisTask.getStatus() == DOWNLOAD_THREAD_STATUS.STATUS_PENDING) {
			DebugLog.log(LOG_CLASS_NAME,
					"resumeTask checkDoingRuningExceedMax()1:"
							+ checkDoingRuningExceedMax());
			if (checkDoingRuningExceedMax()) {
				DebugLog.log(LOG_CLASS_NAME,
						"resumeTask() this thread reRunning.");
				return false;
			} else {
				runningTaskList.put(fDownloadRequestUrl, thisTask);
				thisTask.start();
		ControllerManager.getDownloadController().getSingleBackgroundTask().notifyUnlocking();
		ControllerManager.getDownloadController().getDownloadStatusNotification().notificationStart();
				return true;
			}

		}
		DebugLog.log(LOG_CLASS_NAME, "resumeTask() this thread running.");
		return false;
	}

	/**
	 * A held task is started later when autoStartNextTask calls addTask for the same object, which
	 * then takes the resume path.
	 */
	public void addTask(DownloadObject dObj) {
		if (existRunningTaskList(dObj.fDownloadRequestUrl)) {
			DebugLog.log(LOG_CLASS_NAME,
					"addTaskToTaskList existRunningTaskList.");
			resumeTaskWithFUrl(dObj.fDownloadRequestUrl);
			DebugLog.log("jxb", "真正开始re:" + dObj.fileName);
		} else {
			// 新下载
			DownloadTask task = new DownloadTask(mContext, dObj ,this);
			// 未超出同时下载数上限时立即开始
			if(!checkDoingRuningExceedMax())
			{
				DebugLog.log("jxb", "真正开始:" + dObj.fileName);
				task.start();
				ControllerManager.getDownloadController().getSingleBackgroundTask().notifyUnlocking();
				ControllerManager.getDownloadController().getDownloadStatusNotification().notificationStart();
			}
			// The task is recorded whether or not it was started, so a held download still has its
			// entry.
			runningTaskList.put(dObj.fDownloadRequestUrl, task);
			DebugLog.log(LOG_CLASS_NAME,
					"service addTaskToTaskList success");
		}
	}

	/**
	 * Releases and drops the task, optionally starts the next object, and then deletes
	 * downloadFileDir on a separate thread so the caller does not wait on file I/O.
	 */
	public void removeTaskWithFUrl(String fDownloadRequestUrl,
			boolean isAutoNext, final ArrayList<Integer> removeVideoId,boolean startNextTask,final String downloadFileDir) {
		if (existRunningTaskList(fDownloadRequestUrl)) {
			DownloadTask runningTaskList_current = runningTaskList
					.get(fDownloadRequestUrl);
			DebugLog.log("kkk","runningTaskList_current.getDownloadObject()._id_current = "+runningTaskList_current.getDownloadObject()._id);
			runningTaskList_current.release();
			runningTaskList.remove(fDownloadRequestUrl);
		}
		// All three conditions must hold: auto-next was requested, a slot is free, and
		// startNextTask is true.
		if (isAutoNext && !checkDoingRuningExceedMax() && startNextTask) {
			autoStartNextTask(removeVideoId);
		}
		new Thread(new Runnable(){
			@Override
			public void run() {
				File file = new File(downloadFileDir);
				DebugLog.log("kkk","file.exists()"+file.exists());
				if(file.exists())
				{
					file.delete();
				}
			}
		}).start();
	}

	public void cancelTaskWithFUrl(String fDownloadRequestUrl) {
		cancelTaskWithFUrl(fDownloadRequestUrl, true);
	}

	/**
	 * Returns true only when a task exists and was not already cancelled, so repeating the call
	 * for the same URL does nothing and returns false.
	 */
	private boolean cancelTaskWithFUrl(String fDownloadRequestUrl,
			boolean autoStartNextTask) {
		DebugLog.log(LOG_CLASS_NAME, "cancelTask() url:" + fDownloadRequestUrl);
		DownloadTask task = runningTaskList.get(fDownloadRequestUrl);
		if (task != null && !task.isCanceled()) {
			task.cancel();
			ControllerManager.getDownloadController().getDownloadStatusNotification().notificationCancel();
			if (autoStartNextTask) {
				ArrayList<Integer> list_id = new ArrayList<Integer>();
				list_id.add(task.getDownloadObject()._id);
				autoStartNextTask(list_id);
			}
			return true;
		} else {
			return false;
		}

	}

	public void cancelAllRunnungTask() {
		cancelAllRunnungTask(false);
	}

	/**
	 * Only running tasks are cancelled; held ones are left alone. Passing false stops each cancel
	 * from starting a queued object while everything is being cancelled.
	 */
	private void cancelAllRunnungTask(boolean byNetoff) {
		Iterator<DownloadTask> iter = runningTaskList.values().iterator();
		DownloadTask task;
		while (iter.hasNext()) {
			task = iter.next();
			if (task.getStatus() == DOWNLOAD_THREAD_STATUS.STATUS_RUNNING) {
				cancelTaskWithFUrl(task.getDownloadObject().fDownloadRequestUrl,false);
				if (byNetoff) {
					mPausedListByNetOff.add(task.getDownloadObject().fDownloadRequestUrl);
				}
			}
		}
	}

	/**
	 * Walks the background list in order and adds the first object whose status is DEFAULT and
	 * whose _id differs from one of the removed ids. Example: removed [5] and a list of 5 DEFAULT,
	 * 7 WAITING, 9 DEFAULT gives: 5 skipped, 7 not DEFAULT, 9 added, returns true. With several
	 * ids, differing from any one of them is enough.
	 */
	private boolean autoStartNextTask(ArrayList<Integer> removeVideoId) {
		if (removeVideoId == null) {
			return false;
		}
		List<DownloadObject> list = ControllerManager.getDownloadController().getSingleBackgroundTask().getRunningList();
		DebugLog.log("kkk","list.count = "+list.size());
		if(list==null||list.size()<=0)
		{
			return false;
		}
		
		for (DownloadObject dObj: list) {
			DebugLog.log("kkk","dObj._id = "+dObj._id);
			if (dObj == null) {
				continue;
			}
			for(int id:removeVideoId)
			{
				if(id != dObj._id && dObj.status == DownloadObject.DownloadStatus.DEFAULT)
				{
					addTask(dObj);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Static, so it is shared by every manager and overwritten on each call. The click listener
	 * reads it later, when the user answers.
	 */
	private static boolean isDownloadUi = false;
	public void doAddTaskToTaskList_3G(final Activity activity, final DownloadObject dObj,int msg1, int detail, int positive,
			final int msg2, final int positive2, final int negative2,boolean isDownloadUi1) {
		isDownloadUi = isDownloadUi1;
		// If no SMS check is needed and the order status is 2 or 3, the object is queued at once
		// with no dialog.
		if (!DirectionalFlowTools.getInstance().getCheckUserCodeBySMS()
				&& (DirectionalFlowTools.getInstance().getOrderStatus() == 2 || DirectionalFlowTools
						.getInstance().getOrderStatus() == 3)) {
			// 不用验证，采用定向流量
			doAddTaskToTaskList(dObj);
		} else {
				// The first listener opens the main UI and finishes the play activity unless the
				// call came from the download UI. The second listener opens another dialog, whose
				// first listener queues the object and whose second cancels it.
				UITools.alertDialog(
						activity,
						msg1,
						detail, positive,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								MymainShowUi.getInstance() ;
								MymainShowUi.mymainListenter.showMyMainUi();
								if(!isDownloadUi)
								PlayTools.finishPlayActivity(activity);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 不免流量时
								UITools.alertDialog(
										activity,
										msg2,
										positive2,
										negative2,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												doAddTaskToTaskList(dObj);
											}
										}, new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												cancelTaskWithFUrl(dObj.fDownloadRequestUrl);
											}
										});
							}
						});
		}
	}

	public void doAddTaskToTaskList(DownloadObject dObj) {
		// Toggles between WAITING and DEFAULT and leaves any other status as it is. Example: two
		// quick calls go DEFAULT to WAITING and then back to DEFAULT, and only the last add
		// message stays queued.
		if (dObj.status == DownloadObject.DownloadStatus.WAITING )
		{
			dObj.status = DownloadObject.DownloadStatus.DEFAULT;
			DebugLog.log("jxb", dObj.fileName + " WAITING to DEFAULT");
		}
		else if (dObj.status == DownloadObject.DownloadStatus.DEFAULT)
		{
			dObj.status = DownloadObject.DownloadStatus.WAITING;
			DebugLog.log("jxb", dObj.fileName + " DEFAULT to WAITING");
		}

		// removeMessages matches the same DownloadObject instance, so any pending add or cancel
		// for it is dropped before the new one is posted.
		taskHandler.removeMessages(WHAT_ADD_TASK, dObj);
		taskHandler.removeMessages(WHAT_CANEL_TASK, dObj);
		Message ms = taskHandler.obtainMessage();

		ms.what = WHAT_ADD_TASK;
		ms.obj = dObj;
		taskHandler.sendMessageDelayed(ms, TASK_DELAY_TIME);
		DebugLog.log("jxb", "准备添加:" + dObj.fileName);

	}

	public void cancelTaskWithDobj(DownloadObject dObj) {
		taskHandler.removeMessages(WHAT_ADD_TASK, dObj);
		taskHandler.removeMessages(WHAT_CANEL_TASK, dObj);

		Message msg = taskHandler.obtainMessage();
		msg.what = WHAT_CANEL_TASK;
		msg.obj = dObj;
		taskHandler.sendMessageDelayed(msg, TASK_DELAY_TIME);
		DebugLog.log("jxb", "准备取消:" + dObj.fileName);
	}

	/**
	 * A Handler built without a Looper binds to the thread that constructs this manager, so that
	 * thread needs a Looper. addTask and cancel then run on that thread.
	 */
	private Handler taskHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_ADD_TASK:
				addTask((DownloadObject) msg.obj);
				break;
			case WHAT_CANEL_TASK:
				// The public overload is used here, so a cancel from the handler also starts the
				// next queued object.
				cancelTaskWithFUrl(((DownloadObject) msg.obj).fDownloadRequestUrl);
				DebugLog.log("jxb",
						"真正取消:" + ((DownloadObject) msg.obj).fileName);
				break;
			default:
				break;
			}
		}
	};
	
	public HashMap<Integer, Long> getcurrentDownloadFinishVideoId() {
		return this.videoIdArray;
	}

	/**
	 * Clears the finished-id map; the return value is always null.
	 */
	public HashMap<Integer, Long> removecurrentDownloadFinishVideoId() {
		this.videoIdArray = null;
		return this.videoIdArray;
	}
	
	/**
	 * The last object cancelled through notifyStatusChanged, kept until
	 * removeCancelDownloadTaskObject clears it.
	 */
	private DownloadObject cacelCurrentObject  = null;
	public DownloadObject getCancelDownloadTaskObject() {
		return this.cacelCurrentObject ;
	}

	public DownloadObject removeCancelDownloadTaskObject() {
		this.cacelCurrentObject  = null;
		return this.cacelCurrentObject ;
	}
	
	private DownloadObject addCurrentObject  = null;
	public DownloadObject getAddlDownloadTaskObject() {
		return this.addCurrentObject ;
	}

	public DownloadObject removeAddlDownloadTaskObject() {
		this.addCurrentObject  = null;
		return this.addCurrentObject ;
	}
	
}
