package org.velreren.android.video.play.ui;

import android.view.View;

import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.playercontroller.uicontrol.IUiControl;

/**
 * Base of the share, SNS bind and SNS login popups shown over the player. A popup opened from
 * another one is shown over the same local view, and when a popup goes away the player resumes,
 * unless the popup handed over to a follow-up popup first (setPlayerResume(false)).
 */
public abstract class ShareView {

	protected AbstractUser mUser;

	/** The view the popup is shown over. */
	private View mLocalView;

	/** Whether the next sendPlayerResume() resumes the player. */
	private boolean mIsPlayerResume = true;

	public ShareView(AbstractUser user) {
		mUser = user;
	}

	/**
	 * Without a view set, the popup is shown over the player activity's window.
	 */
	public View getLocalView() {
		if (mLocalView == null && mUser != null && mUser.getActivity() != null) {
			return mUser.getActivity().getWindow().getDecorView();
		}
		return mLocalView;
	}

	public void setLocalView(View localView) {
		mLocalView = localView;
	}

	/**
	 * false keeps the player paused on the next dismissal, for a popup that opens another one
	 * before it goes away.
	 */
	public void setPlayerResume(boolean isPlayerResume) {
		mIsPlayerResume = isPlayerResume;
	}

	/**
	 * Resumes the player (PLAY_FORCE_RESUME) unless setPlayerResume(false) was called since the
	 * last dismissal; either way the next dismissal resumes again.
	 */
	public void sendPlayerResume() {
		if (mIsPlayerResume && mUser != null && mUser.mControlHandler != null) {
			mUser.mControlHandler.sendEmptyMessage(IUiControl.PLAY_FORCE_RESUME);
		}
		mIsPlayerResume = true;
	}
}
