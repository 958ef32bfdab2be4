/*
 * ImageView subclass that adds no behaviour, only the constructors for creating it from code and
 * from layouts.
 */
package org.velreren.android.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Watermark image over the video.
 */
public class FrameImageView extends ImageView {

	public FrameImageView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this form, passing the XML attributes on to ImageView.
	 */
	public FrameImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
