package org.velreren.android.video.play.tools;

import android.app.Activity;

import org.velreren.android.corejar.utils.ScreenTools;

/**
 * Fills the screen measures of GestureDetectorParams used by the player's gestures. The player
 * runs in landscape, so the longer side is the width. A swipe over the full height changes the
 * volume in about 100 steps; a swipe over the full width seeks GestureDetectorParams.SEEK_TIME
 * seconds.
 */
public class ScreenRegionalism {

	public ScreenRegionalism(Activity activity) {
		int width = ScreenTools.getWidth(activity);
		int height = ScreenTools.getHeight(activity);
		GestureDetectorParams.mSreenWidth = Math.max(width, height);
		GestureDetectorParams.mScreenHeight = Math.min(width, height);
		GestureDetectorParams.mVolumnUpdateByY = Math.max(1, GestureDetectorParams.mScreenHeight / 100);
		GestureDetectorParams.mSeekUpdateByX = Math.max(1, GestureDetectorParams.mSreenWidth
				/ GestureDetectorParams.SEEK_TIME);
	}
}
