package org.velreren.android.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery of the focus pictures that moves exactly one picture per fling, so that every fling
 * lands on the next (or previous) picture and the selection listener, which drives the index dots,
 * hears of it. The fling can be made from code with null events: only the sign of velocityX
 * counts, negative moving on to the next picture and positive back to the previous one, as in
 * Gallery. The picture is selected at once: a picture is wider than the gallery, so its neighbours
 * are not laid out for a sliding move to reach.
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
		final int position = getSelectedItemPosition() + (velocityX > 0 ? -1 : 1);
		if (position >= 0 && position < getCount()) {
			setSelection(position);
		}
		return true;
	}
}
