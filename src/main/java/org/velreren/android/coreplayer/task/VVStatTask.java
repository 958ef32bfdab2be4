package org.velreren.android.coreplayer.task;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.coreplayer.utils.VVFileOperator;

/**
 * Sends the VV record of one play to the statistics address (URLConstants.getIFACE_STATICS_URI(),
 * a POST whose body is the records, one per line).
 * <p>
 * execute(String vv, String filesDir, Boolean forceWriteFile):
 * <ul>
 * <li>forceWriteFile true: the record is only added to the VV failure file in filesDir, to go with
 * a later upload;</li>
 * <li>otherwise the records kept in that file are sent first, then this one. On HTTP 200 the file
 * is deleted; on any failure the record is added to the file, which keeps the older ones.</li>
 * </ul>
 */
public class VVStatTask extends AsyncTask<Object, Void, Object> {
	private static final String TAG = "VVStatTask";

	@Override
	protected Object doInBackground(Object... params) {
		String vv = (String) params[0];
		String filesDir = (String) params[1];
		boolean forceWriteFile = (Boolean) params[2];
		VVFileOperator operator = VVFileOperator.getInstance(filesDir);
		if (forceWriteFile) {
			operator.creatVVFile(vv);
			return null;
		}
		String body = operator.readVVFile() + vv + "\n";
		if (post(body)) {
			operator.deleteVVFile();
		} else {
			operator.creatVVFile(vv);
		}
		return null;
	}

	private boolean post(String body) {
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpPost httpPost = new HttpPost(URLConstants.getIFACE_STATICS_URI());
			httpPost.setEntity(new ByteArrayEntity(body.getBytes("UTF-8")));
			HttpResponse response = httpClient.execute(httpPost);
			DebugLog.log(TAG, "status " + response.getStatusLine().getStatusCode());
			return response.getStatusLine().getStatusCode() == 200;
		} catch (Exception e) {
			DebugLog.log(TAG, "send failed: " + e);
			return false;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
