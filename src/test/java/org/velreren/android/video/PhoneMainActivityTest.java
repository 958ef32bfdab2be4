/*
 * Robolectric tests of the main screen. Each test launches the screen through WelcomeActivity
 * against a stub server and then drives its views: the focus gallery, the tag sidebar, the paged
 * two-column music list with its like and remove buttons, the search and settings buttons in the
 * title bar, exit by the back key, the version update offer and the mobile-network notice. Server
 * answers arrive asynchronously, so the helpers poll with StartExample.runUntil and read the list
 * back as one joined text. The server is started before and stopped after each test, and some
 * tests stop and restart it part-way through so that requests fail.
 */
package org.velreren.android.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.mvideo.R;
import com.landalia.mvideo.StartExample;
import com.landalia.mvideo.WelcomeActivity;

import hessian.ViewObject;
import hessian._A;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.video.adapter.phone.MusicListAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.play.music.MusicPlayerActivity;
import org.velreren.android.video.ui.phone.PhoneMainMusicListUI;
import org.velreren.android.video.view.VerticalViewGroup;
import org.velreren.stubserver.StubServer;

/**
 * The jobs of the main screen, each from the launch against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneMainActivityTest {

	private StubServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		server = StartExample.startServer();
		StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Waits until the first page of songs is shown, so each test starts from a loaded list.
	 */
	private PhoneMainActivity launch() {
		PhoneMainActivity main = StartExample.launch(WelcomeActivity.class, PhoneMainActivity.class);
		assertTrue(StartExample.runUntil(() -> songCount(main) > 0, 5000));
		return main;
	}

	/** the texts of the music list, left column first */
	private static String musicList(PhoneMainActivity main) {
		// The tests compare this joined text by its prefix and by the titles it contains.
		return StartExample.texts(main.findViewById(R.id.waterfall_container));
	}

	private static int songCount(PhoneMainActivity main) {
		// Each row contributes one Remove text, so the number of pieces minus one is the song
		// count. For example, "a | Remove | b | Remove |" splits into "a ", " b " and a trailing
		// empty piece, which gives 2. Without the limit of -1 the trailing piece would be dropped
		// and the count would read 1.
		return musicList(main).split("\\| Remove \\|", -1).length - 1;
	}

	/** the row of the list at the top of the given column */
	private static View topRow(PhoneMainActivity main, int column) {
		// The container holds one ViewGroup per column, and the first child of a column is its top
		// row.
		return ((ViewGroup) ((ViewGroup) main.findViewById(R.id.waterfall_container)).getChildAt(column)).getChildAt(0);
	}

	/** Clicks a button of a dialog; the dialog passes the click on through the main looper. */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Without idling the looper, the button's listener would not yet have run when the caller
		// checks its effects.
		ShadowLooper.idleMainLooper();
	}

	private String string(int res) {
		return app.getString(res);
	}

	/** what a swipe up on the focus slideshow does: the list comes up */
	private static void showList(PhoneMainActivity main) {
		((VerticalViewGroup) main.findViewById(R.id.vertical_view_group)).snapToScreen(1);
		// A condition that never holds turns runUntil into a fixed wait of about 300 ms.
		StartExample.runUntil(() -> false, 300);
	}

	/** Opens the sidebar through the title (list mode) and picks the tag at a row. */
	private static void chooseTag(PhoneMainActivity main, int row) {
		// Callers bring the list up with showList first, because this title image opens the
		// sidebar in list mode.
		main.findViewById(R.id.phone_main_title_image_1).performClick();
		StartExample.runUntil(() -> false, 300);
		ListView sidebar = (ListView) main.findViewById(R.id.sidebar_list);
		// The row index serves as both position and id. The rows follow the stored tag list, so
		// row 1 is Pop and row 2 is Rock.
		sidebar.performItemClick(sidebar.getChildAt(row), row, row);
		StartExample.runUntil(() -> false, 300);
	}

	/** Scrolls the list to its end and lifts the finger there. */
	private static void scrollToEnd(PhoneMainActivity main) {
		View scroll = main.findViewById(R.id.waterfall_scroll);
		scroll.scrollTo(0, main.findViewById(R.id.waterfall_container).getHeight());
		// The list is expected to react to this touch-up at the bottom by asking for its next
		// page.
		scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** the album ids the server keeps as the device's favourites (getUserFavorite) */
	private static List<Integer> favourites(PhoneMainActivity main) {
		final List<Integer> ids = new ArrayList<Integer>();
		// A one-element array lets the anonymous callback set a flag that the test thread polls.
		final boolean[] answered = new boolean[1];
		// Asks the server for the device's music favourites directly, bypassing the UI, with the
		// current session id.
		ControllerManager.getIface2DataHessianHandler().handGetUserFavoriteRequst(main, "favourites",
				CategoryFactory.clone(CategoryFactory.MUSIC), new IDataTask.AbsOnAnyTimeCallBack() {
					@Override
					public void onPostExecuteCallBack(Object... objects) {
						ViewObject vo = (ViewObject) objects[0];
						// A null ViewObject or a missing album map leaves the list empty, which
						// the unlike check relies on.
						if (vo != null && vo.albumArray != null) {
							// The favourites arrive as a map keyed by album id, and only the keys
							// are kept.
							ids.addAll(vo.albumArray.keySet());
						}
						answered[0] = true;
					}
				}, "", LogicVar.mSessionId);
		assertTrue(StartExample.runUntil(() -> answered[0], 5000));
		return ids;
	}

	@Test
	public void tappingTheFocusItemPlaysIt() {
		PhoneMainActivity main = launch();
		Gallery gallery = (Gallery) main.findViewById(R.id.focus_vertical_view_group);
		// Clicking the selected gallery item starts MusicPlayerActivity with a PlayExtraObject for
		// album 1001.
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);

		Intent play = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(MusicPlayerActivity.class.getName(), play.getComponent().getClassName());
		PlayExtraObject extra = (PlayExtraObject) play.getSerializableExtra("EXTRA_NAME_FORSTATISTICS");
		assertEquals(1001, extra.getA()._id);
		assertEquals("Summer Lights", extra.getA()._t);
		assertArrayEquals(new Object[] { 1, 1, null, null }, extra.getForStatistics());
	}

	@Test
	public void choosingASidebarTagReloadsTheListForIt() {
		PhoneMainActivity main = launch();
		// The tags fetched at launch are stored in the activity's preferences as id:name pairs
		// separated by semicolons, and the first pair has an empty id.
		assertEquals(":Recommended;1:Pop;2:Rock;3:Ballad;4:Dance;5:Hip-Hop;6:Folk;7:Electronic;8:Jazz;",
				main.getPreferences(0).getString("searchtagList", ""));
		showList(main);
		TextView title = (TextView) main.findViewById(R.id.phone_main_title_text_1);
		assertEquals("Recommended", title.getText().toString());

		chooseTag(main, 2);
		// Choosing Rock replaces the list with that tag's seven songs and sets both the title and
		// LogicVar.mTagId to match.
		assertTrue(StartExample.runUntil(() -> songCount(main) == 7, 5000));
		assertEquals("Rock", title.getText().toString());
		String list = musicList(main);
		assertTrue(list, list.startsWith("The Lanterns | Neon Harbour |"));
		assertFalse(list, list.contains("Summer Lights"));
		assertEquals("2", LogicVar.mTagId);
	}

	@Test
	public void theListPagesOnAndAFailedPageIsAskedForAgain() {
		PhoneMainActivity main = launch();
		// The first page holds 30 songs, and the second page, loaded below, brings the total to
		// 40.
		assertEquals(30, songCount(main));
		String list = musicList(main);

		// the server down at the bottom: page 2 fails and the list stays
		server.stop();
		// With the server stopped, the request for page 2 fails with a toast and the songs already
		// shown stay unchanged.
		scrollToEnd(main);
		assertTrue(StartExample.runUntil(() -> string(R.string.phone_music_request_fail).equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertEquals(list, musicList(main));
		// back up, the next bottom asks page 2 again: its songs come
		server = StartExample.startServer();
		// The next scroll to the bottom asks for page 2 again rather than page 3, so its ten songs
		// are added.
		scrollToEnd(main);
		assertTrue(StartExample.runUntil(() -> songCount(main) == 40, 5000));
		assertEquals(string(R.string.loading_more), ShadowToast.getTextOfLatestToast());
		assertTrue(musicList(main).contains("Midnight Jazz Club"));

		// a tag of one page chosen with the server down: the failed text with its refresh, which asks its first page
		server.stop();
		showList(main);
		chooseTag(main, 2);
		TextView refresh = (TextView) main.findViewById(R.id.waterfall_refresh);
		// A failed first page hides the scroll view and shows the refresh text instead. Tapping
		// that text once the server is back reloads the tag's first page.
		assertTrue(StartExample.runUntil(() -> refresh.isShown(), 5000));
		assertEquals(string(R.string.phone_music_loading_retry), refresh.getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.waterfall_scroll).getVisibility());
		server = StartExample.startServer();
		refresh.performClick();
		assertTrue(StartExample.runUntil(() -> songCount(main) == 7, 5000));
		assertTrue(musicList(main).startsWith("The Lanterns | Neon Harbour |"));
		assertFalse(refresh.isShown());
	}

	@Test
	public void likingASongKeepsItInTheFavourites() {
		PhoneMainActivity main = launch();
		TextView like = (TextView) topRow(main, 0).findViewById(R.id.musiclove);
		like.performClick();
		assertEquals(string(R.string.phone_my_music_list_adapter_like), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.phone_mv_my_home_collect_red, Shadows.shadowOf(like.getBackground()).getCreatedFromResId());
		// The like is saved on the server asynchronously, so the check keeps asking for the
		// favourites until album 1001 appears.
		assertTrue(StartExample.runUntil(() -> favourites(main).contains(1001), 5000));

		// Clearing the last toast lets the null below show that unliking shows no toast.
		ShadowToast.reset();
		like.performClick();
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.phone_mv_my_home_collect, Shadows.shadowOf(like.getBackground()).getCreatedFromResId());
		assertTrue(StartExample.runUntil(() -> favourites(main).isEmpty(), 5000));

		// Without a network, the click only shows the network-error toast and leaves the heart
		// grey.
		StartExample.setNetwork(null);
		like.performClick();
		assertEquals(string(R.string.phone_music_network_error), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.phone_mv_my_home_collect, Shadows.shadowOf(like.getBackground()).getCreatedFromResId());
	}

	@Test
	public void removingASongTellsTheServerAndReLaysTheList() {
		PhoneMainActivity main = launch();
		showList(main);
		chooseTag(main, 1);
		// This tag lists ten songs, so a single removal leaves nine.
		assertTrue(StartExample.runUntil(() -> songCount(main) == 10, 5000));
		assertTrue(musicList(main).startsWith("Mira Vale | Summer Lights |"));

		topRow(main, 0).findViewById(R.id.musicdelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.phone_music_delete_prompt), Shadows.shadowOf(confirm).getMessage().toString());
		// Confirming removes the row from the adapter at once, and the next song moves up into the
		// top row.
		click(confirm, DialogInterface.BUTTON_POSITIVE);
		// gone, the next song moved up into its place, and fewer than 20 left: the next page asked for
		MusicListAdapter adapter = PhoneMainMusicListUI.getInstance().getMusicListAdapter();
		assertEquals(9, adapter.getCount());
		assertTrue(musicList(main), musicList(main).startsWith("Mira Vale | Midnight Radio |"));
		assertFalse(musicList(main).contains("Summer Lights"));
		// The page request that follows the removal ends with the request-failed toast.
		assertTrue(StartExample.runUntil(() -> string(R.string.phone_music_request_fail).equals(ShadowToast.getTextOfLatestToast()), 5000));

		// the second removal asks no more
		topRow(main, 0).findViewById(R.id.musicdelete).performClick();
		// The first dialog is still the latest one, so no new confirmation opened, and the count
		// drops straight to eight.
		assertEquals(confirm, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(8, adapter.getCount());

		// the server keeps both out of the tag's list
		StartExample.runUntil(() -> false, 500);
		chooseTag(main, 1);
		assertTrue(StartExample.runUntil(() -> songCount(main) == 8, 5000));
		assertFalse(musicList(main).contains("Summer Lights"));
		assertFalse(musicList(main).contains("Midnight Radio"));
	}

	@Test
	public void backFromMyReloadsTheListAndBackFromSearchRedrawsIt() {
		PhoneMainActivity main = launch();
		TextView none = (TextView) main.findViewById(R.id.waterfall_none);

		// the search screen, while the player likes the top song: the list redraws its hearts
		main.findViewById(R.id.phone_main_title_image_2).performClick();
		// Robolectric only records the search intent, so the search activity is built from it.
		// After the activity is destroyed, main is resumed by hand as the framework would do on
		// return.
		ActivityController<PhoneSearchActivity> search = Robolectric.buildActivity(PhoneSearchActivity.class,
				Shadows.shadowOf(app).getNextStartedActivity()).setup();
		_A liked = new _A();
		liked._id = 1001;
		// Liking album 1001 through the adapter acts as a like made while the main screen is
		// hidden, and the redraw on resume has to show it.
		PhoneMainMusicListUI.getInstance().getMusicListAdapter().updateCurrPlayMusicPositionLikeStatus(liked, 1);
		search.pause().stop().destroy();
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		View like = topRow(main, 0).findViewById(R.id.musiclove);
		assertEquals(R.drawable.phone_mv_my_home_collect_red, Shadows.shadowOf(like.getBackground()).getCreatedFromResId());
		assertFalse(none.isShown());

		// the My screen: the list loads again
		main.findViewById(R.id.phone_main_title_image_3).performClick();
		Robolectric.buildActivity(PhoneSettingActivity.class, Shadows.shadowOf(app).getNextStartedActivity()).setup()
				.pause().stop().destroy();
		// Returning from the settings screen makes onResume reload the list: the requesting text
		// shows, the flag reads false afterwards, and the text hides once the 30 songs are back.
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		assertEquals(string(R.string.phone_music_requesting), none.getText().toString());
		assertEquals(View.VISIBLE, none.getVisibility());
		assertFalse(LogicVar.mIsBackFromSettingActivity);
		assertTrue(StartExample.runUntil(() -> songCount(main) == 30, 5000));
		assertEquals(View.GONE, none.getVisibility());
	}

	@Test
	public void exitAppendsTheStatisticsRowAndFinishes() throws Exception {
		PhoneMainActivity main = launch();
		File statistics = new File(app.getFilesDir(), "qiyi_statistics");
		// The statistics file does not exist yet after launch, so any row found later comes from
		// the exit.
		assertFalse(statistics.exists());

		// The back key opens an exit confirmation instead of finishing the activity straight away.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.dialog_exit_appl), Shadows.shadowOf(exit).getMessage().toString());
		assertFalse(main.isFinishing());
		click(exit, DialogInterface.BUTTON_POSITIVE);

		assertTrue(main.isFinishing());
		String row = new String(Files.readAllBytes(statistics.toPath()), StandardCharsets.UTF_8);
		assertTrue(row.endsWith("\n"));
		// The trailing newline is dropped, and the row is split on tabs with a limit of -1 so that
		// empty trailing fields still count toward the 33.
		String[] fields = row.substring(0, row.length() - 1).split("\t", -1);
		assertEquals(33, fields.length);
		assertEquals("YOUR_MKEY_PHONE", fields[2]);
		assertEquals("1.0", fields[3]);
		assertEquals("0", SharedPreferencesFactory.getSettingAlreadyRemind(app, ""));
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndInstalled() {
		PhoneMainActivity main = launch();
		// The update check runs some time after launch, so the test allows up to twelve seconds
		// for the offer dialog.
		assertTrue(StartExample.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 12000));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		String message = Shadows.shadowOf(offer).getMessage().toString();
		assertTrue(message, message.startsWith(string(R.string.dialog_update_info)));
		assertTrue(message, message.endsWith("Faster start-up. Favourites load page by page."));
		assertEquals(string(R.string.dialog_update_btn_dontupdate), offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

		// Accepting downloads the package and starts an ACTION_VIEW intent of the package-archive
		// type whose data is the saved file. The main screen stays open meanwhile.
		click(offer, DialogInterface.BUTTON_POSITIVE);
		final Intent[] install = new Intent[1];
		assertTrue(StartExample.runUntil(() -> (install[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null, 5000));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertTrue(apk.length() > 0);
		assertFalse(main.isFinishing());
	}

	@Test
	public void aMobileNetworkShowsTheNotice() {
		// The network type is set before launch so that the notice comes with the first list.
		StartExample.setNetwork(ConnectivityManager.TYPE_MOBILE);
		launch();
		assertEquals(string(R.string.phone_music_2g3g), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		StartExample.setNetwork(ConnectivityManager.TYPE_WIFI);
		// Each connectivity broadcast makes the screen check the network again. Wifi shows
		// nothing, while mobile shows the notice again.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StartExample.runUntil(() -> false, 200);
		assertNull(ShadowToast.getTextOfLatestToast());
		StartExample.setNetwork(ConnectivityManager.TYPE_MOBILE);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		StartExample.runUntil(() -> false, 200);
		assertEquals(string(R.string.phone_music_2g3g), ShadowToast.getTextOfLatestToast());
	}
}
