/*
 * Downloads one app package over HTTP on its own thread and reports states to a DownloadListenter.
 * stratDownLoad starts the thread once the context, file name and URL are present; run calls
 * downloadFile, which streams the body to external storage when there is room and to the app files
 * directory otherwise, recording the choice in mDownLoadData.isSaveSdCard. After downloadFile
 * returns, run turns success into INSTALLAPP and anything else into ERROR, so a listener can
 * receive FINISHED or ERROR more than once for one download.
 */
package org.velreren.android.video.controllerlayer.appdownload;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StorageCheckor;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.QYADController;
import org.velreren.android.video.controllerlayer.appdownload.DownLoadADAppData.DownloadStatus;

public class DownloadAppThread extends Thread {

	private static final String LOG_CLASS_NAME = "DownloadAppThread";

	private Context mContext = null;;
	private String apkName;
	private String appUrl = null;
	/**
	 * 记录下载进度
	 */
	public int writePer = 0;
	/**
	 * downLoadData ID
	 */
	public String _id;

	private int mnotifyid = 0;
	private String chName = "";
	/**
	 * Stays DEFAULT until run stores the result of downloadFile.
	 */
	private DownloadStatus loadintStatus = DownloadStatus.DEFAULT;

	/**
	 * 数据
	 */
	public DownLoadADAppData mDownLoadData;

	/**
	 * Implement this to listen for downLoadData changes.
	 */
	public interface DownloadListenter {
		void notifyChange(DownLoadADAppData downLoadData, DownloadStatus state,
				int downLoadProgress);
	}

	private DownloadListenter downloadListenter;

	public void setDownloadListenter(DownloadListenter listener) {
		this.downloadListenter = listener;
	}

	/**
	 * Copies the fields it needs when constructed, so later reassignment of them in downLoadData
	 * is not seen; isSaveSdCard is written back through mDownLoadData.
	 */
	public DownloadAppThread(DownLoadADAppData downLoadData) {
		mDownLoadData = downLoadData;
		this.mContext = downLoadData.context;
		this.apkName = downLoadData.apkname;
		this.appUrl = downLoadData.url;
		this._id = downLoadData._id;
		this.mnotifyid = downLoadData.notifyId;
		this.chName = downLoadData.ch_name;
	}

	public DownloadAppThread() {
	}

	/**
	 * 后台线程执行下载功能
	 */
	@Override
	public void run() {
		DebugLog.log(LOG_CLASS_NAME, "int run return http  obj ::");
		// On success the listener gets INSTALLAPP after the FINISHED calls made inside
		// downloadFile; on failure a second ERROR follows the one downloadFile sent.
		loadintStatus = downloadFile();
		if (loadintStatus == DownloadStatus.FINISHED) {
			if (downloadListenter != null) {
				downloadListenter.notifyChange(mDownLoadData,
						DownloadStatus.INSTALLAPP, writePer);
			}
		} else {
			if (downloadListenter != null) {
				downloadListenter.notifyChange(mDownLoadData,
						DownloadStatus.ERROR, writePer);
			}
		}

		super.run();
	}

	public DownloadStatus getCurrentDownloadStatus() {
		return loadintStatus;
	}

	public void setCurrentDownloadStatus(DownloadStatus downloadStatus) {
		this.loadintStatus = downloadStatus;
	}

	/**
	 * start download App
	 */
	public void stratDownLoad() {
		DebugLog.log(LOG_CLASS_NAME, "stratDownLoad apkName::::" + apkName
				+ "   mActivity ::" + mContext + "  url :" + appUrl);
		// Returns without starting when any required value is missing; Thread.start may be called
		// only once per instance, so a second call throws IllegalThreadStateException.
		if (mContext == null || StringUtils.isEmpty(apkName)
				|| StringUtils.isEmpty(appUrl))
			return;
		DebugLog.log(LOG_CLASS_NAME, " thread start  apkName::::" + apkName);
		this.start();
	}

