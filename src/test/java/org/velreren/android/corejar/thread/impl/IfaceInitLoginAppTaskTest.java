/*
 * Tests IfaceInitLoginAppTask: the URL it builds from the splash arguments, and how paras writes a
 * reply into the shared QYVedioLib.mInitApp. setUp installs a new InitApp before each test, so
 * fields left by one test cannot show up in another. The failure test checks that paras returns
 * that same object, or null when there is nothing to parse, and that it never replaces it.
 */
package org.velreren.android.corejar.thread.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.landalia.mvideo.StartExample;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.InitApp;
import org.velreren.android.corejar.utils.Utility;

/** The splash screen's init request (WelcomeActivity.requestInitInfo) and what its reply sets. */
@RunWith(RobolectricTestRunner.class)
public class IfaceInitLoginAppTaskTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final IfaceInitLoginAppTask task = new IfaceInitLoginAppTask();

	@Before
	public void setUp() {
		QYVedioLib.mInitApp = new InitApp();
	}

	@Test
	public void urlCarriesTheSplashArguments() {
		StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
		// as WelcomeActivity passes them: init type, login, softc, gps, tsh, account, password, cookie
		String url = task.getUrl(ctx, "0", 0, "2013-02-18-16-15-22", "", "1", "ann@example.com", "pw", "ck9");
		assertTrue(url, url.startsWith(URLConstants.getIFACE_URI() + "initLogin?"));
		for (String p : new String[] { "&key=YOUR_MKEY_PHONE&", "&init_type=0&", "&login=0&", "&softc=2013-02-18-16-15-22&",
				"&gps=&", "&tsh=1&", "&auth=ck9&", "&type=json&" }) {
			// Each parameter is matched with '&' on both sides, so a longer name or value that
			// merely contains it does not count. The cookie is expected as auth.
			assertTrue(p + " in " + url, url.contains(p));
		}
	}

	@Test
	public void resolutionTheSplashScreenTookIsSentInLandscapeToo() {
		StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
		// Clearing the cached value makes getResolution measure the portrait activity again. The
		// URL built after the switch to landscape must still carry that portrait value.
		Utility.resolution = null;
		// the splash screen takes it in portrait; the player then turns the screen
		String resolution = Utility.getResolution(Robolectric.buildActivity(Activity.class).setup().get());
		RuntimeEnvironment.setQualifiers("+land");
		String url = task.getUrl(ctx, "0", 0, "", "", "1", "", "", "");
		assertTrue(url, url.contains("&resolution=" + resolution + "&"));
	}

	@Test
	public void successReplyFillsInitAppAndStoresSettings() {
		task.paras(ctx, "{\"response\":{\"header\":{\"respcode\":0},"
				+ "\"initapp\":{\"did\":\"12345678abcdefgh87654321\",\"sms\":\"10690000\",\"vipvr\":\"a%20b\","
				+ "\"client\":{\"device_type\":\"1\"},"
				+ "\"version\":{\"newversion\":\"2.1\",\"type\":1,\"url\":\"http://u/a.apk\",\"changes\":\"new\"}},"
				+ "\"result\":{\"code\":\"A00000\",\"data\":{\"uid\":\"7\",\"uname\":\"Ann\",\"cookie_qencry\":\"ck\","
				+ "\"vipinfo\":{\"level\":\"3\",\"vipType\":\"1\",\"deadline\":{\"date\":\"2030-01-01\"}}}}}}");
		InitApp init = QYVedioLib.mInitApp;
		assertEquals(0, init.respcode);
		// The 24-character did from the reply is expected as "abcdefgh", which is its characters 8
		// to 15.
		assertEquals("abcdefgh", init.did);
		assertEquals("2.1", init.version.newversion);
		// The reply's version type 1 must come out as VERSION_NEEDUPDATE.
		assertEquals(InitApp.VERSION_NEEDUPDATE, init.version.type);
		assertEquals("http://u/a.apk", init.version.url);
		assertEquals("1", init.device_type);
		assertEquals("1", SharedPreferencesFactory.getDeviceType(ctx, ""));
		assertEquals("10690000", SharedPreferencesFactory.getRegisterSmsSendNumber(ctx, ""));
		// vipvr is stored URL-decoded: "a%20b" becomes "a b".
		assertEquals("a b", SharedPreferencesFactory.getVipvr(ctx, ""));
		assertEquals("7", init.mUid);
		assertEquals("Ann", init.mUname);
		assertEquals("ck", init.mAuth);
		// The VIP fields come from result.data.vipinfo: vipType becomes v_type and deadline.date
		// becomes deadline.
		assertEquals("A00000", init.mVip.code);
		assertEquals("1", init.mVip.v_type);
		assertEquals("2030-01-01", init.mVip.deadline);
	}

	@Test
	public void failedRepliesLeaveWhatWasKnown() {
		InitApp init = QYVedioLib.mInitApp;
		init.did = "known";
		init.mUid = "7";
		// With respcode -1, the code is still recorded, but the did already known stays.
		assertSame(init, task.paras(ctx, "{\"response\":{\"header\":{\"respcode\":-1}}}"));
		assertEquals(-1, init.respcode);
		assertEquals("known", init.did);

		task.paras(ctx, "{\"response\":{\"header\":{\"respcode\":0},\"initapp\":{\"did\":\"d2\"},"
				+ "\"result\":{\"code\":\"P00001\",\"msg\":\"sign in again\"}}}");
		// A result code other than A00000 is kept as mUserLoginCode, while the known uid stays and
		// no VIP record is made.
		assertEquals("P00001", init.mUserLoginCode);
		assertEquals("7", init.mUid);
		assertNull(init.mVip);

		// 5 is a marker: neither non-JSON text nor the network-off code may change it, and both
		// give null.
		init.respcode = 5;
		assertNull(task.paras(ctx, "Service Unavailable"));
		assertNull(task.paras(ctx, BaseIfaceDataTask.ERROR_NETWORK_OFF));
		assertEquals(5, init.respcode);
		assertSame(init, QYVedioLib.mInitApp);
	}
}
