/*
 * Posts every state under the single id NOTIFY_ID, so each new state replaces the one on screen,
 * and notificationCancel removes whichever is showing. The constructor gets the
 * NotificationManager and, on Android 8.0 and later, registers the low-importance channel that
 * every notice is posted to. show builds each notice with the app label as its title and a string
 * resource, looked up by name, as its text.
 */
package org.velreren.android.video.controllerlayer.offlinedownload;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import org.velreren.android.corejar.utils.ResourcesTool;

/**
 * The status-bar notice of the offline downloads: one notification that shows while a download
 * runs, tells when downloading stopped for want of a network or of space on the storage card, and
 * goes away when downloading stops otherwise.
 */
public class DownloadStatusNotification implements IDownloadStatusNotification {

	/**
	 * Registering this channel id again on a later construction updates the existing channel
	 * rather than adding a second one.
	 */
	private static final String CHANNEL_ID = "offline_download";
	/**
	 * Every post and the cancel must use this same id; otherwise notices would stack instead of
	 * replacing one another.
	 */
	private static final int NOTIFY_ID = 0x4f44;

	private Context mContext;
	private NotificationManager mNotificationManager;

	public DownloadStatusNotification(Context context) {
		this.mContext = context;
		this.mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_LOW);
			mNotificationManager.createNotificationChannel(channel);
		}
	}

	@Override
	public void notificationStart() {
		// Only the running notice is ongoing, so the user cannot swipe it away while a download
		// runs. The network and storage-card notices can be dismissed.
		show(android.R.drawable.stat_sys_download, "phone_download_notification_running", true);
	}

	@Override
	public void notificationCancel() {
		mNotificationManager.cancel(NOTIFY_ID);
	}

	@Override
	public void notificationNetworkOff() {
		show(android.R.drawable.stat_sys_warning, "phone_download_net_not_available_msg", false);
	}

	@Override
	public void notificationExceedSdcard() {
		show(android.R.drawable.stat_notify_sdcard, "phone_download_scard_space_no", false);
	}

	@SuppressWarnings("deprecation")
	private void show(int icon, String textName, boolean ongoing) {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			// Before Android 8.0 there are no channels. The builder constructor without a channel
			// is deprecated, which is why show suppresses the warning.
			builder = new Notification.Builder(mContext);
		}
		// setOnlyAlertOnce means re-posting under the same id while a notice is still showing does
		// not alert the user again.
		builder.setSmallIcon(icon)
				.setContentTitle(mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()))
				.setContentText(mContext.getString(ResourcesTool.getResourceIdForString(textName)))
				.setOngoing(ongoing)
				.setOnlyAlertOnce(true);
		mNotificationManager.notify(NOTIFY_ID, builder.build());
	}
}
