/*
 * Drives the launch end to end under Robolectric, against a stub server that setUp starts for each
 * test and tearDown stops. The first test follows the launch from the splash to the main screen.
 * It checks the init reply, the upload of the statistics file, the focus slideshow, the sidebar
 * tags and the first music page. The other two tests check the dialogs the splash shows when there
 * is no network or when nothing answers. Each test calls StartExample.setUpDevice and freshProcess
 * before it starts an activity, so values that earlier tests left in static fields cannot satisfy
 * the assertions.
 */
package com.landalia.mvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.model.SearchTag;
import org.velreren.android.video.PhoneMainActivity;
import org.velreren.android.video.controllerlayer.StatisticsUtil;
import org.velreren.android.video.view.IndexSwitchView;
import org.velreren.stubserver.StubServer;

/**
 * The launch: splash, init, statistics, focus data, then the main screen; and the splash's
 * exit/retry dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private StubServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// startServer also points the app's base URL at this server, so every request the app
		// makes goes to it.
		server = StartExample.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void launchShowsFocusTagsAndFirstPage() {
		StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
		// a row the last exit left in the statistics file
		StartExample.freshProcess();
		// builder relies on the static context that freshProcess has just set on StatisticsUtil,
		// and it writes the file that this launch is expected to upload and then delete.
		StatisticsUtil.builder();
		File statistics = new File(app.getFilesDir(), "qiyi_statistics");
		assertTrue(statistics.isFile());

		// launch calls freshProcess again, starts the splash, and follows the intents it starts
		// for up to 20 s until one names PhoneMainActivity. If no intent is started at all, it
		// returns null.
		PhoneMainActivity main = StartExample.launch(WelcomeActivity.class, PhoneMainActivity.class);

		// freshProcess replaced mInitApp with an empty InitApp, so a non-empty did and version 1.1
		// can only come from this launch's init reply.
		assertFalse(QYVedioLib.mInitApp.did.isEmpty());
		assertEquals("1.1", QYVedioLib.mInitApp.version.newversion);
		// Waits up to 5 s, idling the main looper in 50 ms steps, for the upload to delete the
		// file.
		assertTrue(StartExample.runUntil(() -> !statistics.exists(), 5000));
		List<String> posts = server.posts("statistics");
		// The file is expected to go out as exactly one POST, with its body framed by the begin
		// and end markers.
		assertEquals(1, posts.size());
		assertTrue(posts.get(0).startsWith("databegin---\n") && posts.get(0).endsWith("\ndataend---"));

		// the focus slideshow: the first focus item, one dot per item, then the next one after 8 s
		TextView title = (TextView) main.findViewById(R.id.focus_title);
		IndexSwitchView dots = (IndexSwitchView) main.findViewById(R.id.phoneIndexFocusSwitchLayout);
		assertEquals("Summer Lights", title.getText().toString());
		assertEquals(5, dots.getChildCount());
		assertTrue(dots.getChildAt(0).isSelected());
		// Moves the main looper's clock forward 8 s, which is the slideshow's interval, so the
		// second focus item and its dot become current.
		ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
		assertEquals("Midnight Radio", title.getText().toString());
		assertTrue(dots.getChildAt(1).isSelected());
		assertFalse(dots.getChildAt(0).isSelected());

		// tagNames reads the names from the adapter rather than from the rows on screen, so the
		// check does not depend on how many rows are laid out.
		assertEquals("Recommended, Pop, Rock, Ballad, Dance, Hip-Hop, Folk, Electronic, Jazz",
				tagNames((ListView) main.findViewById(R.id.sidebar_list)));
		String list = StartExample.texts(main.findViewById(R.id.waterfall_container));
		assertTrue(list, list.startsWith("Mira Vale | Summer Lights | Like | Remove | The Lanterns | Neon Harbour |"));
		// Counts the occurrences of "Remove", one for each music item, which gives 30 on the first
		// page. For example, "a Remove b Remove |" splits into 3 pieces, giving 2. texts leaves a
		// trailing "|", so "Remove" never ends the string, where split would drop the empty tail
		// and spoil the count.
		assertEquals(30, list.split("Remove").length - 1);
	}

	/** the names of the sidebar's tags, as its adapter holds them */
	static String tagNames(ListView sidebar) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < sidebar.getAdapter().getCount(); i++) {
			// Joins the names with ", ", with no separator before the first name.
			names.append(i == 0 ? "" : ", ").append(((SearchTag) sidebar.getAdapter().getItem(i)).getTagName());
		}
		return names.toString();
	}

	@Test
	public void noNetworkAsksToExitOrRetry() {
		// null gives the device no active network, and the connectivity broadcast reports no
		// connectivity.
		StartExample.setUpDevice(null);
		StartExample.freshProcess();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The condition is always false, so this only runs the looper for about 300 ms to let the
		// splash show its dialog; the result is ignored.
		StartExample.runUntil(() -> false, 300);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(app.getString(R.string.dialog_network_off), Shadows.shadowOf(dialog).getMessage().toString());
		assertEquals(app.getString(R.string.dialog_exit), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		// The network is restored before the negative button is pressed, so the retry it starts
		// can reach the server and go on to the main screen within 10 s.
		StartExample.setNetwork(ConnectivityManager.TYPE_WIFI);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		final Intent[] next = new Intent[1];
		// next is a one-element array so that the lambda can keep the intent it found.
		assertTrue(StartExample.runUntil(() -> (next[0] = Shadows.shadowOf(app).getNextStartedActivity()) != null, 10000));
		assertEquals(PhoneMainActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void focusDataFailingAsksToRetry() {
		// The address is read before the server stops, and the base URL stays pointed at that
		// closed port, so every request from the splash fails.
		String address = server.baseUrl();
		server.stop();
		URLConstants.setBaseUrl(address);
		StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
		StartExample.freshProcess();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		assertTrue(StartExample.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.dialog_network_retry_submit), Shadows.shadowOf(dialog).getMessage().toString());
		assertEquals(app.getString(R.string.dialog_request_retry), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
	}
}
