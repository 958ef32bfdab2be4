package org.velreren.android.video;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.landalia.mvideo.R;
import com.landalia.mvideo.StartExample;
import com.landalia.mvideo.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.velreren.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneSettingActivityTest {

	private StubServer server;
	private PhoneMainActivity main;
	private ActivityController<PhoneSettingActivity> controller;

	@Before
	public void setUp() {
		server = StartExample.startServer();
		StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
		main = StartExample.launch(WelcomeActivity.class, PhoneMainActivity.class);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	private PhoneSettingActivity openMy() {
		main.findViewById(R.id.phone_main_title_image_3).performClick();
		Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		controller = Robolectric.buildActivity(PhoneSettingActivity.class, next).setup();
		StartExample.runUntil(() -> false, 300);
		return controller.get();
	}

	private void row(PhoneSettingActivity a, int pos) {
		ListView l = (ListView) a.findViewById(R.id.phoneMyMainListView);
		l.performItemClick(l.getChildAt(pos), pos, pos);
		StartExample.runUntil(() -> false, 1500);
	}

	private void back(PhoneSettingActivity a) {
		a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		StartExample.runUntil(() -> false, 300);
	}

	@Test
	public void explore() {
		PhoneSettingActivity a = openMy();
		View c = a.findViewById(R.id.mainContainer);
		System.out.println("MENU: " + StartExample.texts(c));
		row(a, 0);
		System.out.println("FAVOR: " + StartExample.texts(c));
		back(a);
		System.out.println("BACK: " + StartExample.texts(c));
		row(a, 1);
		System.out.println("ACCOUNT: " + StartExample.texts(c));
		a.findViewById(R.id.phoneMyAccountToRegisterByEmail).performClick();
		((EditText) a.findViewById(R.id.phoneMyAccountRegisterEmail)).setText("ann@example.com");
		((EditText) a.findViewById(R.id.phoneMyAccountRegisterPwd)).setText("secret12");
		a.findViewById(R.id.phoneMyAccountRegister).performClick();
		StartExample.runUntil(() -> false, 1500);
		System.out.println("REGISTERED: " + StartExample.texts(c) + " toast " + ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.phoneMyAccountEmail)).setText("ann@example.com");
		((EditText) a.findViewById(R.id.phoneMyAccountPwd)).setText("secret12");
		a.findViewById(R.id.phoneMyAccountLogin).performClick();
		StartExample.runUntil(() -> false, 1500);
		System.out.println("LOGGEDIN: " + StartExample.texts(c));
		a.findViewById(R.id.phoneMyAccountLogout).performClick();
		StartExample.runUntil(() -> false, 500);
		System.out.println("LOGGEDOUT: " + StartExample.texts(c));
		back(a);
		row(a, 2);
		System.out.println("SETTING: " + StartExample.texts(c));
		a.findViewById(R.id.phoneMySettingNetworkOnce).performClick();
		System.out.println("SEL " + a.findViewById(R.id.phoneMySettingNetworkOnce).isSelected());
		back(a);
		row(a, 3);
		System.out.println("FEEDBACK: " + StartExample.texts(c));
		((EditText) a.findViewById(R.id.phoneMyFeedbackContentEdit)).setText("It stops.");
		a.findViewById(R.id.phoneMyFeedbackSubmit).performClick();
		StartExample.runUntil(() -> false, 1500);
		System.out.println("FB: " + server.feedback() + " toast " + ShadowToast.getTextOfLatestToast());
		back(a);
		back(a);
		System.out.println("FINISH " + a.isFinishing());
	}
}
