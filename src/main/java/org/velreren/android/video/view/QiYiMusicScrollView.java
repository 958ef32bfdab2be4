package org.velreren.android.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Scroll view of the music waterfall. Every scroll change is passed on as onAutoScroll. After the
 * user lifts the finger and the scroll (a fling included) has come to rest, it tells where it
 * stopped: onBottom when the end of the content is in sight, onTop at the very top, onScroll
 * anywhere else.
 */
public class QiYiMusicScrollView extends ScrollView {

	/** How often, in ms, the position is checked until the scroll has come to rest. */
	private static final int CHECK_INTERVAL = 100;

	private View mView;
	private OnScrollListener mOnScrollListener;
	private int mLastCheckY;

	public interface OnScrollListener {
		void onTop();

		void onScroll();

		void onBottom();

		void onAutoScroll(int l, int t, int oldl, int oldt);
	}

	public QiYiMusicScrollView(Context context) {
		super(context);
	}

	public QiYiMusicScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the content view (the only child) and starts watching the user's touches.
	 */
	public void getView() {
		mView = getChildAt(0);
		if (mView != null) {
			setOnTouchListener(mOnTouchListener);
		}
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		mOnScrollListener = onScrollListener;
	}

	/**
	 * Lets the scroll view handle the touch; on release starts waiting for the scroll to rest.
	 */
	private OnTouchListener mOnTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				removeCallbacks(mCheckRunnable);
				mLastCheckY = getScrollY();
				postDelayed(mCheckRunnable, CHECK_INTERVAL);
			}
			return false;
		}
	};

	/**
	 * Waits while the position still changes, then reports where the scroll stopped.
	 */
	private Runnable mCheckRunnable = new Runnable() {

		@Override
		public void run() {
			final int scrollY = getScrollY();
			if (scrollY != mLastCheckY) {
				mLastCheckY = scrollY;
				postDelayed(this, CHECK_INTERVAL);
				return;
			}
			if (mView == null || mOnScrollListener == null) {
				return;
			}
			if (mView.getMeasuredHeight() <= scrollY + getHeight()) {
				mOnScrollListener.onBottom();
			} else if (scrollY == 0) {
				mOnScrollListener.onTop();
			} else {
				mOnScrollListener.onScroll();
			}
		}
	};

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener != null) {
			mOnScrollListener.onAutoScroll(l, t, oldl, oldt);
		}
	}
}
