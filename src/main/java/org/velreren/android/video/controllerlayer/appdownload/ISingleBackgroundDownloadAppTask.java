package org.velreren.android.video.controllerlayer.appdownload;

import java.util.Map;

/**
 * Scheduler of app downloads (implemented by SingleBackgroundDownloadAppTask): keeps the queued
 * downloads by key and runs a scan thread that starts them.
 */
public interface ISingleBackgroundDownloadAppTask {

	/**
	 * Queues the download, replacing one with the same key; returns the number queued.
	 */
	int addOrUpdateDownloadObject(DownloadAppThread dObj);

	/**
	 * The queued downloads by key (the package address).
	 */
	Map<String, DownloadAppThread> getRunningList();

	boolean isScanThreadCanStart();

	void startScanThread();

	/**
	 * Stops the scan thread and drops the queue.
	 */
	void onTaskDestory();
}
