/*
 * Drives the My screens end to end under Robolectric against the stub server. Each test starts the
 * server, sets up a Wi-Fi device, launches the main screen through the welcome screen, then taps
 * the title bar's My button and builds the settings activity from the intent that tap fired. The
 * helpers type into views, run the app's data tasks to completion by pumping the looper with
 * StartExample.runUntil, and wait for the favourites list to fill. The favourites adapter and the
 * right-hand screen stack are static and shared across tests, so setUp clears the adapter and
 * tearDown destroys the activity, resets the current sub-screen, empties the back stack and stops
 * the server.
 */
package org.velreren.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.mvideo.R;
import com.landalia.mvideo.StartExample;
import com.landalia.mvideo.WelcomeActivity;

import hessian._A;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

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
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.controllerlayer.database.LikeRecordOperator;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;
import org.velreren.android.video.play.music.MusicPlayerActivity;
import org.velreren.android.video.ui.phone.PhoneMyFavorUI;
import org.velreren.stubserver.StubServer;

/**
 * The My screens, opened from the main screen's title bar against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSettingActivityTest {

	/**
	 * The account the tests register on the stub server; the register test uses this
	 * eight-character password as its accepted input, against a three-character one that is
	 * refused.
	 */
	private static final String EMAIL = "ann@example.com";
	private static final String PASSWORD = "secret12";

	/**
	 * Set in setUp and dropped in tearDown; controller stays null until openMy builds the
	 * activity, which tearDown checks before closing it.
	 */
	private StubServer server;
	private PhoneMainActivity main;
	private ActivityController<PhoneSettingActivity> controller;

	@Before
	public void setUp() {
		// the favourites adapter is process-wide: a test before this one may have left one behind
		PhoneMyFavorUI.mFavorAdapter = null;
		// The order matters: server first, then the device's network, then the launch, so the app
		// starts against a reachable server on Wi-Fi.
		server = StartExample.startServer();
		StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
		main = StartExample.launch(WelcomeActivity.class, PhoneMainActivity.class);
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// Walks the activity back down its lifecycle in order, undoing the setup() that openMy
			// ran.
			controller.pause().stop().destroy();
		}
		// the screens' back stack and sub-screens are process-wide: start the next test afresh
		if (LogicVar.mCurrentRightAbstractUI != null) {
			// Destroys the shared sub-screen before resetting it, so the next test's screens do
			// not find this one's still open.
			LogicVar.mCurrentRightAbstractUI.onDestroy();
			LogicVar.mCurrentRightAbstractUI.reset();
		}
		LogicVar.mReturnRightViewList.clear();
		// The server stops last, after every screen that might still call it is gone.
		server.stop();
	}

	/** Taps the title bar's My button. */
	private PhoneSettingActivity openMy() {
		main.findViewById(R.id.phone_main_title_image_3).performClick();
		// Robolectric records the intent rather than starting the activity, so the test builds it
		// from that intent and the activity sees the same extras the app sent.
		Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PhoneSettingActivity.class.getName(), next.getComponent().getClassName());
		// setup() runs the activity through create, start and resume; keeping the controller lets
		// tearDown close it.
		controller = Robolectric.buildActivity(PhoneSettingActivity.class, next).setup();
		return controller.get();
	}

	/** Taps a row of the My menu (0 favourites, 1 account, 2 settings, 3 feedback). */
	private static void open(PhoneSettingActivity a, int row) {
		ListView menu = (ListView) a.findViewById(R.id.phoneMyMainListView);
		// Position and id are both the row index, and the row's view must already be laid out or
		// getChildAt returns null.
		menu.performItemClick(menu.getChildAt(row), row, row);
		// The condition is never true, so this just pumps the looper for 300 ms while the chosen
		// sub-screen loads.
		StartExample.runUntil(() -> false, 300);
	}

	private static void type(PhoneSettingActivity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(PhoneSettingActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(PhoneSettingActivity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Runs one of the app's tasks to the end; returns what its callback got (null on an error). */
	private static Object run(org.velreren.android.corejar.thread.impl.BaseIfaceDataTask task, Object... params) {
		// Slot 0 holds the reply and slot 1 marks that a callback ran; the separate flag is needed
		// because a network error leaves the reply null.
		Object[] got = new Object[2];
		task.todo(RuntimeEnvironment.getApplication(), null, new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... objs) {
				got[0] = objs[0];
				got[1] = Boolean.TRUE;
			}

			@Override
			public void onNetWorkException(Object... objs) {
				got[1] = Boolean.TRUE;
			}
		}, params);
		// Fails the test if neither callback runs within 5 s.
		assertTrue(StartExample.runUntil(() -> got[1] != null, 5000));
		return got[0];
	}

	/** Likes the videos on this device, as the main list's heart does. */
	private static void like(int... albumIds) {
		// Each like waits for its reply before the next starts, so the server sees the likes in
		// array order and the last id is the latest.
		for (int id : albumIds) {
			run(IfaceDataTaskFactory.mIfaceUserActionCollectionTaskForMusic, 1, "", LogicVar.mTagId, id,
					LogicVar.mBucket, LogicVar.mSessionId, "", "waterfall");
		}
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is an album; its _t field is the title shown.
			titles.add(((_A) list.getAdapter().getItem(i))._t);
		}
		return titles;
	}

	/** The favourites list once it shows the given number of videos. */
	private static ListView favourites(PhoneSettingActivity a, int count) {
		// Waits up to 5 s until the list view exists, has an adapter and holds exactly count
		// items; any other count keeps waiting.
		assertTrue(StartExample.runUntil(() -> a.findViewById(R.id.phoneFavorListView) != null
				&& ((ListView) a.findViewById(R.id.phoneFavorListView)).getAdapter() != null
				&& ((ListView) a.findViewById(R.id.phoneFavorListView)).getAdapter().getCount() == count, 5000));
		ListView list = (ListView) a.findViewById(R.id.phoneFavorListView);
		// Gives the list up to 1 s to lay out rows so callers can use getChildAt; this wait is not
		// asserted.
		StartExample.runUntil(() -> list.getChildCount() > 0, 1000);
		return list;
	}

	private static void touch(View v, int action, float y) {
		// Down and event time are the same instant and x is fixed at 50; only the action and y
		// vary.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
	}

	@Test
	public void myMenuListsItsScreensAndLogsARememberedAccountInSilently() {
		// The account must exist on the server before the silent login can succeed.
		run(IfaceDataTaskFactory.mIfaceRegisterTask, EMAIL, PASSWORD);
		// an account remembered from an earlier run, not logged in yet
		QYVedioLib.getUserInfo().setUserAccount(EMAIL);
		QYVedioLib.getUserInfo().setPassword(PASSWORD);
		// Credentials are stored but the user is still logged out, so any login that follows comes
		// from opening the My screen.
		assertEquals(UserInfo.USER_STATUS.LOGOUT, QYVedioLib.getUserInfo().getUserStatus());

		PhoneSettingActivity a = openMy();
		assertEquals("Favourites | Account | Settings | Help and feedback |",
				StartExample.texts(a.findViewById(R.id.phoneMyMainListView)));
		// The silent login is asynchronous, so the test waits up to 5 s for it.
		assertTrue(StartExample.runUntil(() -> UserInfoController.isLogin(null), 5000));
		assertEquals("ann", QYVedioLib.getUserInfo().getLoginResponse().uname);

		open(a, 1);
		// The account row shows the logged-in address through the format string.
		assertEquals(a.getString(R.string.phone_my_account_login_user, EMAIL), text(a, R.id.phoneMyAccountLoginName));
	}

	@Test
	public void favouritesListTheLikedVideosLatestFirstPageByPage() {
		// 32 ids, 1001 to 1032, enough to spill past the first page.
		int[] ids = new int[32];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = 1001 + i;
		}
		like(ids);
		PhoneSettingActivity a = openMy();
		open(a, 0);
		// The first page shows 30 of the 32 likes.
		ListView list = favourites(a, 30);
		assertEquals("Open Road", titles(list).get(0));

		// rest at the last row after an upward swipe: the next page follows
		list.setSelection(29);
		StartExample.runUntil(() -> false, 300);
		// Down at y 400 and up at y 100 move the finger 300 px upward, an upward swipe.
		touch(list, MotionEvent.ACTION_DOWN, 400);
		touch(list, MotionEvent.ACTION_UP, 100);
		// Hands the list's own scroll listener the idle state, completing the swipe so the next
		// page loads.
		Shadows.shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 30 plus the remaining 2 gives 32 items.
		favourites(a, 32);
		// Index 31 is the last item, the earliest like.
		assertEquals("Summer Lights", titles(list).get(31));
	}

	@Test
	public void deletingAFavouriteDropsItOnTheServerAndTheLocalLikeRecord() {
		like(1001, 1002);
		// Writes a local like record for 1002 straight into the app database, so the test can
		// check that deleting the favourite removes it.
		AppAdapter db = new AppAdapter(RuntimeEnvironment.getApplication());
		db.openWithWriteMethod();
		ContentValues row = new ContentValues();
		row.put("albumId", 1002);
		row.put("_t", "Paper Boats");
		// insert returns -1 when the row is not written.
		assertTrue(db.getDB().insert(LikeRecordOperator.TABLE_NAME, null, row) != -1);
		// Closes the database; there is no cursor to release.
		db.release(null);

		PhoneSettingActivity a = openMy();
		open(a, 0);
		ListView list = favourites(a, 2);
		// Latest like first: 1002 above 1001.
		assertEquals(Arrays.asList("Paper Boats", "Summer Lights"), titles(list));
		// The delete button in the first row removes album 1002.
		list.getChildAt(0).findViewById(R.id.phoneAlbumDelete).performClick();
		// The row leaves the list at once, before any server reply.
		assertEquals(Arrays.asList("Summer Lights"), titles(list));

		// The server side changes later, so the like query is repeated until it answers "0"; each
		// poll is itself a full task run of up to 5 s.
		assertTrue(StartExample.runUntil(() -> "0".equals(run(IfaceDataTaskFactory.mIfaceSearchMusicIsLikeTask, "", 1002)), 5000));
		// Each poll reopens the database, counts the records for 1002 and releases the cursor,
		// until the local record is gone.
		assertTrue(StartExample.runUntil(() -> {
			db.openWithReadMethod();
			Cursor c = db.getDB().rawQuery("select count(*) from " + LikeRecordOperator.TABLE_NAME + " where albumId=?", new String[] { "1002" });
			c.moveToFirst();
			int n = c.getInt(0);
			db.release(c);
			return n == 0;
		}, 5000));
	}

	@Test
	public void playingAFavouriteOpensThePlayer() {
		like(1001);
		PhoneSettingActivity a = openMy();
		open(a, 0);
		ListView list = favourites(a, 1);
		list.performItemClick(list.getChildAt(0), 0, 0);

		// Tapping the row starts the player instead of opening it; Robolectric records the intent.
		Intent started = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(MusicPlayerActivity.class.getName(), started.getComponent().getClassName());
		// The play details travel serialized under this extra key.
		PlayExtraObject e = (PlayExtraObject) started.getSerializableExtra("EXTRA_NAME_FORSTATISTICS");
		assertEquals("Summer Lights", e.getA()._t);
		assertEquals(8, e.getForStatistics()[0]);
	}

	@Test
	public void loginFailsWithAWrongPasswordThenLogsInAndOut() {
		// The account must exist before either login attempt.
		run(IfaceDataTaskFactory.mIfaceRegisterTask, EMAIL, PASSWORD);
		PhoneSettingActivity a = openMy();
		open(a, 1);
		type(a, R.id.phoneMyAccountEmail, EMAIL);
		type(a, R.id.phoneMyAccountPwd, "wrong123");
		a.findViewById(R.id.phoneMyAccountLogin).performClick();
		// A refused login shows its failure text in the status view and leaves the user logged
		// out.
		assertTrue(StartExample.runUntil(() -> a.getString(R.string.phone_my_account_failure)
				.equals(text(a, R.id.phoneMyAccountStatus)), 5000));
		assertFalse(UserInfoController.isLogin(null));

		// Only the password is retyped; the address field still holds the same account.
		type(a, R.id.phoneMyAccountPwd, PASSWORD);
		a.findViewById(R.id.phoneMyAccountLogin).performClick();
		// Success switches to the logged-in layout, up to 5 s later.
		assertTrue(StartExample.runUntil(() -> shown(a, R.id.phoneMyAccountUnderLoginLayout), 5000));
		assertEquals(a.getString(R.string.phone_my_account_login_user, EMAIL), text(a, R.id.phoneMyAccountLoginName));
		assertEquals(a.getString(R.string.phone_my_account_not_member_hint), text(a, R.id.phoneMyAccountLoginHint));

		// Logging out is immediate: no wait is needed before the checks.
		a.findViewById(R.id.phoneMyAccountLogout).performClick();
		assertTrue(shown(a, R.id.phoneMyAccountLoginLayout));
		assertEquals(EMAIL, text(a, R.id.phoneMyAccountEmail));
		// Logout keeps the address for the next login but clears the password.
		assertEquals("", text(a, R.id.phoneMyAccountPwd));
		// A logout by the user sets LOGOUT_FROMUSER, unlike the LOGOUT of a user who never logged
		// in.
		assertEquals(UserInfo.USER_STATUS.LOGOUT_FROMUSER, QYVedioLib.getUserInfo().getUserStatus());
	}

	@Test
	public void registerByEmailChecksTheInputAndReportsATakenAddress() {
		PhoneSettingActivity a = openMy();
		open(a, 1);
		a.findViewById(R.id.phoneMyAccountToRegisterByEmail).performClick();
		assertTrue(shown(a, R.id.phoneMyAccountRegisterLayout));
		// An address without an @ is refused on the device, with no server round trip, so the
		// status is checked at once.
		type(a, R.id.phoneMyAccountRegisterEmail, "ann.example.com");
		type(a, R.id.phoneMyAccountRegisterPwd, PASSWORD);
		a.findViewById(R.id.phoneMyAccountRegister).performClick();
		assertEquals(a.getString(R.string.toast_email_invaild), text(a, R.id.phoneMyAccountRegisterStatus));
		type(a, R.id.phoneMyAccountRegisterEmail, EMAIL);
		// The three-character password is refused locally in the same way.
		type(a, R.id.phoneMyAccountRegisterPwd, "abc");
		a.findViewById(R.id.phoneMyAccountRegister).performClick();
		assertEquals(a.getString(R.string.toast_pwd_invaild), text(a, R.id.phoneMyAccountRegisterStatus));

		type(a, R.id.phoneMyAccountRegisterPwd, PASSWORD);
		a.findViewById(R.id.phoneMyAccountRegister).performClick();
		// Valid input reaches the server; success returns to the login layout and shows a toast.
		assertTrue(StartExample.runUntil(() -> shown(a, R.id.phoneMyAccountLoginLayout), 5000));
		assertEquals(a.getString(R.string.phone_my_account_register_success), ShadowToast.getTextOfLatestToast());

		// The register fields are not retyped, so the same address goes again and the server
		// answers that it is taken.
		a.findViewById(R.id.phoneMyAccountToRegisterByEmail).performClick();
		a.findViewById(R.id.phoneMyAccountRegister).performClick();
		assertTrue(StartExample.runUntil(() -> a.getString(R.string.phone_my_account_register_p00105)
				.equals(text(a, R.id.phoneMyAccountRegisterStatus)), 5000));
	}

	@Test
	public void registerBySmsAndForgottenPasswordOpenTheirIntents() {
		PhoneSettingActivity a = openMy();
		open(a, 1);
		// the number comes from the server's init reply
		a.findViewById(R.id.phoneMyAccountRegisterBySms).performClick();
		Intent sms = Shadows.shadowOf(a).getNextStartedActivity();
		// SMS registration opens a SENDTO intent with an smsto: address.
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10690000123", sms.getDataString());

		a.findViewById(R.id.phoneMyAccountForpwd).performClick();
		// The forgotten-password link opens a web page over http.
		Intent web = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http", web.getData().getScheme());
	}

	@Test
	public void mobileNetworkReminderIsStoredAndShownSelected() {
		PhoneSettingActivity a = openMy();
		open(a, 2);
		// the first start's default
		assertTrue(a.findViewById(R.id.phoneMySettingNetworkOnce).isSelected());
		a.findViewById(R.id.phoneMySettingNetworkEach).performClick();
		// The "-1" default comes back only if nothing was stored, so a missing write shows up.
		assertEquals("1", SharedPreferencesFactory.getSettingRemain(a, "-1"));
		assertTrue(a.findViewById(R.id.phoneMySettingNetworkEach).isSelected());
		assertFalse(a.findViewById(R.id.phoneMySettingNetworkOnce).isSelected());

		// back to the menu and in again: the choice shows selected
		a.findViewById(R.id.phoneSettingBack).performClick();
		assertTrue(a.findViewById(R.id.phoneMyMainListView).isShown());
		open(a, 2);
		assertTrue(a.findViewById(R.id.phoneMySettingNetworkEach).isSelected());
		// Never stores "3"; Once, below, stores "2".
		a.findViewById(R.id.phoneMySettingNetworkNever).performClick();
		assertEquals("3", SharedPreferencesFactory.getSettingRemain(a, "-1"));
		// Set to "1" beforehand to show that choosing Once resets it to "0".
		SharedPreferencesFactory.setSettingAlreadyRemind(a, "1");
		a.findViewById(R.id.phoneMySettingNetworkOnce).performClick();
		assertEquals("2", SharedPreferencesFactory.getSettingRemain(a, "-1"));
		assertEquals("0", SharedPreferencesFactory.getSettingAlreadyRemind(a, "-1"));

		// The first back key leaves the sub-screen for the menu without finishing the activity;
		// only the second finishes it.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(a.isFinishing());
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void feedbackShowsTheFaqAndTheServerKeepsASubmission() {
		PhoneSettingActivity a = openMy();
		open(a, 3);
		ExpandableListView faq = (ExpandableListView) a.findViewById(R.id.phoneMyFeedbackExpandableList);
		// The FAQ loads asynchronously; the test waits up to 5 s for its four groups.
		assertTrue(StartExample.runUntil(() -> faq.getExpandableListAdapter().getGroupCount() == 4, 5000));
		assertTrue(shown(a, R.id.phoneMyFeedbackHelp));
		// Each group is a map whose "group" entry is the question; index 3 is the fourth.
		assertEquals("How do I sign up?", ((Map<?, ?>) faq.getExpandableListAdapter().getGroup(3)).get("group"));

		// no content, then no network: a notice each, nothing sent
		a.findViewById(R.id.phoneMyFeedbackSubmit).performClick();
		StartExample.runUntil(() -> false, 500);
		assertEquals(a.getString(R.string.dialog_feedback_input), ShadowToast.getTextOfLatestToast());
		type(a, R.id.phoneMyFeedbackContentEdit, "It stops.");
		// Passing null turns the device's network off.
		StartExample.setNetwork(null);
		a.findViewById(R.id.phoneMyFeedbackSubmit).performClick();
		StartExample.runUntil(() -> false, 500);
		assertEquals(a.getString(R.string.dialog_network_off_submit), ShadowToast.getTextOfLatestToast());
		// Neither refused submit reached the server.
		assertTrue(server.feedback().isEmpty());

		StartExample.setNetwork(ConnectivityManager.TYPE_WIFI);
		a.findViewById(R.id.phoneMyFeedbackSubmit).performClick();
		assertTrue(StartExample.runUntil(() -> !server.feedback().isEmpty(), 5000));
		// The stored content holds "(Videos do not play)" before the typed text.
		assertEquals("(Videos do not play)It stops.", server.feedback().get(0).get("content"));
		assertTrue(StartExample.runUntil(() -> a.getString(R.string.dialog_feedback_success)
				.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}
}
