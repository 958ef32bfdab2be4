package org.velreren.android.corejar.thread.hessiantask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;

import com.landalia.mvideo.StartExample;

import hessian.ViewObject;
import hessian._S;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;
import org.velreren.stubserver.StubServer;

/** The splash screen's focus request: a Hessian getViewObject call through GetViewObject and DelegateController. */
@RunWith(RobolectricTestRunner.class)
public class GetViewObjectTest {

	private static final String KEY = "WelcomeActivity";

	private StubServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
		URLConstants.setBaseUrl(null);
	}

	@Test
	public void focusPageComesBackAsViewObjectAndFailureAsNull() {
		server = StartExample.startServer();
		StartExample.setUpDevice(ConnectivityManager.TYPE_WIFI);

		Object[] reply = requestFocus();
		ViewObject vo = (ViewObject) reply[0];
		assertFalse(ViewObjectFactory.isEmptyViewObject(vo));
		@SuppressWarnings("unchecked")
		List<String> ids = (List<String>) vo.albumIdList.get(0).get(ViewObjectFactory.KEY_IDLIST);
		assertFalse(ids.isEmpty());
		for (String id : ids) {
			_S focus = (_S) vo.albumArray.get(Integer.valueOf(id));
			assertFalse(id, focus.f_t.isEmpty());
			assertEquals(Integer.parseInt(id), focus._a._id);
		}

		server.stop();
		URLConstants.setBaseUrl(server.baseUrl()); // nothing listens there any more
		assertNull(requestFocus()[0]);
	}

	/** Sends the request as WelcomeActivity.loadFocusData does; returns what its callback received. */
	private Object[] requestFocus() {
		assertTrue(QYVedioLib.mSyncRequestManager.isCanRequest(KEY));
		final Object[][] reply = new Object[1][];
		ControllerManager.getIface2DataHessianHandler().handGetViewObjectRequstForMusic(KEY, CategoryFactory.INDEX,
				(byte) 1, 0, false, null, new IDataTask.AbsOnAnyTimeCallBack() {
					@Override
					public void onPostExecuteCallBack(Object... objects) {
						reply[0] = objects;
					}
				});
		assertTrue(StartExample.runUntil(() -> reply[0] != null, 15000));
		assertEquals(1, reply[0].length);
		assertTrue("key given back", QYVedioLib.mSyncRequestManager.isCanRequest(KEY));
		QYVedioLib.mSyncRequestManager.notifyRequestStatusChanged(KEY,
				org.velreren.android.corejar.syncRequest.SyncRequestManager.R_STATUS.DONE);
		return reply[0];
	}
}
