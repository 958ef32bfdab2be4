/*
 * Robolectric tests of AlbumRequest against a stub server that is started for each test. The first
 * test checks how an episode's MP4 address is chosen from the rates offered and the user's
 * preferred rate. The second checks that a failed album fetch posts the failure event and that the
 * music player then shows a dialog and finishes. Both tests first set up the shared
 * VideoController through prepare and then call AlbumRequest. They read the results back from the
 * messages a main-looper handler collects and from VideoController's state.
 */
package org.velreren.android.playercontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landalia.mvideo.StartExample;

import hessian._A;
import hessian._R;
import hessian._T;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.play.music.MusicPlayerActivity;
import org.velreren.stubserver.StubServer;

/**
 * The album and address look-ups of a play: the MP4 address by rate, and what a failed album fetch
 * leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumRequestTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<Message> sent = new ArrayList<Message>();
	/**
	 * A copy of each message is kept because the looper recycles the original once handleMessage
	 * returns.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			sent.add(Message.obtain(msg));
		}
	};
	private StubServer server;

	@Before
	public void setUp() {
		// The server and the device's network type are set before each test, and tearDown stops
		// the server so the next test starts its own.
		server = StartExample.startServer();
		StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void theMp4AddressIsTheOneOfTheChosenRate() {
		// the rate chosen, else rate 1, else the only one offered, else the episode's own address
		assertEquals("/media/101001/2.mp4", playAddress(2, 1, 2));
		// The chosen rate is stored on VideoController as well as being reflected in the address.
		assertEquals(2, VideoController.getInstance().getCurRateType());
		// Preferred rate 4 is not offered here, so rate 1 is used. With only rate 2 offered, a
		// preference of 1 falls back to rate 2.
		assertEquals("/media/101001/1.mp4", playAddress(4, 1, 2));
		assertEquals("/media/101001/2.mp4", playAddress(1, 2));
		// With no rates offered, the episode's own address ending in 1.mp4 is played, and the
		// current rate type then reads 1.
		assertEquals("/media/101001/1.mp4", playAddress(2));
		assertEquals(1, VideoController.getInstance().getCurRateType());
	}

	@Test
	public void aFailedAlbumFetchEndsThePlayWithItsDialog() {
		// no such album, and no answer from the server: both report the failure
		prepare(new _T());
		// The stub server has no album 9999, so getAlbum posts EVENT_GET_ALBUM_FAILURE.
		AlbumRequest.getInstance(context).getAlbum(context, handler, 9999, false, 0);
		assertEquals(AlbumRequest.EVENT_GET_ALBUM_FAILURE, next().what);
		// Nothing answers on port 1 of the loopback address, so even known album 1001 fails to
		// load. The base URL is restored before the player part of the test.
		URLConstants.setBaseUrl("http://127.0.0.1:1/");
		AlbumRequest.getInstance(context).getAlbum(context, handler, 1001, false, 0);
		assertEquals(AlbumRequest.EVENT_GET_ALBUM_FAILURE, next().what);
		URLConstants.setBaseUrl(server.baseUrl());

		// the player tells so, and leaves on OK
		_A unknown = new _A();
		unknown._id = 9999;
		// play only starts MusicPlayerActivity through an intent, which Robolectric records, so
		// the test builds the activity from that intent itself.
		ControllerManager.getPlayerController().play(context, unknown, new Object[] { 2, null, 5, null }, MusicPlayerActivity.class);
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<MusicPlayerActivity> player = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
		// The dialog appears asynchronously, so the test polls for up to five seconds.
		assertTrue(StartExample.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(ResourcesTool.getResourceIdForString("dialog_real_addr")),
				String.valueOf(Shadows.shadowOf(dialog).getMessage()));
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(StartExample.runUntil(() -> player.get().isFinishing(), 1000));
		player.pause().stop().destroy();
	}

	/**
	 * Resolves the address of episode 101001 offered at the given rates, with the user's rate set
	 * to preferred, and answers the path of the address played.
	 */
	private String playAddress(int preferred, int... rates) {
		_T t = new _T();
		t._id = 101001;
		t._res = 1;
		t.url = server.baseUrl() + "mp4/101001/1.mp4";
		t.res = new ArrayList<_R>();
		for (int rate : rates) {
			_R r = new _R();
			r.r_t = rate;
			r.url = server.baseUrl() + "mp4/101001/" + rate + ".mp4";
			t.res.add(r);
		}
		prepare(t);
		// The preference must be in place before parsePlayURL runs, because the chosen rate
		// depends on it.
		SharedPreferencesFactory.setUserCurrentRateType(preferred);
		AlbumRequest.getInstance(context).parsePlayURL(context, handler, false);
		// parsePlayURL answers by posting EVENT_PLAY_VIDEO, and only after that message is the
		// play address read back from VideoController.
		assertEquals(AlbumRequest.EVENT_PLAY_VIDEO, next().what);
		String address = VideoController.getInstance().getE().getPlayAddr();
		// The resolved address is not the url put into t. Only its path from /media/ up to the
		// query string is compared, and if either marker is missing, substring throws.
		return address.substring(address.indexOf("/media/"), address.indexOf('?'));
	}

	/** the player's current play: album 1001 at episode t, with its statistics */
	private void prepare(_T t) {
		PlayExtraObject e = new PlayExtraObject();
		_A a = new _A();
		a._id = 1001;
		e.setA(a);
		e.setT(t);
		e.setForStatistics(new Object[] { 2, null, 5, null });
		VideoController.getInstance().init(context, e, null, null, false);
		VideoController.getInstance().initStat(false);
	}

	private Message next() {
		// Waits up to five seconds for the handler to receive a message and then removes the
		// oldest one, so successive calls return messages in the order they were sent.
		assertTrue(StartExample.runUntil(() -> !sent.isEmpty(), 5000));
		return sent.remove(0);
	}
}
