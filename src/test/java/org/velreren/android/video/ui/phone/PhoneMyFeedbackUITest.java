package org.velreren.android.video.ui.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.landalia.mvideo.R;
import com.landalia.mvideo.StartExample;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.PhoneSettingActivity;
import org.velreren.stubserver.StubServer;

/** The feedback form's checks. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMyFeedbackUITest {

	private StubServer server;
	private ActivityController<PhoneSettingActivity> controller;
	private PhoneSettingActivity a;

	@Before
	public void setUp() {
		server = StartExample.startServer();
		StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
		controller = Robolectric.buildActivity(PhoneSettingActivity.class).setup();
		a = controller.get();
		ListView menu = (ListView) a.findViewById(R.id.phoneMyMainListView);
		menu.performItemClick(menu.getChildAt(3), 3, 3);
		StartExample.runUntil(() -> false, 300);
	}

	@After
	public void tearDown() {
		LogicVar.mCurrentRightAbstractUI.onDestroy();
		LogicVar.mReturnRightViewList.clear();
		controller.pause().stop().destroy();
		server.stop();
	}

	private void submit() {
		a.findViewById(R.id.phoneMyFeedbackSubmit).performClick();
		StartExample.runUntil(() -> false, 500);
	}

	@Test
	public void contentAndNetworkAreNeededAndTheChosenTypeTravels() {
		submit();
		assertEquals(a.getString(R.string.dialog_feedback_input), ShadowToast.getTextOfLatestToast());

		((TextView) a.findViewById(R.id.phoneMyFeedbackContentEdit)).setText("It closes.");
		StartExample.setNetwork(null);
		submit();
		assertEquals(a.getString(R.string.dialog_network_off_submit), ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedback().isEmpty());

		StartExample.setNetwork(ConnectivityManager.TYPE_WIFI);
		((Spinner) a.findViewById(R.id.phoneMyFeedbackSpinner)).setSelection(2);
		((TextView) a.findViewById(R.id.phoneMyFeedbackEmailEdit)).setText("ann@example.com");
		submit();
		assertTrue(StartExample.runUntil(() -> !server.feedback().isEmpty(), 5000));
		String type = a.getString(R.string.feedback_close);
		assertEquals("(" + type + ")It closes.", server.feedback().get(0).get("content"));
		assertEquals(type, server.feedback().get(0).get("fb_class"));
		assertEquals("ann@example.com", server.feedback().get(0).get("email"));
	}
}
