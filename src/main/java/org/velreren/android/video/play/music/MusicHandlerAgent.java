/*
 * Handles delete-collect and next-video messages for the music player in the same way. When
 * msg.arg1 equals 21021 the delegate activity is finished. Otherwise the PlayExtraObject carried
 * in msg.obj becomes the shared VideoController's current object, and the delegate re-initialises
 * after its network check.
 */
package org.velreren.android.video.play.music;

import android.app.Activity;
import android.os.Message;

import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.video.play.impl.HandlerAgent;

public class MusicHandlerAgent extends HandlerAgent {

	public MusicHandlerAgent(IDelegatePlayerSDK delegate) {
		super(delegate);
	}
	
	@Override
	public void doDeleteCollect(Message msg) {
		if (msg.arg1 == 21021) {
			// The delegate is cast to Activity, so it must be one; MusicPlayerActivity passes
			// itself.
			PlayTools.finishPlayActivity((Activity) mDelegater);
		} else {
			VideoController.getInstance().setE((PlayExtraObject) msg.obj);
			mDelegater.onDelegateInitByCheckNetwork();
		}
	}
	
	@Override
	public void doNextVideo(Message msg) {
		if (msg.arg1 == 21021) {
			PlayTools.finishPlayActivity((Activity) mDelegater);
		} else {
			VideoController.getInstance().setE((PlayExtraObject) msg.obj);
			mDelegater.onDelegateInitByCheckNetwork();
		}
	}

}
