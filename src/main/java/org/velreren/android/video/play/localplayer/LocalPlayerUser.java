/*
 * Provides a player user for local playback that answers the AbstractUser callbacks with empty
 * bodies and neutral results: false for boolean queries and null for object lookups. The
 * constructor keeps the delegate it is given and builds a gesture listener and detector, in which
 * a double tap is routed to onClickScreen. Of the media player callbacks, only onPrepared and
 * onError do work: both log, and onPrepared then hands the player to onPreparedForSubClass, whose
 * body here is empty, so a subclass that overrides that hook receives the prepared player.
 */
package org.velreren.android.video.play.localplayer;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.UIActionSync;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

public class LocalPlayerUser extends AbstractUser {
	/**
	 * Delegate passed in by whoever creates this user, such as an activity that implements
	 * IDelegatePlayerSDK.
	 */
	private IDelegatePlayerSDK mDelegater;
	private GestureDetector.SimpleOnGestureListener mGestureListener;
	private GestureDetector mGestureDetector;

	public LocalPlayerUser(IDelegatePlayerSDK mDelegater) {
		super();
		this.mDelegater = mDelegater;
		// The null checks leave a listener or detector that is already present untouched, so each
		// is built at most once per instance.
		if (mGestureListener == null) {
			mGestureListener = new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					// A double tap is treated like a screen click, but the value returned comes
					// from the base listener rather than from onClickScreen.
					onClickScreen();
					return super.onDoubleTap(e);
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					return super.onSingleTapConfirmed(e);
				}

				@Override
				public void onLongPress(MotionEvent e) {
					super.onLongPress(e);
				}
			};
		}

		if (mGestureDetector == null) {
			// The detector is built after the listener so that it wraps the instance created just
			// above.
			mGestureDetector = new GestureDetector(mGestureListener);
		}
	}

	@Override
	public boolean onUserCreateForLocalPlayer(Object... obj) {
		return false;
	}

	@Override
	public void play(int time,boolean ifOnlyPlay) {
		
	}

	@Override
	public boolean onUserActionSoundEvent(KeyEvent event) {
		return false;
	}

	@Override
	public void onUserActionUpdateDownloadUI() {
	}

	@Override
	public void onUserActionUpdateFavorUI(int flag) {
	}

	@Override
	public void onUserActionUpdateRefreshSoundBarUI() {
	}

	@Override
	public void onUserActionShowChasePrompt() {
		
	}

	@Override
	public void onUserActionDismissChasePrompt() {
		
	}

	@Override
	public void onPrepared(MediaPlayer arg0) {
		DebugLog.log(TAG, "LocalPlayerUser.onPreparedCallback()");
		// Subclasses get the prepared player through this hook, after the log line, without having
		// to override onPrepared itself.
		onPreparedForSubClass(arg0);
	}

	@Override
	public void onSeekComplete(MediaPlayer arg0) {
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int arg1) {
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
		DebugLog.log(TAG, "LocalPlayerUser.onError()");
		// Returning false reports the error as not handled to whoever invokes this callback.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
	}

	@Override
	public boolean onUserActionCallPlayerError(MediaPlayer arg0, int arg1, int arg2) {
		return false;
	}

	@Override
	public void onUserResume(Object... object) {
	}

	@Override
	public void onUserPause(Object... object) {
		
	}

	@Override
	public void onActionPlayerURLError() {
	}

	@Override
	public boolean isUserHandlerEnable() {
		// Returns false, signalling that this user does not enable its handler.
		return false;
	}

	@Override
	public void onHandlerActionPlayVideoWithOffset(Message msg) {
	}

	@Override
	public void onHandlerActionShowController(Message msg) {
	}

	@Override
	public void onHandlerActionHideController(Message msg) {
	}

	@Override
	public void onHandlerActionProgressChanged(Message msg) {
	}

	@Override
	public void onHandlerActionBufferPercent(Message msg) {
	}

	@Override
	public void onHandlerActionUpdateUIPanel(Message msg) {
	}

	@Override
	public void onHandlerActionForcePause(Message msg) {
	}

	@Override
	public void onHandlerActionForceResume(Message msg) {
	}

	@Override
	public void onHandlerActionRefreshBattery(Message msg) {
	}

	@Override
	public void onHandlerAdsProgressChanged() {
	}

	@Override
	protected void onPreparedForSubClass(MediaPlayer arg0) {
	}

	@Override
	protected void onSeekCompleteForSubClass(MediaPlayer arg0) {	
	}

	@Override
	protected void onBufferingUpdateForSubClass(MediaPlayer mp, int per) {
	}

	@Override
	protected void onCompletionForSubClass(MediaPlayer arg0) {
	}

	@Override
	protected boolean onErrorForSubClass(MediaPlayer arg0, int arg1, int arg2) {
		return false;
	}

	@Override
	protected boolean onUserCreateForSubClass(Object... obj) {
		return false;
	}

	@Override
	protected boolean onUserDestroyForSubClass(Object... obj) {
		return false;
	}

	@Override
	public void onUserActionShareBtnClicked() {
		
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onClickScreen() {
		// Returns false, so a double tap forwarded from the gesture listener has no effect in this
		// class.
		return false;
	}

	@Override
	public void onProgressDrawing(int pos) {
		
	}

	@Override
	public void shareToWeiXin(int type,DialogInterface.OnDismissListener listener) {
		
	}

	@Override
	public Activity getActivity() {
		// Callers receive null here, so code that uses this user must not dereference the returned
		// activity.
		return null;
	}

	@Override
	public void panelOnPause() {
		
	}

	@Override
	public UIActionSync getUIActionSync() {
		// Returns null; callers must check for it before using the sync object.
		return null;
	}

	@Override
	public boolean doRetryPlay() {
		return false;
	}

	@Override
	public void resetHiddenControlTime(int arg) {
		
	}

	@Override
	public void onClickPause(boolean flag) {
		
	}

	@Override
	public void setForcePause(boolean arg0) {
		
	}

	@Override
	public boolean isPause() {
		return false;
	}

	
	@Override
	public void progressChanged(Object... args) {
		
	}
}
