package org.velreren.android.coreplayer;

import android.app.AlertDialog;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import hessian._R;

import java.util.List;

import org.velreren.android.corejar.model.RC;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * <h3>AbstractUser Class</h3> <br/>
 * base class holding the common state and callbacks of a play activity user
 */
public abstract class AbstractUser implements IQiyiPlay, IControl,
		View.OnClickListener {

	/**
	 * Evaluated per instance, so each subclass logs under its own name.
	 */
	protected final String TAG = getClass().getSimpleName();

	protected int tempPlayPosition;

	public AbstractControlHandler mControlHandler;

	public RC rcObj;

	public List<_R> rObjList;

	protected AbstractControlListener mControlListener;

	public AbstractControlPanel mControlPanel;

	public AbstractControlDetailPanel mSearchPanel;

	protected int mCurrentCodeRating = 0;

	protected int mCurrentVolume = 0;

	protected GestureDetector mGestureDetector;
	protected GestureDetector.SimpleOnGestureListener mGestureListener;
	protected AlertDialog networkDialog;

	protected String toast;

	protected long addTime = 0;
	/** Current Play Position for T program */
	public int currentPlayPosition = VIDEO_HISTORY_FINISH;
	/**
	 * mEndTime for T program
	 */
	public long mEndTimeForT;
	protected int mRetryOnError = 0;
	/** 
	 * whether {@link #mControlPanel} is shown
	 */
	protected boolean isShowing = false;
	/** 
	 * whether {@link #mControlPanel} can be shown
	 */
	public boolean isCanShowing = false;
	/**
	 * whether device is silence
	 */
	protected boolean isSilence = false;
	protected boolean isError = false;
	protected boolean isPause = false;
	protected boolean hasNext = false;
	protected boolean hasPlay = false;
	/**
	 * whether {@link #onCreate(Object...)} has finished
	 */
	protected boolean hasOnCreate = false;
	/**
	 * user whether force to pause play action
	 */
	protected boolean isForcePause = false;
	/**
	 * Set once the local VV upload has run, so a repeated onDestroy does not upload or send event
	 * 1012 again.
	 */
	private boolean isDestory;
	/**
	 * buffer total length, for statistics
	 */
	protected int mBufferTotal = 0;
	/**
	 * current buffer length, for statistics
	 */
	protected int mBufferSeekTo = 0;
	protected int previousPosition;
	protected AbstractPlayActivity mActivity;

	/**
	 * Constructs an instance of {@code AbstractUser} by a {@link AbstractPlayActivity} object. 
	 * 
	 * @param act of {@link AbstractPlayActivity}
	 */
	public AbstractUser(AbstractPlayActivity act) {
		mActivity = act;
		setDestory(false);
		if (null == mGestureListener) {
			mGestureListener = new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					// Double taps are routed to onClickScreen through onDoubleTap.
					AbstractUser.this.onDoubleTap(e);
					return super.onDoubleTap(e);
				}

				@Override
				public boolean onSingleTapConfirmed(MotionEvent e) {
					return super.onSingleTapConfirmed(e);
				}

				@Override
				public void onLongPress(MotionEvent e) {
					super.onLongPress(e);
				}
			};
		}
		if (null == mGestureDetector) {
			mGestureDetector = new GestureDetector(mGestureListener);
		}
	}

	@Override
	public boolean onCreate(Object... obj) {
		hasOnCreate = false;
		rcObj = new RC();
		// Requesting finish does not return early. The rest still runs because the T check is
		// null-safe.
		if (AbstractPlayTools.ifNullExtraObject(mActivity)) {
			AbstractPlayTools.finishPlayActivity(mActivity);
		}
		if (!AbstractPlayTools.ifNullTObject(mActivity)) {
			rObjList = mActivity.getT().res;

			if (null != mActivity.getStat()) {
				mActivity.getStat().setIsVideo3(0);
				mActivity.getStat().setPlayDuration(0L);
				mActivity.getStat().setTvId(
						mActivity.getT()._id);

				// The resource type is recorded only for addresses without ".m3u8", compared
				// case-insensitively.
				if (!StringUtils.isEmpty(mActivity.getPlayAddr())
						&& mActivity.getPlayAddr().toLowerCase().indexOf(
								".m3u8") < 0) {
					mActivity.getStat()
							.setResType(mActivity.getT()._res);
				}
			}
		}
		hasOnCreate = true;
		return false;
	}

	@Override
	public boolean onResume(Object... obj) {
		// Only a first argument equal to NETWORK_RESUME closes the network dialog.
		if (null != obj && obj.length > 0 && obj[0] instanceof Integer
				&& (Integer) obj[0] == NETWORK_RESUME) {
			if (null != networkDialog && networkDialog.isShowing()) {
				networkDialog.dismiss();
				networkDialog = null;
			}
		}
		return false;
	}

	@Override
	public boolean onDraw(Object... obj) {
		return false;
	}

	@Override
	public boolean onPause(Object... obj) {
		return false;
	}

	@Override
	public boolean onDestroy(Object... obj) {
		// Nothing happens unless the first argument is a Boolean. That flag becomes the isVideo3
		// statistic.
		if (!StringUtils.isEmptyArray(obj) && obj[0] instanceof Boolean) {
			if (!AbstractPlayTools.ifNullTObject(mActivity) && !AbstractPlayTools.ifNullAObject(mActivity)
					&& !isDestory) {
				// 1012: play event sent when the player is destroyed
				mActivity.doEvent(
						1012,
						Long.parseLong(
								"" + currentPlayPosition));
			}
			if (null != mActivity.getStat()) {
				mActivity.getStat().setIsVideo3(
								(Boolean)obj[0] ? 1
										: 0);
				// A position at or below 0 forces isVideo3 to 0, whatever the flag says.
				if (currentPlayPosition <= 0)
					mActivity.getStat()
							.setIsVideo3(0);
				mActivity.getStat().setPlayDuration(
						currentPlayPosition);
				mActivity.getStat().setBufferTimes(
						mBufferTotal, mBufferSeekTo);
			}
			if (!isDestory) {
				mActivity.uploadLocalCacheVV();
				setDestory(true);
			}
			if (null != mControlPanel) {
				mControlPanel.onDestroy();
				mControlPanel = null;
			}
			// Cleared so that onTouch stops posting show and hide messages.
			mControlHandler = null;
		}
		return false;
	}
	
	/**
	 * error happened
	 * 
	 * @param obj
	 * @param what
	 * @param extra
	 * @return
	 */
	public boolean onError(Object obj, int what, int extra) {
		return false;
	}

	public void onCompletion(Object obj) {
	}

	public boolean onTouch(MotionEvent event) {
		boolean result = false;
		if (null == mGestureDetector)
			return result;
		
		result = mGestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each touch down toggles the panel according to isShowing.
			if (null != mControlHandler)
				mControlHandler.sendEmptyMessage(isShowing ? HIDE_CONTROLER
						: SHOW_CONTROLER);
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * doubleTap
	 * 
	 * @param event
	 * @return
	 */
	public boolean onDoubleTap(MotionEvent event) {
		onClickScreen();
		return false;
	}

	/**
	 * long press
	 * 
	 * @param event
	 */
	public void onLongPress(MotionEvent event) {
		// mControlPanel must be set before a long press reaches here.
		mControlPanel.onResume(onClickPause(false));
	}

	/**
	 * prepared
	 * 
	 * @param obj
	 */
	public void onPrepared(Object obj) {
		// addTime is stored in seconds. The progress bar spans 0 to 1000, and mControlHandler must
		// already be set.
		addTime = System.currentTimeMillis() / 1000;
		mControlPanel.setProgressMax(1000);

		mControlHandler.sendEmptyMessage(PROGRESS_CHANGED);
	}

	/**
	 * create, dispatch from handler
	 * 
	 * @param captionDelay
	 *            when captionDelay>0 the control panel is hidden again after
	 *            {@link IControl#DELAY_MILLIS_CONTROLLER_VIEW} milliseconds
	 */
	public void panelOnCreate(int captionDelay) {
		// The panel opens only when isCanShowing allows it.
		if (null != mControlPanel && isCanShowing) {
			mControlPanel.onCreate();
			setShowing(true);
			if (captionDelay > 0) {
				Message msg = mControlHandler
						.obtainMessage(HIDE_CONTROLER);
				// Pending hides are removed first, so only the latest five-second timer hides the
				// panel.
				mControlHandler.removeMessages(HIDE_CONTROLER);
				mControlHandler.sendMessageDelayed(msg,
						DELAY_MILLIS_CONTROLLER_VIEW);
			}
		}
	}

	/**
	 * click screen without define control panel
	 * 
	 * @return if true may be user want to hidden control panel
	 */
	public boolean onClickScreen() {
		return false;
	}

	/**
	 * panel cancel, dispatch from handler
	 */
	public void panelOnPause() {
		if (null != mControlPanel) {
			setShowing(false);
			mControlPanel.onPause();
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * find control view and singleTae view
	 * 
	 * @return
	 */
	@Override
	public boolean findView() {
		return false;
	}

	/**
	 * play
	 * 
	 * @param currentPosition
	 */
	public void play(int currentPosition) {

	}

	/**
	 * progress changed
	 */
	public void progressChanged(Object... objects) {
	}

	/**
	 * progress drawing hook, does nothing by default
	 * 
	 * @param moveStatus
	 */
	public void onProgressDrawing(int moveStatus) {

	}

	/**
	 * click pause and resume
	 * 
	 * @param isForcePause
	 *            true means really need pause
	 * @return current pause state
	 */
	public boolean onClickPause(boolean isForcePause) {
		return isPause;
	}

	/**
	 * set force pause action from user<br/>
	 * in function, will invoke function {@link #onClickPause(boolean)}, using parameter force
	 * <code>isForcePause</code> <br/>
	 * in function, using temp param {@link #isForcePause} be equal to <code>isPause</code>, when
	 * one of them is not equal
	 * 
	 * @param isPause
	 */
	public void setForcePause(boolean isPause) {
		// only act when the requested state differs from the current one
		if ((isForcePause ^ isPause)) {
			isForcePause = isPause;
			onClickPause(isForcePause);
		}
	}

	/**
	 * set arg {@link #isShowing} value
	 * 
	 * @param isShowing
	 *            value to be set
	 */
	public void setShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}

	/**
	 * set arg {@link #isCanShowing} value
	 * 
	 * @param isCanShowing
	 *            value to be set
	 */
	public void setCanShowing(boolean isCanShowing) {
		this.isCanShowing = isCanShowing;
	}

	/**
	 * set arg {@link #isSilence} value
	 * 
	 * @param isSilence
	 *            value to be set
	 */
	public void setSilence(boolean isSilence) {
		this.isSilence = isSilence;
	}

	/**
	 * set arg {@link #isError} value
	 * 
	 * @param isError
	 *            value to be set
	 */
	public void setError(boolean isError) {
		this.isError = isError;
	}

	/**
	 * set arg {@link #isPause} value
	 * 
	 * @param isPause
	 *            value to be set
	 */
	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	/**
	 * get arg {@link #isPause} value
	 * 
	 * @return value of {@link #isPause}
	 */
	public boolean isPause() {
		return isPause;
	}

	/**
	 * set value for {@link #hasNext}
	 * 
	 * @param hasNext
	 *            to be set value
	 */
	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	/**
	 * set value for {@link #hasPlay}
	 * 
	 * @param hasPlay
	 *            to be set value
	 */
	public void setHasPlay(boolean hasPlay) {
		this.hasPlay = hasPlay;
	}

	/**
	 * set value for {@link #isDestory}
	 * 
	 * @param isDestory
	 *            to be set value
	 */
	public void setDestory(boolean isDestory) {
		this.isDestory = isDestory;
	}

	/**
	 * get value of {@link #isDestory}
	 * 
	 * @return value of {@link #isDestory}
	 */
	public boolean getDestory() {
		return isDestory;
	}

	/**
	 * Updates the buffered percentage for ts playback.
	 * 
	 * @param percent percentage of buffer data
	 */
	public abstract void changeTSBufferedPercents(int percent);

	public abstract interface UserListener {
		/**
		 * notify the caller about a change
		 * 
		 * @param state
		 *            change state code
		 * @param onDraw
		 *            true means activity needs reflesh data, false means not
		 * @param val
		 *            target val
		 */
		public void notifyChange(int state, boolean onDraw, Object... val);
	}
}
