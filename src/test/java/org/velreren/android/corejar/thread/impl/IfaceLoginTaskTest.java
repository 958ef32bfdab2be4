/*
 * Tests IfaceLoginTask. The credentials travel in a POST form, with only the key in the URL. paras
 * returns a LoginResponse only when respcode is 0 and the result code is A00000, and null for a
 * refusal, an error respcode, non-JSON text or an error code.
 */
package org.velreren.android.corejar.thread.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;

import com.landalia.mvideo.StartExample;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.model.UserInfo;

/** Sign-in by e-mail and password (account screen, UserInfoController.loginByParam). */
@RunWith(RobolectricTestRunner.class)
public class IfaceLoginTaskTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final IfaceLoginTask task = new IfaceLoginTask();

	@Test
	public void credentialsTravelInThePostForm() {
		StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
		// isGet is false, so the request is a POST and the e-mail and password stay out of the
		// URL.
		assertFalse(task.isGet());
		assertEquals(URLConstants.getIFACE_URI() + "login?key=YOUR_MKEY_PHONE", task.getUrl(ctx));
		Map<String, String> form = form(task.getNameValue(ctx, "ann@example.com", "secret1", "1"));
		assertEquals("ann@example.com", form.get("email"));
		assertEquals("secret1", form.get("passwd"));
		assertEquals("1", form.get("vip"));
		assertEquals("json", form.get("type"));
		assertFalse(form.containsKey("auth"));
		// A cookie passed as a fourth value adds auth, here with an empty password; with three
		// values the form has no auth.
		assertEquals("ck", form(task.getNameValue(ctx, "ann@example.com", "", "1", "ck")).get("auth"));
	}

	@Test
	public void parsesSuccessAndRefusal() {
		// The VIP fields come from vip_resp.data. A reply without a channel must give an empty
		// value rather than null.
		UserInfo.LoginResponse login = (UserInfo.LoginResponse) task.paras(ctx, "{\"response\":{"
				+ "\"header\":{\"respcode\":0},"
				+ "\"result\":{\"code\":\"A00000\",\"data\":{\"uid\":\"1001\",\"uname\":\"Ann\",\"cookie_qencry\":\"ck1\"}},"
				+ "\"vip_resp\":{\"code\":\"A00000\",\"msg\":\"\",\"data\":{\"level\":\"2\",\"v_type\":\"1\",\"deadline\":\"2030-01-01\"}}}}");
		assertEquals("1001", login.getUserId());
		assertEquals("Ann", login.uname);
		assertEquals("ck1", login.cookie_qencry);
		assertEquals("A00000", login.vip.code);
		assertEquals("1", login.vip.v_type);
		assertEquals("2030-01-01", login.vip.deadline);
		assertTrue(login.vip.channel.isEmpty());

		assertNull(task.paras(ctx, "{\"response\":{\"header\":{\"respcode\":0},"
				+ "\"result\":{\"code\":\"P00108\",\"msg\":\"wrong password\"}}}"));
		// Even with code A00000 and a uid, respcode -1 gives null.
		assertNull(task.paras(ctx, "{\"response\":{\"header\":{\"respcode\":-1},"
				+ "\"result\":{\"code\":\"A00000\",\"data\":{\"uid\":\"1001\"}}}}"));
		assertNull(task.paras(ctx, "<html>busy</html>"));
		assertNull(task.paras(ctx, BaseIfaceDataTask.ERROR_REQUEST));
	}

	private static Map<String, String> form(List<? extends NameValuePair> pairs) {
		Map<String, String> map = new HashMap<String, String>();
		for (NameValuePair p : pairs) {
			// A repeated name keeps its last value.
			map.put(p.getName(), p.getValue());
		}
		return map;
	}
}
