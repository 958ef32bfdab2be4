/*
 * Specialises the MP4 user for music playback by swapping in a MusicPlayControlPanel. During init
 * it looks up views, then creates a UserHandler for this user, then initialises ads, in that
 * order.
 */
package org.velreren.android.video.play.music;

import android.view.GestureDetector;
import android.view.MotionEvent;

import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.uicontrol.UserHandler;
import org.velreren.android.video.play.impl.mp4.Mp4User;

public class MusicPlayerUser extends Mp4User {
	public MusicPlayerUser(IDelegatePlayerSDK delegate) {
		super(delegate);
		
		// The listener and detector are built only if the superclass constructor left them null;
		// in that case a double tap calls onClickScreen.
		if (mGestureListener == null) {
			mGestureListener = new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {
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
			mGestureDetector = new GestureDetector(mGestureListener);
		}
	}

	@Override
	protected void newPlayControlPanel() {
		// An existing music panel is redrawn in place; any other panel, or none, is replaced by a
		// new one.
		if (mControlPanel != null && mControlPanel instanceof MusicPlayControlPanel) {
			mControlPanel.onDraw();
		} else {
			mControlPanel = new MusicPlayControlPanel(getActivity(), this);
		}
	}

	@Override
	protected void init() {
		findView();
		mControlHandler = new UserHandler(this);
		initAds();
	}



}
