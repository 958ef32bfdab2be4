package org.velreren.android.video.controllerlayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.InitApp;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Offers the new client version that the init reply names (QYVedioLib.mInitApp.version) and
 * installs it. Unlike utils.UpdateUtils.updateAPK, the download runs without a blocking loading
 * dialog: a short toast says it has started, and the package installer opens when the file is
 * saved.
 */
public class UpgradeController {

	private static final String TAG = "UpgradeController";
	private static final String N = "\n";
	private static final String APK_NAME = "update.apk";
	private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

	/**
	 * Cleared when the user turns down an optional update, so it is offered once per process.
	 */
	private static boolean sUpdatePrompt = true;

	/**
	 * Type 1 offers an optional update (update / don't update, the latter tells the listener),
	 * type 2 a forced one (don't update closes the client), type -1 says the service is paused
	 * (one button that closes the client). Without a version, without an address, for any other
	 * type or after an optional update was turned down, nothing is shown and the listener is told
	 * with onClick(null, 0).
	 */
	public static void updateAPKWithoutDialg(final Activity activity, final DialogInterface.OnClickListener listener,
			int resUpdateInfo, int resUpdateForce, int resUpdateChanges, int resBtnOk, int resBtnUpdate,
			final int resLoading, int resBtnDontUpdate) {
		final InitApp.Version version = QYVedioLib.mInitApp != null ? QYVedioLib.mInitApp.version : null;
		if (version == null || StringUtils.isEmpty(version.url) || !sUpdatePrompt
				|| (version.type != InitApp.VERSION_NEEDUPDATE && version.type != InitApp.VERSION_FORCEUPDATE
						&& version.type != InitApp.VERSION_PAUSE_SERVICE)) {
			if (listener != null) {
				listener.onClick(null, 0);
			}
			return;
		}
		DebugLog.log(TAG, "updateAPKWithoutDialg " + version);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(false);
		if (version.type == InitApp.VERSION_PAUSE_SERVICE) {
			builder.setMessage(StringUtils.maskNull(version.changes));
			builder.setPositiveButton(resBtnOk, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					exit(activity);
				}
			});
		} else {
			StringBuilder msg = new StringBuilder();
			msg.append(activity.getString(version.type == InitApp.VERSION_FORCEUPDATE ? resUpdateForce : resUpdateInfo)).append(N);
			msg.append(activity.getString(resUpdateChanges)).append(N).append(StringUtils.maskNull(version.changes));
			builder.setMessage(msg.toString());
			builder.setPositiveButton(resBtnUpdate, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Toast.makeText(activity, resLoading, Toast.LENGTH_SHORT).show();
					download(activity, version);
				}
			});
			builder.setNegativeButton(resBtnDontUpdate, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (version.type == InitApp.VERSION_FORCEUPDATE) {
						exit(activity);
					} else {
						sUpdatePrompt = false;
						if (listener != null) {
							listener.onClick(dialog, which);
						}
					}
				}
			});
		}
		builder.show();
	}

	/**
	 * Fetches the package through the UpdateTask data task, whose result is a
	 * ByteArrayInputStream over the file, then saves and installs it.
	 */
	private static void download(final Activity activity, final InitApp.Version version) {
		IfaceDataTaskFactory.mUpdateTask.todo(activity, "", new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... result) {
				if (!StringUtils.isEmptyArray(result) && result[0] instanceof InputStream) {
					File file = saveToLocal(activity, (InputStream) result[0]);
					if (file != null) {
						install(activity, file, version.type == InitApp.VERSION_FORCEUPDATE);
					}
				}
			}
		}, version.url);
	}

	/**
	 * Writes the package to the app's external files folder, or to its internal files folder when
	 * there is no external one. Returns the file, or null when writing failed.
	 */
	private static File saveToLocal(Activity activity, InputStream in) {
		File dir = activity.getExternalFilesDir(null);
		if (dir == null) {
			dir = activity.getFilesDir();
		}
		File file = new File(dir, APK_NAME);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.flush();
			// The installer runs in another process and must be able to read the file.
			file.setReadable(true, false);
			return file;
		} catch (IOException e) {
			DebugLog.log(TAG, "saveToLocal failed: " + e);
			file.delete();
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Opens the package installer on the saved file. A forced update then closes the client, so
	 * the old version cannot go on being used.
	 */
	private static void install(Activity activity, File file, boolean force) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), APK_MIME_TYPE);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			DebugLog.log(TAG, "install failed: " + e);
		}
		if (force) {
			exit(activity);
		}
	}

	private static void exit(Activity activity) {
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
