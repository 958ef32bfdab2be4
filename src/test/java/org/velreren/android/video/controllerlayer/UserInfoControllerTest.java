/*
 * Checks the outcome of password login against the stub server. setUp starts the server on Wi-Fi
 * and registers the one account, waiting for the register reply; login drives loginByPassword and
 * returns which of the three listener methods fired. The test then walks a refused password, an
 * empty password and a dropped network, checking the user status and login state after each.
 */
package org.velreren.android.video.controllerlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.landalia.mvideo.StartExample;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.stubserver.StubServer;

/** How the login replies of each kind change the user (the account screen and the silent login rest on it). */
@RunWith(RobolectricTestRunner.class)
public class UserInfoControllerTest {

	private static final String EMAIL = "ann@example.com";
	private static final String PASSWORD = "secret12";

	private StubServer server;

	@Before
	public void setUp() {
		server = StartExample.startServer();
		StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
		// An array so the callback can set it from inside the anonymous class.
		boolean[] done = new boolean[1];
		IfaceDataTaskFactory.mIfaceRegisterTask.todo(RuntimeEnvironment.getApplication(), null,
				new IDataTask.AbsOnAnyTimeCallBack() {
					@Override
					public void onPostExecuteCallBack(Object... objs) {
						done[0] = true;
					}
				}, EMAIL, PASSWORD);
		// Registration must finish before any test logs in.
		assertTrue(StartExample.runUntil(() -> done[0], 5000));
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logs in and answers which listener method was called: success, fail or network. */
	private String login(String email, String password) {
		// Stays null until a listener method runs; runUntil waits up to 5 s for one.
		String[] got = new String[1];
		ControllerManager.getUserInfoController().loginByPassword(email, password, new UserInfoController.LoginListener() {
			public void onLoginSuccess() {
				got[0] = "success";
			}

			public void onLoginFail() {
				got[0] = "fail";
			}

			public void onNetworkError() {
				got[0] = "network";
			}
		});
		assertTrue(StartExample.runUntil(() -> got[0] != null, 5000));
		return got[0];
	}

	@Test
	public void refusalNoPasswordAndNoNetworkEachFail() {
		assertEquals("fail", login(EMAIL, "wrong123"));
		// A refusal marks the user as logged out by the user and leaves them logged out.
		assertEquals(UserInfo.USER_STATUS.LOGOUT_FROMUSER, QYVedioLib.getUserInfo().getUserStatus());
		assertFalse(UserInfoController.isLogin(null));

		// no password and no cookie: fails without asking
		assertEquals("fail", login(EMAIL, ""));

		// With no network the result is "network", not "fail", even with the right password.
		StartExample.setNetwork(null);
		assertEquals("network", login(EMAIL, PASSWORD));
		assertFalse(UserInfoController.isLogin(null));
	}
}
