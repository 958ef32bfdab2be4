/*
 * Queues the database tasks on ControllerManager's request controller and checks their results and
 * what they wrote, reading the same database file directly. Each test waits on its last Result
 * only and then reads the earlier ones too, relying on the queue handing results back in the order
 * the tasks were added. Result asserts that each callback arrives on the main thread, and await
 * pumps the looper until it does, then requires code 200 and data that is not a Throwable.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.landalia.mvideo.StartExample;

import hessian.ViewObject;
import hessian._A;
import hessian._S;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.controllerlayer.database.adapter.DBAdapter;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;

/**
 * The database work the jobs queue on ControllerManager's RequestController, on the database the app
 * started with (VideoApplication runs from the manifest).
 */
@RunWith(RobolectricTestRunner.class)
public class DBTasksTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void albumBatchIsSavedOnceAndReadBack() {
		_A song = album(90001, "Song");
		song._ma = "Singer";
		song.v2_img = "http://img/90001.png";
		_S focus = new _S();
		focus._a = album(90002, "Focus");
		focus.f_p = "http://img/f.png";
		focus.f_t = "Focus title";
		// A LinkedHashMap keeps insertion order; the batch mixes a plain album and a focus item
		// that wraps another album.
		Map<Integer, Object> batch = new LinkedHashMap<Integer, Object>();
		batch.put(song._id, song);
		batch.put(focus._a._id, focus);
		// The second save carries only a new title for 90001.
		Map<Integer, _A> changed = new HashMap<Integer, _A>();
		changed.put(90001, album(90001, "Song (live)"));
		Result saved = new Result();
		Result read = new Result();
		Result readFocus = new Result();
		queue(new DBTaskSaveAlbumByMore(batch, null, saved));
		// Both saves report into the same Result, so its code is the later save's.
		queue(new DBTaskSaveAlbumByMore(null, changed, saved));
		queue(new DBTaskGetAlbum(90001, null, true, read));
		queue(new DBTaskGetAlbum(90002, null, false, readFocus));
		read.await();
		readFocus.await();
		assertEquals(200, saved.code);

