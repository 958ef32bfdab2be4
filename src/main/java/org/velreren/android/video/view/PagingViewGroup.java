package org.velreren.android.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Scroller;

/**
 * What SidebarViewGroup and VerticalViewGroup share: paging between screens along one axis. A drag
 * along the axis moves the group (when the subclass lets it take the drag from its children), and
 * on release it settles on the nearest screen, or the next one after a quick fling. Subclasses
 * measure and lay out their screens and say where each screen sits on the axis.
 */
abstract class PagingViewGroup extends ViewGroup {

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/** Fling speed, in pixels per second, above which the release moves on one screen. */
	private static final int SNAP_VELOCITY = 600;
	/** Longest settle animation, in ms. */
	private static final int MAX_SNAP_DURATION = 500;

	/** Pages along x when true, along y otherwise. */
	private final boolean mHorizontal;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mTouchState = TOUCH_STATE_REST;
	private float mDownX, mDownY;
	/** Last finger position along the axis. */
	private float mLastMotion;
	protected int mCurScreen = 0;
	private ChangeViewListener mChangeViewListener = null;

	PagingViewGroup(Context context, AttributeSet attrs, boolean horizontal) {
		super(context, attrs);
		mHorizontal = horizontal;
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Scroll position, along the axis, that shows the screen.
	 */
	protected abstract int getScreenScroll(int whichScreen);

	/**
	 * Far end of the scroll range along the axis.
	 */
	protected abstract int getMaxScroll();

	/**
	 * Whether a drag that has moved delta pixels along the axis may be taken from the children.
	 */
	protected abstract boolean canTakeDrag(float delta);

	/**
	 * Settles on the screen nearest to the current scroll.
	 */
	protected abstract void snapToDestination();

	/** Current scroll along the axis. */
	protected int getAxisScroll() {
		return mHorizontal ? getScrollX() : getScrollY();
	}

	/** Scrolls to the position along the axis. */
	protected void axisScrollTo(int position) {
		if (mHorizontal) {
			scrollTo(position, 0);
		} else {
			scrollTo(0, position);
		}
	}

	public void setChangeViewListener(ChangeViewListener listener) {
		mChangeViewListener = listener;
	}

	/**
	 * Keeps the current screen in place after a size change or a setToScreen before the first
	 * layout, unless the group is moving. Called at the end of onLayout.
	 */
	protected void keepCurrentScreen() {
		if (mScroller.isFinished() && mTouchState == TOUCH_STATE_REST) {
			axisScrollTo(getScreenScroll(mCurScreen));
		}
	}

	/**
	 * The screen index within the screens the group holds.
	 */
	protected int boundScreen(int whichScreen) {
		return Math.max(0, Math.min(whichScreen, getChildCount() - 1));
	}

	/**
	 * Shows the screen at once, without telling the listener.
	 */
	public void setToScreen(int whichScreen) {
		mCurScreen = boundScreen(whichScreen);
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		axisScrollTo(getScreenScroll(mCurScreen));
	}

	/**
	 * Slides to the screen and, when it differs from the current one, tells the listener.
	 */
	public void snapToScreen(int whichScreen) {
		whichScreen = boundScreen(whichScreen);
		final int delta = getScreenScroll(whichScreen) - getAxisScroll();
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		final int duration = Math.min(Math.abs(delta) * 2, MAX_SNAP_DURATION);
		if (mHorizontal) {
			mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
		} else {
			mScroller.startScroll(0, getScrollY(), 0, delta, duration);
		}
		invalidate();

		final boolean changed = whichScreen != mCurScreen;
		mCurScreen = whichScreen;
		if (changed && mChangeViewListener != null) {
			mChangeViewListener.onChangeView(mCurScreen);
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
	 * Starts a drag once the finger has gone further than the touch slop, mostly along the axis,
	 * in a way the subclass lets the group take.
	 */
	private void checkStartDrag(float x, float y) {
		final float along = mHorizontal ? x - mDownX : y - mDownY;
		final float across = mHorizontal ? y - mDownY : x - mDownX;
		if (Math.abs(along) > mTouchSlop && Math.abs(along) > Math.abs(across) && canTakeDrag(along)) {
			mTouchState = TOUCH_STATE_SCROLLING;
			mLastMotion = mHorizontal ? x : y;
			final ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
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
			mLastMotion = mHorizontal ? mDownX : mDownY;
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
		final float motion = mHorizontal ? x : y;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				mTouchState = TOUCH_STATE_SCROLLING;
			}
			mDownX = x;
			mDownY = y;
			mLastMotion = motion;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mTouchState == TOUCH_STATE_REST) {
				checkStartDrag(x, y);
			}
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				// Whole pixels only; the remainder stays in mLastMotion for the next move.
				final int delta = (int) (mLastMotion - motion);
				mLastMotion -= delta;
				axisScrollTo(Math.max(0, Math.min(getAxisScroll() + delta, getMaxScroll())));
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mTouchState == TOUCH_STATE_SCROLLING) {
				mVelocityTracker.computeCurrentVelocity(1000);
				final int velocity = (int) (mHorizontal ? mVelocityTracker.getXVelocity()
						: mVelocityTracker.getYVelocity());
				if (velocity > SNAP_VELOCITY && mCurScreen > 0) {
					snapToScreen(mCurScreen - 1);
				} else if (velocity < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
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
