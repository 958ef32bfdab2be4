/*
 * Shows its children as horizontal pages that the user drags and that snap to the nearest page on
 * release, cycling endlessly. Children are laid out side by side. onScrollChanged records the one
 * or two page indices the viewport overlaps, and dispatchDraw draws only those. When an index
 * falls one past either end, dispatchDraw draws the first or last child shifted by the total width
 * instead. Snapping runs on a Scroller driven by computeScroll, which jumps to the real child on
 * reaching such a copy, so the move looks seamless.
 */
package org.velreren.android.video.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import org.velreren.android.corejar.debug.DebugLog;

public class HorizontalCycleViewGroup extends ViewGroup {

	private final static String TAG = "HorizontalCycleViewGroup";
	
	private Scroller mScroller;
	private float mLastMotionX, mTouchX;
	private float mLastInterMotionX;
	private int mActivePointerId = -1;
	private int mLastView = 0;
	/**
	 * mDisplayPosition2 is the page at the viewport's left edge and mDisplayPosition1 the page
	 * after it; -1 or the child count stand for the wrapped copy of the last or first child.
	 */
	private int mDisplayPosition1 = 0, mDisplayPosition2 = 0;
	private BaseAdapter mBaseAdapter = null;
	
	public HorizontalCycleViewGroup(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mScroller = new Scroller(context);
	}

