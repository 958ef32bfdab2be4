/*
 * Ties the progress of an AbsVerticalSeekBar to the STREAM_MUSIC volume. init reads the stream's
 * maximum and current level, sets them as max and progress, and installs an internal listener. The
 * base class reports drags through the onStartTrackingTouch, onProgressRefresh and
 * onStopTrackingTouch overrides, which forward to whichever listener is registered; the internal
 * one adjusts the ringer mode and calls updateVolume. updateVolume is the only place that writes
 * the stream volume, and it also notifies OnSoundChangeListening and moves the bar. receiver and
 * refreshVolume both go through it, and mSoundIndex holds the shared current step.
 */
package org.velreren.android.video.play.music.phoneui;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;

import org.velreren.android.playercontroller.tools.PlayTools;

/**
 * Vertical seek bar that controls the music stream volume
 */
public class VerticalSeekBar extends AbsVerticalSeekBar {
	protected final String TAG = getClass().getSimpleName();
	/**
	 * 控制volume up
	 */
	public static final int RECEIVER_ACTION_UP = 1;
	/**
	 * 控制volume down
	 */
	public static final int RECEIVER_ACTION_DOWN = 2;
	public static final int RECEIVER_ACTION_DISAPPEAR = 3;

	protected AudioManager mAudioManager;
	protected OnSoundChangeListening mSoundChangeListening;
	/**
	 * Last level read back from the stream while the index was above zero, so muting leaves the
	 * previous level here.
	 */
	protected int mCurrentVolume;
	protected int mAudioManagerMaxVolume;
	/**
	 * Current volume step; receiver keeps it between 0 and mAudioManagerMaxVolume.
	 */
	protected int mSoundIndex;
	private OnSeekBarChangeListener mOnSeekBarChangeListener;

	/**
	 * 声音调整接口
	 */
	public interface OnSoundChangeListening {
		public void onSoundChange(int volume);
	}

	public void setOnSoundChangeListening(OnSoundChangeListening onSoundChangeListening) {
		mSoundChangeListening = onSoundChangeListening;
	}

	public int getCurrentVolume() {
		return mCurrentVolume;
	}

	/**
	 * Steps the volume by one within 0 to max: with max 15 and index 15, RECEIVER_ACTION_UP does
	 * nothing. Other codes change nothing, and the result is false in every case.
	 */
	public boolean receiver(int keyCode) {
		switch (keyCode) {
		case RECEIVER_ACTION_UP:
			if (mSoundIndex < mAudioManagerMaxVolume) {
				mSoundIndex++;
				updateVolume(mSoundIndex);
				invalidate();
			}
			break;

		case RECEIVER_ACTION_DOWN:
			if (mSoundIndex > 0) {
				mSoundIndex--;

				updateVolume(mSoundIndex);

				invalidate();

			}
			break;
		}
		return false;
	}

	public VerticalSeekBar(Context context) {
		this(context, null);
		init();
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
		init();
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Seeds mSoundIndex from the live stream volume and re-applies it through updateVolume, which
	 * also notifies any sound listener already set.
	 */
	public boolean init() {

		mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		mAudioManagerMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取最大音乐音量

		/***********************************/
		mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mSoundIndex = mCurrentVolume;
		/***********************************/

		setMax(mAudioManagerMaxVolume);
		setProgress(mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL ? 0 : mSoundIndex);
		updateVolume(mSoundIndex);

		// Because the internal listener is installed here, a later setOnSeekBarChangeListener call
		// replaces it, and drags then stop changing the volume.
		setOnSeekBarChangeListener(mOnSeekBarChangeListener1);

		return false;
	}

	/**
	 * An index of -1 means the stream's current level is used. The flags value 0 sets the volume
	 * without showing system UI, and the sound listener gets the index even when it is 0.
	 */
	public boolean updateVolume(int index) {
		if (mAudioManager != null) {
			if (index == -1)
				index = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mSoundIndex = index;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

			// Skipped at 0 so that getCurrentVolume still returns the level from before muting:
			// dragging from 7 to 0 leaves mCurrentVolume at 7.
			if (index > 0)
				mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			if (mSoundChangeListening != null)
				mSoundChangeListening.onSoundChange(index);
			
			setProgress(index);
		}
		return false;
	}

	/**
	 * Takes the level from the stream when PlayTools.getSlience() is true and from
	 * PlayTools.getCurrentVolume() otherwise, then applies it as init does, without reinstalling
	 * the listener.
	 */
	public void refreshVolume() {
		mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		mAudioManagerMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取最大音乐音量

		/***********************************/
		mCurrentVolume = PlayTools.getSlience() ? mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : PlayTools.getCurrentVolume();
		mSoundIndex = mCurrentVolume;
		/***********************************/

		setMax(mAudioManagerMaxVolume);
		setProgress(mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL ? 0 : mSoundIndex);
		updateVolume(mSoundIndex);
	}

	private OnSeekBarChangeListener mOnSeekBarChangeListener1 = new OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(VerticalSeekBar seekbar) {
			Log.e("volume_bar", "VerticalSeekBar onStopTrackingTouch");
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar seekbar) {
			Log.e("volume_bar", "VerticalSeekBar onStartTrackingTouch");
			// The ringer is first forced back to normal and is set to silent only when the bar
			// sits at 0, so touching the bar at any other level un-mutes.
			if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

			mSoundIndex = getProgress();

			if (mSoundIndex == 0)
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

			updateVolume(mSoundIndex);
		}

		/**
		 * seekbar更改监听器
		 */
		@Override
		public void onProgressChanged(VerticalSeekBar seekbar, int nowProgress, boolean isUserChanged) {
			Log.e("volume_bar", "VerticalSeekBar onProgressChanged");
			// Calls with isUserChanged false are ignored; a user change follows the same ringer
			// rule as onStartTrackingTouch before the volume is written.
			if (isUserChanged) {
				if (mAudioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
					mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

				mSoundIndex = nowProgress;

				if (mSoundIndex == 0)
					mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

				updateVolume(mSoundIndex);
			}
		}
	};

	// 拖进度
	public static interface OnSeekBarChangeListener {
		void onStartTrackingTouch(VerticalSeekBar seekBar);

		void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

		void onStopTrackingTouch(VerticalSeekBar seekBar);
	}

	/**
	 * Called by the base class; it forwards the current progress, not scale, to the registered
	 * listener.
	 */
	@Override
	void onProgressRefresh(float scale, boolean fromUser) {

		super.onProgressRefresh(scale, fromUser);

		Log.e("volume_bar", "onProgressRefresh");

		if (mOnSeekBarChangeListener != null) {
			mOnSeekBarChangeListener.onProgressChanged(this, getProgress(), fromUser);
		}

	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mOnSeekBarChangeListener = l;
	}

	@Override
	void onStartTrackingTouch() {
		Log.e("volume_bar", "onStartTrackingTouch");

		if (mOnSeekBarChangeListener != null) {
			mOnSeekBarChangeListener.onStartTrackingTouch(this);
		}

	}

	@Override
	void onStopTrackingTouch() {
		Log.e("volume_bar", "onStopTrackingTouch");
		if (mOnSeekBarChangeListener != null) {
			mOnSeekBarChangeListener.onStopTrackingTouch(this);
		}
	}

}
