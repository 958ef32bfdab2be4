package org.velreren.android.video.controllerlayer.asyncprocess;

import android.content.Context;

import hessian.ViewObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.delegate.DelegateController;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveAlbumByMore;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveAlbumIdList;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveCategoryInfo;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSavePreLoadSort;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;

/**
 * Keeps the locally stored lists fresh. It remembers when each request (its ids and type) last
 * finished, as DelegateController reports through FinishedObjectListener; within PERIOD the
 * stored copy is served and the request is offered here instead, and the background thread
 * fetches it again and stores the result.
 */
public class AsyncProcess implements DelegateController.FinishedObjectListener {

	private static final String TAG = "AsyncProcess";

	/** How long a finished request keeps the stored copy good enough to serve. */
	public static final long PERIOD = 20 * 60 * 1000L;

	private static AsyncProcess sInstance;

	private final Context mContext;
	private final Map<String, Long> mFinishedTime = new ConcurrentHashMap<String, Long>();
	private final LinkedBlockingQueue<AsyncTaskObject> mQueue = new LinkedBlockingQueue<AsyncTaskObject>();
	private Thread mAsyncThread;

	private AsyncProcess(Context context) {
		mContext = context;
	}

	/**
	 * @param startThread whether to start the background thread now
	 */
	public static synchronized AsyncProcess getInstance(Context context, boolean startThread) {
		if (sInstance == null) {
			sInstance = new AsyncProcess(context);
		}
		if (startThread) {
			sInstance.startAsyncThread();
		}
		return sInstance;
	}

	private static String key(String[] ids, int type) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids) {
			sb.append(id).append('~');
		}
		return sb.append(type).toString();
	}

	/**
	 * Records that the request for ids (of type viewTag) finished now.
	 */
	@Override
	public void putFinishedObject(String[] ids, int viewTag) {
		if (ids != null) {
			mFinishedTime.put(key(ids, viewTag), System.currentTimeMillis());
		}
	}

	/**
	 * @return whether the request for ids of this type finished within PERIOD
	 */
	public boolean isExistFinishedRequestOnPeriod(String[] ids, int type) {
		if (ids == null) {
			return false;
		}
		Long time = mFinishedTime.get(key(ids, type));
		return time != null && System.currentTimeMillis() - time < PERIOD;
	}

	public void offerAsyncTaskObject(String uri, String[] ids) {
		offerAsyncTaskObject(uri, ids, 0);
	}

	/**
	 * Queues a refresh of the request for ids; it runs once the background thread is started.
	 */
	public void offerAsyncTaskObject(String uri, String[] ids, int type) {
		if (uri != null && ids != null) {
			mQueue.offer(new AsyncTaskObject(uri, ids, type));
		}
	}

	/**
	 * Starts the background thread (once).
	 */
	public synchronized void startAsyncThread() {
		if (mAsyncThread != null) {
			return;
		}
		mAsyncThread = new Thread(new Runnable() {
			@Override
			public void run() {
				DelegateController delegate = new DelegateController(mContext, null);
				while (true) {
					AsyncTaskObject obj;
					try {
						obj = mQueue.take();
					} catch (InterruptedException e) {
						return;
					}
					try {
						refresh(delegate, obj);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}, TAG);
		mAsyncThread.setDaemon(true);
		mAsyncThread.start();
	}

	/**
	 * Fetches the request again, sending the update time stored with its lists, and stores the
	 * answer as a foreground request's answer is stored.
	 */
	private void refresh(DelegateController delegate, AsyncTaskObject obj) {
		String uptm = DataBaseFactory.mAlbumListOp.getUpTime(obj.ids[0], obj.ids[1], obj.ids[2], obj.type);
		Response rs = delegate.delegateRequestForAsyncTaskNew(obj.uri, obj.ids, obj.type, uptm);
		DebugLog.log(TAG, "refresh " + obj.uri + " code:" + rs.getResponseCode());
		if (rs.getResponseCode() != 200) {
			return;
		}
		putFinishedObject(obj.ids, obj.type);
		if (!(rs.getResponseData() instanceof ViewObject)) {
			return;
		}
		ViewObject viewObj = (ViewObject) rs.getResponseData();
		if (viewObj.category != null) {
			ControllerManager.getRequestController().addDBTask(new DBTaskSaveCategoryInfo(viewObj.category, null));
		}
		if (viewObj.before != null) {
			ControllerManager.getRequestController().addDBTask(new DBTaskSavePreLoadSort(viewObj.before, null));
		}
		if (viewObj.data == 0 || viewObj.data == 1) {
			ControllerManager.getRequestController().addDBTask(
					new DBTaskSaveAlbumByMore(viewObj.albumArray, viewObj.changeAlbum, null));
		}
		if (viewObj.albumIdList != null) {
			ControllerManager.getRequestController().addDBTask(
					new DBTaskSaveAlbumIdList(obj.ids[0], obj.ids[1], obj.ids[2], viewObj.albumIdList, viewObj.up_tm,
							obj.type, null));
		}
	}
}