	public DownloadStatus downloadFile() {
		URL url = null;
		FileOutputStream fos = null;
		InputStream is = null;
		HttpURLConnection conn = null;
		DownloadStatus downloadStatus = DownloadStatus.DEFAULT;
		try {
			url = new URL(appUrl);
			conn = (HttpURLConnection) url.openConnection();
			if (conn == null) {
				downloadStatus = DownloadStatus.ERROR;
				if (downloadListenter != null) {
					downloadListenter.notifyChange(mDownLoadData,
							DownloadStatus.ERROR, writePer);
				}
				return downloadStatus;
			}
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.connect();
			DebugLog.log(LOG_CLASS_NAME,
					" getResponseCode::::" + conn.getResponseCode());
			// Only status 200 proceeds. getContentLength gives -1 when the length is unknown, so
			// such responses, like bodies under 10 bytes, end as ERROR through the early return,
			// which skips the closing notification below.
			if (conn.getResponseCode() == 200) {
				int fileSize = conn.getContentLength();
				is = conn.getInputStream();
				if (is != null && fileSize >= 10) {

					// A null path means too little external space or a failure, so the file goes
					// to the private files directory, where install looks when isSaveSdCard is
					// false.
					File saveFilePath = getSaveSdcardPath(is, fileSize);
					if (null != saveFilePath) {
						fos = new FileOutputStream(saveFilePath);
					} else {
						fos = mContext.openFileOutput(apkName,
								Context.MODE_PRIVATE);
						mDownLoadData.isSaveSdCard = false;
					}

					byte[] buffer = new byte[1024];
					int downFileSize = 0;
					int length = -1;

					// 缓存上一次写入的百分比进度，防止重复设置进度
					int writePerCache = -1;
					while ((length = is.read(buffer)) != -1) {
						downFileSize += length;
						// The percent is truncated: with a 2048-byte body, the first 1024-byte
						// read gives 50.
						writePer = (int) ((downFileSize * 100.0) / fileSize);

						fos.write(buffer, 0, length);
						synchronized (this) {
							// Reaching exactly the content length reports FINISHED; otherwise
							// DOWNLOADING is sent only when the percent is a multiple of 5 and
							// differs from the last one sent, so each such step is reported once.
							if (downFileSize == fileSize) {
								if (downloadListenter != null) {
									downloadListenter.notifyChange(
											mDownLoadData,
											DownloadStatus.FINISHED, writePer);
								}

								DebugLog.log(LOG_CLASS_NAME, "writePer:::00000:"
										+ writePer);
							} else if (writePerCache != writePer
									&& writePerCache != writePer
									&& writePer % 5 == 0) {
								DebugLog.log(LOG_CLASS_NAME, "writePer:::00000:"
										+ writePer);
								if (downloadListenter != null) {
									downloadListenter
											.notifyChange(mDownLoadData,
													DownloadStatus.DOWNLOADING,
													writePer);
								}
								writePerCache = writePer;
							}

						}

					}
					// Reached when read returns -1 at the end of the stream.
					downloadStatus = DownloadStatus.FINISHED;
				} else {
					DebugLog.log(LOG_CLASS_NAME, "fileSize:::00000:"
							+ fileSize);
					downloadStatus = DownloadStatus.ERROR;
					return downloadStatus;
				}
			} else {
				downloadStatus = DownloadStatus.ERROR;
			}
		} catch (Exception e) {
			downloadStatus = DownloadStatus.ERROR;
			e.printStackTrace();
		} finally {
			try {
				// Output is flushed and closed here, before the closing notification below and the
				// INSTALLAPP call from run.
				if (fos != null) {
					fos.flush();
					fos.close();
					fos = null;
				}
				if (is != null) {
					is.close();
					is = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		if (downloadListenter != null) {
			downloadListenter.notifyChange(mDownLoadData, downloadStatus,
					writePer);
		}

		return downloadStatus;
	}

	/**
	 * Uses external storage only when fileSize is below its free space; the stream is only checked
	 * for null. Creates the folder with a single mkdir, deletes an existing file of the same name
	 * so the download replaces it, and sets isSaveSdCard; returns null when space is short or
	 * anything throws.
	 */
	protected File getSaveSdcardPath(InputStream in, long fileSize) {
		File file = null;
		if (in == null) {
			return null;
		}
		DebugLog.log(LOG_CLASS_NAME, "downloadFile:::file.getPath:::");
		try {
			boolean flag = fileSize < StorageCheckor
					.getAvailableExternalMemorySize();
			if (flag) {
				File folder = new File(Environment
						.getExternalStorageDirectory()
						+ QYADController.SAVESDCARDFOLDER);
				file = new File(Environment.getExternalStorageDirectory()
						+ QYADController.SAVESDCARDFOLDER, apkName);
				if (!folder.exists()) {
					folder.mkdir();
				}
				if (file.exists()) {
					file.delete();
				}

				mDownLoadData.isSaveSdCard = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file;

	}

	public void release() {

	}

	private void retry() {

	}
}
