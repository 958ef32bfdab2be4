/*
 * Stand-in for the library class com.caucho.hessian.client.HessianProxyFactory (Hessian 4.0.66).
 * The served jar's class lacks setHeaders, setConnecTimeout, setProxy and getProxy, which
 * DelegateController calls, so this class of the same name replaces it; it is compiled into
 * target/classes, which come before the jar on the class path. It holds only the members
 * DelegateController uses. The wire format is left to the jar's com.caucho.hessian.io classes:
 * each call of the created proxy is one HTTP POST whose body is HessianOutput.call(method, args)
 * and whose reply is read with HessianInput.readReply(returnType) (Hessian 1 unless the
 * Hessian 2 switches are turned on). Method names are sent as declared (no overload mangling).
 */
package com.caucho.hessian.client;

import com.caucho.hessian.io.AbstractHessianInput;
import com.caucho.hessian.io.AbstractHessianOutput;
import com.caucho.hessian.io.Hessian2Input;
import com.caucho.hessian.io.Hessian2Output;
import com.caucho.hessian.io.HessianInput;
import com.caucho.hessian.io.HessianOutput;
import com.caucho.hessian.io.SerializerFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

public class HessianProxyFactory {

	private boolean isHessian2Reply = true;
	private boolean isHessian2Request = false;
	private Hashtable<String, String> headers;
	private long connectTimeout = -1;
	private long readTimeout = -1;
	private String proxyHost;
	private int proxyPort;

	public HessianProxyFactory() {
	}

	public void setHessian2Reply(boolean isHessian2) {
		isHessian2Reply = isHessian2;
	}

	public void setHessian2Request(boolean isHessian2) {
		isHessian2Request = isHessian2;
	}

	/** Headers sent with every call; null means none. */
	public void setHeaders(Hashtable<String, String> headers) {
		this.headers = headers;
	}

	/** Connect timeout in milliseconds; not positive means the platform default. */
	public void setConnecTimeout(long timeout) {
		connectTimeout = timeout;
	}

	/** Read timeout in milliseconds; not positive means the platform default. */
	public void setReadTimeout(long timeout) {
		readTimeout = timeout;
	}

	/** HTTP proxy for the calls made after this. */
	public void setProxy(String host, int port) {
		proxyHost = host;
		proxyPort = port;
	}

	/** "host:port" of the proxy set, or null when calls go direct. */
	public String getProxy() {
		return (proxyHost == null || proxyHost.length() == 0) ? null : proxyHost + ":" + proxyPort;
	}

	/**
	 * A proxy of api whose calls go to url. The settings of this factory are read at each call.
	 */
	public Object create(Class api, String urlName) throws MalformedURLException {
		final URL url = new URL(urlName);
		final Class<?> apiClass = api;
		final SerializerFactory serializerFactory = new SerializerFactory(api.getClassLoader());
		return Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[] { api }, new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				if (method.getDeclaringClass() == Object.class) {
					String name = method.getName();
					if ("equals".equals(name)) {
						return proxy == args[0];
					} else if ("hashCode".equals(name)) {
						return System.identityHashCode(proxy);
					}
					return "HessianProxy[" + apiClass.getName() + "," + url + "]";
				}
				return call(url, serializerFactory, method, args);
			}
		});
	}

	private Object call(URL url, SerializerFactory serializerFactory, Method method, Object[] args) throws Throwable {
		HttpURLConnection conn;
		if (getProxy() != null) {
			conn = (HttpURLConnection) url.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP,
					InetSocketAddress.createUnresolved(proxyHost, proxyPort)));
		} else {
			conn = (HttpURLConnection) url.openConnection();
		}
		try {
			if (connectTimeout > 0) {
				conn.setConnectTimeout((int) connectTimeout);
			}
			if (readTimeout > 0) {
				conn.setReadTimeout((int) readTimeout);
			}
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "x-application/hessian");
			if (headers != null) {
				for (Map.Entry<String, String> e : headers.entrySet()) {
					conn.setRequestProperty(e.getKey(), e.getValue());
				}
			}

			OutputStream os = new BufferedOutputStream(conn.getOutputStream());
			AbstractHessianOutput out = isHessian2Request ? new Hessian2Output(os) : new HessianOutput(os);
			out.setSerializerFactory(serializerFactory);
			out.call(method.getName(), args);
			out.flush();
			os.flush();
			os.close();

			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new HessianConnectionException(code + ": " + conn.getResponseMessage() + " " + url);
			}
			InputStream is = new BufferedInputStream(conn.getInputStream());
			try {
				AbstractHessianInput in = isHessian2Reply ? new Hessian2Input(is) : new HessianInput(is);
				in.setSerializerFactory(serializerFactory);
				try {
					return in.readReply(method.getReturnType());
				} catch (RuntimeException e) {
					throw e;
				} catch (Error e) {
					throw e;
				} catch (IOException e) {
					throw new HessianConnectionException(e.getMessage(), e);
				} catch (Throwable t) {
					// A fault from the server: keep its message, which callers may read as a code.
					throw new HessianRuntimeException(t.getMessage(), t);
				}
			} finally {
				is.close();
			}
		} catch (IOException e) {
			throw new HessianConnectionException(e.getMessage(), e);
		} finally {
			conn.disconnect();
		}
	}
}
