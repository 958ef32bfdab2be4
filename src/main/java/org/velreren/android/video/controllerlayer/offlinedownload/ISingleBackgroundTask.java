package org.velreren.android.video.controllerlayer.offlinedownload;

import java.util.List;

import org.velreren.android.corejar.model.DownloadObject;

/**
 * The download list behind the offline downloads (the counterpart of
 * appdownload.ISingleBackgroundDownloadAppTask), set with DownloadController.setSingleBackgroundTask.
 * It holds the unfinished downloads in order and wakes its scheduler with notifyUnlocking.
 */
public interface ISingleBackgroundTask {

	/**
	 * The unfinished downloads, in list order.
	 */
	List<DownloadObject> getRunningList();

	/**
	 * True when the list already holds getMaxNumber() downloads.
	 */
	boolean checkDownloadListExceedMax();

	int getMaxNumber();

	/**
	 * Adds the download, or replaces the entry for the same episode; returns the list size.
	 */
	int addOrUpdateDownloadObject(DownloadObject dObj);

	void removeDownloadObjectFromDownloadList(DownloadObject dObj);

	/**
	 * Records a download that has just finished.
	 */
	void updateFinishedList(DownloadObject dObj);

	void notifyUnlocking();
}
