package com.landalia.mvideo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.model.InitApp;
import org.velreren.android.corejar.syncRequest.SyncRequestManager;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.PhoneMainActivity;
import org.velreren.android.video.controllerlayer.StatisticsUtil;
import org.velreren.android.video.ui.phone.PhoneMainMusicListUI;
import org.velreren.stubserver.StubServer;

/**
 * Runs the app in its host: Robolectric plays the device, the stub server plays the backend.
 * Start it with {@code mvn -B test -Dtest=StartExample}. The tests start the app through the same
 * methods.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	/** The stub server on loopback, with the app's base address pointed at it. */
	public static StubServer startServer() {
		StubServer server = StubServer.start();
		URLConstants.setBaseUrl(server.baseUrl());
		return server;
	}

	/** Grants what the manifest asks for and gives the device a network of the given type, or none. */
	public static void setUpDevice(Integer networkType) {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions("android.permission.INTERNET",
				"android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
				"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
		setNetwork(networkType);
		giveClipLengths();
	}

	/**
	 * Gives the media player each clip's length, as a device would: every clip the stub server
	 * hands out (its MP4 address at each rate, as the app plays it) lasts as long as its video in
	 * the catalogue and is ready 100 ms after it is opened. Needs the server's base address.
	 */
	private static void giveClipLengths() {
		if (URLConstants.getBaseUrl() == null) {
			return;
		}
		String host = URI.create(URLConstants.getBaseUrl()).getHost();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(
				StubServer.class.getResourceAsStream("catalogue.txt"), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\\|");
				if (f.length > 6 && f[0].trim().equals("video")) {
					int episode = 100000 + Integer.parseInt(f[1].trim());
					for (int rate = 1; rate <= 2; rate++) {
						String url = Utility.playAddrAddSid("http://" + host + "/media/" + episode + "/" + rate + ".mp4");
						ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
								new ShadowMediaPlayer.MediaInfo(Integer.parseInt(f[6].trim()) * 1000, 100));
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** Gives the device a network of the given type, or none, and announces the change. */
	public static void setNetwork(Integer networkType) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setActiveNetworkInfo(networkType == null ? null
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType,
						networkType == ConnectivityManager.TYPE_MOBILE ? android.telephony.TelephonyManager.NETWORK_TYPE_UMTS : 0,
						true, NetworkInfo.State.CONNECTED));
		// as a device does, the change is announced by the sticky connectivity broadcast
		RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
				.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, networkType == null));
	}

	/** Runs the main looper, letting time pass, until the condition holds; false after the timeout. */
	public static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Drops the static state that earlier tests in this JVM left behind and that a new process would
	 * not have (Robolectric keeps the app's static fields from test to test).
	 */
	public static void freshProcess() {
		ReflectionHelpers.setStaticField(PhoneMainMusicListUI.class, "_instance", null);
		ReflectionHelpers.setStaticField(StatisticsUtil.class, "context", RuntimeEnvironment.getApplication());
		QYVedioLib.mSyncRequestManager = new SyncRequestManager();
		QYVedioLib.mInitApp = new InitApp();
		LogicVar.mIsBackFromSettingActivity = false;
	}

	/** Starts the launcher activity and follows the intents it starts until one of the given class shows. */
	public static <T extends Activity> T launch(Class<? extends Activity> launcher, Class<T> target) {
		Application app = RuntimeEnvironment.getApplication();
		freshProcess();
		Robolectric.buildActivity(launcher).setup();
		final Intent[] next = new Intent[1];
		runUntil(() -> (next[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null
				&& target.getName().equals(next[0].getComponent().getClassName()), 20000);
		if (next[0] == null) {
			return null;
		}
		T activity = Robolectric.buildActivity(target, next[0]).setup().get();
		runUntil(() -> false, 500);
		return activity;
	}

	/** The texts of the visible TextViews under a view, in layout order. */
	public static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString().trim();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	@Test
	public void run() throws Exception {
		StubServer server = startServer();
		try {
			setUpDevice(ConnectivityManager.TYPE_WIFI);
			PhoneMainActivity main = launch(WelcomeActivity.class, PhoneMainActivity.class);
			System.out.println("Title: " + texts(main.findViewById(R.id.phone_main_title_layout)));
			System.out.println("Focus: " + texts(main.findViewById(R.id.indexLayout)));
			System.out.println("Tags: " + texts((ListView) main.findViewById(R.id.sidebar_list)));
			System.out.println("Music list: " + texts(main.findViewById(R.id.waterfall_container)));
			View root = main.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/main-screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}
}
