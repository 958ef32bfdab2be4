package org.velreren.android.video.controllerlayer.appdownload;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Status-bar notification showing the progress of one app download: the app name with its
 * percentage and a progress bar. It stays while downloading and can be swiped away at 100%.
 */
public class DownLoadTaskNotification {

	private static final String CHANNEL_ID = "app_download";

	private Context mContext;
	private String mChName;
	private NotificationManager mNotificationManager;

	public DownLoadTaskNotification(Context context, String chName, int notifyId) {
		this.mContext = context;
		this.mChName = chName;
		this.mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					context.getApplicationInfo().loadLabel(context.getPackageManager()),
					NotificationManager.IMPORTANCE_LOW);
			mNotificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * Shows or updates the notification notifyId with progressPercent (0 to 100).
	 */
	@SuppressWarnings("deprecation")
	public void updataNotification(int notifyId, int progressPercent) {
		boolean finished = progressPercent >= 100;
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			builder = new Notification.Builder(mContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(mContext);
		}
		builder.setSmallIcon(finished ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download)
				.setContentTitle(mChName)
				.setContentText(progressPercent + "%")
				.setProgress(100, progressPercent, false)
				.setOngoing(!finished)
				.setOnlyAlertOnce(true);
		mNotificationManager.notify(notifyId, builder.build());
	}

	public void cancelNotification(int notifyId) {
		mNotificationManager.cancel(notifyId);
	}
}
