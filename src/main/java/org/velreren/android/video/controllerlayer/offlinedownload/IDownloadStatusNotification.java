package org.velreren.android.video.controllerlayer.offlinedownload;

/**
 * Status-bar notice for offline downloads, set with DownloadController.setDownloadStatusNotification
 * and told by the download task manager when downloading starts or stops, when the network is
 * lost and when the storage card is full.
 */
public interface IDownloadStatusNotification {

	void notificationStart();

	void notificationCancel();

	void notificationNetworkOff();

	void notificationExceedSdcard();
}
