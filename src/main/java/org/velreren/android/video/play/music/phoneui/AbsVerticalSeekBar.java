package org.velreren.android.video.play.music.phoneui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ProgressBar;

/**
 * Seek bar standing upright: 0 at the bottom, the maximum at the top. The track is the progress
 * drawable turned a quarter left, and the thumb (the theme's seek bar thumb) slides along it.
 * Dragging maps the finger's height to a progress. Subclasses hear of every progress change
 * through onProgressRefresh and of drags through onStartTrackingTouch / onStopTrackingTouch.
 */
public abstract class AbsVerticalSeekBar extends ProgressBar {

	/** The thumb comes from the bar's style, as for a SeekBar. */
	private static final int[] THUMB_ATTRS = new int[] { android.R.attr.thumb };

	private Drawable mThumb;

	public AbsVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, THUMB_ATTRS, defStyle, 0);
		setThumb(a.getDrawable(0));
		a.recycle();
	}

	private void setThumb(Drawable thumb) {
		if (thumb != null) {
			thumb.setCallback(this);
			if (thumb.isStateful()) {
				thumb.setState(getDrawableState());
			}
		}
		mThumb = thumb;
		updateThumbPos();
	}

	@Override
	protected boolean verifyDrawable(Drawable who) {
		return who == mThumb || super.verifyDrawable(who);
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (mThumb != null && mThumb.isStateful()) {
			mThumb.setState(getDrawableState());
		}
	}

	/**
	 * Tells of every change of progress, with the progress as a share of the maximum (0 to 1) and
	 * whether the user's finger made it. This one moves the thumb.
	 */
	void onProgressRefresh(float scale, boolean fromUser) {
		updateThumbPos();
		invalidate();
	}

	/** The user put a finger on the bar. */
	void onStartTrackingTouch() {
	}

	/** The user lifted the finger (or the gesture was taken away). */
	void onStopTrackingTouch() {
	}

	@Override
	public synchronized void setProgress(int progress) {
		updateProgress(progress, false);
	}

	@Override
	public synchronized void setMax(int max) {
		super.setMax(max);
		updateThumbPos();
		invalidate();
	}

	/**
	 * Sets the progress (the bar keeps it within 0 and the maximum) and tells onProgressRefresh
	 * when it changed.
	 */
	private void updateProgress(int progress, boolean fromUser) {
		int old = getProgress();
		super.setProgress(progress);
		if (getProgress() != old) {
			onProgressRefresh(getScale(), fromUser);
		}
	}

	private float getScale() {
		int max = getMax();
		return max > 0 ? (float) getProgress() / (float) max : 0;
	}

	private int getThumbHeight() {
		return mThumb == null ? 0 : mThumb.getIntrinsicHeight();
	}

	/**
	 * Puts the thumb at the height of the progress, centred across the bar.
	 */
	private void updateThumbPos() {
		if (mThumb == null) {
			return;
		}
		int thumbWidth = mThumb.getIntrinsicWidth();
		int thumbHeight = mThumb.getIntrinsicHeight();
		int available = getHeight() - getPaddingTop() - getPaddingBottom() - thumbHeight;
		if (available < 0) {
			available = 0;
		}
		int top = getPaddingTop() + (int) ((1 - getScale()) * available);
		int left = (getWidth() - thumbWidth) / 2;
		mThumb.setBounds(left, top, left + thumbWidth, top + thumbHeight);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getProgressDrawable();
		int thumbWidth = mThumb == null ? 0 : mThumb.getIntrinsicWidth();
		int trackWidth = d == null ? 0 : d.getIntrinsicHeight();
		int dw = Math.max(Math.max(thumbWidth, trackWidth), 0) + getPaddingLeft() + getPaddingRight();
		int dh = getThumbHeight() + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(dw, widthMeasureSpec), resolveSize(dh, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateThumbPos();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		Drawable d = getProgressDrawable();
		if (d != null) {
			// The track runs from the thumb's centre at the bottom to its centre at the top. The
			// canvas is turned so that the drawable's left edge (progress 0) lies at the bottom.
			int half = getThumbHeight() / 2;
			int length = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * half;
			int thickness = getWidth() - getPaddingLeft() - getPaddingRight();
			d.setBounds(0, 0, Math.max(length, 0), Math.max(thickness, 0));
			canvas.save();
			canvas.translate(getPaddingLeft(), getHeight() - getPaddingBottom() - half);
			canvas.rotate(-90);
			d.draw(canvas);
			canvas.restore();
		}
		if (mThumb != null) {
			mThumb.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			onStartTrackingTouch();
			trackTouchEvent(event);
			// Keeps scrolling parents from taking the drag.
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouchEvent(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouchEvent(event);
			onStopTrackingTouch();
			setPressed(false);
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			onStopTrackingTouch();
			setPressed(false);
			invalidate();
			break;
		}
		return true;
	}

	/**
	 * Turns the finger's height into a progress: the top of the track is the maximum, the bottom
	 * 0, and beyond either end the value stops there.
	 */
	private void trackTouchEvent(MotionEvent event) {
		int half = getThumbHeight() / 2;
		int bottom = getHeight() - getPaddingBottom() - half;
		int available = bottom - getPaddingTop() - half;
		float scale;
		if (available <= 0) {
			scale = 0;
		} else {
			scale = (bottom - event.getY()) / available;
			if (scale < 0) {
				scale = 0;
			} else if (scale > 1) {
				scale = 1;
			}
		}
		updateProgress(Math.round(scale * getMax()), true);
	}
}
