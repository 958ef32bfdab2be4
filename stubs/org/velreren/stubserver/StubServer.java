/*
 * Stands in for the backend that can't be had: a small in-process server that answers the app's
 * Hessian and JSON interfaces, and serves its pictures, its MP4 address look-ups, its update
 * package and the posts it sends, all computed from the request and from catalogue.txt.
 */
package org.velreren.stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.velreren.android.corejar.common.URLConstants;

/**
 * The stub backend, on a free loopback port.
 * <p>
 * {@link #start()} binds 127.0.0.1 on a free port, starts serving and points the app's base
 * address at it ({@link URLConstants#setBaseUrl(String)} and the system property
 * {@link URLConstants#PROPERTY_BASE_URL}); {@link #stop()} stops it and takes the base address
 * back. Each server has its own state: accounts, likes and posts start empty. The data comes
 * from catalogue.txt (see Catalogue for where it is looked up).
 * <p>
 * Under Robolectric the Hessian jar must be kept out of the sandbox, for this server and for the
 * app's Hessian client alike: surefire's argLine needs
 * -Dorg.robolectric.packagesToNotAcquire=com.caucho. (see HessianEndpoint).
 * <p>
 * Paths under {@link #baseUrl()}:
 * <pre>
 * hessian/iface2, hessian/music, hessian/flow   Hessian 1 service hessian.IfaceImpl
 * iface/&lt;method&gt;                               JSON interface (see JsonEndpoint)
 * img/&lt;kind&gt;/&lt;album id&gt;.png                      picture of a video (list, poster, wide, focus)
 * mp4/&lt;episode id&gt;/&lt;rate&gt;.mp4                  MP4 address look-up; answers {"l":"http://host/media/..."}
 * update/mvideo-&lt;version&gt;.apk                  the newest client's package
 * statistics/upload                            statistics rows and play-count (VV) records (POST)
 * statistics/ad, log/kdb                       ad statistics and playback ping-backs (POST)
 * flow/numseg                                  directional flow: the user's number ("0": unknown)
 * html5/play                                   page behind a shared link
 * account/activate                             page of the registration e-mail
 * sns/...                                      social network sign-in pages (refuse)
 * </pre>
 */
public final class StubServer
{
	private final HttpServer http;
	private final ExecutorService executor;
	private final String baseUrl;
	private final String host;
	private final Backend backend;

	private StubServer(Catalogue catalogue) throws IOException
	{
		backend = new Backend(catalogue);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		InetAddress address = http.getAddress().getAddress();
		host = (address instanceof Inet6Address) ? "[" + address.getHostAddress() + "]" : address.getHostAddress();
		baseUrl = "http://" + host + ":" + http.getAddress().getPort() + "/";
		IfaceService service = new IfaceService(this, backend);
		http.createContext("/hessian/", new HessianEndpoint(service));
		http.createContext("/iface/", new JsonEndpoint(this, backend));
		http.createContext("/", new FileEndpoint(this, backend));
		executor = Executors.newCachedThreadPool(new ThreadFactory()
		{
			private int count;

			@Override
			public synchronized Thread newThread(Runnable r)
			{
				Thread t = new Thread(r, "stub-server-" + (++count));
				t.setDaemon(true);
				return t;
			}
		});
		http.setExecutor(executor);
	}

	/**
	 * Starts a server on a free loopback port with a fresh state, and points the app's base
	 * address at it.
	 *
	 * @throws UncheckedIOException when the catalogue can't be read or no port can be bound
	 */
	public static StubServer start()
	{
		try
		{
			StubServer server = new StubServer(Catalogue.load());
			server.http.start();
			URLConstants.setBaseUrl(server.baseUrl);
			System.setProperty(URLConstants.PROPERTY_BASE_URL, server.baseUrl);
			return server;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/** the address every path is served under, "http://127.0.0.1:port/" */
	public String baseUrl()
	{
		return baseUrl;
	}

	/**
	 * Stops serving. If the app's base address still points here, it goes back to its default.
	 */
	public void stop()
	{
		if (baseUrl.equals(System.getProperty(URLConstants.PROPERTY_BASE_URL)))
		{
			System.clearProperty(URLConstants.PROPERTY_BASE_URL);
		}
		if (baseUrl.equals(URLConstants.getBaseUrl()))
		{
			URLConstants.setBaseUrl(null);
		}
		http.stop(0);
		executor.shutdown();
		try
		{
			executor.awaitTermination(5, TimeUnit.SECONDS);
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/** the feedback posted so far, one map of the sent fields each */
	public List<Map<String, String>> feedback()
	{
		return backend.feedback();
	}

	/**
	 * The posts of a kind received so far, in order: "statistics" (an uploaded block of rows),
	 * "vv" (a play-count record), "adStatistics" (the m_adf row), "pingBack" (a playback
	 * ping-back), and the fire-and-forget reports "adPingback", "exceptionLog", "pushMsgPingback"
	 * (their parameters).
	 */
	public List<String> posts(String kind)
	{
		return backend.posts(kind);
	}

	// ----------------------------------------------------------------- addresses it hands out

	/** picture of a video: kind is list, poster, wide or focus */
	String imageUrl(String kind, int albumId)
	{
		return baseUrl + "img/" + kind + "/" + albumId + ".png";
	}

	/** the look-up address of an episode's MP4 file at a rate */
	String pseudoMp4Url(int tvId, int rate)
	{
		return baseUrl + "mp4/" + tvId + "/" + rate + ".mp4";
	}

	/**
	 * The playable address the look-up answers: on this host but without a port, as the app's
	 * address pattern (MP4RealAddrTask) admits no ':' after the host. Nothing fetches it.
	 */
	String realMp4Url(int tvId, int rate)
	{
		return "http://" + host + "/media/" + tvId + "/" + rate + ".mp4";
	}

	String updateUrl()
	{
		return baseUrl + "update/mvideo-" + backend.catalogue.newestVersion + ".apk";
	}

	String activationUrl(String uid)
	{
		return baseUrl + "account/activate?uid=" + uid;
	}
}
