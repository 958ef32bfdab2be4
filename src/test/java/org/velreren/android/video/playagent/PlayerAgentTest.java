package org.velreren.android.video.playagent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.landalia.mvideo.StartExample;
import com.landalia.mvideo.WelcomeActivity;

import hessian.ViewObject;
import hessian._A;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.video.PhoneMainActivity;
import org.velreren.android.video.adapter.phone.FavorAdapter;
import org.velreren.android.video.adapter.phone.MusicListAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.ui.phone.PhoneMainMusicListUI;
import org.velreren.android.video.ui.phone.PhoneMyFavorUI;
import org.velreren.stubserver.StubServer;

/**
 * Which video the player gets after a completion, a skip or a removal, for each list a play can
 * start from.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerAgentTest {

	private final List<Message> sent = new ArrayList<Message>();
	private final Handler player = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			sent.add(Message.obtain(msg));
		}
	};

	@Test
	public void nextVideoComesFromTheListThePlayStartedFrom() {
		StubServer server = StartExample.startServer();
		try {
			StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);
			PhoneMainActivity main = StartExample.launch(WelcomeActivity.class, PhoneMainActivity.class);
			PlayerAgent agent = (PlayerAgent) ControllerManager.getPlayerController().getPlayAgent();
			PhoneMainMusicListUI list = PhoneMainMusicListUI.getInstance();
			MusicListAdapter music = list.getMusicListAdapter();

			// the music list (also after a search or the slide show): the video after the one playing
			list.setPlayEntry(PhoneMainMusicListUI.PLAENTRY.PLAY_ENTRY_MIAN);
			// at the end of its first page the list loads the next one and answers with its first video
			music.setCurrPlayMusicPosition(music.getCount() - 1);
			agent.onCompletion(playing(1030), player, null);
			assertTrue(StartExample.runUntil(() -> !sent.isEmpty(), 5000));
			assertNext(1014, 0, 1031, 13);
			music.setCurrPlayMusicPosition(0);
			agent.onCompletion(playing(1001), player, null);
			assertNext(1001, 21023, 1002, 13);
			agent.onActionNext(playing(1002), player, new Object[] { 30000L });
			assertNext(1014, 0, 1003, 18);
			int count = music.getCount();
			agent.onActionTrash(playing(1003), player, new Object[] { 30000L });
			assertNext(1013, 0, 1004, 18);
			assertEquals(count - 1, music.getCount());

			// the favourites: after the last comes the first; a removal goes on with the one after it
			PhoneMyFavorUI.mFavorAdapter = new FavorAdapter(main, favourites(1001, 1002, 1003), 10, true);
			list.setPlayEntry(PhoneMainMusicListUI.PLAENTRY.PLAY_ENTRY_LIKE);
			PhoneMyFavorUI.mFavorAdapter.setCurrFavorPosition(2);
			agent.onCompletion(playing(1003), player, null);
			assertNext(1001, 21023, 1001, 13);
			PhoneMyFavorUI.mFavorAdapter.setCurrFavorPosition(1);
			agent.onActionTrash(playing(1002), player, new Object[] { 30000L });
			assertNext(1013, 21023, 1003, 18);
		} finally {
			server.stop();
		}
	}

	/** the one message sent to the player: what, arg1, the album it plays and how it started */
	private void assertNext(int what, int arg1, int albumId, int fromType) {
		StartExample.runUntil(() -> !sent.isEmpty(), 1000);
		assertEquals(1, sent.size());
		Message msg = sent.remove(0);
		assertEquals(what, msg.what);
		assertEquals(arg1, msg.arg1);
		PlayExtraObject next = (PlayExtraObject) msg.obj;
		assertEquals(albumId, next.getA()._id);
		assertEquals(fromType, next.getForStatistics()[0]);
	}

	private static PlayExtraObject playing(int albumId) {
		PlayExtraObject e = new PlayExtraObject();
		e.setA(album(albumId));
		e.setForStatistics(new Object[] { 2, null, 5, null });
		return e;
	}

	private static _A album(int id) {
		_A a = new _A();
		a._id = id;
		a._dn = "200";
		return a;
	}

	private static ViewObject favourites(int... ids) {
		ViewObject vo = new ViewObject();
		List<String> idList = new ArrayList<String>();
		vo.albumArray = new HashMap<Integer, Object>();
		for (int id : ids) {
			idList.add(String.valueOf(id));
			vo.albumArray.put(id, album(id));
		}
		Map<String, Object> prefecture = new HashMap<String, Object>();
		prefecture.put("idlist", idList);
		vo.albumIdList = new ArrayList<Map<String, Object>>(Arrays.asList(prefecture));
		return vo;
	}
}
