package org.velreren.android.corejar.thread.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.engine.ApnCheckor;
import org.velreren.android.corejar.engine.http.ByteArrayResponseHandler;
import org.velreren.android.corejar.engine.http.HttpRequestAdapter;
import org.velreren.android.corejar.engine.http.HttpRequestBean;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.syncRequest.SyncRequestManager;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.LoadMarkor;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

/**
 * Base of the JSON interface tasks. todo() runs one request in the background: getUrl() gives the
 * address (null or empty: no request, the callback gets null), isGet() chooses GET or POST, and
 * getNameValue() gives the POST form. On the main thread it then gives back the request key,
 * closes the loading dialog when ifLoadMarkor() showed one, and calls the callback:
 * onPostExecuteCallBack(body) with the body as its one element (a String unless
 * onResponseBody() says otherwise), or onNetWorkException(code) with one of the ERROR_* codes.
 * The body is not parsed here; callers parse it with paras().
 * <p>
 * The task objects are shared and may run several requests at once, so nothing of a run is kept
 * on the instance. Constructors do no work (subclasses are created in static initialisers).
 */
public abstract class BaseIfaceDataTask implements IDataTask {

	/** there is no network */
	public static final int ERROR_NETWORK_OFF = -1;
	/** the request failed (connection, time-out, reading) */
	public static final int ERROR_REQUEST = -2;
	/** the server answered with a status other than 200 */
	public static final int ERROR_HTTP_STATUS = -3;
	/** building the request or reading the body threw */
	public static final int ERROR_EXCEPTION = -4;

	private static final int CONNECTION_TIMEOUT = 10000;
	private static final int SOCKET_TIMEOUT = 10000;

	private static ExecutorService sExecutor;
	private static Handler sMainHandler;

	protected String TAG = getClass().getSimpleName();

	/** headers sent with every request of this instance */
	private final Map<String, String> mRequestHeaders = new LinkedHashMap<String, String>();

	protected BaseIfaceDataTask() {
	}

	/** request id, used in logs */
	protected abstract int getMethod();

	/** the request address; null or empty means no request */
	protected abstract String getUrl(Context mContext, Object... params);

	/** parses what onPostExecuteCallBack received */
	public abstract Object paras(Context mContext, Object raw);

	protected boolean isGet() {
		return true;
	}

	/** the POST form, sent UTF-8 encoded; null sends no body */
	protected List<? extends NameValuePair> getNameValue(Context mContext, Object... params) {
		return null;
	}

	/** true shows the loading dialog while the request runs (when the context is an activity) */
	protected boolean ifLoadMarkor() {
		return false;
	}

	/** turns the body into what onPostExecuteCallBack receives */
	protected Object onResponseBody(byte[] body) throws Exception {
		return new String(body, "UTF-8");
	}

	public void setRequestHeader(String name, String value) {
		synchronized (mRequestHeaders) {
			mRequestHeaders.put(name, value);
		}
	}

