package org.velreren.android.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lays its children side by side and pages between them horizontally. The first child is the side
 * bar and is narrower than the group, so while it is shown the left edge of the next screen stays
 * in sight; every other child is one screen wide. A horizontal drag moves the group (when
 * setCanInterruptMoveEvent allows it to take the drag from its children), and on release it
 * settles on the nearest screen, or the next one after a quick fling.
 */
public class SidebarViewGroup extends PagingViewGroup {

	/** Share of the group's width the side bar (child 0) takes. */
	private static final float SIDEBAR_WIDTH_RATIO = 0.8f;

	/** Number of screens the group is meant to hold; bounds the screen index. */
	private int mScreenCount = 0;
	private boolean mCanInterruptMoveEvent = true;

	public SidebarViewGroup(Context context) {
		this(context, null);
	}

	public SidebarViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs, true);
	}

	/**
	 * Sets how many screens the group holds, before they are added.
	 */
	public void setChildCount(int count) {
		mScreenCount = count;
	}

	public int getCurScreen() {
		return mCurScreen;
	}

	/**
	 * Whether a horizontal drag that starts on a child may be taken by the group.
	 */
	public void setCanInterruptMoveEvent(boolean can) {
		mCanInterruptMoveEvent = can;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		final int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final int childWidth = (i == 0 && count > 1) ? (int) (width * SIDEBAR_WIDTH_RATIO) : width;
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		keepCurrentScreen();
	}

	/**
	 * Right end of the scroll range: the last screen's right edge at the group's right edge.
	 */
	@Override
	protected int getMaxScroll() {
		final int count = getChildCount();
		if (count == 0) {
			return 0;
		}
		return Math.max(0, getChildAt(count - 1).getRight() - getWidth());
	}

	/**
	 * Scroll position that shows the screen: its left edge at the group's left edge, within the
	 * scroll range.
	 */
	@Override
	protected int getScreenScroll(int whichScreen) {
		final View child = getChildAt(whichScreen);
		if (child == null) {
			return 0;
		}
		return Math.min(child.getLeft(), getMaxScroll());
	}

	@Override
	protected int boundScreen(int whichScreen) {
		int last = getChildCount() - 1;
		if (mScreenCount > 0) {
			last = Math.min(last, mScreenCount - 1);
		}
		return Math.max(0, Math.min(whichScreen, last));
	}

	/**
	 * Settles on the screen whose position is nearest to the current scroll.
	 */
	@Override
	protected void snapToDestination() {
		final int scrollX = getScrollX();
		int nearest = mCurScreen;
		int nearestDistance = Integer.MAX_VALUE;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final int distance = Math.abs(getScreenScroll(i) - scrollX);
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearest = i;
			}
		}
		snapToScreen(nearest);
	}

	/**
	 * Takes the drag if allowed and toward a side where the group can still move.
	 */
	@Override
	protected boolean canTakeDrag(float dx) {
		return mCanInterruptMoveEvent
				&& ((dx > 0 && getScrollX() > 0) || (dx < 0 && getScrollX() < getMaxScroll()));
	}
}
