/*
 * Forwards MediaPlayer callbacks to the player's AbstractUser. Prepared, completion and error
 * events go straight to the matching user method. Buffering progress is instead posted as message
 * 3 to the user's control handler. Each forward is skipped while mUser is null, and seek
 * completion is ignored.
 */
package org.velreren.android.coreplayer;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.Message;

public abstract class AbstractControlListener implements IControl, OnErrorListener, OnCompletionListener, OnPreparedListener, OnSeekCompleteListener, OnBufferingUpdateListener {
	
	protected final String TAG = getClass().getSimpleName();
	protected AbstractPlayActivity mActivity;
	protected AbstractUser mUser;
	
	public AbstractControlListener(AbstractPlayActivity mActivity, AbstractUser mUser) {
		this.mActivity = mActivity;
		this.mUser = mUser;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer metaPlayer, int percent) { // 系统缓冲监听事件
		if (mUser != null && mUser.mControlHandler != null) {
			Message msg = mUser.mControlHandler.obtainMessage(3);
			msg.arg1 = percent;
			// Removing pending 3s before sending keeps only the newest percentage queued, so a
			// burst of updates leads to one changeTSBufferedPercents call.
			mUser.mControlHandler.removeMessages(3);
			mUser.mControlHandler.sendMessage(msg);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer metaPlayer) {
	}
	
	@Override
	public void onPrepared(MediaPlayer metaPlayer) {
		if (mUser != null) {
			mUser.onPrepared(metaPlayer);
		}
	}

	@Override
	public void onCompletion(MediaPlayer metaPlayer) {
		if (mUser != null) {
			mUser.onCompletion(metaPlayer);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mUser != null) {
			mUser.onError(mp, what, extra);
		}
		// Returning false tells MediaPlayer the error was not handled, so it then calls the
		// completion listener, which reaches mUser.onCompletion as well.
		return false;
	}
	
}
