/*
 * Routes Android Handler messages to the AbstractUser passed in at construction, chosen by the
 * msg.what codes from IUiControl. A message arriving while the user is null or
 * isUserHandlerEnable() is false is consumed and dropped. PROGRESS_CHANGED reposts itself every
 * TIMER_RATE milliseconds, forming a polling loop that onDestroy stops by removing queued
 * messages.
 */
package org.velreren.android.playercontroller.uicontrol;

import android.os.Handler;
import android.os.Message;

public class UserHandler extends Handler implements IUiControl {
	private AbstractUser	mUser;
	public UserHandler(AbstractUser user) {
		this.mUser = user;
	}
	@Override
	public void handleMessage(final Message msg) {
		if (mUser != null && mUser.isUserHandlerEnable())
			switch (msg.what) {
			case BUFFER_PERCENT:
				mUser.onHandlerActionBufferPercent(msg);
				break;
			case PLAY_NORMAL_ID:
				mUser.onHandlerActionPlayVideoWithOffset(msg);
				break;
			case SHOW_CONTROLER:
				mUser.onHandlerActionShowController(msg);
				break;
			case HIDE_CONTROLER:
				mUser.onHandlerActionHideController(msg);
				break;
			case PROGRESS_CHANGED:
				mUser.onHandlerActionProgressChanged(msg);
				// Reposting after each tick keeps the loop going. A tick that arrives while the
				// handler is disabled is dropped without a repost, which ends the loop.
				sendEmptyMessageDelayed(PROGRESS_CHANGED, TIMER_RATE);
				break;
			case PLAY_FORCE_PAUSE:
				mUser.onHandlerActionForcePause(msg);
				break;
			case PLAY_FORCE_RESUME:
				mUser.onHandlerActionForceResume(msg);
				break;
			case UPDATE_CONTROLER_DETAIL:
				mUser.onHandlerActionUpdateUIPanel(msg);
				break;
			case ADS_PROGRESS_CHANGED:
				mUser.onHandlerAdsProgressChanged();
				break;
			case REFRESH_BATTERY:
				mUser.onHandlerActionRefreshBattery(msg);
				break;
			case CHANGE_VIDEOSIZE:
				mUser.onClickScreen();
				break;
			case VOLUME_UP:
			case VOLUME_DOWN:
			case VOLUME_HIDDEN:
				// arg1 and arg2 pass through unchanged as the second and third parameters, and
				// what tells the callee which of the three codes fired.
				mUser.gestureDetectorUpdateVolumn(msg.what, msg.arg1, msg.arg2);
				break;
			case FAST_FORWARD:
			case FAST_BACKFORWARD:
			case FAST_HIDDEN:
				mUser.gestureDetectorUpdateSeek(msg.what, msg.arg1, msg.arg2);
				break;
			case SHOW_OR_HIDDEN_PANEL:
				mUser.gestureDetetorShowOrHiddenPanel();
				break;
			}
	}
	/**
	 * 清空消息队列
	 */
	public boolean onDestroy(Object... objects) {
		// Only the codes listed here are removed; pending messages for other codes, such as
		// PLAY_FORCE_PAUSE or REFRESH_BATTERY, stay queued.
		removeMessages(BUFFER_PERCENT);
		removeMessages(PLAY_NORMAL_ID);
		removeMessages(SHOW_CONTROLER);
		removeMessages(HIDE_CONTROLER);
		removeMessages(PROGRESS_CHANGED);
		removeMessages(BUFFER_PERCENT);
		removeMessages(PLAY_ONDESTROY);
		removeMessages(ADS_PROGRESS_CHANGED);

		removeMessages(FAST_BACKFORWARD);
		removeMessages(FAST_FORWARD);
		removeMessages(VOLUME_DOWN);
		removeMessages(VOLUME_UP);
		return false;
	}
}
