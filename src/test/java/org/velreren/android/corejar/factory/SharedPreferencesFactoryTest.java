package org.velreren.android.corejar.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.QYVedioLib;

/** The settings the start and the player keep between runs. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesFactoryTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void deviceTypeLivesInItsOwnFileAndFallsBackToPhone() {
		assertEquals("-1", SharedPreferencesFactory.getDeviceType(ctx, "-1"));
		SharedPreferencesFactory.setDeviceType(ctx, "1");
		assertEquals("1", ctx.getSharedPreferences(SharedPreferencesFactory.KEY_DEVICE_TYPE, Context.MODE_PRIVATE)
				.getString(SharedPreferencesFactory.KEY_DEVICE_TYPE, null));
		assertEquals("1", SharedPreferencesFactory.getDeviceType(ctx, "-1"));
		SharedPreferencesFactory.setDeviceType(ctx, "");
		assertEquals(SharedPreferencesFactory.VALUE_DEVICE_TYPE, SharedPreferencesFactory.getDeviceType(ctx, "-1"));
		SharedPreferencesFactory.remove(ctx, SharedPreferencesFactory.KEY_DEVICE_TYPE);
		assertFalse(SharedPreferencesFactory.hasKey(ctx, SharedPreferencesFactory.KEY_DEVICE_TYPE));
		assertEquals("-1", SharedPreferencesFactory.getDeviceType(ctx, "-1"));
	}

	@Test
	public void playerSettingsFollowTheLibraryContext() {
		Context saved = QYVedioLib.s_globalContext;
		try {
			QYVedioLib.s_globalContext = ctx;
			SharedPreferencesFactory.setUserCurrentRateType(4);
			assertEquals(4, SharedPreferencesFactory.getUserCurrentRateType());
			SharedPreferencesFactory.setDirectionFlowChannel(null);
			assertEquals("1", SharedPreferencesFactory.getDirectionFlowChannel());
			QYVedioLib.s_globalContext = null;
			SharedPreferencesFactory.setUserCurrentRateType(5);
			assertEquals(0, SharedPreferencesFactory.getUserCurrentRateType());
			QYVedioLib.s_globalContext = ctx;
			assertEquals(4, SharedPreferencesFactory.getUserCurrentRateType());
			assertTrue(SharedPreferencesFactory.hasKey(ctx, SharedPreferencesFactory.USER_CURRENT_RATE_TYPE));
		} finally {
			QYVedioLib.s_globalContext = saved;
		}
	}
}
