package org.velreren.android.corejar.engine.http;

import android.content.Context;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.velreren.android.corejar.engine.ApnCheckor;

/**
 * One HTTP client for GET requests whose answer a ResponseHandler reads. After wrapHttpGet the
 * response (status and headers) and the handler's result can be read; release() closes the
 * client.
 */
public class HttpClientWrap {

	private static final int CONNECTION_TIMEOUT = 10 * 1000;
	private static final int SOCKET_TIMEOUT = 20 * 1000;

	/** wrapHttpGet: the request could not be sent or the answer not read. */
	private static final int ERROR_IO = -1;
	/** wrapHttpGet: the request could not be made (a malformed url, for one). */
	private static final int ERROR_REQUEST = -2;

	private final Context mContext;
	private DefaultHttpClient mClient;
	private HttpResponse mHttpResponse;
	private Object mResponseData;

	public HttpClientWrap(Context context) {
		mContext = context;
	}

	/**
	 * GETs url and lets handler read the answer. Returns 0 when the exchange completed, whatever
	 * the HTTP status, or a negative code when it failed; never throws.
	 */
	public int wrapHttpGet(String url, final ResponseHandler<?> handler) {
		mHttpResponse = null;
		mResponseData = null;
		HttpGet get = null;
		try {
			get = new HttpGet(url);
			mResponseData = getClient().execute(get, new ResponseHandler<Object>() {
				@Override
				public Object handleResponse(HttpResponse response) throws IOException {
					mHttpResponse = response;
					return handler.handleResponse(response);
				}
			});
			return 0;
		} catch (IOException e) {
			e.printStackTrace();
			get.abort();
			mHttpResponse = null;
			return ERROR_IO;
		} catch (RuntimeException e) {
			e.printStackTrace();
			if (get != null) {
				get.abort();
			}
			mHttpResponse = null;
			return ERROR_REQUEST;
		}
	}

	/** The response of the last wrapHttpGet, null if there was none. */
	public HttpResponse getHttpResponse() {
		return mHttpResponse;
	}

	/** What the handler returned for the last wrapHttpGet. */
	public Object getResponseData() {
		return mResponseData;
	}

	public void release() {
		if (mClient != null) {
			mClient.getConnectionManager().shutdown();
			mClient = null;
		}
	}

	private DefaultHttpClient getClient() {
		if (mClient == null) {
			mClient = new DefaultHttpClient();
			HttpParams params = mClient.getParams();
			HttpConnectionParams.setConnectionTimeout(params, CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
			HttpHost proxy = HttpRequestAdapter.getWapProxy(ApnCheckor.getCurrentUsedAPNTag(mContext));
			if (proxy != null) {
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}
		return mClient;
	}
}
