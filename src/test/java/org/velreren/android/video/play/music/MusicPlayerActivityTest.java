package org.velreren.android.video.play.music;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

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
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.video.PhoneMainActivity;
import org.velreren.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerActivityTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = StartExample.startServer();
		StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void explore() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		org.velreren.android.corejar.debug.DebugLog.setIsDebug(true);
		PhoneMainActivity main = StartExample.launch(WelcomeActivity.class, PhoneMainActivity.class);
		ViewGroup list = main.findViewById(R.id.waterfall_container);
		ViewGroup column = (ViewGroup) list.getChildAt(0);
		View item = column.getChildAt(0);
		System.out.println("item: " + StartExample.texts(item));
		item.findViewById(R.id.waterfall_image).performClick();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
		System.out.println("intent: " + intent);
		ActivityController<MusicPlayerActivity> c = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
		MusicPlayerActivity player = c.get();
		boolean ok = StartExample.runUntil(() -> VideoController.getInstance().isPlaying(), 10000);
		System.out.println("playing: " + ok);
		StartExample.runUntil(() -> false, 3000);
		StartExample.setNetwork(null);
		StartExample.runUntil(() -> false, 1000);
		System.out.println("OFF playing=" + VideoController.getInstance().isPlaying() + " dialog=" + dialogText());
		StartExample.setNetwork(ConnectivityManager.TYPE_WIFI);
		StartExample.runUntil(() -> false, 3000);
		System.out.println("WIFI playing=" + VideoController.getInstance().isPlaying() + " dialog=" + dialogText());
		StartExample.setNetwork(ConnectivityManager.TYPE_MOBILE);
		StartExample.runUntil(() -> false, 3000);
		System.out.println("3G playing=" + VideoController.getInstance().isPlaying() + " dialog=" + dialogText());
		StartExample.setNetwork(ConnectivityManager.TYPE_WIFI);
		StartExample.runUntil(() -> false, 3000);
		System.out.println("WIFI playing=" + VideoController.getInstance().isPlaying() + " pos=" + VideoController.getInstance().getCurrentPosition() + " dialog=" + dialogText());
		android.content.Intent off = new android.content.Intent(android.content.Intent.ACTION_SCREEN_OFF);
		player.sendBroadcast(off);
		StartExample.runUntil(() -> false, 1000);
		System.out.println("screen off playing=" + VideoController.getInstance().isPlaying());
		player.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_USER_PRESENT));
		StartExample.runUntil(() -> false, 1000);
		System.out.println("unlock playing=" + VideoController.getInstance().isPlaying() + " pos=" + VideoController.getInstance().getCurrentPosition());
	}

	static String dialogText() {
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : (d.isShowing() + ":" + Shadows.shadowOf(d).getMessage());
	}

	static String all(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.widget.TextView) sb.append(((android.widget.TextView) v).getText()).append("|");
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(all(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}
}