	public HorizontalCycleViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mScroller = new Scroller(context);
	}

	/**
	 * Creates one child per adapter item, passing null as convertView; this method adds children
	 * and never removes any.
	 */
	public void setAdapter(BaseAdapter adapter){
		mBaseAdapter = adapter;
		for(int i=0; i<mBaseAdapter.getCount(); i++){
			addView(mBaseAdapter.getView(i, null, this));
		}
		mLastView = 0;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		DebugLog.log(TAG, "onLayout ");
		// Children sit left to right at their measured widths. Since onMeasure gives each one the
		// parent's size, child i starts at i * width, which the page math elsewhere relies on.
		int childLeft = 0;
        final  int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                child.layout(childLeft, 0,
                        childLeft + childWidth, child.getMeasuredHeight());
                childLeft += childWidth;
            }
        }
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		DebugLog.log(TAG, "dispatchDraw ");
		final long drawingTime = getDrawingTime();
	    final int count = getChildCount();
        // getChildAt returns null for an index out of range, which sends -1 and the child count to
        // the wrapped branches.
        final View childview = getChildAt(this.mDisplayPosition1);

        if (childview != null) {
            drawChild(canvas, childview, drawingTime);
        } else if (this.mDisplayPosition1 < 0) {
        	final View childview1 = getChildAt(count - 1);
            if (childview1 != null) {
            	// Example with 3 pages 100 px wide: the last child, at x 200, is drawn at 200 -
            	// 300 = -100, just left of the first child.
            	final int movescreenWidth = getWidth() * count;
                canvas.translate(-movescreenWidth, 0);
                drawChild(canvas, childview1, drawingTime);
                canvas.translate(movescreenWidth, 0);
            }
        } else {
        	final View childview0 = getChildAt(0);
            if (childview0 != null) {
            	// Same example: the first child is drawn at 0 + 300 = 300, just right of the last
            	// one.
            	final int movescreenWidth = getWidth() * count;
                canvas.translate(movescreenWidth, 0);
                drawChild(canvas, childview0, drawingTime);
                canvas.translate(-movescreenWidth, 0);
            }
        }

        // The second page is drawn only when it differs from the first, and it wraps the same way.
        if (this.mDisplayPosition1 != this.mDisplayPosition2) {
        	final View childview1 = getChildAt(this.mDisplayPosition2);

            if (childview1 != null) {
                drawChild(canvas, childview1, drawingTime);
            } else if (this.mDisplayPosition2 < 0) {
            	final View childview2 = getChildAt(count - 1);
                if (childview2 != null) {
                	final int movescreenWidth = getWidth() * count;
                    canvas.translate(-movescreenWidth, 0);
                    drawChild(canvas, childview2, drawingTime);
                    canvas.translate(movescreenWidth, 0);
                }
            } else {
            	final View childview3 = getChildAt(0);
                if (childview3 != null) {
                	final int movescreenWidth = getWidth() * count;
                    drawChild(canvas, childview3, drawingTime);
                    canvas.translate(movescreenWidth, 0);
                    drawChild(canvas, childview3, drawingTime);
                    canvas.translate(-movescreenWidth, 0);
                }
            }
        }
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		DebugLog.log(TAG, "onScrollChanged ");
		super.onScrollChanged(x, y, oldx, oldy);
		final int count = getChildCount();
		final int screenWidth = getWidth();
        // Left of the start, only the wrapped last child (-1) and page 0 can show; past the end,
        // only the wrapped first child and the last page.
        if (x < 0) {
            this.mDisplayPosition2 = this.mDisplayPosition1 = -1;
            mDisplayPosition1++;
        } else if (x > count * screenWidth) {
            this.mDisplayPosition2 = this.mDisplayPosition1 = count;
            mDisplayPosition1--;
        } else {
            // Example with width 100: x 250 gives left page 2 and right page 3, and with 3
            // children page 3 is drawn as the wrapped first child.
            this.mDisplayPosition2 = mDisplayPosition1 = x / screenWidth;
            mDisplayPosition1++;
        }
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DebugLog.log(TAG, "onMeasure ");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int count = getChildCount();
		for(int i=0; i<count; i++){
			// Every child gets the parent's own measure specs, so with an exact parent width each
			// child is one page wide.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	@Override
    public void computeScroll() {
		DebugLog.log(TAG, "computeScroll ");
        // Each frame moves to the Scroller's current position and posts another redraw until the
        // animation ends.
        if (this.mScroller.computeScrollOffset()) {
            this.mTouchX = this.mScroller.getCurrX();
            final int scrollY = this.mScroller.getCurrY();
            scrollTo((int) this.mTouchX, scrollY);
            final int count = getChildCount();
    		final int screenWidth = getWidth();
            // Landing exactly on a wrapped copy jumps to the real child with the same content:
            // with 3 pages of 100 px, -100 becomes 200 and 300 becomes 0.
            if ((int) this.mTouchX == -screenWidth) {
                scrollTo((count - 1) * screenWidth, scrollY);
            } else if ((int) this.mTouchX == count * screenWidth) {
                scrollTo(0, scrollY);
            }
            postInvalidate();
        }
    }
	
	public void changeViewTo(final int whichview) {
		DebugLog.log(TAG, "changeViewTo  whichview:" + whichview);
		// whichview may be -1 or the child count, which targets one page outside the real range;
		// computeScroll later maps that back.
		final int newX = whichview*getWidth();
        final int delta = newX - getScrollX();
        // The duration is 2 ms per pixel, so a 150 px move lasts 300 ms. invalidate starts the
        // computeScroll frames.
        mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
        invalidate();
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = event.getX();
			mActivePointerId = event.getPointerId(0);
			break;
		case MotionEvent.ACTION_MOVE:
			// The pointer id is forced to 0. If no such pointer is present, findPointerIndex gives
			// -1, getX throws and this move is ignored.
			mActivePointerId = 0;
			final int pointerIndex = event.findPointerIndex(mActivePointerId);
			float x = 0.0f;
			try{
				x = event.getX(pointerIndex);
			}catch(ArrayIndexOutOfBoundsException e){
				break;
			}
			// Dragging the finger left gives a positive delta and scrolls the content right, so
			// the content follows the finger.
			final float deltaX = mLastMotionX - x;
			mLastMotionX = x;

			if (deltaX > 0) {
				scrollBy((int)deltaX, 0);
			} else if (deltaX < 0) {
				scrollBy((int)deltaX, 0);
			} else {
				awakenScrollBars();
			}

			break;
		case MotionEvent.ACTION_UP:

			final int childCount = this.getChildCount();
			final int scrollx = getScrollX();
			final int screenWidth = getWidth();
            // Adding half a page rounds to the nearest page: a scroll of 160 with width 100 gives
            // a middle of 210, which is page 2.
            final int middle = scrollx + screenWidth / 2;
            int whichView = middle / screenWidth;
            // Integer division truncates toward zero, so a negative middle is set to -1
            // explicitly; past the end, the page is capped at the child count.
            if (middle < 0) {
                whichView = -1;
            } else if (middle > childCount * screenWidth) {
                whichView = childCount;
            }
            changeViewTo(whichView);

			break;
		}

		return true;
	
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {

		final int action = event.getAction();
		boolean intercept = false;
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastInterMotionX = event.getX();
			mLastMotionX = mLastInterMotionX;
			break;
		case MotionEvent.ACTION_MOVE:
			final float x = event.getX();
			final float difX = Math.abs(x - mLastInterMotionX);
			// Only moves of more than 4 px horizontally from the down point are taken from the
			// children, so taps and small moves still reach them. Both X fields start at the down
			// point, so the first move in onTouchEvent scrolls the full distance since down.
			if (difX > 4) {
				intercept = true;
			}
			break;
		}
		
		return intercept;
	}
}
