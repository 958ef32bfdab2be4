package org.velreren.android.coreplayer.control;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;

/**
 * The player under VideoController: one video view at a time, built for each play and released
 * when the play ends. The view is a SurfaceView that drives an android.media.MediaPlayer; every
 * decode type (MP4, TS, TSHW) is played by MediaPlayer.
 * <p>
 * Like android.widget.VideoView, start and seekTo may be called before the player is prepared;
 * they are kept and applied once it is. The player does not wait for the surface: it is opened at
 * setVideoPath and gets the surface as display when the surface is created, so the sound and the
 * clock run even while no surface exists.
 * <p>
 * Player events reach the VideoViewListener given to build. Once the player is prepared the
 * listener gets one buffering update of 100, which tells it the source is ready to show (sources
 * that stream report their real percentages afterwards). Errors are always reported as handled,
 * so the MediaPlayer never turns an error into a completion; the listener decides what follows.
 */
public class VideoViewBuilder {

	private static final String TAG = "VideoViewBuilder";

	/**
	 * Receives the player events. Each callback gets the MediaPlayer of the view.
	 */
	public interface VideoViewListener extends MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
			MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
	}

	private static VideoViewBuilder _instance;

	private PlayerView mVideoView;
	private QYVedioLib.VIDEO_DECODE_TYPE mType;

	public static synchronized VideoViewBuilder getInstants() {
		if (_instance == null) {
			_instance = new VideoViewBuilder();
		}
		return _instance;
	}

	/**
	 * Builds a new video view for one play; a view built earlier is released first.
	 */
	public void build(QYVedioLib.VIDEO_DECODE_TYPE type, Context mContext, VideoViewListener listener) {
		release();
		mType = type;
		mVideoView = new PlayerView(mContext, listener);
		DebugLog.log(TAG, "build " + type);
	}

	/**
	 * Releases the player and drops the view: getVideoView() returns null until the next build.
	 */
	public void release() {
		if (mVideoView != null) {
			mVideoView.stopPlayback(true);
			mVideoView = null;
		}
	}

	/**
	 * The view to show, or null when none is built.
	 */
	public View getVideoView() {
		return mVideoView;
	}

	public void setVideoPath(String path) {
		if (mVideoView != null) {
			mVideoView.setVideoPath(path);
		}
	}

	/**
	 * Stops and releases the player. With false the view stays usable for a later setVideoPath;
	 * with true it also stops reporting to the listener.
	 */
	public void stopPlayback(boolean isRemoveCallBack) {
		if (mVideoView != null) {
			mVideoView.stopPlayback(isRemoveCallBack);
		}
	}

	/**
	 * Duration in ms, -1 while not prepared.
	 */
	public int getDuration() {
		return mVideoView != null ? mVideoView.getDuration() : -1;
	}

	public void seekTo(int msec) {
		if (mVideoView != null) {
			mVideoView.seekTo(msec);
		}
	}

	public void start() {
		if (mVideoView != null) {
			mVideoView.start();
		}
	}

	public void pause() {
		if (mVideoView != null) {
			mVideoView.pause();
		}
	}

	/**
	 * Position in ms, 0 while not prepared.
	 */
	public int getCurrentPosition() {
		return mVideoView != null ? mVideoView.getCurrentPosition() : 0;
	}

	public boolean isPlaying() {
		return mVideoView != null && mVideoView.isPlaying();
	}

	public int getBufferPercentage() {
		return mVideoView != null ? mVideoView.getBufferPercentage() : 0;
	}

	/**
	 * Debug text: the player used and the decode type asked for.
	 */
	public String getVersion() {
		return "MediaPlayer " + mType;
	}

	/**
	 * Debug text: the last address set.
	 */
	public String getSkipLastURL() {
		return mVideoView != null ? mVideoView.mPath : null;
	}

	/**
	 * Switches between fitting the video in the view's area (keeping its aspect) and filling it.
	 * Returns true when it now fills the area.
	 */
	public boolean toggleScreen() {
		return mVideoView != null && mVideoView.toggleScreen();
	}

	/**
	 * Width in px of the video as now shown.
	 */
	public int getViewWidth() {
		return mVideoView != null ? mVideoView.getDisplaySize()[0] : 0;
	}

	/**
	 * Height in px of the video as now shown.
	 */
	public int getViewheight() {
		return mVideoView != null ? mVideoView.getDisplaySize()[1] : 0;
	}

	/**
	 * The video view: a SurfaceView that owns the MediaPlayer of the current play.
	 */
	private static class PlayerView extends SurfaceView implements SurfaceHolder.Callback,
			MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
			MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnBufferingUpdateListener,
			MediaPlayer.OnVideoSizeChangedListener {

		private static final int STATE_ERROR = -1;
		private static final int STATE_IDLE = 0;
		private static final int STATE_PREPARING = 1;
		private static final int STATE_PREPARED = 2;
		private static final int STATE_PLAYING = 3;
		private static final int STATE_PAUSED = 4;
		private static final int STATE_PLAYBACK_COMPLETED = 5;

		private final Handler mHandler = new Handler(Looper.getMainLooper());

		private VideoViewListener mListener;
		private MediaPlayer mPlayer;
		private SurfaceHolder mSurfaceHolder;
		private String mPath;

		private int mCurrentState = STATE_IDLE;
		/** the state asked for by start and pause, applied once prepared */
		private int mTargetState = STATE_IDLE;
		/** seek asked for before the player was prepared */
		private int mSeekWhenPrepared;
		private int mBufferPercent;

		private int mVideoWidth;
		private int mVideoHeight;
		private boolean mFullScreen = false;

		PlayerView(Context context, VideoViewListener listener) {
			super(context);
			mListener = listener;
			getHolder().addCallback(this);
		}

		void setVideoPath(String path) {
			mPath = path;
			mSeekWhenPrepared = 0;
			openVideo();
			requestLayout();
			invalidate();
		}

		private void openVideo() {
			if (mPath == null) {
				return;
			}
			// A new address replaces the running player, but keeps a start asked for earlier.
			releasePlayer(false);
			mPlayer = new MediaPlayer();
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.setOnSeekCompleteListener(this);
			mPlayer.setOnBufferingUpdateListener(this);
			mPlayer.setOnVideoSizeChangedListener(this);
			mBufferPercent = isLocalPath(mPath) ? 100 : 0;
			mVideoWidth = 0;
			mVideoHeight = 0;
			try {
				if (mSurfaceHolder != null) {
					mPlayer.setDisplay(mSurfaceHolder);
				}
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mPlayer.setDataSource(mPath);
				mPlayer.prepareAsync();
				mCurrentState = STATE_PREPARING;
			} catch (Exception e) {
				// Reported like a player error, after the caller's current call has finished.
				DebugLog.log(TAG, "unable to open " + mPath + ": " + e);
				mCurrentState = STATE_ERROR;
				mTargetState = STATE_ERROR;
				final MediaPlayer mp = mPlayer;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
					}
				});
			}
		}

		private static boolean isLocalPath(String path) {
			return path.startsWith("/") || path.startsWith("file:");
		}

		void stopPlayback(boolean isRemoveCallBack) {
			releasePlayer(true);
			if (isRemoveCallBack) {
				mListener = null;
				getHolder().removeCallback(this);
			}
		}

		private void releasePlayer(boolean clearTargetState) {
			mHandler.removeCallbacksAndMessages(null);
			if (mPlayer != null) {
				if (isInPlaybackState()) {
					mPlayer.stop();
				}
				mPlayer.release();
				mPlayer = null;
			}
			mCurrentState = STATE_IDLE;
			if (clearTargetState) {
				mTargetState = STATE_IDLE;
			}
		}

		private boolean isInPlaybackState() {
			return mPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE
					&& mCurrentState != STATE_PREPARING;
		}

		void start() {
			if (isInPlaybackState()) {
				mPlayer.start();
				mCurrentState = STATE_PLAYING;
			}
			mTargetState = STATE_PLAYING;
		}

		void pause() {
			if (isInPlaybackState() && mPlayer.isPlaying()) {
				mPlayer.pause();
				mCurrentState = STATE_PAUSED;
			}
			mTargetState = STATE_PAUSED;
		}

		void seekTo(int msec) {
			if (isInPlaybackState()) {
				mPlayer.seekTo(msec);
				mSeekWhenPrepared = 0;
			} else {
				mSeekWhenPrepared = msec;
			}
		}

		int getDuration() {
			return isInPlaybackState() ? mPlayer.getDuration() : -1;
		}

		int getCurrentPosition() {
			return isInPlaybackState() ? mPlayer.getCurrentPosition() : 0;
		}

		boolean isPlaying() {
			return isInPlaybackState() && mPlayer.isPlaying();
		}

		int getBufferPercentage() {
			return mPlayer != null ? mBufferPercent : 0;
		}

		boolean toggleScreen() {
			mFullScreen = !mFullScreen;
			requestLayout();
			return mFullScreen;
		}

		/**
		 * The video's size inside the parent's area (or the screen before the view is laid out).
		 */
		int[] getDisplaySize() {
			int areaWidth = 0;
			int areaHeight = 0;
			if (getParent() instanceof View) {
				areaWidth = ((View) getParent()).getWidth();
				areaHeight = ((View) getParent()).getHeight();
			}
			if (areaWidth <= 0 || areaHeight <= 0) {
				areaWidth = getResources().getDisplayMetrics().widthPixels;
				areaHeight = getResources().getDisplayMetrics().heightPixels;
			}
			return fit(areaWidth, areaHeight);
		}

		/**
		 * Fills the area in full-screen mode; otherwise the largest size of the video's aspect
		 * that fits in it. The whole area while the video size is unknown.
		 */
		private int[] fit(int areaWidth, int areaHeight) {
			int width = areaWidth;
			int height = areaHeight;
			if (!mFullScreen && mVideoWidth > 0 && mVideoHeight > 0) {
				if ((long) mVideoWidth * areaHeight > (long) areaWidth * mVideoHeight) {
					height = (int) ((long) areaWidth * mVideoHeight / mVideoWidth);
				} else {
					width = (int) ((long) areaHeight * mVideoWidth / mVideoHeight);
				}
			}
			return new int[] { width, height };
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
			int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
			if (mVideoWidth > 0 && mVideoHeight > 0) {
				int[] size = fit(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
				width = size[0];
				height = size[1];
			}
			setMeasuredDimension(width, height);
		}

		/*************** SurfaceHolder.Callback ***************/
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			if (mPlayer != null) {
				mPlayer.setDisplay(holder);
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			if (mPlayer != null) {
				mPlayer.setDisplay(null);
			}
		}

		/*************** MediaPlayer listeners ***************/
		@Override
		public void onPrepared(MediaPlayer mp) {
			mCurrentState = STATE_PREPARED;
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			requestLayout();
			if (mListener != null) {
				mListener.onPrepared(mp);
			}
			// The listener may have stopped or replaced the player.
			if (mPlayer != mp) {
				return;
			}
			if (mSeekWhenPrepared != 0) {
				seekTo(mSeekWhenPrepared);
			}
			if (mTargetState == STATE_PLAYING) {
				start();
			}
			if (mListener != null) {
				mListener.onBufferingUpdate(mp, 100);
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			mCurrentState = STATE_PLAYBACK_COMPLETED;
			mTargetState = STATE_PLAYBACK_COMPLETED;
			if (mListener != null) {
				mListener.onCompletion(mp);
			}
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			DebugLog.log(TAG, "error " + what + "," + extra);
			mCurrentState = STATE_ERROR;
			mTargetState = STATE_ERROR;
			if (mListener != null) {
				mListener.onError(mp, what, extra);
			}
			return true;
		}

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (mListener != null) {
				mListener.onSeekComplete(mp);
			}
		}

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			mBufferPercent = percent;
			if (mListener != null) {
				mListener.onBufferingUpdate(mp, percent);
			}
		}

		@Override
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mVideoWidth = mp.getVideoWidth();
			mVideoHeight = mp.getVideoHeight();
			requestLayout();
		}
	}
}
