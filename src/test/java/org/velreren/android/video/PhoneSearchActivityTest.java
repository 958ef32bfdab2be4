/*
 * Robolectric tests of the search screen. setUp launches the main screen against a stub server,
 * and each test then opens search from the title bar. The tests cover hot words, typed
 * suggestions, keyword search with paging, the no-result notice, playing a result and the back
 * button. openSearch keeps the search activity's controller, which tearDown takes through its
 * lifecycle before resetting the LogicVar state the screens share and stopping the server. Answers
 * arrive asynchronously, so the helpers poll with StartExample.runUntil.
 */
package org.velreren.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.landalia.mvideo.R;
import com.landalia.mvideo.StartExample;
import com.landalia.mvideo.WelcomeActivity;

import hessian._A;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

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
import org.velreren.android.corejar.model.HotWords;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.video.play.music.MusicPlayerActivity;
import org.velreren.stubserver.StubServer;

/**
 * The search screen, opened from the main screen's title bar against the stub server.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSearchActivityTest {

	private StubServer server;
	private PhoneMainActivity main;
	private ActivityController<PhoneSearchActivity> controller;

	@Before
	public void setUp() {
		server = StartExample.startServer();
		StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
		main = StartExample.launch(WelcomeActivity.class, PhoneMainActivity.class);
	}

	@After
	public void tearDown() {
		// controller is still null when openSearch failed before building the activity.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		// the screens' back stacks and search list are process-wide: start the next test afresh
		if (LogicVar.mCurrentLeftAbstractUI != null) {
			LogicVar.mCurrentLeftAbstractUI.reset();
		}
		LogicVar.mReturnLeftViewList.clear();
		server.stop();
	}

	/** Taps the title bar's search button and waits for the hot words. */
	private PhoneSearchActivity openSearch() {
		main.findViewById(R.id.phone_main_title_image_2).performClick();
		// Robolectric records the started intent rather than running the activity, so the test
		// builds the activity from that intent.
		Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PhoneSearchActivity.class.getName(), next.getComponent().getClassName());
		controller = Robolectric.buildActivity(PhoneSearchActivity.class, next).setup();
		PhoneSearchActivity a = controller.get();
		GridView hot = (GridView) a.findViewById(R.id.phoneSearchHot);
		// The hot-word grid fills asynchronously, and waiting for it here gives every test a ready
		// screen.
		assertTrue(StartExample.runUntil(() -> hot.getCount() > 0, 5000));
		return a;
	}

	/** Clicks the row of an adapter view whose tag (or item) is the text. */
	private static void tap(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Only laid-out children are searched, so the adapter position is the first visible
			// position plus the child index. For example, child 2 with first visible position 5 is
			// item 7.
			if (text.equals(row.getTag())) {
				int pos = list.getFirstVisiblePosition() + i;
				list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static List<String> items(Adapter adapter) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			// Albums give their title and hot words give their name, while any other item is
			// compared as its string value.
			list.add(item instanceof _A ? ((_A) item)._t : item instanceof HotWords ? ((HotWords) item).hotName : String.valueOf(item));
		}
		return list;
	}

	/** The result list once the search has answered. */
	private static ListView results(PhoneSearchActivity a) {
		// The result list is absent until a search answers, so its appearance is the signal to
		// wait for.
		assertTrue(StartExample.runUntil(() -> a.findViewById(R.id.phoneSearchResultListView) != null, 5000));
		return (ListView) a.findViewById(R.id.phoneSearchResultListView);
	}

	private static EditText keyword(PhoneSearchActivity a) {
		return (EditText) a.findViewById(R.id.phoneSearchKeyword);
	}

	/** Types into the search bar and waits for the suggestions it asks for. */
	private static ListView type(PhoneSearchActivity a, String text) {
		keyword(a).setText(text);
		ListView suggest = (ListView) a.findViewById(R.id.phoneSearchSuggest);
		// Setting the text starts the suggestion request, and the list becomes visible once the
		// suggestions arrive.
		assertTrue(StartExample.runUntil(() -> suggest.getVisibility() == View.VISIBLE, 5000));
		return suggest;
	}

	/**
	 * Taps the search button until the shown condition holds: the search bar takes one request at
	 * a time, so a tap while the suggestions for the typed text are on their way goes unheard.
	 */
	private static void submit(PhoneSearchActivity a, BooleanSupplier shown) {
		// The condition is checked before each tap, so no further tap follows once the results
		// show.
		assertTrue(StartExample.runUntil(() -> {
			if (shown.getAsBoolean()) {
				return true;
			}
			a.findViewById(R.id.phoneSearchSubmit).performClick();
			return false;
		}, 5000));
	}

	@Test
	public void hotWordsComeFromTheServerAndATapSearchesIt() {
		PhoneSearchActivity a = openSearch();
		GridView hot = (GridView) a.findViewById(R.id.phoneSearchHot);
		assertEquals(Arrays.asList("Mira Vale", "Summer Lights", "Pulse Theory", "Midnight", "Copper Sky", "Ana Lin",
				"Street Poet", "Kay Rivers", "Blue", "The Lanterns"), items(hot.getAdapter()));
		assertEquals(View.GONE, a.findViewById(R.id.phoneSearchNone).getVisibility());

		tap(hot, "Midnight");
		// Tapping a hot word fills the search bar with it and lists the matching songs.
		assertEquals(Arrays.asList("Midnight Radio", "Midnight Jazz Club"), items(results(a).getAdapter()));
		assertEquals("Midnight", keyword(a).getText().toString());
	}

	@Test
	public void suggestionsFollowTheTextAndATapSearchesIt() {
		PhoneSearchActivity a = openSearch();
		ListView suggest = type(a, "Midn");
		assertEquals(Arrays.asList("Midnight Radio", "Midnight Jazz Club"), items(suggest.getAdapter()));

		tap(suggest, "Midnight Jazz Club");
		assertEquals(Arrays.asList("Midnight Jazz Club"), items(results(a).getAdapter()));
		assertEquals("Midnight Jazz Club", keyword(a).getText().toString());
		// Tapping a suggestion searches its full text and hides the suggestion list.
		assertEquals(View.GONE, suggest.getVisibility());

		type(a, "Sum");
		// Emptying the search bar hides the suggestions that were shown for "Sum".
		keyword(a).setText("");
		assertEquals(View.GONE, suggest.getVisibility());
	}

	@Test
	public void keywordSearchListsResultsAndLoadsTheNextPageAtTheEnd() {
		PhoneSearchActivity a = openSearch();
		keyword(a).setText("e");
		// Typing "e" starts a suggestion request, so a single tap on submit could go unheard,
		// which is why submit is used.
		submit(a, () -> a.findViewById(R.id.phoneSearchResultListView) != null);
		ListView list = results(a);
		// A result page holds 30 songs.
		assertEquals(30, list.getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.phoneSearchNoResult).getVisibility());

		// the server down at the end: that page fails, and the next end asks it again
		server.stop();
		// Selecting the last row reaches the end, which asks for the next page. With the server
		// down that request fails and the count stays at 30.
		list.setSelection(29);
		StartExample.runUntil(() -> false, 1000);
		assertEquals(30, list.getAdapter().getCount());
		server = StartExample.startServer();
		// Moving away from the end and back again is what makes the list ask once more for the
		// failed page.
		list.setSelection(0);
		list.setSelection(29);
		assertTrue(StartExample.runUntil(() -> list.getAdapter().getCount() > 30, 5000));
		// the second page is the last: every match of the catalogue, each once
		List<String> titles = items(list.getAdapter());
		// No title repeats, so the second page added no rows already shown from the first.
		assertEquals(titles.size(), new java.util.HashSet<String>(titles).size());
		assertTrue(titles.contains("Midnight Jazz Club"));

		// a second keyword on the same screen pages from its own first page
		keyword(a).setText("a");
		// "Wild Horses Run" contains an e but no a, so once it is gone the list shown is the one
		// for the new keyword.
		submit(a, () -> !items(results(a).getAdapter()).contains("Wild Horses Run"));
		ListView second = results(a);
		assertEquals(30, second.getAdapter().getCount());
		second.setSelection(29);
		// The keyword "a" matches 38 songs: 30 on its first page and 8 on the second.
		assertTrue(StartExample.runUntil(() -> second.getAdapter().getCount() == 38, 5000));
		assertTrue(items(second.getAdapter()).contains("Open Road"));
	}

	@Test
	public void noMatchShowsTheRecommendedNoticeAndNoNetworkToasts() {
		PhoneSearchActivity a = openSearch();
		keyword(a).setText("zzz");
		// With no match, the screen shows the no-result notice and fills the list with recommended
		// songs.
		submit(a, () -> a.findViewById(R.id.phoneSearchResultListView) != null);
		ListView list = results(a);
		assertEquals(View.VISIBLE, a.findViewById(R.id.phoneSearchNoResult).getVisibility());
		assertTrue(items(list.getAdapter()).contains("Summer Lights"));

		// Without a network, submitting only shows the network-error toast.
		StartExample.setNetwork(null);
		a.findViewById(R.id.phoneSearchSubmit).performClick();
		assertTrue(StartExample.runUntil(() -> a.getString(R.string.phone_music_network_error)
				.equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void playingAResultAsksWhetherItIsLikedAndOpensThePlayer() {
		// like "Summer Lights", the first video of the main list
		main.findViewById(R.id.musiclove).performClick();
		PhoneSearchActivity a = openSearch();
		tap((GridView) a.findViewById(R.id.phoneSearchHot), "Summer Lights");
		ListView list = results(a);
		StartExample.runUntil(() -> list.getChildCount() > 0, 2000);
		list.performItemClick(list.getChildAt(0), 0, 0);

		Intent[] started = new Intent[1];
		// The player is started from the search activity, so that activity's shadow holds the
		// intent.
		assertTrue(StartExample.runUntil(() -> (started[0] = Shadows.shadowOf(a).getNextStartedActivity()) != null, 5000));
		assertEquals(MusicPlayerActivity.class.getName(), started[0].getComponent().getClassName());
		PlayExtraObject e = (PlayExtraObject) started[0].getSerializableExtra("EXTRA_NAME_FORSTATISTICS");
		assertEquals("Summer Lights", e.getA()._t);
		assertEquals(1, e.getLikeStatus());
	}

	@Test
	public void backWalksTheSearchStackThenLeaves() {
		PhoneSearchActivity a = openSearch();
		tap((GridView) a.findViewById(R.id.phoneSearchHot), "Blue");
		results(a);
		keyword(a).setText("Night");
		submit(a, () -> items(results(a).getAdapter()).contains("Night Shift"));

		// both result lists go at once: back shows the hot words with an empty search bar
		a.findViewById(R.id.back).performClick();
		assertNotNull(a.findViewById(R.id.phoneSearchHot));
		assertEquals(null, a.findViewById(R.id.phoneSearchResultListView));
		assertEquals("", keyword(a).getText().toString());
		assertFalse(a.isFinishing());

		// With the search stack already walked back, the back key finishes the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}
}
