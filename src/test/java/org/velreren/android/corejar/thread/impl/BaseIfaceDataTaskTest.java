/*
 * Checks that IfaceInitLoginAppTask reports how its request failed. It expects ERROR_REQUEST when
 * nothing listens at the server's address and ERROR_NETWORK_OFF when the device has no network.
 * After either failure, the sync key taken before the request must be free to take again.
 */
package org.velreren.android.corejar.thread.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.landalia.mvideo.StartExample;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.stubserver.StubServer;

/** A failed JSON request gives back its request key, so the screen that sent it can try again. */
@RunWith(RobolectricTestRunner.class)
public class BaseIfaceDataTaskTest {

	private static final String KEY = "WelcomeActivity";

	private final Context ctx = RuntimeEnvironment.getApplication();

	@After
	public void tearDown() {
		// Robolectric keeps static fields from test to test, so the base URL pointing at the
		// stopped server is cleared here.
		URLConstants.setBaseUrl(null);
	}

	@Test
	public void failedRequestReleasesItsKey() {
		StubServer server = StartExample.startServer();
		server.stop();
		URLConstants.setBaseUrl(server.baseUrl()); // nothing listens there any more
		StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
		assertEquals(BaseIfaceDataTask.ERROR_REQUEST, failedCode());

		StartExample.setNetwork(null);
		assertEquals(BaseIfaceDataTask.ERROR_NETWORK_OFF, failedCode());
	}

	/** Takes the key as WelcomeActivity does, runs the init request and returns the error code it failed with. */
	private int failedCode() {
		// The first isCanRequest takes the key and the second is refused, which shows that a taken
		// key is held.
		assertTrue(QYVedioLib.mSyncRequestManager.isCanRequest(KEY));
		assertFalse(QYVedioLib.mSyncRequestManager.isCanRequest(KEY));
		final Object[] error = new Object[1];
		new IfaceInitLoginAppTask().todo(ctx, KEY, new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... objects) {
				error[0] = "answered";
			}

			@Override
			public void onNetWorkException(Object... objects) {
				error[0] = objects[0];
			}
		}, "0", 0, "2013-02-18-16-15-22", "", "1", "", "", "");
		assertTrue(StartExample.runUntil(() -> error[0] != null, 15000));
		// After the failure the key can be taken again; the DONE status then hands it back, so the
		// next call's first check succeeds.
		assertTrue(QYVedioLib.mSyncRequestManager.isCanRequest(KEY));
		QYVedioLib.mSyncRequestManager.notifyRequestStatusChanged(KEY,
				org.velreren.android.corejar.syncRequest.SyncRequestManager.R_STATUS.DONE);
		// A reply would store a String here, so the cast would throw instead of returning a code.
		return (Integer) error[0];
	}
}
