package org.velreren.android.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

/**
 * Lays its children side by side and pages between them horizontally. The first child is the side
 * bar and is narrower than the group, so while it is shown the left edge of the next screen stays
 * in sight; every other child is one screen wide. A horizontal drag moves the group (when
 * setCanInterruptMoveEvent allows it to take the drag from its children), and on release it
 * settles on the nearest screen, or the next one after a quick fling.
 */
public class SidebarViewGroup extends ViewGroup {

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/** Share of the group's width the side bar (child 0) takes. */
	private static final float SIDEBAR_WIDTH_RATIO = 0.8f;
	/** Fling speed, in pixels per second, above which the release moves on one screen. */
	private static final int SNAP_VELOCITY = 600;
	/** Longest settle animation, in ms. */
	private static final int MAX_SNAP_DURATION = 500;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mTouchState = TOUCH_STATE_REST;
	private float mDownX, mDownY, mLastMotionX;
	private int mCurScreen = 0;
	/** Number of screens the group is meant to hold; bounds the screen index. */
	private int mScreenCount = 0;
	private boolean mCanInterruptMoveEvent = true;
	private ChangeViewListener mChangeViewListener = null;

	public SidebarViewGroup(Context context) {
		this(context, null);
	}

	public SidebarViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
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

	public void setChangeViewListener(ChangeViewListener listener) {
		mChangeViewListener = listener;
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
		// Keeps the current screen in place after a size change or a setToScreen before the
		// first layout, unless the group is moving.
		if (mScroller.isFinished() && mTouchState == TOUCH_STATE_REST) {
			scrollTo(getScreenScrollX(mCurScreen), 0);
		}
	}

	/**
	 * Right end of the scroll range: the last screen's right edge at the group's right edge.
	 */
	private int getMaxScrollX() {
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
	private int getScreenScrollX(int whichScreen) {
		final View child = getChildAt(whichScreen);
		if (child == null) {
			return 0;
		}
		return Math.min(child.getLeft(), getMaxScrollX());
	}

	private int boundScreen(int whichScreen) {
		int last = getChildCount() - 1;
		if (mScreenCount > 0) {
			last = Math.min(last, mScreenCount - 1);
		}
		return Math.max(0, Math.min(whichScreen, last));
	}

	/**
	 * Shows the screen at once, without telling the listener.
	 */
	public void setToScreen(int whichScreen) {
		mCurScreen = boundScreen(whichScreen);
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		scrollTo(getScreenScrollX(mCurScreen), 0);
	}

	/**
	 * Slides to the screen and, when it differs from the current one, tells the listener.
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = boundScreen(whichScreen);
		final int delta = getScreenScrollX(whichScreen) - getScrollX();
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, MAX_SNAP_DURATION));
		invalidate();

		final boolean changed = whichScreen != mCurScreen;
		mCurScreen = whichScreen;
		if (changed && mChangeViewListener != null) {
			mChangeViewListener.onChangeView(mCurScreen);
		}
	}

	/**
	 * Settles on the screen whose position is nearest to the current scroll.
	 */
	private void snapToDestination() {
		final int scrollX = getScrollX();
		int nearest = mCurScreen;
		int nearestDistance = Integer.MAX_VALUE;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final int distance = Math.abs(getScreenScrollX(i) - scrollX);
			if (distance < nearestDistance) {
				nearestDistance = distance;
				nearest = i;
			}
		}
		snapToScreen(nearest);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Starts a drag once the finger has gone further than the touch slop, mostly horizontally,
	 * toward a side where the group can still move.
	 */
	private void checkStartDrag(float x, float y) {
		final float dx = x - mDownX;
		final float dy = y - mDownY;
		if (mCanInterruptMoveEvent && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
			if ((dx > 0 && getScrollX() > 0) || (dx < 0 && getScrollX() < getMaxScrollX())) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionX = x;
				final ViewParent parent = getParent();
				if (parent != null) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
			return true;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastMotionX = mDownX;
			// A finger put down while the group is still sliding catches it.
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			checkStartDrag(ev.getX(), ev.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		}
		return mTouchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);

		final float x = event.getX();
		final float y = event.getY();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			mDownX = x;
			mDownY = y;
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_STATE_REST) {
				checkStartDrag(x, y);
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// Whole pixels only; the remainder stays in mLastMotionX for the next move.
				final int deltaX = (int) (mLastMotionX - x);
				mLastMotionX -= deltaX;
				final int newX = Math.max(0, Math.min(getScrollX() + deltaX, getMaxScrollX()));
				scrollTo(newX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				mVelocityTracker.computeCurrentVelocity(1000);
				final int velocityX = (int) mVelocityTracker.getXVelocity();
				if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
					snapToScreen(mCurScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
					snapToScreen(mCurScreen + 1);
				} else {
					snapToDestination();
				}
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				snapToDestination();
			}
			endTouch();
			break;
		}
		return true;
	}

	private void endTouch() {
		mTouchState = TOUCH_STATE_REST;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}
}
