package com.landalia.mvideo;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.velreren.android.video.PhoneMainActivity;
import org.velreren.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	static void mark(String s) {
		System.out.flush();
		System.err.println("MARK " + s);
		System.err.flush();
		try { Thread.sleep(300); } catch (InterruptedException e) { }
	}

	@Test
	public void explore() {
		StubServer server = StartExample.startServer();
		try {
			StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
			mark("before welcome");
			ActivityController<WelcomeActivity> w = Robolectric.buildActivity(WelcomeActivity.class);
			w.create();
			mark("welcome created");
			w.start().resume().visible();
			mark("welcome visible");
			final Intent[] next = new Intent[1];
			StartExample.runUntil(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 20000);
			mark("main intent");
			ActivityController<PhoneMainActivity> m = Robolectric.buildActivity(PhoneMainActivity.class, next[0]);
			m.create();
			mark("main created");
			m.start().resume();
			mark("main resumed");
			PhoneMainActivity a = m.get();
			android.util.AttributeSet at = Robolectric.buildAttributeSet().build();
			new android.widget.ImageView(a, at); mark("ImageView");
			new org.velreren.android.video.view.QiYiMusicFlowView(a, at); mark("FlowView");
			new org.velreren.android.video.view.QiYiMusicFlowView(a); mark("FlowView noattr");
			new android.widget.Gallery(a, at); mark("Gallery");
			new org.velreren.android.video.view.IndexFocusGallery(a, at); mark("IFGallery");
			new android.widget.ScrollView(a, at); mark("ScrollView");
			new org.velreren.android.video.view.QiYiMusicScrollView(a, at); mark("QScrollView");
			new android.widget.TextView(a, at); mark("TextView");
			new android.widget.RelativeLayout(a, at); mark("RL");
			m.visible();
			mark("main visible");
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			mark("idle");
			StartExample.runUntil(() -> false, 1000);
			mark("1s");
			StartExample.runUntil(() -> false, 3000);
			mark("3s");
		} finally {
			server.stop();
		}
	}
}
