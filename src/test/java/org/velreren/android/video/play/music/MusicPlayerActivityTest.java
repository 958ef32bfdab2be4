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
		System.out.println("screen: " + StartExample.texts(player.getWindow().getDecorView()));
	}
}
