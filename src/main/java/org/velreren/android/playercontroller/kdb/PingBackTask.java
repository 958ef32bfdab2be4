package org.velreren.android.playercontroller.kdb;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * One ping-back: a line of content posted to a log address (for example the buffer statistics
 * to URLConstants.getKDB_LOG_URI()). The player hands it to its logic control (event 1031),
 * which decides when to run it; run() sends it on the calling thread.
 */
public class PingBackTask implements Runnable {
	private static final String TAG = "PingBackTask";

	private final String mUri;
	/** kind of ping-back (2: buffer statistics) */
	private final int mType;
	private final String mContent;

	public PingBackTask(String uri, int type, String content) {
		mUri = uri;
		mType = type;
		mContent = content;
	}

	@Override
	public void run() {
		try {
			HttpPost httpPost = new HttpPost(mUri);
			httpPost.setEntity(new ByteArrayEntity(mContent.getBytes("UTF-8")));
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(httpPost);
				DebugLog.log(TAG, "type " + mType + " status " + response.getStatusLine().getStatusCode());
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			DebugLog.log(TAG, "type " + mType + " failed: " + e);
		}
	}
}
