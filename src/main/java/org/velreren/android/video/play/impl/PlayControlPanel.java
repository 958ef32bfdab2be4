/*
 * Builds and drives the play screen's control panel. findView looks up the buttons, time labels
 * and progress bar in the inflated layout and attaches listeners, then onDraw fills in the title,
 * the volume icon and the function buttons from the activity's data. The layout branches on the
 * static client type: the music client gets collect, delete, next and a detail popup, while the
 * other client gets a self-rescheduling clock, a battery indicator and a sound bar. Player
 * callbacks such as progressChanged, refreshBattery, refreshPlayButton and onSound turn raw values
 * into progress, labels and icons. Button handlers report event codes to the activity and push
 * back the hide message on the user's control handler, while the volume state is shared through
 * static PlayTools fields.
 */
package org.velreren.android.video.play.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.ScreenTools;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.AbstractControlPanel;
import org.velreren.android.coreplayer.AbstractPlayActivity;
import org.velreren.android.video.play.adapter.FunctionButtonsView;
import org.velreren.android.video.play.adapter.VideoInfoView;
import org.velreren.android.video.play.impl.mp4.Mp4PlayActivity;
import org.velreren.android.video.play.share.sina.SinaWeiboSDKAgent;
import org.velreren.android.video.view.ColorfillImageView;
import org.velreren.android.video.view.SoundSeekBar;

/**
 * Control panel of the play screen.
 */
public class PlayControlPanel extends AbstractControlPanel {
	private Button mBtnBack;
	private Button mBtnPause;
	private Button mBtnShare;
	private Button mBtnReplay;

	private TextView mControlTime;// clock shown on the panel
	private ColorfillImageView mplayContrloBatteryFillImg;// battery level indicator
	private TextView mCurrentTime;
	private TextView mDuration;
	private TextView mCurrentTitle;
	private SeekBar mPlayProgressBar;
	private PopupWindow mPopupWindow;

	
	private Button mBtnVolume;
	private Button mBtnDelete;
	private Button mBtnNext;
	private Button mBtnCollect;
	/**
	 * This flag is static, so it is shared by every panel instance. The constructor clears it for
	 * the music client and nothing in this class sets it back, so it decides whether
	 * FunctionButtonsView is created and shown.
	 */
	public static boolean ADD_FUNC = true;
	private FunctionButtonsView mFunctionButtonsView;
	private SoundSeekBar mSoundBar;

	// message that refreshes the clock
	private final int HANDLER_TIME = 0x110;

	public PlayControlPanel(AbstractPlayActivity extraMatParam) {
		super(extraMatParam, ResourcesTool
				.getResourceIdForID("playControlRootLayout"));
		mActivity = extraMatParam;

		// This check must run before onDraw, because onDraw creates the function buttons only
		// while ADD_FUNC is true.
		if (Constants.CLIENT_TYPE.MUSIC == PlayTools.mClientType)
		{
			ADD_FUNC = false;
		}

		// This runs in the constructor body, after the field initializers. The listener fields and
		// myUpdateTimeHandler that findView attaches or schedules are therefore already assigned.
		findView();
		onDraw();
	}

	/**
	 * With no arguments and a pause button, it shows the pause icon, resumes playback if paused
	 * and returns false without calling super. With arguments, a Boolean first argument picks the
	 * icon (true gives the play icon) and super.onResume then handles the call. If mBtnPause is
	 * null, an empty call goes straight to super.
	 */
	@Override
	public boolean onResume(Object... obj) {
		boolean flag = false;
		if (null != mBtnPause && StringUtils.isEmptyArray(obj)) {
			if (!PlayTools.ifNullActivity(mActivity)) {
				mBtnPause.setBackgroundResource(ResourcesTool
						.getResourceIdForDrawable("play_ctrl_pause"));
				// resume playback if it is paused
				if (mActivity.getUser().isPause())
				{
					mActivity.getUser().onClickPause(false);
				}
			}
		} else {
			if (!StringUtils.isEmptyArray(obj)) {
				if (obj[0] instanceof Boolean) {
					boolean isPause = (Boolean) obj[0];
					mBtnPause.setBackgroundResource(ResourcesTool
							.getResourceIdForDrawable(isPause ? "play_ctrl_player"
									: "play_ctrl_pause"));
				}
			}
			flag = super.onResume(obj);
		}
		return flag;
	};

