package org.velreren.android.video.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Watermark image over the video. When its image is a frame animation, the frames run while the
 * view is shown and stop while it is hidden.
 */
public class FrameImageView extends ImageView {

	public FrameImageView(Context context) {
		super(context);
	}

	public FrameImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		Drawable d = getDrawable();
		if (d instanceof AnimationDrawable) {
			if (isShown()) {
				((AnimationDrawable) d).start();
			} else {
				((AnimationDrawable) d).stop();
			}
		}
	}
}
