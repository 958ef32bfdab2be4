package org.velreren.android.video.controllerlayer;

import java.util.concurrent.LinkedBlockingQueue;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * The database request queue: one worker thread runs the queued tasks one at a time, in the order
 * they were added. Each task posts its result to its CallBack on the main thread, so a callback
 * may queue further tasks.
 */
public class RequestController {

	private static final String TAG = "RequestController";

	private final LinkedBlockingQueue<AbstractTask> mTaskQueue = new LinkedBlockingQueue<AbstractTask>();
	private Thread mWorker;

	public RequestController() {
	}

	/**
	 * Starts the worker thread (once).
	 */
	public synchronized void init() {
		if (mWorker != null) {
			return;
		}
		mWorker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					AbstractTask task;
					try {
						task = mTaskQueue.take();
					} catch (InterruptedException e) {
						return;
					}
					try {
						task.run();
					} catch (Throwable e) {
						// One failing task must not stop the queue.
						DebugLog.log(TAG, "task " + task.getClass().getSimpleName() + " failed: " + e);
					}
				}
			}
		}, TAG);
		mWorker.setDaemon(true);
		mWorker.start();
	}

	/**
	 * Queues a task; it runs after every task added before it.
	 */
	public void addDBTask(AbstractTask task) {
		if (task != null) {
			mTaskQueue.offer(task);
		}
	}
}
