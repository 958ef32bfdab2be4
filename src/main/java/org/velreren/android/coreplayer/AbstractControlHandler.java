/*
 * Turns numbered messages into calls on the AbstractUser and its control panel, so code such as
 * AbstractControlListener posts events here instead of calling the user directly. No message does
 * anything once the user or activity is null or the activity is finishing. Message 6 calls
 * progressChanged and then posts itself again after 100 ms, forming a loop that runs until the
 * message is removed.
 */
package org.velreren.android.coreplayer;

import android.os.Handler;
import android.os.Message;

public abstract class AbstractControlHandler extends Handler implements IQiyiPlay, IControl {
	protected AbstractPlayActivity mActivity;

	protected AbstractUser mUser;

	public AbstractControlHandler(AbstractPlayActivity mActivity, AbstractUser mUser) {
		this.mActivity = mActivity;
		this.mUser = mUser;
	}

	@Override
	public void handleMessage(Message msg) {
		// This guard also ends the message-6 loop, because once the activity is finishing no
		// further 6 is posted.
		if (mUser == null || mActivity == null || mActivity.isFinishing()) {
			return;
		}

		switch (msg.what) {
		// 切换到播放状态
		case 2:
			mUser.play(msg.arg1);
			break;
		// 更新缓冲进度
		case 3:
			mUser.changeTSBufferedPercents(msg.arg1);
			break;
		// 顯示控制板
		case 4:
			// The panel is created only while mSearchPanel is null, and 5000 is passed unchanged
			// to panelOnCreate.
			if (mUser.mSearchPanel == null) {
				mUser.panelOnCreate(5000);
			}
			break;
		// 隐藏控制板
		case 5:
			if (mUser.mControlPanel != null) {
				mUser.panelOnPause();
			}
			break;
		// 刷新播放进度,每100毫秒一次
		case 6:
			mUser.progressChanged();
			sendEmptyMessageDelayed(6, 100);
			break;
		// 顯示詳細板
		case 7:
			if (mUser.mControlPanel != null) {
				mUser.mControlPanel.detailOnCreate();
			}
			break;
		// 更新面板
		case 9:
			if (mUser.mControlPanel != null) {
				mUser.mControlPanel.updatePanel();
			}
			break;
		// 刷新电量
		case 17:
			if (mUser.mControlPanel != null) {
				mUser.mControlPanel.refreshBattery(msg.arg1, msg.arg2);
			}
			break;
		// 强制暂停
		case 10:
			mUser.setForcePause(true);
			break;
		// 取消强制暂停
		case 11:
			mUser.setForcePause(false);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onCreate(Object... params) {
		return false;
	}

	@Override
	public boolean onResume(Object... params) {
		return false;
	}

	@Override
	public boolean onPause(Object... params) {
		return false;
	}

	@Override
	public boolean onDestroy(Object... params) {
		// Clears pending messages so queued updates, including the repeating 6, do not reach the
		// user after teardown.
		removeMessages(3);
		removeMessages(2);
		removeMessages(4);
		removeMessages(5);
		removeMessages(6);
		removeMessages(3);
		removeMessages(7);
		removeMessages(8);
		return false;
	}

	@Override
	public boolean onDraw(Object... params) {
		return false;
	}

	@Override
	public boolean findView() {
		return false;
	}

}
