/*
 * Checks the query strings that HessianUriFactory builds. For a category page, the query carries
 * the page fields and the device IDs but none of the other optional keys. For the music host, it
 * carries device fields but no paging. Both queries start with the key parameter, and the local
 * query parser fails the test on any repeated key.
 */
package org.velreren.android.corejar.thread.hessiantask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.ConnectivityManager;

import com.landalia.mvideo.StartExample;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.model.Category;

/** The query of the Hessian addresses the focus page (category) and the music list (music host) are read from. */
@RunWith(RobolectricTestRunner.class)
public class HessianUriFactoryTest {

	private Application app;

	@Before
	public void setUp() {
		// Grants the permissions and a Wi-Fi network before any address is built, since the
		// queries carry device and network fields.
		StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void categoryPageGoesIntoTheQuery() {
		// Category id 5, sort 4 and page 3 are expected as category_id, s and pn. The values ps
		// 30, f_ps 10 and pcat 2 do not come from the category.
		Category category = new Category("5", "music").setSort("4").setPageNo("3");
		String uri = HessianUriFactory.uri(app, category, false);
		assertTrue(uri, uri.startsWith(URLConstants.getIFACE2_URI() + "?key=" + QYVedioLib.param_mkey_phone + "&"));
		Map<String, String> q = query(uri);
		assertEquals("5", q.get("category_id"));
		assertEquals("4", q.get("s"));
		assertEquals("3", q.get("pn"));
		assertEquals("30", q.get("ps"));
		assertEquals("10", q.get("f_ps"));
		assertEquals("2", q.get("pcat"));
		assertFalse(QYVedioLib.getOpenUDID().isEmpty());
		assertEquals(QYVedioLib.getOpenUDID(), q.get("udid"));
		assertEquals(QYVedioLib.getOpenUDID(), q.get("openudid"));
		for (String absent : new String[] { "f", "screen_status", "topAlbums", "date_type", "ii" }) {
			assertFalse(absent, q.containsKey(absent));
		}
		// The third argument set to true adds f=1; with false, f is absent, as checked above.
		assertEquals("1", query(HessianUriFactory.uri(app, category, true)).get("f"));
	}

	@Test
	public void musicHostQueryHasDeviceButNoPage() {
		String uri = HessianUriFactory.uri(app);
		assertTrue(uri, uri.startsWith(URLConstants.getMusicHost_URI() + "?key=" + QYVedioLib.param_mkey_phone + "&"));
		Map<String, String> q = query(uri);
		assertEquals("33", q.get("platform"));
		assertEquals(QYVedioLib.getClientVersion(app), q.get("version"));
		assertTrue(q.containsKey("device_id") && q.containsKey("network") && q.containsKey("uniqid"));
		assertFalse(q.containsKey("category_id") || q.containsKey("pn") || q.containsKey("ps"));
		String album = HessianUriFactory.uri(app, URLConstants.getIFACE2_URI());
		// uri(app, base) must give the same query as the music host address, only on another base:
		// the IFACE2 address followed by everything after the music host prefix.
		assertEquals(URLConstants.getIFACE2_URI() + uri.substring(URLConstants.getMusicHost_URI().length()), album);
	}

	private static Map<String, String> query(String uri) {
		Map<String, String> q = new HashMap<String, String>();
		// Splits after the first '?' on '&' and cuts each pair at its first '=', so a value may
		// itself contain '='.
		for (String pair : uri.substring(uri.indexOf('?') + 1).split("&")) {
			int eq = pair.indexOf('=');
			assertFalse("duplicate " + pair, q.containsKey(pair.substring(0, eq)));
			q.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return q;
	}
}