	/**
	 * Shows the function buttons and closes any detail popup before the base class runs. onPause
	 * mirrors this by hiding the buttons.
	 */
	@Override
	public boolean onCreate(Object... obj) {
		if (ADD_FUNC && null != mFunctionButtonsView) {
			mFunctionButtonsView.setShow(true);
		}
		dissmissDetail(false);
		return super.onCreate(obj);
	}

	@Override
	public boolean onPause(Object... obj) {
		if (ADD_FUNC && null != mFunctionButtonsView) {
			mFunctionButtonsView.setShow(false);
		}
		dissmissDetail(false);
		return super.onPause(obj);
	}

	@Override
	public boolean onDestroy(Object... obj) {
		// Pending clock messages are removed before the handler is dropped, so a queued refresh
		// cannot run after destroy. The popup is dismissed before its reference is released.
		if (null != mSoundBar) {
			mSoundBar = null;
		}
		if (null != mBtnVolume) {
			mBtnVolume = null;
		}
		if(mPopupWindow != null){
			dissmissDetail(false);
			mPopupWindow = null;
		}
		if (null != playSoundOnClickListener) {
			playSoundOnClickListener = null;
		}

		if(null != myUpdateTimeHandler){
			myUpdateTimeHandler.removeMessages(HANDLER_TIME);
			myUpdateTimeHandler = null;
		}
		
		return super.onDestroy(obj);
	}

	@Override
	public void updatePanel() {

	}

	/**
	 * This always returns false and does nothing until the base class has supplied mControlView.
	 * The listener calls at the end use the buttons without null checks, so each looked-up id must
	 * exist in the chosen layout.
	 */
	@Override
	public boolean findView() {
		if (null != mControlView) {
			mBtnBack = (Button) mControlView.findViewById(ResourcesTool
					.getResourceIdForID("btn_back"));
			mBtnPause = (Button) mControlView.findViewById(ResourcesTool
					.getResourceIdForID("btn_pause"));
			mBtnShare = (Button) mControlView.findViewById(ResourcesTool
					.getResourceIdForID("btn_share"));
			mBtnReplay = (Button) mControlView.findViewById(ResourcesTool
					.getResourceIdForID("btn_replay"));

			mCurrentTime = (TextView) mControlView.findViewById(ResourcesTool
					.getResourceIdForID("currentTime"));
			mDuration = (TextView) mControlView.findViewById(ResourcesTool
					.getResourceIdForID("durationTime"));

			mCurrentTitle = (TextView) mControlView.findViewById(ResourcesTool
					.getResourceIdForID("title"));

			mPlayProgressBar = (SeekBar) mControlView
					.findViewById(ResourcesTool
							.getResourceIdForID("play_progress"));
			mBtnVolume = (Button) mControlView.findViewById(ResourcesTool
					.getResourceIdForID("btn_volume"));
			// no dragging until the video can be played
			setProgressEnable(false);

			if (Constants.CLIENT_TYPE.MUSIC == PlayTools.mClientType)
			{
				// init view
				mBtnCollect = (Button) mControlView.findViewById(ResourcesTool
						.getResourceIdForID("btn_collect"));
				mBtnDelete = (Button) mControlView.findViewById(ResourcesTool
						.getResourceIdForID("btn_delete"));
				mBtnNext = (Button) mControlView.findViewById(ResourcesTool
						.getResourceIdForID("btn_next"));
				// mLikeStatus 1 means collected; any other value shows the plain collect icon.
				mBtnCollect
						.setBackgroundResource(ResourcesTool
								.getResourceIdForDrawable(mActivity.getE()
										.mLikeStatus == 1 ? "play_ctrl_has_collect"
										: "play_ctrl_collect"));
				// toggles the collect status
				mBtnCollect.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flips the status so that 1 becomes 0 and any other value becomes 1. The
						// icon is then redrawn and the new value is reported with event 1013.
						mActivity.getE().mLikeStatus =
								mActivity.getE().mLikeStatus == 1 ? 0
										: 1;
						v.setBackgroundResource(ResourcesTool
								.getResourceIdForDrawable(mActivity.getE()
										.mLikeStatus == 1 ? "play_ctrl_has_collect"
										: "play_ctrl_collect"));
						mActivity.doEvent(
								1013,
								mActivity.getE().mLikeStatus);
						refreshHidenTime();
					}
				});
				// deletes the song at the current position
				mBtnDelete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (mActivity.getUser() == null) {
							return;
						}

