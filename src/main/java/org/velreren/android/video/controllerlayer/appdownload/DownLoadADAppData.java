package org.velreren.android.video.controllerlayer.appdownload;

import android.content.Context;

/**
 * One app package to download: what ADDownloadTaskManager fills in and DownloadAppThread reads.
 */
public class DownLoadADAppData {

	/**
	 * DEFAULT and WAITING are queued, DOWNLOADING is running, FINISHED and ERROR end a download,
	 * and INSTALLAPP asks for the saved package to be installed.
	 */
	public static enum DownloadStatus {
		DEFAULT, WAITING, DOWNLOADING, FINISHED, ERROR, INSTALLAPP
	}

	/** Key of the download; the package address. */
	public String _id;
	/** File name the package is saved under. */
	public String apkname;
	public Context context;
	/** Name of the app, shown in the notification. */
	public String ch_name;
	public int notifyId;
	public String url;
	public DownLoadTaskNotification downLoadTaskNotification;
	/** True when the package went to the storage card, false for the app's own files folder. */
	public boolean isSaveSdCard;
}
