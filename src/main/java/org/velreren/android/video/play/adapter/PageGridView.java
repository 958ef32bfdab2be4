package org.velreren.android.video.play.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The episode grid of one page ("pagegridview" in layout main_player_page). It sits in a
 * scrolling list, so it takes the full height of its items instead of scrolling itself.
 */
public class PageGridView extends GridView {

	public PageGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
