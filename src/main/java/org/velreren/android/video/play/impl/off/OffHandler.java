/*
 * Dispatches playback-control messages by their what code to the user object and its control
 * panel. Every message is dropped once the user or activity is null or the activity is finishing,
 * and codes without a case are ignored. Codes 5, 7, 9 and 17 also skip work while the control
 * panel is null. The remaining listed codes call the user directly, with arg1 or arg2 carrying the
 * values for codes 2, 3 and 17.
 */
package org.velreren.android.video.play.impl.off;

import android.os.Message;

import org.velreren.android.coreplayer.AbstractControlHandler;
import org.velreren.android.coreplayer.AbstractPlayActivity;
import org.velreren.android.coreplayer.AbstractUser;

/**
 * 播控处理器，控制播控事件
 */
public  class OffHandler extends AbstractControlHandler {

	public OffHandler(AbstractPlayActivity mActivity, AbstractUser mUser) {	
		super(mActivity, mUser);
	}

    /**
     * 处理播控相关的消息
     */
	@Override
	public void handleMessage(Message msg) {
        // 页面已销毁或用户为空时不处理
		if (mUser == null || mActivity == null || mActivity.isFinishing()) {
			return;
		}
		switch (msg.what) {
            // 播放
            case 2:
                mUser.play(msg.arg1);
                break;
            // 当前缓冲总进度
            case 3:
                mUser.changeTSBufferedPercents(msg.arg1);
                break;
            // 播控创建
            case 4:
                mUser.panelOnCreate(5000);
                break;
            // 播控暂停
            case 5:
                if (mUser.mControlPanel != null) {
                    mUser.panelOnPause();
                }
                break;
            // 每隔100ms更新当前进度
            case 6:
                mUser.progressChanged();// 更新进度条
                // Re-posting code 6 keeps a 100 ms refresh loop running. The loop ends when the
                // guard above returns on a finishing activity, because the message is then not
                // posted again.
                sendEmptyMessageDelayed(6, 100);
                break;
            case 7:
                if (mUser.mControlPanel != null)
                    mUser.mControlPanel.detailOnCreate();
                break;
            case 9:// 更新面板
                if (mUser.mControlPanel != null)
                    mUser.mControlPanel.updatePanel();
                break;
            case 10:// 强制暂停
                mUser.setForcePause(true);
                break;
            case 11:// 取消强制暂停
                mUser.setForcePause(false);
                break;
            case 17:// 刷新电量
                if (mUser.mControlPanel != null) {
                    mUser.mControlPanel.refreshBattery(msg.arg1, msg.arg2);
                }
                break;
		}
	}
}
