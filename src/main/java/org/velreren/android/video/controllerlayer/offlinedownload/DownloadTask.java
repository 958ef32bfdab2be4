/*
 * Runs one offline download for a DownloadObject. start() finds the real file URL, either from the
 * free-URL service on 3G or through onPreExecute on a worker thread, then realStart() hands it to
 * a FileDownload. FileDownload reports back through notifyChange, which maps its states onto
 * mStatus, the object's status and progress, and the listener. The caller's thread, the worker
 * thread and the callbacks all write mStatus, isCanceled and mDObject. Per-thread progress is
 * saved in SharedPreferences under the file name, read back when the next FileDownload is built so
 * it can resume, and removed when the download finishes or the task is released.
 */
package org.velreren.android.video.controllerlayer.offlinedownload;

import android.content.Context;

import hessian.Tv;

import java.net.HttpURLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.engine.http.ByteArrayResponseHandler;
import org.velreren.android.corejar.engine.http.HttpClientWrap;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.DirectionalFlowTools;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskUpdateDownloadRecord;
import org.velreren.android.video.controllerlayer.offlinedownloadjar.FileDownload;
import org.velreren.android.video.controllerlayer.offlinedownloadjar.SimpleUtils;

public class DownloadTask implements FileDownload.DownloadListenter {

	private static final String TAG = "DownloadTask";

	/**
	 * Caps the onPreExecute attempts in one startTask run: each failure sleeps 3 s and raises
	 * mRetryTimes, so after the 5th failure (count 5) the task falls back to pending.
	 */
	private static final int RETRY_LIMIT = 5;

	private Context mContext;
	private FileDownload mFileDownload;
	/**
	 * Task-level state, kept apart from mDObject.status; for example, state 8 changes only this
	 * field.
	 */
	private DOWNLOAD_THREAD_STATUS mStatus;

	/**
	 * 记录重试次数
	 */
	private int mRetryTimes;
	private boolean isCanceled;
	/**
	 * Cleared when FileDownload reports a pause (4) and set again on start (3), so progress
	 * callbacks that arrive after a pause no longer overwrite the saved thread data.
	 */
	private boolean setSaveCurrentDownloadSize = true;
	private DownloadStatusListener mListener;

	public enum DOWNLOAD_THREAD_STATUS {
		STATUS_PENDING, STATUS_RUNNING, STATUS_FINISHED, STATUS_CANCEL
	}

	/* 注册下载监听 */
	public interface DownloadStatusListener {

		void notifyStatusChanged(DOWNLOAD_THREAD_STATUS _status, DownloadTask mDownloadTask);
	};

	public static final Pattern PATTERN = Pattern.compile("http://[0-9a-zA-Z|.|/]+");
	private DownloadObject mDObject;
	public final static int THREAD_NUM_DEFAULT = 2;

	public DownloadTask(Context context, DownloadObject downloadObject, DownloadStatusListener listener) {
		this.mContext = context;
		this.mDObject = downloadObject;
		this.mStatus = DOWNLOAD_THREAD_STATUS.STATUS_PENDING;
		this.mListener = listener;
	}

	public DownloadObject getDownloadObject() {
		return mDObject;
	}

	/**
	 * Only the 3G and Wi-Fi branches go on to start a download. For any other network status the
	 * fields set above stay RUNNING and DOWNLOADING.
	 */
	public synchronized void start() {
		mStatus = DOWNLOAD_THREAD_STATUS.STATUS_RUNNING;
		isCanceled = false;
		mDObject.status = DownloadObject.DownloadStatus.DOWNLOADING;

		NetWorkTypeUtils.NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(mContext);

		if (NetWorkTypeUtils.NetworkStatus.MOBILE_3G == status) {
			if (DirectionalFlowTools.getInstance().checkDirectionFlow()) {
				// When directional flow is on, the user code is not checked by SMS and the order
				// status is 2 or 3, a free URL is requested asynchronously and onPreExecute is
				// skipped. Every other case probes the URL through startTask.
				if (!DirectionalFlowTools.getInstance().getCheckUserCodeBySMS() && (DirectionalFlowTools.getInstance().getOrderStatus() == 2 || DirectionalFlowTools.getInstance().getOrderStatus() == 3)) {
					DirectionalFlowTools.getInstance().getFreeURL(mDObject.fDownloadRequestUrl, new IDataTask.AbsOnAnyTimeCallBack() {
						@Override
						public void onPostExecuteCallBack(Object... args) {
							Response res = new Response();
							// Any outcome still reaches realStart. A00000 and A00004 replace
							// downloadRequestUrl with tv.url. A00002 and a missing Response report
							// an error but keep the current URL, as do A00003, other codes and
							// non-200 replies.
							if (StringUtils.isEmptyArray(args, 1) || !(args[0] instanceof Response)) {
								onNetWorkException(args);
							} else {
								res = (Response) args[0];
								if (res.getResponseCode() == HttpURLConnection.HTTP_OK) {
									Tv tv = (Tv) res.getResponseData();
									if ("A00000".equals(tv.code)) {
										mDObject.downloadRequestUrl = tv.url;
									} else if ("A00002".equals(tv.code)) {
										onNetWorkException(args);
									} else if ("A00003".equals(tv.code)) {
										// keep the current download url
									} else if ("A00004".equals(tv.code)) {
										mDObject.downloadRequestUrl = tv.url;
									}
								}
							}

							DebugLog.log("downloadtask", "3gdownload");
							// The callback runs outside start()'s lock. Taking the task lock here
							// serialises realStart with cancel().
							synchronized (DownloadTask.this) {
								realStart();
							}
						}
					});
				} else {
					startTask();
				}
			} else {
				startTask();
			}

		} else if (NetWorkTypeUtils.NetworkStatus.WIFI == status) {
			startTask();
		}

	}

