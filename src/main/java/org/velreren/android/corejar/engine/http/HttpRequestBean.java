package org.velreren.android.corejar.engine.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.velreren.android.corejar.engine.ApnCheckor;

/**
 * What HttpRequestAdapter sends: url, method ("GET" unless set), headers, form body for POST,
 * timeouts and, for a WAP access point, the APN whose proxy to use.
 */
public class HttpRequestBean {

	private ApnCheckor.ApnTag mApnTag;
	private String mRequestUrl;
	private String mMethod = "GET";
	private final List<NameValuePair> mHeaders = new ArrayList<NameValuePair>();
	private List<? extends NameValuePair> mNameValuePairs;
	private int mConnectionTimeout = 10 * 1000;
	private int mSocketTimeout = 20 * 1000;

	public HttpRequestBean() {
	}

	public ApnCheckor.ApnTag getApnTag() {
		return mApnTag;
	}

	public void setApnTag(ApnCheckor.ApnTag apnTag) {
		mApnTag = apnTag;
	}

	public String getRequestUrl() {
		return mRequestUrl;
	}

	public void setRequestUrl(String requestUrl) {
		mRequestUrl = requestUrl;
	}

	public String getMethod() {
		return mMethod;
	}

	/** "GET" or "POST". */
	public void setMethod(String method) {
		mMethod = method;
	}

	public List<NameValuePair> getHeaders() {
		return mHeaders;
	}

	public void addHeader(String name, String value) {
		mHeaders.add(new BasicNameValuePair(name, value));
	}

	public List<? extends NameValuePair> getNameValuePairs() {
		return mNameValuePairs;
	}

	/** The form fields sent, URL-encoded as UTF-8, as the body of a POST. */
	public void setNameValuePairs(List<? extends NameValuePair> nameValuePairs) {
		mNameValuePairs = nameValuePairs;
	}

	public int getConnectionTimeout() {
		return mConnectionTimeout;
	}

	/** In milliseconds. */
	public void setConnectionTimeout(int connectionTimeout) {
		mConnectionTimeout = connectionTimeout;
	}

	public int getSocketTimeout() {
		return mSocketTimeout;
	}

	/** In milliseconds. */
	public void setSocketTimeout(int socketTimeout) {
		mSocketTimeout = socketTimeout;
	}
}
