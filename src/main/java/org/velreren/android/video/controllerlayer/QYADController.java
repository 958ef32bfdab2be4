package org.velreren.android.video.controllerlayer;

import android.content.Context;

/**
 * Stand-in for the ad controller that owned the service downloading advertised apps. This build
 * shows no ads, so no such service is ever started and stopping it has nothing to do. The folder
 * name is still used by the app-download code (appdownload) for where it saves packages.
 */
public class QYADController {

	/**
	 * Folder under the external storage root for downloaded app packages; one level, appended to
	 * the root path as it is.
	 */
	public static final String SAVESDCARDFOLDER = "/adapp";

	private static QYADController _instance;

	private Context mContext;

	private QYADController(Context context) {
		this.mContext = context;
	}

	public static synchronized QYADController getInstance(Context context) {
		if (_instance == null) {
			_instance = new QYADController(context);
		}
		return _instance;
	}

	/**
	 * Called by the app-download scheduler when no download is active. No service runs in this
	 * build, so there is nothing to stop.
	 */
	public void stopDownloadappService() {
	}
}
