package org.velreren.android.corejar.common;

/**
 * Addresses of the server. Every address is built from one base address, which ends with "/":
 * <ul>
 * <li>{@link #setBaseUrl(String)} sets it at run time (tests point it at a local stub server
 * on the loopback address and its port);</li>
 * <li>otherwise the system property {@value #PROPERTY_BASE_URL} is used when present;</li>
 * <li>otherwise {@link #DEFAULT_BASE_URL}, a placeholder host that resolves nowhere.</li>
 * </ul>
 * Paths under the base:
 * <pre>
 * iface/              JSON interface; the method name is appended (initLogin?, login?, iface33? ...)
 * hessian/iface2      Hessian service (hessian.IfaceImpl): channels, albums, categories
 * hessian/music       Hessian service for the music home lists
 * hessian/flow        Hessian service for the directional-flow order (see URLDirectionalFlow)
 * flow/numseg         plain-text phone number (see URLDirectionalFlow)
 * log/kdb             playback buffer ping-back
 * html5/play          web page used as the share link
 * statistics/upload   statistics upload (POST, raw body)
 * statistics/ad       ad statistics upload (POST, form field m_adf)
 * </pre>
 */
public class URLConstants
{
	/** System property that gives the base address when none has been set */
	public static final String PROPERTY_BASE_URL = "mvideo.server.base";

	/** Placeholder base address (the .invalid domain never resolves) */
	public static final String DEFAULT_BASE_URL = "http://mvideo-server.invalid/";

	private static volatile String sBaseUrl = null;

	/**
	 * Sets the base address all URLs are built from; a missing trailing "/" is added. null goes
	 * back to the system property or the default.
	 */
	public static void setBaseUrl(String baseUrl)
	{
		if (baseUrl != null && !baseUrl.endsWith("/"))
		{
			baseUrl += "/";
		}
		sBaseUrl = baseUrl;
	}

	/**
	 * The base address, ending with "/".
	 */
	public static String getBaseUrl()
	{
		String base = sBaseUrl;
		if (base == null)
		{
			base = System.getProperty(PROPERTY_BASE_URL);
			if (base == null || base.length() == 0)
			{
				base = DEFAULT_BASE_URL;
			}
			else if (!base.endsWith("/"))
			{
				base += "/";
			}
		}
		return base;
	}

	/** JSON interface; ends with "/" so the method name can be appended */
	public static String getIFACE_URI()
	{
		return getBaseUrl() + "iface/";
	}

	/** Hessian interface (hessian.IfaceImpl) */
	public static String getIFACE2_URI()
	{
		return getBaseUrl() + "hessian/iface2";
	}

	/** Hessian interface for the music lists */
	public static String getMusicHost_URI()
	{
		return getBaseUrl() + "hessian/music";
	}

	/** playback buffer statistics ping-back */
	public static String getKDB_LOG_URI()
	{
		return getBaseUrl() + "log/kdb";
	}

	/** web page used as the share link */
	public static String getHtml5Host_URI()
	{
		return getBaseUrl() + "html5/play";
	}

	/** statistics upload */
	public static String getIFACE_STATICS_URI()
	{
		return getBaseUrl() + "statistics/upload";
	}

	/** ad statistics upload */
	public static String getIFACE_AD_STATICS_URI()
	{
		return getBaseUrl() + "statistics/ad";
	}
}