	private void startTask() {

		DebugLog.log("downloadtask", "wifidownload");

		// The counter restarts at zero on each startTask call, so every call gets its own
		// RETRY_LIMIT attempts.
		mRetryTimes = 0;
		// 启动下载线程
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (onPreExecute() == 0) {
					synchronized (DownloadTask.this) {
						realStart();
					}
				} else {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						// An interrupted sleep marks the task pending, but the finally block still
						// counts the attempt and may retry.
						mStatus = DOWNLOAD_THREAD_STATUS.STATUS_PENDING;
						e.printStackTrace();
					} finally {
						mRetryTimes++;
						if (isCanceled || mRetryTimes >= RETRY_LIMIT) {
							mDObject.status = DownloadObject.DownloadStatus.WAITING;
							mStatus = DOWNLOAD_THREAD_STATUS.STATUS_PENDING;
							DebugLog.log("downloadstate", mDObject.fileName + " cancel state by retry");
						} else {
							// Each retry calls run() again on the same thread, so the stack grows
							// by one frame per attempt, at most RETRY_LIMIT deep.
							run();
						}

					}
				}
			}
		}).start();

	}

	/**
	 * Callers hold the task lock. A FileDownload is built only once and afterwards reused with the
	 * new URL. It resumes from the thread data saved under the current fileName, which
	 * onPreExecute may just have renamed.
	 */
	private void realStart() {
		if (isCanceled) {
			mStatus = DOWNLOAD_THREAD_STATUS.STATUS_PENDING;
			return;
		}
		// 启动下载线程
		if (mFileDownload == null) {
			String share = SharedPreferencesFactory.get(mContext, mDObject.fileName, null);
			mFileDownload = new FileDownload(mContext, mDObject.downloadRequestUrl, mDObject.downloadFileDir, mDObject.fileName, THREAD_NUM_DEFAULT, share);
			mFileDownload.setDownloadListenter(this);
		} else {
			mFileDownload.setDownloadUrl(mDObject.downloadRequestUrl);
		}
		DebugLog.log(TAG, "start download url : " + mDObject.downloadRequestUrl);
		mFileDownload.download_Start();
	}

	// 文件下载之前先判断该文件是否可以下载
	private int onPreExecute() {
		// Returns 0 only when a URL was found and stored. Otherwise it returns -21 for no
		// response, -22 for a non-200 status, the wrapper's own code when that is nonzero, -24 for
		// an empty body, or -99 when nothing matched or a call threw. startTask only checks for 0.
		String _url = mDObject.fDownloadRequestUrl;
		byte[] _responseBuffer;
		String result;
		HttpClientWrap mClientWrap = null;
		try {
			try {
				int errorCode;
				mClientWrap = new HttpClientWrap(mContext);
				errorCode = mClientWrap.wrapHttpGet(_url, new ByteArrayResponseHandler());
				HttpResponse mHttpResponse = mClientWrap.getHttpResponse();
				if (null != mHttpResponse) {
					if (mHttpResponse.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
						if (errorCode == 0) {
							_responseBuffer = (byte[]) mClientWrap.getResponseData();
							if (_responseBuffer != null && _responseBuffer.length >= 1) {
								// Decodes the body with the platform's default charset.
								result = new String(_responseBuffer);
								String real = "";
								Matcher mMatcher = PATTERN.matcher(result);
								if (mMatcher.find()) {
									real = mMatcher.group();
								}

								if (!StringUtils.isEmpty(real)) {
									// 更新下载地址到数据库，需要存到 内存的DObject对象里面
									mDObject.downloadRequestUrl = real;
									// 重新更新下文件名
									mDObject.fileName = SimpleUtils.getDownloadFileName(mDObject.text);
									// 更新到数据库中
									ControllerManager.getRequestController().addDBTask(new DBTaskUpdateDownloadRecord(mDObject.albumId, mDObject.tvId, mDObject.downloadRequestUrl, mDObject.fileName, null));
									DebugLog.log(TAG, "SingleDownloadThread onPreExecute dObject:" + mDObject);
									return 0;
								} else {
									return -99;
								}

							} else {
								return -24;
							}
						} else {
							return errorCode;
						}
					} else {
						return -22;
					}
				} else {
					return -21;
				}

			} catch (Exception e) {
				e.printStackTrace();
				return -99;
			}

		} finally {
			// The finally block releases the client on every return path, including after an
			// exception.
			if (mClientWrap != null) {
				mClientWrap.release();
			}
		}

	}

	/**
	 * Changes only mStatus: the listener is not told and mDObject.status is left as it was.
	 */
	public DOWNLOAD_THREAD_STATUS setStatus(DOWNLOAD_THREAD_STATUS status) {
		this.mStatus = status;
		return this.mStatus;
	}

	public DOWNLOAD_THREAD_STATUS getStatus() {
		return this.mStatus;
	}

	public boolean isCanceled() {
		return isCanceled;
	}

	/**
	 * Setting isCanceled stops later retries in startTask and makes the next realStart return
	 * without downloading. The lock keeps this from interleaving with a realStart in progress.
	 */
	public synchronized void cancel() {
		isCanceled = true;
		mStatus = DOWNLOAD_THREAD_STATUS.STATUS_CANCEL;
		mDObject.status = DownloadObject.DownloadStatus.WAITING;
		DebugLog.log("downloadstate", mDObject.fileName + " cancel state by user");
		if (mFileDownload != null) {
			mFileDownload.download_pause();
		}

	}

	private void notifyStatusChange(DOWNLOAD_THREAD_STATUS status) {
		if (mListener != null) {
			mListener.notifyStatusChanged(status, this);
		}
	}

	@Override
	public void notifyChange(int downloadState, FileDownload task) {

		// The listener hears only from states 3, 4 and 6. State 4 reports CANCEL without changing
		// mStatus, and states other than the seven listed are ignored.
		switch (downloadState) {
			case 2 : // error
				mStatus = DOWNLOAD_THREAD_STATUS.STATUS_PENDING;
				mDObject.status = DownloadObject.DownloadStatus.WAITING;
				DebugLog.log("downloadstate", mDObject.fileName + " cancel state by excption");
				break;

			case 3 : // download started
				setSaveCurrentDownloadSize = true;
				// The size recorded here is the divisor used by later progress updates.
				mDObject.fileSize = task.getFile_Size();
				DebugLog.log("downloadstate", mDObject.fileName + "=  FileDownload.STATE_DOWNLOAD_START");
				notifyStatusChange(mStatus);
				break;

			case 4 : // download paused

				/**
				 * stop saving the progress while paused
				 */
				setSaveCurrentDownloadSize = false;

				notifyStatusChange(DOWNLOAD_THREAD_STATUS.STATUS_CANCEL);
				break;
			case 6 : // download finished
				mStatus = DOWNLOAD_THREAD_STATUS.STATUS_FINISHED;
				mDObject.promptCode = 1;
				mDObject.status = DownloadObject.DownloadStatus.FINISHED;
				DebugLog.log("downloadstate", mDObject.fileName + " finsh");
				mDObject.progress = 100f;
				notifyStatusChange(mStatus);
				// Removing the saved thread data stops a later FileDownload for this name from
				// resuming a finished file.
				SharedPreferencesFactory.remove(mContext, mDObject.fileName);
				break;

			case 1 : // progress
				if (setSaveCurrentDownloadSize) {
					// persist the per-thread progress so the download can resume
					SharedPreferencesFactory.set(mContext, mDObject.fileName, task.getThreadData());
					// calPercent turns the downloaded amount and fileSize into a percentage and
					// calXB formats it. If that text does not parse as a float, progress becomes
					// 0.
					String tmp = StringUtils.calXB(SimpleUtils.calPercent(task.getProgress(), (int) mDObject.fileSize));
					mDObject.progress = StringUtils.toFloat(tmp, 0f);
					DebugLog.log("downloadstate", mDObject.fileName + " : PROGRESS : " + mDObject.status + "  ; " + mFileDownload.getDownloadState());
				}
				break;

			case 7 : // sdcard full
				mStatus = DOWNLOAD_THREAD_STATUS.STATUS_PENDING;
				mDObject.status = DownloadObject.DownloadStatus.WAITING;
				DebugLog.log("downloadstate", mDObject.fileName + " cancel state by sdcard");
				ControllerManager.getDownloadController().getDownloadStatusNotification().notificationExceedSdcard();
				break;

			case 8 : // network off
				// Unlike states 2 and 7, this leaves mDObject.status as it is.
				mStatus = DOWNLOAD_THREAD_STATUS.STATUS_PENDING;
				ControllerManager.getDownloadController().getDownloadStatusNotification().notificationNetworkOff();
				break;
		}
	}

	/**
	 * Because the saved progress is deleted, a later task for the same fileName builds its
	 * FileDownload with no saved thread data.
	 */
	public void release() {
		if (mFileDownload != null) {
			mFileDownload.download_Realse();
		}
		SharedPreferencesFactory.remove(mContext, mDObject.fileName);
	}

}