	@Override
	public void todo(final Context mContext, final String requestKey, final AbsOnAnyTimeCallBack callBack,
			final Object... params) {
		if (callBack != null) {
			callBack.onPreExecuteCallBack();
		}
		final boolean showMarkor = ifLoadMarkor() && mContext instanceof Activity;
		if (showMarkor) {
			LoadMarkor.getInstance().onShow(mContext, ResourcesTool.getResourceIdForString("loading_data"));
		}
		final Map<String, String> headers;
		synchronized (mRequestHeaders) {
			headers = new LinkedHashMap<String, String>(mRequestHeaders);
		}
		getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				Object result = null;
				int errorCode = 0;
				try {
					if (NetWorkTypeUtils.getNetworkStatus(mContext) == NetWorkTypeUtils.NetworkStatus.OFF) {
						errorCode = ERROR_NETWORK_OFF;
					} else {
						String url = getUrl(mContext, params);
						if (!StringUtils.isEmpty(url)) {
							Object[] out = new Object[1];
							errorCode = request(mContext, url, headers, out, params);
							result = out[0];
						}
					}
				} catch (Throwable e) {
					e.printStackTrace();
					errorCode = ERROR_EXCEPTION;
					result = null;
				}
				Log("method " + getMethod() + " done, code " + errorCode);
				final Object fResult = result;
				final int fErrorCode = errorCode;
				getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						if (!StringUtils.isEmpty(requestKey)) {
							QYVedioLib.mSyncRequestManager.notifyRequestStatusChanged(requestKey,
									SyncRequestManager.R_STATUS.DONE);
						}
						if (showMarkor) {
							LoadMarkor.getInstance().onPause();
						}
						if (callBack != null) {
							if (fErrorCode == 0) {
								callBack.onPostExecuteCallBack(fResult);
							} else {
								callBack.onNetWorkException(fErrorCode);
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Runs the request; puts the body (through onResponseBody) into out[0]. Returns 0 or an
	 * ERROR_* code.
	 */
	private int request(Context mContext, String url, Map<String, String> headers, Object[] out, Object... params)
			throws Exception {
		HttpRequestBean bean = new HttpRequestBean();
		bean.setRequestUrl(url);
		bean.setApnTag(ApnCheckor.getCurrentUsedAPNTag(mContext));
		bean.setConnectionTimeout(CONNECTION_TIMEOUT);
		bean.setSocketTimeout(SOCKET_TIMEOUT);
		for (Map.Entry<String, String> header : headers.entrySet()) {
			bean.addHeader(header.getKey(), header.getValue());
		}
		if (isGet()) {
			bean.setMethod("GET");
		} else {
			bean.setMethod("POST");
			bean.setNameValuePairs(getNameValue(mContext, params));
		}
		Log("method " + getMethod() + " " + (isGet() ? "GET " : "POST ") + url);
		HttpRequestAdapter adapter = new HttpRequestAdapter(bean);
		int code;
		try {
			code = adapter.request();
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR_REQUEST;
		}
		HttpResponse response = adapter.getHttpResponse();
		if (response == null) {
			return ERROR_REQUEST;
		}
		byte[] body;
		try {
			body = new ByteArrayResponseHandler().handleResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
			return ERROR_REQUEST;
		}
		if (response.getStatusLine().getStatusCode() != 200) {
			Log("method " + getMethod() + " status " + response.getStatusLine().getStatusCode());
			return ERROR_HTTP_STATUS;
		}
		if (code < 0) {
			return ERROR_REQUEST;
		}
		out[0] = onResponseBody(body);
		return 0;
	}

	private static synchronized ExecutorService getExecutor() {
		if (sExecutor == null) {
			sExecutor = Executors.newCachedThreadPool();
		}
		return sExecutor;
	}

	private static synchronized Handler getMainHandler() {
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		return sMainHandler;
	}

	/**
	 * The address of an interface method with the parameters every request carries:
	 * IFACE_URI + path + "?key=&version=&id=&os=&ua=&network=&udid=&openudid=&uniqid=&ppid=&usertype=&type=json".
	 * Task parameters are appended with "&name=value".
	 */
	protected StringBuffer getCommonUrl(Context mContext, String path) {
		StringBuffer url = new StringBuffer(URLConstants.getIFACE_URI()).append(path);
		url.append("?").append("key").append("=").append(QYVedioLib.param_mkey_phone);
		url.append("&").append(getCommonParams(mContext));
		return url;
	}

	/** the common parameters as a query string, without a leading "&" */
	protected String getCommonParams(Context mContext) {
		StringBuffer url = new StringBuffer();
		for (NameValuePair pair : getCommonNameValue(mContext)) {
			if (url.length() > 0) {
				url.append("&");
			}
			url.append(pair.getName()).append("=").append(pair.getValue());
		}
		return url.toString();
	}

	/**
	 * The common parameters, ready for a query string (the values that need it are already
	 * encoded): version, id, os, ua, network, udid, openudid, uniqid, ppid, usertype, type=json.
	 */
	protected List<NameValuePair> getCommonNameValue(Context mContext) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("version", QYVedioLib.getClientVersion(mContext)));
		list.add(new BasicNameValuePair("id", StringUtils.encoding(Utility.getIMEI(mContext))));
		list.add(new BasicNameValuePair("os", Utility.getOSVersionInfo()));
		list.add(new BasicNameValuePair("ua", StringUtils.encoding(Utility.getMobileModel())));
		list.add(new BasicNameValuePair("network", NetWorkTypeUtils.getNetWorkType(mContext)));
		list.add(new BasicNameValuePair("udid", QYVedioLib.getOpenUDID()));
		list.add(new BasicNameValuePair("openudid", QYVedioLib.getOpenUDID()));
		list.add(new BasicNameValuePair("uniqid", Utility.getMacAddress(mContext)));
		list.add(new BasicNameValuePair("ppid", getPpid()));
		list.add(new BasicNameValuePair("usertype",
				"" + SharedPreferencesFactory.get(QYVedioLib.s_globalContext, "SNS_LOGIN_TYPE", -1)));
		list.add(new BasicNameValuePair("type", "json"));
		return list;
	}

	/** the logged-in user's id, or "" */
	protected String getPpid() {
		return QYVedioLib.getUserInfo().getLoginResponse() == null ? ""
				: StringUtils.maskNull(QYVedioLib.getUserInfo().getLoginResponse().getUserId());
	}

	/** the device id the server gave at init, or "" */
	protected String getDID() {
		return (QYVedioLib.mInitApp == null) ? "" : StringUtils.maskNull(QYVedioLib.mInitApp.did);
	}

	protected void Log(Object msg) {
		DebugLog.log(TAG, msg);
	}

	/**
	 * The "response" envelope of a reply, {"response":{"header":{...},"result":{...}}}; null when
	 * raw is not such JSON.
	 */
	protected JSONObject readResponse(Object raw) {
		if (!(raw instanceof String)) {
			return null;
		}
		try {
			return readObj(new JSONObject((String) raw), "response");
		} catch (Exception e) {
			return null;
		}
	}

	protected JSONObject readObj(JSONObject o, String key) {
		if (o == null || StringUtils.isEmpty(key) || !o.has(key)) {
			return null;
		}
		return o.optJSONObject(key);
	}

	protected JSONObject readObj(JSONArray a, int index) {
		if (a == null || index < 0 || index >= a.length()) {
			return null;
		}
		return a.optJSONObject(index);
	}

	protected JSONArray readArr(JSONObject o, String key) {
		if (o == null || StringUtils.isEmpty(key) || !o.has(key)) {
			return null;
		}
		return o.optJSONArray(key);
	}

	protected int readInt(JSONObject o, String key) {
		return readInt(o, key, 0);
	}

	protected int readInt(JSONObject o, String key, int def) {
		if (o == null || StringUtils.isEmpty(key) || !o.has(key)) {
			return def;
		}
		return o.optInt(key, def);
	}

	protected String readString(JSONObject o, String key) {
		return readString(o, key, "");
	}

	protected String readString(JSONObject o, String key, String def) {
		if (o == null || StringUtils.isEmpty(key) || !o.has(key)) {
			return def;
		}
		return StringUtils.maskNull(o.optString(key, def));
	}
}
