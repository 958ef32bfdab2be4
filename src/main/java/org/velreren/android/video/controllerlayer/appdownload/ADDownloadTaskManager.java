/*
 * Queues app-package downloads from ad URLs and reacts to their progress. addTask builds a
 * DownLoadADAppData and a DownloadAppThread for a URL, registers itself as that thread's listener
 * and hands the thread to the ISingleBackgroundDownloadAppTask, whose scan thread is then started.
 * That task holder must be set through the setter before addTask or onServiceDestroy run. States
 * reported back through notifyChange drive the progress notification, and INSTALLAPP opens the
 * system installer on the saved file, which is recorded in a static list so deleInstalledAppFiles
 * can remove it later.
 */
package org.velreren.android.video.controllerlayer.appdownload;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.QYADController;
import org.velreren.android.video.controllerlayer.appdownload.DownLoadADAppData.DownloadStatus;
import org.velreren.android.video.controllerlayer.appdownload.DownloadAppThread.DownloadListenter;

public class ADDownloadTaskManager implements DownloadListenter {
	private static String LOG_CLASS_NAME = "ADDownloadTaskManager";
	private static final String APK = ".apk";
	private Context mContext = null;
	/**
	 * Static, so every manager shares one list; the constructor replaces it, which drops files
	 * recorded by earlier instances.
	 */
	private static ArrayList installedFiles = null;
	private ISingleBackgroundDownloadAppTask mISingleBackgroundDownloadAppTask;

	public ADDownloadTaskManager(Context context) {
		this.mContext = context;
		installedFiles = new ArrayList();
	}

	public void onServiceCreate() {
		init();
	}

	public void onServiceStart() {

	}

	public void onServiceDestroy() {
		getmISingleBackgroundDownloadAppTask().onTaskDestory();
		release();
	}

	private void init() {

	}

	/**
	 * Returns the count from the task holder; only a positive count tries to start the scan
	 * thread.
	 */
	public int addTask2Queue(DownloadAppThread dObj) {
		int count = getmISingleBackgroundDownloadAppTask()
				.addOrUpdateDownloadObject(dObj);
		if (count > 0) {
			statScanThreak();
		}
		return count;
	}

	public void removeTaskByKey(String key) {

	}

	/**
	 * Returns 0 without queuing when the URL is empty or already in the running list, which is
	 * checked by URL because _id is set to it.
	 */
	public int addTask(String chName, String url, int notifyId) {
		int queuedCount = 0;
		if (!StringUtils.isEmpty(url) && !checkIsDownLoading(url)) {
			String apkName = url.substring(url.lastIndexOf("/") + 1);
			if (!StringUtils.isEmpty(apkName)
					&& apkName.toLowerCase().indexOf(APK) <= 0) {
				apkName += APK;
			}
			DownLoadADAppData dld = new DownLoadADAppData();
			dld._id = url;
			dld.apkname = apkName;
			dld.context = this.mContext;
			dld.ch_name = chName;
			dld.notifyId = notifyId;
			dld.url = url;
			dld.downLoadTaskNotification = new DownLoadTaskNotification(
					mContext, chName, notifyId);
			DownloadAppThread dlt = new DownloadAppThread(dld);
			dlt.setDownloadListenter(ADDownloadTaskManager.this);
			queuedCount = addTask2Queue(dlt);
		}
		return queuedCount;
	}

	/**
	 * DOWNLOADING and FINISHED update the progress, ERROR cancels the notification, INSTALLAPP
	 * launches the installer and then cancels; other states and missing data or notification do
	 * nothing.
	 */
	private void notifView(DownLoadADAppData downLoadData, DownloadStatus state,
			int downLoadProgress) {
		if (downLoadData == null) return;
		if (downLoadData.downLoadTaskNotification == null) return;

		if (state == DownloadStatus.DOWNLOADING) {
			downLoadData.downLoadTaskNotification.updataNotification(
					downLoadData.notifyId, downLoadProgress);
		} else if (state == DownloadStatus.ERROR) {
			downLoadData.downLoadTaskNotification
					.cancelNotification(downLoadData.notifyId);
		} else if (state == DownloadStatus.FINISHED) {
			downLoadData.downLoadTaskNotification.updataNotification(
					downLoadData.notifyId, downLoadProgress);
		} else if (state == DownloadStatus.INSTALLAPP) {
			install(downLoadData);
			downLoadData.downLoadTaskNotification
					.cancelNotification(downLoadData.notifyId);
		}
	}

