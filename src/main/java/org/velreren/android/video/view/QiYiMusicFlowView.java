package org.velreren.android.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image of one waterfall item. It remembers where its item sits: the column (0 left, 1 right) and
 * the row inside that column, so that a row view can be mapped back to its adapter item.
 */
public class QiYiMusicFlowView extends ImageView {

	private int mColumnIndex = 0;
	private int mRowIndex = 0;

	public QiYiMusicFlowView(Context context) {
		super(context);
	}

	public QiYiMusicFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColumnIndex(int columnIndex) {
		mColumnIndex = columnIndex;
	}

	public int getColumnIndex() {
		return mColumnIndex;
	}

	public void setRowIndex(int rowIndex) {
		mRowIndex = rowIndex;
	}

	public int getRowIndex() {
		return mRowIndex;
	}
}
