/*
 * Drives the playback user from posted control codes: progress ticks, buffer percent, panel show
 * and pause, detail, battery and panel refresh, forced-pause toggling, and play with arg1. Every
 * message is dropped once the user is null or the activity is finishing.
 */
package org.velreren.android.video.play.impl.mp4;

import android.os.Message;

import org.velreren.android.coreplayer.AbstractControlHandler;
import org.velreren.android.coreplayer.AbstractPlayActivity;
import org.velreren.android.coreplayer.AbstractUser;

public class Mp4Handler extends AbstractControlHandler {

	public Mp4Handler(AbstractPlayActivity mActivity, AbstractUser mUser) {
		super(mActivity, mUser);
	}

	public void handleMessage(Message m) {
		if(mUser == null || mActivity == null || mActivity.isFinishing())
			return;
		switch(m.what){
		  case 6:// 进度变化
				mUser.progressChanged();
				// Re-posting code 6 every 100 ms forms a polling loop; within this class it stops
				// only when the guard above drops a message.
				sendEmptyMessageDelayed(6, 100);
				break;
		  case 3:// 缓冲百分比变化
			mUser.changeTSBufferedPercents(m.arg1);
			break;
		  case 4:// 刷新面板
			mUser.panelOnCreate(5000);
			break;
		  case 5:
			if(mUser.mControlPanel != null) 
				mUser.panelOnPause();
			break;
		  case 7:
			  if(mUser.mControlPanel != null)
				  mUser.mControlPanel.detailOnCreate();
			  break;
		  case 17:
			if(mUser.mControlPanel != null) 
				mUser.mControlPanel.refreshBattery(m.arg1, m.arg2);
			break;
		  case 9:
			if(mUser.mControlPanel != null)
				mUser.mControlPanel.updatePanel();
		    break;
		  case 10:
			  mUser.setForcePause(true);
			  break;
		  case 11:
			  mUser.setForcePause(false);
			  break;
		  case 2:
			  mUser.play(m.arg1);
			  break;
		  default:
			  break;
		}
	}
}
