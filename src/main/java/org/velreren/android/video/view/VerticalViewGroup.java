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
 * Stacks its children one screen high each, one below the other, and pages between them: a
 * vertical drag moves the group, and on release it settles on the nearest screen (or the next one
 * after a quick fling). It takes a drag away from its children only in the directions allowed by
 * setCanInterruptMoveDownEvent / setCanInterruptMoveUpEvent.
 */
public class VerticalViewGroup extends ViewGroup {

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/** Fling speed, in pixels per second, above which the release moves on one screen. */
	private static final int SNAP_VELOCITY = 600;
	/** Longest settle animation, in ms. */
	private static final int MAX_SNAP_DURATION = 500;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mTouchState = TOUCH_STATE_REST;
	private float mDownX, mDownY, mLastMotionY;
	private int mCurScreen = 0;
	/** Finger moving down, i.e. back toward the screen above. */
	private boolean mCanInterruptMoveDown = true;
	/** Finger moving up, i.e. on toward the screen below. */
	private boolean mCanInterruptMoveUp = true;
	private ChangeViewListener mChangeViewListener = null;

	public VerticalViewGroup(Context context) {
		this(context, null);
	}

	public VerticalViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setChangeViewListener(ChangeViewListener listener) {
		mChangeViewListener = listener;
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
		// Keeps the current screen in place after a size change, a setToScreen before the first
		// layout or a child replaced, unless the group is moving.
		if (mScroller.isFinished() && mTouchState == TOUCH_STATE_REST) {
			scrollTo(0, mCurScreen * getHeight());
		}
	}

	/**
	 * Shows the screen at once, without telling the listener.
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mCurScreen = whichScreen;
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		scrollTo(0, whichScreen * getHeight());
	}

	/**
	 * Slides to the screen and, when it differs from the current one, tells the listener.
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		final int delta = whichScreen * getHeight() - getScrollY();
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		mScroller.startScroll(0, getScrollY(), 0, delta, Math.min(Math.abs(delta) * 2, MAX_SNAP_DURATION));
		invalidate();

		final boolean changed = whichScreen != mCurScreen;
		mCurScreen = whichScreen;
		if (changed && mChangeViewListener != null) {
			mChangeViewListener.onChangeView(mCurScreen);
		}
	}

	/**
	 * Settles on the screen that covers most of the view.
	 */
	private void snapToDestination() {
		final int height = getHeight();
		if (height > 0) {
			snapToScreen((getScrollY() + height / 2) / height);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * Starts a drag once the finger has gone further than the touch slop, mostly vertically, in a
	 * direction that may be taken.
	 */
	private void checkStartDrag(float x, float y) {
		final float dy = y - mDownY;
		final float dx = x - mDownX;
		if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
			if ((dy > 0 && mCanInterruptMoveDown) || (dy < 0 && mCanInterruptMoveUp)) {
				mTouchState = TOUCH_STATE_SCROLLING;
				mLastMotionY = y;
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
			mLastMotionY = mDownY;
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
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_STATE_REST) {
				checkStartDrag(x, y);
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// Whole pixels only; the remainder stays in mLastMotionY for the next move.
				final int deltaY = (int) (mLastMotionY - y);
				mLastMotionY -= deltaY;
				final int maxY = Math.max(0, (getChildCount() - 1) * getHeight());
				final int newY = Math.max(0, Math.min(getScrollY() + deltaY, maxY));
				scrollTo(0, newY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				mVelocityTracker.computeCurrentVelocity(1000);
				final int velocityY = (int) mVelocityTracker.getYVelocity();
				if (velocityY > SNAP_VELOCITY && mCurScreen > 0) {
					snapToScreen(mCurScreen - 1);
				} else if (velocityY < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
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