		_A back = (_A) read.data;
		// The title comes from the second save, while artist and image from the first survive.
		assertEquals("Song (live)", back._t);
		assertEquals("Singer", back._ma);
		assertEquals("http://img/90001.png", back.v2_img);
		assertEquals(5, back._cid);
		assertEquals("Focus", ((_A) readFocus.data)._t);
		// Two saves of 90001 leave one row.
		assertEquals(1, count("select count(*) from album_tbl where _id=90001"));
	}

	@Test
	public void albumIdListIsReadBackByItsKey() {
		Category page1 = new Category("5", "music").setSort("5").setPageNo("1");
		// Three saves: page 1, then page 2, then page 1 again with new lists and update time
		// "101".
		queue(new DBTaskSaveAlbumIdList("5", "5", "1", lists(Arrays.asList("1", "2"), Arrays.asList("3")), "100", 0, null));
		queue(new DBTaskSaveAlbumIdList("5", "5", "2", lists(Arrays.asList("8")), "200", 0, null));
		Result saved = new Result();
		queue(new DBTaskSaveAlbumIdList("5", "5", "1", lists(Arrays.asList("4", "5"), Arrays.asList("6")), "101", 0, saved));
		Result view = new Result();
		Result upTime = new Result();
		Result otherFlag = new Result();
		// All four reads go into the queue after the saves.
		queue(new DBTaskGetViewObject(page1, 0, view));
		queue(new DBTaskGetAlbumIdListUptm("5", "5", "1", 0, upTime));
		queue(new DBTaskGetAlbumIdListUptm("5", "5", "1", 1, otherFlag));
		otherFlag.await();
		assertEquals(2, saved.data);

		List<Map<String, Object>> idLists = ((ViewObject) view.data).albumIdList;
		assertEquals(2, idLists.size());
		// Page 1's lists are the later save's, replacing the earlier ones; page 2's list is not
		// mixed in.
		assertEquals(Arrays.asList("4", "5"), idLists.get(0).get(ViewObjectFactory.KEY_IDLIST));
		// Only the first list carries a name, as the lists helper builds it.
		assertEquals("hot~0", idLists.get(0).get(ViewObjectFactory.KEY_IDLIST_NAME));
		assertEquals(Arrays.asList("6"), idLists.get(1).get(ViewObjectFactory.KEY_IDLIST));
		assertEquals("101", upTime.data);
		// No entry is saved with flag 1, so its update time comes back empty.
		assertEquals("", otherFlag.data);
	}

	@Test
	public void savedUserIsTheLatestActiveUser() {
		UserInfo user = new UserInfo();
		user.setUserAccount("ann@example.com");
		user.setPassword("secret1");
		user.setUserStatus(UserInfo.USER_STATUS.LOGIN);
		UserInfo.LoginResponse login = new UserInfo.LoginResponse();
		login.setUserId("1001");
		login.uname = "Ann";
		login.cookie_qencry = "ck1";
		login.vip = new UserInfo.Vip();
		login.vip.code = "Q00301";
		user.setLoginResponse(login);
		user.mBindMap = new HashMap<String, UserInfo.SNSBind>();
		// A bound account whose second value is "42", checked after the read.
		user.mBindMap.put("weibo", new UserInfo.SNSBind("token", "42"));
		Result saved = new Result();
		queue(new DBTaskSaveUserInfo(user, saved));
		saved.await();

		// Read straight from the user operator, not through a queued task.
		UserInfo back = DataBaseFactory.mUserOp.getLatestActiveUser();
		assertTrue(UserInfoController.isLogin(back));
		assertEquals("ann@example.com", back.getUserAccount());
		assertEquals("secret1", back.getPassword());
		assertEquals("1001", back.getLoginResponse().getUserId());
		assertEquals("ck1", back.getLoginResponse().cookie_qencry);
		assertEquals("Q00301", back.getLoginResponse().vip.code);
		assertEquals("42", back.mBindMap.get("weibo").getOuid());

		// A logged-out user with an empty account, saved after the first.
		UserInfo out = new UserInfo();
		out.setUserAccount("");
		out.setUserStatus(UserInfo.USER_STATUS.LOGOUT_FROMUSER);
		Result savedOut = new Result();
		queue(new DBTaskSaveUserInfo(out, savedOut));
		savedOut.await();
		back = DataBaseFactory.mUserOp.getLatestActiveUser();
		assertEquals(UserInfo.USER_STATUS.LOGOUT_FROMUSER, back.getUserStatus());
		// The logged-out user has no login response.
		assertNull(back.getLoginResponse());
		// One row after two saves: the second replaced the first rather than adding one.
		assertEquals(1, count("select count(*) from user_tbl"));
	}

	@Test
	public void likeRecordIsDeleted() {
		// Two like rows written into the app's database file and closed before the task is queued.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getFileStreamPath(DBAdapter.DB_NANE).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		for (int id : new int[] { 90001, 90002 }) {
			ContentValues v = new ContentValues();
			v.put("albumId", id);
			v.put("_t", "Song " + id);
			db.insert("like_tbl", null, v);
		}
		db.close();
		Result deleted = new Result();
		queue(new DBTaskDeleteLikeRecord(90001, deleted));
		deleted.await();
		// Only 90001 is deleted; 90002 stays.
		assertEquals(Boolean.TRUE, deleted.data);
		assertEquals(0, count("select count(*) from like_tbl where albumId=90001"));
		assertEquals(1, count("select count(*) from like_tbl where albumId=90002"));
	}

	private static _A album(int id, String title) {
		_A a = new _A();
		a._id = id;
		a._cid = 5;
		a._t = title;
		return a;
	}

	private static List<Map<String, Object>> lists(List<?>... idLists) {
		List<Map<String, Object>> lists = new ArrayList<Map<String, Object>>();
		for (List<?> ids : idLists) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(ViewObjectFactory.KEY_IDLIST, ids);
			// Only the first map gets a name, so later lists have none.
			if (lists.isEmpty()) {
				map.put(ViewObjectFactory.KEY_IDLIST_NAME, "hot~0");
			}
			lists.add(map);
		}
		return lists;
	}

	private static void queue(AbstractTask task) {
		ControllerManager.getRequestController().addDBTask(task);
	}

	private int count(String sql) {
		// Opens the file read-only for each call; try-with-resources closes the cursor before
		// finally closes the database.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getFileStreamPath(DBAdapter.DB_NANE).getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor c = db.rawQuery(sql, null)) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			db.close();
		}
	}

	/** A task's result as the queue hands it over: on the main thread. */
	private static class Result implements AbstractTask.CallBack {
		int code;
		Object data;
		boolean done;

		@Override
		public void callBack(int responseCode, Object responseData) {
			// Asserting here fails the test when a result arrives on a worker thread.
			assertTrue("result on the main thread", Looper.myLooper() == Looper.getMainLooper());
			code = responseCode;
			data = responseData;
			done = true;
		}

		void await() {
			// Waits up to 10 s; a Throwable in data counts as a failure even when the code is 200.
			assertTrue(StartExample.runUntil(() -> done, 10000));
			assertEquals(200, code);
			assertFalse(data instanceof Throwable);
		}
	}
}
