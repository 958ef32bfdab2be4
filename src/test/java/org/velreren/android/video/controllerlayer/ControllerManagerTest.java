package org.velreren.android.video.controllerlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;
import org.velreren.android.video.controllerlayer.database.adapter.DBAdapter;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;
import org.velreren.android.video.playagent.PlayerAgent;

/** What VideoApplication.onCreate (run by Robolectric from the manifest) leaves for the screens. */
@RunWith(RobolectricTestRunner.class)
public class ControllerManagerTest {

	@Test
	public void musicStartOpensThePrestrainedDatabaseAndCreatesItsControllers() {
		Context app = RuntimeEnvironment.getApplication();
		File db = app.getFileStreamPath(DBAdapter.DB_NANE);
		assertTrue(db.length() > 0);
		AppAdapter adapter = new AppAdapter(app);
		adapter.openWithReadMethod();
		assertEquals(20, adapter.getDbVersion());
		Set<String> tables = new HashSet<String>();
		try (Cursor c = adapter.getDB().rawQuery("select name from sqlite_master where type='table'", null)) {
			while (c.moveToNext()) {
				tables.add(c.getString(0));
			}
		}
		adapter.release(null);
		for (String t : new String[] { "album_tbl", "albumid_list_tbl", "user_tbl", "like_tbl", "object_tbl", "tv_tbl" }) {
			assertTrue(t, tables.contains(t));
		}

		assertSame(app, QYVedioLib.s_globalContext);
		assertSame(app, LogicVar.globalContext);
		assertEquals(Constants.CLIENT_TYPE.MUSIC, QYVedioLib.getInstance().getClientType());
		assertEquals(Constants.PLATFORM_TYPE.GPHONE, QYVedioLib.getInstance().getPlatformType());
		assertNotNull(QYVedioLib.mImageCacheManager);
		assertNotNull(QYVedioLib.getUserInfo());
		for (Object op : new Object[] { DataBaseFactory.mUserOp, DataBaseFactory.mObjectOp, DataBaseFactory.mAlbumListOp,
				DataBaseFactory.mAlbumOp, DataBaseFactory.mTvOp, DataBaseFactory.mDownloadOp, DataBaseFactory.mLikeOp,
				LogicVar.mObjectOp }) {
			assertNotNull(op);
		}
		for (Object controller : new Object[] { ControllerManager.getRequestController(),
				ControllerManager.getPlayerControllerCheckVip(), ControllerManager.getPlayerControllerMini(),
				ControllerManager.getUserInfoController(), ControllerManager.getDataCacheController(),
				ControllerManager.getIface2DataHessianHandler(), ControllerManager.getAsyncProcess() }) {
			assertNotNull(controller);
		}
		assertSame(ControllerManager.getPlayerController(), VideoController.getInstance().getPlayerLogicControl());
		assertSame(ControllerManager.getPlayerControllerMoney(), VideoController.getInstance().getPlayerLogicControlMoney());
		assertTrue(ControllerManager.getPlayerController().getPlayAgent() instanceof PlayerAgent);
	}
}
