package org.velreren.android.corejar.engine.http;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.velreren.android.corejar.engine.ApnCheckor;

/**
 * Sends the request an HttpRequestBean describes. The response is kept, body unread, for
 * getHttpResponse().
 */
public class HttpRequestAdapter {

	/** request(): the server answered with a status outside 2xx. */
	private static final int ERROR_HTTP_STATUS = -2;

	private final HttpRequestBean mBean;
	private HttpResponse mHttpResponse;

	public HttpRequestAdapter(HttpRequestBean bean) {
		mBean = bean;
	}

	/**
	 * Sends the request. Returns 0 on a 2xx answer and a negative code on any other status; an
	 * exchange that fails (connect, timeout, I/O) throws, so a caller may retry another way.
	 */
	public int request() throws IOException {
		mHttpResponse = null;
		HttpRequestBase request;
		if ("POST".equalsIgnoreCase(mBean.getMethod())) {
			HttpPost post = new HttpPost(mBean.getRequestUrl());
			if (mBean.getNameValuePairs() != null) {
				post.setEntity(new UrlEncodedFormEntity(mBean.getNameValuePairs(), "UTF-8"));
			}
			request = post;
		} else {
			request = new HttpGet(mBean.getRequestUrl());
		}
		for (NameValuePair header : mBean.getHeaders()) {
			request.addHeader(header.getName(), header.getValue());
		}

		DefaultHttpClient client = new DefaultHttpClient();
		// The client serves this one request: its connection closes once the body has been read.
		client.setReuseStrategy(new NoConnectionReuseStrategy());
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, mBean.getConnectionTimeout());
		HttpConnectionParams.setSoTimeout(params, mBean.getSocketTimeout());
		HttpHost proxy = getWapProxy(mBean.getApnTag());
		if (proxy != null) {
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		try {
			mHttpResponse = client.execute(request);
		} catch (IOException e) {
			request.abort();
			client.getConnectionManager().shutdown();
			throw e;
		}
		int status = mHttpResponse.getStatusLine().getStatusCode();
		return (status >= 200 && status < 300) ? 0 : ERROR_HTTP_STATUS;
	}

	public HttpResponse getHttpResponse() {
		return mHttpResponse;
	}

	/**
	 * The carrier proxy for a WAP access point: the proxy the system has set up for the current
	 * network (the APN's own). null for other access points or when the system reports none.
	 */
	@SuppressWarnings("deprecation")
	static HttpHost getWapProxy(ApnCheckor.ApnTag apnTag) {
		if (apnTag == null || !apnTag.isWap()) {
			return null;
		}
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		if (host == null || host.length() == 0) {
			return null;
		}
		return new HttpHost(host, port > 0 ? port : 80);
	}
}