						// The int play position becomes a long by parsing its decimal text and is
						// reported with event 1014. The replay toggle is cleared before the user
						// is destroyed with onDestroy(true).
						mActivity
								.doEvent(
										1014,
										Long.parseLong(""
												+ mActivity.getUser().currentPlayPosition));
						setReplayUnPressed();

						mActivity.getUser().onDestroy(true);

					}
				});
				// moves on to the next song
				mBtnNext.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						if (mActivity.getUser() == null) {
							return;
						}

						// This uses the same sequence as delete, but reports event 1015.
						mActivity
								.doEvent(
										1015,
										Long.parseLong(""
												+ mActivity.getUser().currentPlayPosition));
						setReplayUnPressed();

						mActivity.getUser().onDestroy(true);
					}
				});
				// shows the song details
				mCurrentTitle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The flag is true when no popup exists yet or it is hidden, so a title
						// tap only opens the popup. Closing is left to dissmissDetail and to
						// touches outside the popup.
						isDetailShow = null == mPopupWindow || !mPopupWindow.isShowing();
						if (isDetailShow) {
							refreshHidenTime();
							doShowDetail();
						}
					}
				});

			} else {


				// The clock is filled in now, and after 50 seconds myUpdateTimeHandler refreshes
				// it and schedules the next refresh.
				mControlTime = (TextView) mControlView.findViewById(ResourcesTool
						.getResourceIdForID("playControlTime"));
				
				mplayContrloBatteryFillImg = (ColorfillImageView)mControlView.findViewById(ResourcesTool.getResourceIdForID("playContrloBatteryFillImg"));
				mSoundBar = (SoundSeekBar) mControlView.findViewById(ResourcesTool.getResourceIdForID("play_soundbar"));
				mSoundBar.setOnSoundChangeListening(playOnSoundChangeListen);
				mControlTime.setText(Utility.getCurrentTimeBy24Hour());
				myUpdateTimeHandler.sendEmptyMessageDelayed(HANDLER_TIME, 50000);
				
			}

			// These run for both client types, so the back, pause, share, replay and volume
			// buttons must exist in either layout.
			mBtnBack.setOnClickListener(playControlBackerClickListener);
			mBtnPause.setOnClickListener(playControlPauseClickListener);
			mBtnShare.setOnClickListener(playControlShareClickListener);
			mBtnReplay.setOnTouchListener(playControlReplayTouchListener);
			mBtnVolume.setOnClickListener(playSoundOnClickListener);
		}
		return false;
	}

	@Override
	public boolean onDraw(Object... obj) {
		// Does nothing when the activity's extra object is missing, and always returns false. For
		// a finished download the title becomes "(" plus the offline label plus ")" followed by
		// the download's text. Otherwise it uses the name from getT() when that name is non-empty.
		if (!PlayTools.ifNullExtraObject(mActivity)) {
			if (ADD_FUNC && null == mFunctionButtonsView) {
				mFunctionButtonsView = new FunctionButtonsView(mActivity,
						mActivity.getA());
			}
			if (null != mBtnVolume) {
				// The audio manager and the cached volume are static and read only on first use.
				// Later panels reuse the cached value instead of rereading the stream.
				if (null == PlayTools.mAudioManager) {
					PlayTools.mAudioManager = (AudioManager) mActivity
							.getSystemService(Context.AUDIO_SERVICE);
					PlayTools.mCurrentVolume = PlayTools.mAudioManager
							.getStreamVolume(AudioManager.STREAM_MUSIC);
				}

				mBtnVolume.setBackgroundResource(PlayTools.isSlience(mActivity,
						PlayTools.mCurrentVolume) ?
						ResourcesTool.getResourceIdForDrawable("play_ctrl_metu")
						: ResourcesTool.getResourceIdForDrawable("play_ctrl_volume"));
			}
			if (PlayTools.ifNullDObject(mActivity) || mActivity.getD().status != DownloadObject.DownloadStatus.FINISHED) {
				if (!PlayTools.ifNullTObject(mActivity)) {
					if (!StringUtils.isEmpty(mActivity.getT()._n)) {
						setEpisodeTitle(mActivity.getT()._n);
					}
				}

			} else {

				// downloaded file: prefix the title with the offline mark
				setEpisodeTitle("("
						+ mActivity.getString(ResourcesTool.getResourceIdForString("title_off")) + ")"
						+ mActivity.getD().text);
			}
			if (null != mSoundBar) {
				mSoundBar.setThumbOffset(0);
			}
		}

		return false;
	}



	@Override
	public void setEpisodeTitle(String title) {
		if (null != mCurrentTitle && !StringUtils.isEmpty(title)) {
			mCurrentTitle.setText(title);
		}
	}

	@Override
	public void detailOnCreate() {

	}

	@Override
	public void setProgressMax(int max) {
		if (null != mPlayProgressBar) {
			mPlayProgressBar.setMax(max);
		}
	}

	/**
	 * Width and height of the back icon bitmap, measured when the popup is first built. offX is
	 * removed from both sides of the popup width, and offY sets how far down it is placed.
	 */
	int offX = 0;
	int offY = 0;


	@Override
	public void setPlaySeekBarCtrlListening(SeekBar.OnSeekBarChangeListener l) {
		if (null != mPlayProgressBar) {
			mPlayProgressBar.setOnSeekBarChangeListener(l);
		}
	}

	@Override
	public void progressChanged(Object... objects) {
		// The arguments are cast without type checks, so callers must pass Integer position,
		// Integer duration, Integer buffered percent and Boolean flag, in that order.
		if (!StringUtils.isEmptyArray(objects, 3)) {
			int position = (Integer) objects[0];
			int duration = (Integer) objects[1];
			int percent = (Integer) objects[2];
			boolean isTsAddr = (Boolean) objects[3];

			if (null != mPlayProgressBar) {
				if (duration > 0) {
					// Progress is in thousandths of the duration, e.g. position 30000 of 120000
					// gives 1000*30000/120000 = 250. The long multiply keeps positions above about
					// 2,147,483 from overflowing int. A zero duration leaves the bar where it is.
					long pos = (long) 1000 * position / duration;
					mPlayProgressBar.setProgress((int) pos);
				}
				if (!isTsAddr) {
					// buffered part as secondary progress
					mPlayProgressBar.setSecondaryProgress(percent * 10);
				} else {
					mPlayProgressBar.setSecondaryProgress(0);
				}
			}

			// The current time label updates even when the duration is 0.
			changeCurrentTimeByTouch(position);

			if (null != mDuration) {
				mDuration.setText(PlayTools.stringForTime(duration));
			}
		}
	}

	/**
	 * Shows the given play position as the current time.
	 * 
	 * @param progress
	 *            play position
	 */
	public void changeCurrentTimeByTouch(int progress) {
		if (null != mCurrentTime) {
			mCurrentTime.setText(PlayTools.stringForTime(progress));
		}
	}

	/**
	 * Calls onResume() with no arguments first, which also resumes playback if paused. Without a
	 * sound bar it steps the cached music volume by one, writes it with no flags so no system
	 * volume UI appears, updates the icon and returns false. With a sound bar it sends 1 for up
	 * and 2 for down to the bar and returns true.
	 */
	@Override
	public boolean onSound(KeyEvent event) {
		boolean flag = true;

		onResume();
		if (null == mSoundBar) {
			// no sound bar: change the stream volume directly
			if (null == PlayTools.mAudioManager) {
				PlayTools.mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
				PlayTools.mCurrentVolume = PlayTools.mAudioManager
						.getStreamVolume(AudioManager.STREAM_MUSIC);
			}

			// The volume stays within 0 and the stream maximum: a down key at 0 or an up key at
			// the maximum leaves it unchanged. Any other key rewrites the same value.
			if (KeyEvent.KEYCODE_VOLUME_DOWN == event.getKeyCode() && PlayTools.mCurrentVolume > 0)
			{
				PlayTools.mCurrentVolume--;
			}
			if (KeyEvent.KEYCODE_VOLUME_UP == event.getKeyCode() && PlayTools.mCurrentVolume
					< PlayTools.mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
			{
				PlayTools.mCurrentVolume++;
			}

			PlayTools.mAudioManager.setStreamVolume(
					AudioManager.STREAM_MUSIC,
					PlayTools.mCurrentVolume,
					0);
			mBtnVolume
					.setBackgroundResource(ResourcesTool
							.getResourceIdForDrawable(PlayTools.mCurrentVolume == 0 ? "play_ctrl_metu"
									: "play_ctrl_volume"));
			flag = false;
		} else {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				mSoundBar.receiver(1);
				// The icon switches only at the edge: up restores the volume icon once the bar is
				// above 0, and down shows the mute icon once it reaches 0.
				if (mSoundBar.getCurrentVolume() > 0) {
					mBtnVolume
							.setBackgroundResource(ResourcesTool
									.getResourceIdForDrawable("play_ctrl_volume"));
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				mSoundBar.receiver(2);

				if (mSoundBar.getCurrentVolume() == 0) {
					mBtnVolume
							.setBackgroundResource(ResourcesTool
									.getResourceIdForDrawable("play_ctrl_metu"));
				}
				break;
			}
		}

		return flag;
	};

	// volume button: toggles mute
	private View.OnClickListener playSoundOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			refreshHidenTime();
			// A true result from setSlience is treated as muted. The bar then shows 0, otherwise
			// it shows the cached volume.
			boolean result = PlayTools.setSlience(mActivity,
					PlayTools.mCurrentVolume);
			if(null!=mSoundBar){
				mSoundBar.updateVolume(result ? 0 : PlayTools.mCurrentVolume);
			}
			if(null!=mBtnVolume){
				mBtnVolume
						.setBackgroundResource(ResourcesTool
								.getResourceIdForDrawable(result ? "play_ctrl_metu"
										: "play_ctrl_volume"));
			}
		}
	};

	// share button
	private View.OnClickListener playControlShareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			refreshHidenTime();
			// Both events are reported before the network check, so they are sent even when no
			// network is available.
			mActivity.doEvent(1004, 21031);
			mActivity.doEvent(1004, 21033);
			if (null == NetWorkTypeUtils
					.getAvailableNetWorkInfo(mActivity)) {
				return;
			}
			// The share agent gets the activity, its handler, the title data, the play root layout
			// and the _ma value from getA(). Message 10 is then sent to the activity's handler.
			SinaWeiboSDKAgent
					.getInstance()
					.initSinaWeiboSDKAgent(
							mActivity,
							mActivity
									.getHandler(),
							mActivity.getT(),
								mActivity.getPlayRootLayout(),
							mActivity.getA()._ma);
			mActivity.getHandler().sendEmptyMessage(10);
		}
	};

	

	// replay button: toggles on touch down
	private View.OnTouchListener playControlReplayTouchListener = new View.OnTouchListener() {
		// Acts only on ACTION_DOWN and returns true for every touch, so the button never gets its
		// normal click handling. Its pressed state serves as a manual toggle: the first touch sets
		// it, the second clears it, and each toggle shows a toast and reports event 1005.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			DebugLog.log("mBtnReplay", "onTouch");
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				boolean isPressed = mBtnReplay.isPressed();
				DebugLog.log("playControlReplayClickListener", "isPressed:"
						+ mBtnReplay.isPressed());
				if (isPressed) {
					Toast.makeText(
							mActivity,
							ResourcesTool.getResourceIdForString("phone_music_cancel_replay"),
							Toast.LENGTH_SHORT).show();
					mBtnReplay.setPressed(false);
					DebugLog.log("playControlReplayClickListener",
							"isPressed 2:" + mBtnReplay.isPressed());
				} else {
					Toast.makeText(mActivity,
							ResourcesTool.getResourceIdForString("phone_music_replay"),
							Toast.LENGTH_SHORT).show();
					mBtnReplay.setPressed(true);
				}
				refreshHidenTime();

				mActivity.doEvent(1005);
			}
			return true;
		}
	};

	// back button
	private View.OnClickListener playControlBackerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back only finishes the activity for the music client; in the other client the tap
			// does nothing.
			if (Constants.CLIENT_TYPE.MUSIC == PlayTools.mClientType) {
				PlayTools.finishPlayActivity(mActivity);
			}
		}
	};

	// pause button
	private View.OnClickListener playControlPauseClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The result of onClickPause(false) picks the icon: true shows the play icon, false
			// the pause icon.
			boolean flag = mActivity.getUser().onClickPause(false);
			if (null != mBtnPause) {
				mBtnPause.setBackgroundResource(ResourcesTool
						.getResourceIdForDrawable(flag ? "play_ctrl_player"
								: "play_ctrl_pause"));
			}
			refreshHidenTime();
		}
	};

	@Override
	public void refreshBattery(final int mCurrentBattry,
			final int mTotalBattry) {
		if (null != mplayContrloBatteryFillImg) {

			// The fill fraction is current over total, computed in floats, e.g. 45 of 100 gives
			// 0.45. invalidate makes the indicator redraw with the new fill.
			mplayContrloBatteryFillImg
					.setFillPercent((float) mCurrentBattry
							/ (float) mTotalBattry);
			mplayContrloBatteryFillImg.invalidate();
		}
	}

	@Override
	public int getLayout() {
		return ResourcesTool.getResourceIdForLayout("main_play_control");
	}

	@Override
	public int getAnimStyle() {
		return ResourcesTool.getResourceIdForStyle("PopupAnimation");
	}

	/**
	 * This is the same name as the layout resource returned by getLayout.
	 */
	@Override
	public String getAdapterXML() {
		return "main_play_control";
	}

	private SoundSeekBar.OnSoundChangeListening playOnSoundChangeListen = new SoundSeekBar.OnSoundChangeListening() {
		@Override
		public void onSoundChange(int soundLevel) {
			// Passing the non-Boolean 1 skips the pause-icon branch, so only super.onResume runs.
			onResume(1);

			if (null != mBtnVolume) {
				mBtnVolume
						.setBackgroundResource(ResourcesTool
								.getResourceIdForDrawable(soundLevel > 0 ? "play_ctrl_volume"
										: "play_ctrl_metu"));
			}
		}
	};

	// refreshes the clock every 50 seconds
	Handler myUpdateTimeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The next refresh is scheduled only while the clock view exists. onDestroy removes
			// the pending message and drops the handler, which ends the loop.
			switch (msg.what){
				case HANDLER_TIME:
					if(null != mControlTime){
						mControlTime.setText(Utility.getCurrentTimeBy24Hour());
						this.sendEmptyMessageDelayed(HANDLER_TIME,50000);
					}
					break;
			}
		}
	};

	/**
	 * Whether the detail popup is shown.
	 */
	boolean isDetailShow;

	/**
	 * Builds the popup once and reuses it after that. Its width is the screen width minus the back
	 * icon's width on each side, e.g. 1080 - 2*60 = 960. Its height is 150 dp, converted through a
	 * cast to Mp4PlayActivity, so the activity must be of that type. The bitmap is recycled once
	 * its size is read, and each show reports event 3001.
	 */
	private void doShowDetail() {

		if(mPopupWindow == null){
			Bitmap bitmap = UIUtils.resource2Bitmap(mActivity, ResourcesTool.getResourceIdForDrawable("play_btn_back"));
			offX = bitmap.getWidth();
			offY = bitmap.getHeight();
			View contentView = new VideoInfoView(mActivity).getDetailView();
			mPopupWindow = new PopupWindow(contentView, ScreenTools.getWidth(mActivity) - offX * 2, ((Mp4PlayActivity)mActivity).dip2px(150));
			mPopupWindow.setBackgroundDrawable(UIUtils.resource2Drawable(mActivity, ResourcesTool.getResourceIdForDrawable("details_bg")));
			mPopupWindow.setOutsideTouchable(true);
			bitmap.recycle();
		}
		mPopupWindow.showAtLocation(mCurrentTitle, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, offY);
		mActivity.doEvent(3001);
	}

	/**
	 * The flag is recorded even when no popup is showing. Every caller here passes false.
	 */
	private void dissmissDetail(boolean show){
		isDetailShow = show;
		if(mPopupWindow != null && mPopupWindow.isShowing()){
			mPopupWindow.dismiss();
		}
	}
	
    /**
     * Has an effect only when the function buttons were created, that is when ADD_FUNC was true
     * during onDraw.
     */
    public void updateDownloadFlag()
    {
    	if(null != mFunctionButtonsView)
    	{
    		mFunctionButtonsView.updateDownloadFlag();
    	}
    }
    
    public void updateFavorFlag(int mLikeStatus)
    {
    	if(null != mFunctionButtonsView)
    	{
    		mFunctionButtonsView.updateFavorFlag(mLikeStatus);
    	}
    }

	// restarts the delay before the panel is hidden
	private void refreshHidenTime() {
		mActivity.getUser().mControlHandler.removeMessages(5);
		mActivity.getUser().mControlHandler.sendEmptyMessageDelayed(5, 5000L);
	}
	
	/**
	 * Uses the same icon rule as the pause listener: true shows the play icon.
	 */
	@Override
	public void refreshPlayButton(boolean isPause){
		if (null != mBtnPause) {
			mBtnPause.setBackgroundResource(ResourcesTool
					.getResourceIdForDrawable(isPause ? "play_ctrl_player"
							: "play_ctrl_pause"));
		}
	}
	
	public void setProgressEnable(boolean flag)
	{
		if(null != mPlayProgressBar)
		{
			mPlayProgressBar.setEnabled(flag);
		}
	}
	
	/**
	 * Clears the replay toggle kept by the touch listener. Delete and next call it before they
	 * destroy the current user.
	 */
	public void setReplayUnPressed()
	{
		mBtnReplay.setPressed(false);
	}
}
