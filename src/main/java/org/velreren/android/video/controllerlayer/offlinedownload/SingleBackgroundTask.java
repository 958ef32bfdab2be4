package org.velreren.android.video.controllerlayer.offlinedownload;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;

/**
 * The offline download list (modelled on appdownload.SingleBackgroundDownloadAppTask): the
 * downloads not finished yet, one entry per episode. It starts with the unfinished records of the
 * download table, the furthest one first, so downloads left from an earlier run can go on; new
 * downloads join at the end. DownloadTaskManager starts and stops the downloads themselves.
 */
public class SingleBackgroundTask implements ISingleBackgroundTask {
	private static final String LOG_CLASS_NAME = "SingleBackgroundTask";

	/**
	 * Most downloads the list holds at once.
	 */
	private static final int MAXNUMBER = 50;

	private static Object lockObj = new Object();

	/**
	 * Read on the main thread while download callbacks change it, so iteration works on a copy.
	 */
	private List<DownloadObject> _downloadList = new CopyOnWriteArrayList<DownloadObject>();

	/**
	 * Reads the unfinished records; the database (DataBaseFactory) must be set up first.
	 */
	public SingleBackgroundTask() {
		for (DownloadObject dObj : DataBaseFactory.mDownloadOp.getDownloadList_mini()) {
			if (dObj.status != DownloadObject.DownloadStatus.FINISHED) {
				_downloadList.add(dObj);
			}
		}
		DebugLog.log(LOG_CLASS_NAME, "unfinished downloads: " + _downloadList.size());
	}

	@Override
	public List<DownloadObject> getRunningList() {
		return _downloadList;
	}

	@Override
	public boolean checkDownloadListExceedMax() {
		return _downloadList.size() >= MAXNUMBER;
	}

	@Override
	public int getMaxNumber() {
		return MAXNUMBER;
	}

	@Override
	public synchronized int addOrUpdateDownloadObject(DownloadObject dObj) {
		int index = indexOf(dObj);
		if (index >= 0) {
			_downloadList.set(index, dObj);
		} else {
			_downloadList.add(dObj);
		}
		return _downloadList.size();
	}

	@Override
	public synchronized void removeDownloadObjectFromDownloadList(DownloadObject dObj) {
		int index = indexOf(dObj);
		if (index >= 0) {
			_downloadList.remove(index);
		}
	}

	/**
	 * A finished download leaves the list of unfinished ones (its record is saved by the task
	 * manager).
	 */
	@Override
	public void updateFinishedList(DownloadObject dObj) {
		removeDownloadObjectFromDownloadList(dObj);
	}

	/**
	 * Wakes whatever waits on the list's lock, as the app-download scheduler does.
	 */
	@Override
	public void notifyUnlocking() {
		DebugLog.log(LOG_CLASS_NAME, "notifyUnlocking.");
		synchronized (lockObj) {
			lockObj.notifyAll();
		}
	}

	/**
	 * Position of the entry for the same episode (album id and tv id), or -1.
	 */
	private int indexOf(DownloadObject dObj) {
		for (int i = 0; i < _downloadList.size(); i++) {
			DownloadObject entry = _downloadList.get(i);
			if (entry.albumId == dObj.albumId && entry.tvId == dObj.tvId) {
				return i;
			}
		}
		return -1;
	}
}
