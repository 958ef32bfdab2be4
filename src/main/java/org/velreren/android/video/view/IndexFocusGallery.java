package org.velreren.android.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery of the focus pictures that moves exactly one picture per fling, so that every fling
 * lands on the next (or previous) picture and the selection listener, which drives the index dots,
 * hears of it. The fling can be made from code with null events: only the sign of velocityX
 * counts, negative moving on to the next picture and positive back to the previous one, as in
 * Gallery.
 */
public class IndexFocusGallery extends Gallery {

	public IndexFocusGallery(Context context) {
		super(context);
	}

	public IndexFocusGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		final int keyCode = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		// The key move slides one picture; its navigation click is kept quiet, since a fling (or
		// the timed advance) is no key press.
		final boolean soundEffectsEnabled = isSoundEffectsEnabled();
		setSoundEffectsEnabled(false);
		onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		setSoundEffectsEnabled(soundEffectsEnabled);
		return true;
	}
}
