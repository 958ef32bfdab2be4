/*
 * Robolectric tests that start the music player as a tap in the music list does, against a stub
 * server with Wi-Fi set up, and check its playback, controls, network and screen handling, play
 * counting and return to the list. Each test calls playFromList first, which fills main,
 * controller and player and waits until the VideoController singleton reports playing; most
 * assertions then read that singleton or views found by resource name. Time moves only on the main
 * looper, through advance or through StartExample.runUntil. tearDown stops the server after each
 * test and first leaves the player if a test left it alive.
 */
package org.velreren.android.video.play.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.landalia.mvideo.R;
import com.landalia.mvideo.StartExample;
import com.landalia.mvideo.WelcomeActivity;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.coreplayer.utils.VVFileOperator;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.video.PhoneMainActivity;
import org.velreren.android.video.play.music.phoneui.VerticalSeekBar;
import org.velreren.stubserver.StubServer;

/**
 * The music player as the music list starts it, against the stub server. Text is measured as on a
 * device (native graphics), so the control bars are laid out as a device lays them out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicPlayerActivityTest {

	/** columns of a play-count (VV) record */
	private static final int VV_TV_ID = 11;
	private static final int VV_PLAY_SUCCESS = 21;
	private static final int VV_ALBUM_ID = 30;

	private StubServer server;
	private PhoneMainActivity main;
	/**
	 * Null until playFromList builds the player, and tearDown reads it to tell whether there is a
	 * player to leave.
	 */
	private ActivityController<MusicPlayerActivity> controller;
	private MusicPlayerActivity player;

	@Before
	public void setUp() {
		server = StartExample.startServer();
		StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
		// the failed-play file keeps the first files folder it is given, and each test has its own
		VVFileOperator.vvFileOperator = null;
	}

	@After
	public void tearDown() {
		// Skips tests that never built a player and tests that already left it, so the player's
		// lifecycle is not run down a second time.
		if (controller != null && !player.isDestroyed()) {
			leavePlayer();
		}
		server.stop();
	}

	@Test
	public void playsTheTappedVideoWithTitleTimesAndSeekBar_pauseAndResume() {
		playFromList(0);
		// the album was fetched and its MP4 address resolved
		assertTrue(VideoController.getInstance().getE().getPlayAddr().contains("/media/101001/1.mp4"));
		// Three seconds of looper time let the title, both time labels and the seek bar update
		// from playback.
		advance(3000);
		assertEquals("Summer Lights", text("title"));
		assertEquals("03:34", text("durationTime"));
		String time = text("currentTime");
		assertNotEquals("00:00", time);
		assertTrue(((SeekBar) view("play_progress")).getProgress() > 0);

		tapScreen();
		click("btn_pause");
		assertFalse(VideoController.getInstance().isPlaying());
		advance(2000);
		// While paused, two more seconds must leave the shown time exactly where it was.
		assertEquals(time, text("currentTime"));
		tapScreen();
		// The same button toggles, so a second click resumes.
		click("btn_pause");
		advance(2000);
		assertTrue(VideoController.getInstance().isPlaying());
		assertNotEquals(time, text("currentTime"));
	}

	@Test
	public void draggingTheSeekBarMovesPlaybackThere() {
		playFromList(0);
		tapScreen();
		SeekBar bar = (SeekBar) view("play_progress");
		// on the default screen turned to landscape: a bar of its own width between the two time labels
		assertTrue(bar.getWidth() > 200);
		// The delta is the bar's height, so the bar and the current-time label must start within
		// one bar height of each other.
		assertEquals(bar.getTop(), view("currentTime").getTop(), bar.getHeight());
		assertTrue(view("currentTime").getRight() <= bar.getLeft() && bar.getRight() <= view("durationTime").getLeft());

		// A point three quarters along the track inside the paddings: for a width of 400 with
		// paddings of 20, x = 20 + 360 * 3/4 = 290.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 3 / 4f;
		touch(bar, x, bar.getHeight() / 2f);
		// Positions are in milliseconds: a 214000 ms clip gives a target of 160500.
		int target = VideoController.getInstance().getDuration() * 3 / 4;
		assertTrue(StartExample.runUntil(() -> Math.abs(VideoController.getInstance().getCurrentPosition() - target) < 1000, 1000));
		int position = VideoController.getInstance().getCurrentPosition();
		// After the seek the position must still grow, so playback resumes instead of staying
		// paused.
		advance(1000);
		assertTrue(VideoController.getInstance().isPlaying());
		assertTrue(VideoController.getInstance().getCurrentPosition() > position);
	}

	@Test
	public void atTheEndTheNextOfTheListPlays_replayRepeatsIt() {
		playFromList(0);
		playToTheEnd();
		assertTrue(StartExample.runUntil(() -> isPlaying("Paper Boats"), 10000));

		tapScreen();
		// The toast shows the replay mode is on; after the clip ends, the same title must play
		// again.
		pressReplay();
		assertEquals(string("phone_music_replay"), ShadowToast.getTextOfLatestToast());
		playToTheEnd();
		assertTrue(StartExample.runUntil(() -> isPlaying("Paper Boats"), 10000));
	}

	@Test
	public void likeNextAndTrashButtonsReachTheServerAndMoveOn() {
		playFromList(0);
		tapScreen();
		click("btn_collect");
		// The like is checked on the server itself, polled until the asynchronous request has
		// landed.
		assertTrue(StartExample.runUntil(() -> isLiked(1001), 5000));

		click("btn_next");
		assertTrue(StartExample.runUntil(() -> isPlaying("Paper Boats"), 10000));
		tapScreen();
		click("btn_collect");
		assertTrue(StartExample.runUntil(() -> isLiked(1002), 5000));
		tapScreen();
		// Removing the playing video moves on to the next one in the list.
		click("btn_delete");
		assertTrue(StartExample.runUntil(() -> isPlaying("Neon Harbour"), 10000));
		// the removal reached the server: it took the video out of the likes
		assertFalse(isLiked(1002));
	}

	@Test
	public void volumeByKeysAndBar_detailPopup() {
		playFromList(0);
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		int level = PlayTools.getCurrentVolume();
		// One key press raises the music stream by exactly one step and shows the sound bar.
		player.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(level + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(View.VISIBLE, view("soundbarLayout").getVisibility());
		VerticalSeekBar bar = (VerticalSeekBar) view("play_soundbar");
		// A touch one pixel above the bottom of the vertical bar sets the volume to 0.
		touch(bar, bar.getWidth() / 2, bar.getHeight() - 1);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		click("title");
		PopupWindow detail = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(detail.isShowing());
		assertTrue(StartExample.texts(detail.getContentView()).contains("Mira Vale"));
	}

	@Test
	public void networkLostPausesWithItsDialog_wifiBackResumes_screenOffAndOnPausesAndResumes() {
		playFromList(0);
		// No network at all brings up the network-off dialog and pauses.
		StartExample.setNetwork(null);
		assertTrue(StartExample.runUntil(() -> string("dialog_network_off").equals(dialogMessage()), 1000));
		assertFalse(VideoController.getInstance().isPlaying());
		// the phone moves to mobile data, which asks first, then Wi-Fi comes back
		StartExample.setNetwork(ConnectivityManager.TYPE_MOBILE);
		assertTrue(StartExample.runUntil(() -> string("dialog_2g3g").equals(dialogMessage()), 1000));
		assertFalse(VideoController.getInstance().isPlaying());
		StartExample.setNetwork(ConnectivityManager.TYPE_WIFI);
		assertTrue(StartExample.runUntil(() -> isPlaying("Summer Lights"), 10000));

		// The screen-off broadcast pauses, and the user-present broadcast, sent when the device is
		// unlocked, resumes.
		player.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertTrue(StartExample.runUntil(() -> !VideoController.getInstance().isPlaying(), 1000));
		player.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		assertTrue(StartExample.runUntil(() -> VideoController.getInstance().isPlaying(), 5000));
	}

	@Test
	public void eachPlayIsCountedByTheServer_keptInTheFileWhenThePostFails() throws Exception {
		playFromList(0);
		playToTheEnd();
		assertTrue(StartExample.runUntil(() -> server.posts("vv").size() == 1, 5000));
		// The limit of -1 keeps trailing empty fields, so the column indexes stay fixed.
		String[] record = server.posts("vv").get(0).split("\t", -1);
		assertEquals("1001", record[VV_ALBUM_ID]);
		assertEquals("1", record[VV_PLAY_SUCCESS]);

		assertTrue(StartExample.runUntil(() -> isPlaying("Paper Boats"), 10000));
		// Port 1 on the loopback address refuses connections, so the record of the second clip
		// can't be posted and must go to the file.
		URLConstants.setBaseUrl("http://127.0.0.1:1/");
		File kept = new File(player.getFilesDir(), VVFileOperator.VV_NAME);
		// Leaving while the second clip plays ends that play, so its record is written and lands
		// in the file.
		leavePlayer();
		assertTrue(StartExample.runUntil(() -> kept.exists(), 5000));
		String[] keptRecord = new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8).trim().split("\t", -1);
		assertEquals("101002", keptRecord[VV_TV_ID]);
		// The failed post reached no server, so the server still has only the first record.
		assertEquals(1, server.posts("vv").size());
	}

	@Test
	public void aTsTypeInTheInitReplyCountsThePanelsOnlyRateAsTheLowest() {
		playFromList(0);
		QYVedioLib.mInitApp.tsType = "128";
		VideoController.getInstance().setCurRateType(4);
		// the music panel lists no rates, so rebuffering suggests no change of rate
		assertTrue(new MusicPlayControlPanel(player, player.getUser_2()).currentIsMinRate());
	}

	@Test
	public void backLeavesThePlayerAndTheMusicListShowsWhereItWas() {
		// Position 6 is the fourth tile of the first column, the 7th video, so the next is the
		// 8th, album 1008.
		playFromList(6);
		tapScreen();
		click("btn_next");
		assertTrue(StartExample.runUntil(() -> VideoController.getInstance().isPlaying()
				&& VideoController.getInstance().getE().getA()._id == 1008, 10000));
		String title = text("title");
		player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(player.isFinishing());
		// Running the player's lifecycle to its end lets the main activity resume and show the
		// list.
		leavePlayer();
		// the list starts a row above the last video played (the 8th), not at its top
		String list = StartExample.texts(main.findViewById(R.id.waterfall_container));
		assertTrue(list, list.contains(title));
		// The first video's tile is out of view, showing the list moved to the last video played.
		assertFalse(list, list.contains("Summer Lights"));
	}

	// ----------------------------------------------------------------- helpers

	/** Launches the app, taps the music list's video at a position and runs the player it starts until it plays. */
	private void playFromList(int position) {
		main = StartExample.launch(WelcomeActivity.class, PhoneMainActivity.class);
		// Tiles alternate between two columns, so position p is row p / 2 of column p % 2.
		ViewGroup column = (ViewGroup) ((ViewGroup) main.findViewById(R.id.waterfall_container)).getChildAt(position % 2);
		column.getChildAt(position / 2).findViewById(R.id.waterfall_image).performClick();
		// Under Robolectric the tap starts nothing and only records the intent, so the player is
		// built from that intent.
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// the manifest turns the player to landscape
		RuntimeEnvironment.setQualifiers("+land");
		controller = Robolectric.buildActivity(MusicPlayerActivity.class, intent).setup();
		player = controller.get();
		assertTrue(StartExample.runUntil(() -> VideoController.getInstance().isPlaying(), 10000));
	}

	/** Lets the time pass on the main looper. */
	private static void advance(long ms) {
		// Runs every task due within the given time, moving the looper's clock forward by that
		// much.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the clip play to its end. */
	private void playToTheEnd() {
		int left = VideoController.getInstance().getDuration() - VideoController.getInstance().getCurrentPosition();
		// The 500 ms margin takes playback past the end: a clip of 214000 ms at 3000 ms advances
		// 211500 ms.
		advance(left + 500);
	}

	/** Finishes the player as Android does after finish(), back to the music list. */
	private void leavePlayer() {
		player.finish();
		// Robolectric doesn't run the lifecycle after finish(), so the controller steps it down by
		// hand.
		controller.pause().stop().destroy();
		// A condition that never holds makes runUntil wait out its full 500 ms, time for the work
		// done on leaving to run.
		StartExample.runUntil(() -> false, 500);
	}

	private boolean isPlaying(String title) {
		return VideoController.getInstance().isPlaying() && title.equals(text("title"));
	}

	/** whether the stub server has the album liked by this device */
	private boolean isLiked(int albumId) {
		// With no user signed in, the stub server keys likes by the device's open UDID, the same
		// one the app sends.
		try (InputStream in = new URL(server.baseUrl() + "iface/isLike?aid=" + albumId + "&openudid="
				+ QYVedioLib.getOpenUDID()).openStream()) {
			// The server answers "1" for a liked album.
			return "1".equals(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
		} catch (Exception e) {
			// Any failure to ask the server fails the test.
			throw new AssertionError(e);
		}
	}

	/** A tap in the middle of the screen, which shows the control panel when it is hidden. */
	private void tapScreen() {
		View panel = view("playControlRootLayout");
		// Taps only while the panel is hidden, so a panel already shown is left as it is.
		if (panel.getVisibility() != View.VISIBLE) {
			View root = player.getWindow().getDecorView();
			long t = SystemClock.uptimeMillis();
			// A down and an up 50 ms apart in the middle of the window, dispatched through the
			// activity as a real tap would be.
			player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, root.getWidth() / 2f, root.getHeight() / 2f, 0));
			player.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, root.getWidth() / 2f, root.getHeight() / 2f, 0));
			StartExample.runUntil(() -> panel.getVisibility() == View.VISIBLE, 1000);
		}
		assertEquals(View.VISIBLE, panel.getVisibility());
	}

	private void pressReplay() {
		// A down/up touch one pixel inside the button's top-left corner, instead of performClick.
		touch(view("btn_replay"), 1, 1);
	}

	private static void touch(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Coordinates are relative to the view, since the events go straight to it.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The 100 ms wait lets whatever the touch posted to the looper run.
		StartExample.runUntil(() -> false, 100);
	}

	private void click(String id) {
		// performClick returns true only when the view has a click listener, so this also checks
		// that the button is wired.
		assertTrue(view(id).performClick());
		StartExample.runUntil(() -> false, 100);
	}

	private View view(String id) {
		// Views are found by the name of their id, resolved through ResourcesTool.
		View v = player.findViewById(ResourcesTool.getResourceIdForID(id));
		assertNotNull(id, v);
		return v;
	}

	private String text(String id) {
		return ((TextView) view(id)).getText().toString();
	}

	private String string(String name) {
		return player.getString(ResourcesTool.getResourceIdForString(name));
	}

	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// null when no dialog was shown or the latest one is dismissed, so runUntil keeps waiting
		// for a showing dialog.
		return d == null || !d.isShowing() ? null : String.valueOf(Shadows.shadowOf(d).getMessage());
	}
}
