package org.velreren.android.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stacks its children one screen high each, one below the other, and pages between them: a
 * vertical drag moves the group, and on release it settles on the nearest screen (or the next one
 * after a quick fling). It takes a drag away from its children only in the directions allowed by
 * setCanInterruptMoveDownEvent / setCanInterruptMoveUpEvent.
 */
public class VerticalViewGroup extends PagingViewGroup {

	/** Finger moving down, i.e. back toward the screen above. */
	private boolean mCanInterruptMoveDown = true;
	/** Finger moving up, i.e. on toward the screen below. */
	private boolean mCanInterruptMoveUp = true;

	public VerticalViewGroup(Context context) {
		this(context, null);
	}

	public VerticalViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs, false);
	}

	public void setCanInterruptMoveDownEvent(boolean can) {
		mCanInterruptMoveDown = can;
	}

	public void setCanInterruptMoveUpEvent(boolean can) {
		mCanInterruptMoveUp = can;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		final int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		final int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childTop = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childHeight = child.getMeasuredHeight();
				child.layout(0, childTop, child.getMeasuredWidth(), childTop + childHeight);
				childTop += childHeight;
			}
		}
		// Also after a child is replaced.
		keepCurrentScreen();
	}

	@Override
	protected int getScreenScroll(int whichScreen) {
		return whichScreen * getHeight();
	}

	@Override
	protected int getMaxScroll() {
		return Math.max(0, (getChildCount() - 1) * getHeight());
	}

	/**
	 * Settles on the screen that covers most of the view.
	 */
	@Override
	protected void snapToDestination() {
		final int height = getHeight();
		if (height > 0) {
			snapToScreen((getScrollY() + height / 2) / height);
		}
	}

	/**
	 * Takes the drag only in a direction that may be taken.
	 */
	@Override
	protected boolean canTakeDrag(float dy) {
		return (dy > 0 && mCanInterruptMoveDown) || (dy < 0 && mCanInterruptMoveUp);
	}
}
