package org.velreren.android.video.controllerlayer.offlinedownloadjar;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Downloads one part of a FileDownload: thread threadId owns the bytes from block * threadId to
 * block * (threadId + 1) - 1 (the last part ends at the file size). It resumes after the downLength
 * bytes it already has, asks the server for the rest with an HTTP Range request and writes it at
 * its place in the file.
 *
 * Progress goes to the owner after every read (append and setThreadData). The thread stops
 * quietly when the owner leaves the started state (pause or release). On a read or write error
 * getDownLength() turns -1, which tells the owner to start a new thread from the saved length; a
 * full disk instead stops the whole download through setThreadException.
 */
public class DownloadThread extends Thread {

	private static final String TAG = "DownloadThread";

	private static final int CONNECTION_TIMEOUT = 30000;
	private static final int READ_TIMEOUT = 30000;
	private static final int BUFFER_SIZE = 8192;

	private Context mContext;
	private FileDownload mOwner;
	private URL mUrl;
	private File mSaveFile;
	private long mBlock;
	private int mThreadId;
	private volatile long mDownLength;
	private volatile boolean mFinish = false;

	public DownloadThread(Context context, FileDownload owner, URL url, File saveFile, long block, long downLength,
			int threadId) {
		this.mContext = context;
		this.mOwner = owner;
		this.mUrl = url;
		this.mSaveFile = saveFile;
		this.mBlock = block;
		this.mDownLength = downLength;
		this.mThreadId = threadId;
	}

	@Override
	public void run() {
		long start = mBlock * mThreadId + mDownLength;
		long end = Math.min(mBlock * (mThreadId + 1), mOwner.getFile_Size()) - 1;
		if (start > end) {
			mFinish = true;
			return;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile out = null;
		try {
			conn = (HttpURLConnection) mUrl.openConnection();
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
			int code = conn.getResponseCode();
			// A server that ignores the range answers 200 with the whole file, which fits only
			// a part that starts at the beginning of the file.
			if (code != HttpURLConnection.HTTP_PARTIAL && !(code == HttpURLConnection.HTTP_OK && start == 0)) {
				throw new IOException("response code " + code + " for range " + start + "-" + end);
			}
			in = conn.getInputStream();
			out = new RandomAccessFile(mSaveFile, "rw");
			out.seek(start);
			byte[] buffer = new byte[BUFFER_SIZE];
			long remaining = end - start + 1;
			int count;
			while (remaining > 0 && mOwner.getDownloadState() == FileDownload.STATE_DOWNLOAD_START
					&& (count = in.read(buffer, 0, (int) Math.min(buffer.length, remaining))) != -1) {
				try {
					out.write(buffer, 0, count);
				} catch (IOException e) {
					if (isNoSpace(e)) {
						DebugLog.log(TAG, "thread " + mThreadId + " disk full");
						mDownLength = -1;
						mOwner.setThreadException(FileDownload.STATE_EXCEED_SDCARD_SIZE);
						return;
					}
					throw e;
				}
				remaining -= count;
				mDownLength += count;
				mOwner.append(count);
				mOwner.setThreadData(mThreadId, mDownLength);
			}
			if (remaining <= 0) {
				mFinish = true;
			} else if (mOwner.getDownloadState() == FileDownload.STATE_DOWNLOAD_START) {
				// The stream ended before the part was complete.
				throw new IOException("stream ended with " + remaining + " bytes left");
			}
		} catch (IOException e) {
			DebugLog.log(TAG, "thread " + mThreadId + " failed: " + e);
			mDownLength = -1;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static boolean isNoSpace(IOException e) {
		String msg = e.getMessage();
		return msg != null && (msg.contains("ENOSPC") || msg.contains("No space left"));
	}

	public boolean isFinish() {
		return mFinish;
	}

	/**
	 * Bytes of this part downloaded so far, or -1 after a failure.
	 */
	public long getDownLength() {
		return mDownLength;
	}
}
