/*
 * Tests how IfaceRegisterTask.paras sorts register replies. reply wraps a respcode and an optional
 * result object in the response JSON. A00000 means success, P00105 means the account is taken, and
 * any other code is neither.
 */
package org.velreren.android.corejar.thread.impl;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.model.Register;

/** The register replies of each kind, as the account screen tells them apart. */
@RunWith(RobolectricTestRunner.class)
public class IfaceRegisterTaskTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private final IfaceRegisterTask task = new IfaceRegisterTask();

	private Register reply(int respcode, String result) {
		// A null result leaves the result key out of the reply altogether.
		return (Register) task.paras(ctx, "{\"response\":{\"header\":{\"respcode\":" + respcode + "}"
				+ (result == null ? "" : ",\"result\":" + result) + "}}");
	}

	@Test
	public void successTakenAndOtherRefusalsAreToldApart() {
		Register ok = reply(0, "{\"code\":\"A00000\",\"msg\":\"\",\"url\":\"http://host/activate\"}");
		assertTrue(ok.ifSuccess());
		assertFalse(ok.hasRegister());

		Register taken = reply(0, "{\"code\":\"P00105\",\"msg\":\"taken\"}");
		assertFalse(taken.ifSuccess());
		// Only P00105 sets hasRegister, which lets the screen tell a taken account from other
		// refusals.
		assertTrue(taken.hasRegister());

		Register refused = reply(0, "{\"code\":\"A00001\",\"msg\":\"bad\"}");
		assertFalse(refused.ifSuccess());
		assertFalse(refused.hasRegister());

		// no answer to tell: the screen shows the general failure
		assertNull(reply(-1, "{\"code\":\"A00000\"}"));
		// A reply with no result gives null, just as respcode -1 or an HTML page does.
		assertNull(reply(0, null));
		assertNull(task.paras(ctx, "<html>busy</html>"));
	}
}
