package org.velreren.android.video.view;

import android.content.Context;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.widget.SeekBar;

import org.velreren.android.playercontroller.tools.PlayTools;

/**
 * Horizontal seek bar of the player panel that controls the music stream volume: its range is the
 * stream maximum and dragging it sets the volume.
 */
public class SoundSeekBar extends SeekBar {

	/** receiver(): one step up. */
	private static final int RECEIVER_ACTION_UP = 1;
	/** receiver(): one step down. */
	private static final int RECEIVER_ACTION_DOWN = 2;

	private AudioManager mAudioManager;
	/**
	 * Told the new index on every updateVolume call, including 0.
	 */
	private OnSoundChangeListening mSoundChangeListening;
	/** The last audible level; kept while muted. */
	private int mCurrentVolume;
	private int mAudioManagerMaxVolume;
	/** The index last applied to the music stream, within 0 to mAudioManagerMaxVolume. */
	private int mSoundIndex;

	/**
	 * 声音调整接口
	 */
	public interface OnSoundChangeListening {
		public void onSoundChange(int volume);
	}

	public SoundSeekBar(Context context) {
		this(context, null);
	}

	public SoundSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public SoundSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setOnSoundChangeListening(OnSoundChangeListening onSoundChangeListening) {
		mSoundChangeListening = onSoundChangeListening;
	}

	public int getCurrentVolume() {
		return mCurrentVolume;
	}

	/**
	 * Moves the volume one step and stops at 0 and at the stream maximum. Other codes are ignored.
	 * Always returns false.
	 */
	public boolean receiver(int keyCode) {
		switch (keyCode) {
		case RECEIVER_ACTION_UP:
			if (mSoundIndex < mAudioManagerMaxVolume) {
				mSoundIndex++;
				updateVolume(mSoundIndex);
			}
			break;
		case RECEIVER_ACTION_DOWN:
			if (mSoundIndex > 0) {
				mSoundIndex--;
				updateVolume(mSoundIndex);
			}
			break;
		}
		return false;
	}

	/**
	 * Reads the range and the position from the music stream and listens to the user's drags.
	 */
	private void init() {
		mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		mAudioManagerMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mSoundIndex = mCurrentVolume;

		setMax(mAudioManagerMaxVolume);
		setProgress(mSoundIndex);
		setOnSeekBarChangeListener(mOnSeekBarChangeListener);
	}

	/**
	 * Applies the index to the music stream (-1 re-reads the system volume), moves the bar there
	 * and tells the listener. mCurrentVolume only follows a non-zero index, so it keeps the last
	 * audible level while muted.
	 */
	public boolean updateVolume(int index) {
		if (mAudioManager != null) {
			if (index == -1)
				index = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mSoundIndex = index;
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

			if (index > 0)
				mCurrentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			if (mSoundChangeListening != null)
				mSoundChangeListening.onSoundChange(index);

			setProgress(index);
		}
		return false;
	}

	/**
	 * Reads the stream again: the level is the saved one unless the player is muted, in which
	 * case it is the system's.
	 */
	public void refreshVolume() {
		mAudioManagerMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mCurrentVolume = PlayTools.getSlience() ? mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : PlayTools.getCurrentVolume();
		mSoundIndex = mCurrentVolume;

		setMax(mAudioManagerMaxVolume);
		updateVolume(mSoundIndex);
	}

	/**
	 * Only the user's drags change the volume; progress set from code, as by updateVolume, is
	 * ignored.
	 */
	private OnSeekBarChangeListener mOnSeekBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				updateVolume(progress);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	};
}
