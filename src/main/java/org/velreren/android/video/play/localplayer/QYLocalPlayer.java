/*
 * Hosts local video playback as an activity that also serves as its own IDelegatePlayerSDK
 * delegate. Its lifecycle methods only log and call the superclass, and every delegate method
 * either does nothing or returns false or null. playLocalVideo builds a LocalPlayerUser with this
 * activity as delegate, keeps it in mUser and then calls onUserCreate on it, so the user exists
 * only once that method has run.
 */
package org.velreren.android.video.play.localplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import java.util.HashMap;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

public class QYLocalPlayer extends Activity implements IDelegatePlayerSDK {
	/**
	 * 本地播放器用户
	 */
	protected AbstractUser mUser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.log("Mp4PlayActivity", "onCreate");
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	/**
	 * 播放本地视频
	 */
	private void playLocalVideo(Object... objects) {
		// The user is created before onUserCreate so that it already holds this activity as its
		// delegate; each call replaces any previous user.
		mUser = new LocalPlayerUser(this);
		mUser.onUserCreate();
	}

	@Override
	public void onDelegateInit(Object... args) {
	}

	@Override
	public boolean onDelegateChargePopupWindowIsNULL() {
		return false;
	}

	@Override
	public void onDelegateChangeToStep2(Message msg) {
	}

	@Override
	public void onDelegateDirectionFlow(int vvId) {
	}

	@Override
	public void onDelegateDoGetChargeMsg(Message msg) {
	}

	@Override
	public void onDelegateDoRegister(Message msg) {
	}

	@Override
	public void onDelegateDoLoginResult(int loginType) {
	}

	@Override
	public void onDelegateDoVipChargeGroup(Message msg) {
	}

	@Override
	public HashMap<String, DownloadObject> onDelegateGetDList() {
		// Returns null instead of a map, so callers must handle a missing download list.
		return null;
	}

	@Override
	public void onDelegateInitByCheckNetwork(Object... objects) {
	}

	@Override
	public View onDelegateGetPlayRootLayout() {
		return null;
	}

	@Override
	public boolean onDelegateIsScreenLocked() {
		// Returns false, so the screen is always reported as unlocked.
		return false;
	}

	@Override
	public void onDelegatePlayMp4(int tvId) {
	}

	@Override
	public void onDelegateSetDList(HashMap<String, DownloadObject> m) {
	}

	@Override
	public void onDelegateSetPreviewImage(Object object) {
	}

	@Override
	public void onDelegateSetViewInfos(boolean is) {
	}

	@Override
	public void onDelegateUpdateCharegeProductView(Message msg) {
	}

	@Override
	public Constants.CLIENT_TYPE getClientType() {
		// Returns null, so callers get no client type from this delegate.
		return null;
	}


	@Override
	public boolean onDelegateShowChargePopupWindow() {
		return false;
	}

	@Override
	public void set_E(PlayExtraObject _e) {
	}

	@Override
	public Activity getActivity() {
		// Returns null; code that needs the activity gets nothing from this delegate method.
		return null;
	}
	
	@Override
	public void onDelegateRegisterBroadCast(BroadcastReceiver mBroadcast, String action) {
	}
	
	@Override
	public void onDelegateRemoveVideoInfo() {
	}
	
	@Override
	public void onDelegateRateChanage(QYVedioLib.VIDEO_DECODE_TYPE decodeType) {
	}
	
	@Override
	public AbstractUser getMUser() {
		return null;
	}
}