	private boolean checkIsDownLoading(String _id) {
		return getmISingleBackgroundDownloadAppTask().getRunningList() == null ? false
				: getmISingleBackgroundDownloadAppTask().getRunningList()
						.containsKey(_id);
	}

	private void release() {

	}

	public ISingleBackgroundDownloadAppTask getmISingleBackgroundDownloadAppTask() {
		return mISingleBackgroundDownloadAppTask;
	}

	public void setmISingleBackgroundDownloadAppTask(
			ISingleBackgroundDownloadAppTask mISingleBackgroundDownloadAppTask) {
		this.mISingleBackgroundDownloadAppTask = mISingleBackgroundDownloadAppTask;
	}

	/**
	 * Runs on the download thread that reports the change; the log line reads downLoadData._id
	 * before notifView checks for null.
	 */
	@Override
	public void notifyChange(DownLoadADAppData downLoadData,
			DownloadStatus state, int downLoadProgress) {
		DebugLog.log(LOG_CLASS_NAME, "downLoadData:: " + downLoadData._id
				+ "  state::" + state + "  downLoadProgress:::"
				+ downLoadProgress);
		notifView(downLoadData, state, downLoadProgress);
	}

	/**
	 * Looks where DownloadAppThread wrote the file: SAVESDCARDFOLDER under external storage, or
	 * the app files directory that openFileOutput uses. Returns true only when the installer
	 * activity starts without an exception.
	 */
	private boolean install(DownLoadADAppData downLoadData) {
		boolean installFlag = false;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		File sdcardDir = new File(Environment.getExternalStorageDirectory()
				+ QYADController.SAVESDCARDFOLDER);
		File file = null;
		if (downLoadData.isSaveSdCard) {
			file = new File(sdcardDir, downLoadData.apkname);
		} else {
			file = new File(mContext.getFilesDir(), downLoadData.apkname);
		}

		if (isApkRightful(file)) {
			try {
				// A file in the private files directory gets mode 755 so the installer, running as
				// another app, can read it; closing the process input and waiting lets chmod
				// finish before the intent is sent.
				if (!downLoadData.isSaveSdCard) {
					String command = "chmod 755 " + file.getAbsolutePath();
					Runtime runtime = Runtime.getRuntime();
					Process process = runtime.exec(command);
					try {
						process.getOutputStream().close();
						process.waitFor();
					} finally {
						process.destroy();
					}
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				mContext.startActivity(intent);
				installFlag = true;
			} catch (Exception e) {
				installFlag = false;
				e.printStackTrace();
			} finally {
				// Recorded even when launching fails, so deleInstalledAppFiles also removes
				// packages whose install never started.
				add2InstalledList(file);
			}

		}
		return installFlag;
	}

	/**
	 * Requires an existing regular file whose path ends in .apk, ignoring case.
	 */
	private boolean isApkRightful(File file) {
		return file != null && file.getPath().toLowerCase().endsWith(APK)
				&& file.isFile();
	}

	/**
	 * add file to installed queue
	 */
	private void add2InstalledList(File file) {
		if (installedFiles == null) {
			installedFiles = new ArrayList();
		}
		DebugLog.log(LOG_CLASS_NAME, "add2InstalledList:::::" + file.getPath());
		installedFiles.add(file);
	}

	/**
	 * Deletes each recorded file that still exists; errors are swallowed and the list is not
	 * cleared, so later calls revisit the same entries.
	 */
	public void deleInstalledAppFiles() {
		if (installedFiles != null && installedFiles.size() != 0) {
			try {
				Iterator<File> iterator = installedFiles.iterator();
				while (iterator.hasNext()) {
					File f = iterator.next();
					if (f.exists()) {
						f.delete();
					}
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Does nothing when no task holder is set or it reports that the scan thread cannot start.
	 */
	public void statScanThreak() {
		if (getmISingleBackgroundDownloadAppTask() == null) return;
		if (getmISingleBackgroundDownloadAppTask().isScanThreadCanStart()) {
			getmISingleBackgroundDownloadAppTask().startScanThread();
		}
	}
}
