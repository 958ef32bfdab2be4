/*
 * Runs one playback session on top of the shared VideoController singleton. Creating the user
 * finds the views, builds the message handler, starts any pre-roll ads or the control panel, and
 * queues the first seek. Afterwards the class reacts to player callbacks and handler messages.
 * mCurrentPlayPosition holds the raw player position in ms including any pre-roll ads, and
 * mAdsTime is subtracted from it wherever a time is shown, saved or reported. Pausing the activity
 * records that position and releases the video view, and resuming reloads the same address and
 * seeks back to it.
 */
package org.velreren.android.video.play.impl.mp4;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import hessian._A;
import hessian._R;
import hessian._T;

import java.util.List;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.ScreenTools;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UITools;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.UIActionSync;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.abstractUI.AbstractPlayControlPanel;
import org.velreren.android.playercontroller.kdb.BufferStatistics;
import org.velreren.android.playercontroller.kdb.PingBackTask;
import org.velreren.android.playercontroller.qiyiadvertising.AdsClientController;
import org.velreren.android.playercontroller.qiyiadvertising.AdsPlayerUIControl;
import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.playercontroller.uicontrol.UserHandler;
import org.velreren.android.video.play.receiver.BatteryChangedReceiver;
import org.velreren.android.video.play.tools.ScreenGestureDetectorListener;
import org.velreren.android.video.play.ui.PlayControlPanel;
import org.velreren.android.video.view.FrameImageView;

/**
 * All player calls go through VideoController.getInstance(). The activity, the download list and
 * broadcast registration come from the delegate passed to the constructor.
 */
public class Mp4User extends AbstractUser {

	/**
	 * These are message what codes for mControlHandler. HIDDEN_CONTROLLER is removed before each
	 * new post, so at most one delayed hide of the panel is pending.
	 */
	private static final int HIDDEN_CONTROLLER = 5;// 收起Controller
	private static final int HIDDEN_PROGRESS = 6;// 过段时间后收起进度条

	/**
	 * Counts consecutive premature completions in onCompletionForSubClass. Only the OK button of
	 * the error dialog resets it.
	 */
	private int retryTime = 0;
	/**
	 * seekTo(boolean) uses this as the what code when playback has not started yet; arg1 carries
	 * the raw target position in ms, ads included.
	 */
	private static final int PREPARED_SEEK = 2;// 缓冲完加载到后续的点去播放

	protected AbstractPlayControlPanel mControlPanel;
	protected IDelegatePlayerSDK mDelegater;

	protected BatteryChangedReceiver mBatteryChangedReceiver;
	protected GestureDetector mGestureDetector;
	protected GestureDetector.SimpleOnGestureListener mGestureListener;
	protected UIActionSync mSyncRequest;
	private AlertDialog networkDialog;

	private View mAdsUIsLayout;

	private TextView ffmpegInfo;

	private RelativeLayout mVideoLinearLayout;

	private LinearLayout mTsBufferedLayout;
	private TextView mTsBufferedPercents;
	/**
	 * Start point in ms once seekTo has converted the episode's s_t value, and 0 before that.
	 * showRCMessage shows no toast for a seek that lands exactly on it.
	 */
	private int s_t = 0;
	/**
	 * End point in ms taken from the episode's e_t seconds, for example "90" gives 90000. It stays
	 * 0 unless the address contains "msessionid", and 0 turns off every end-time check.
	 */
	private long mEndTimeForT;

	/**
	 * Changed only through setForcePause and setForcePauseForActivityStart. While it is true,
	 * onUserResume reloads the video but does not start it.
	 */
	private boolean isForcePause = false;

	private boolean isError = false;

	/**
	 * Pause state as this class last set it. onClickPause reads it to decide whether to start or
	 * pause.
	 */
	private boolean isPause = false;

	private boolean isShowing = false;

	private TextView mMainPlayLoadingTxt;

	/**
	 * Position stored by the last onUserPause. The next pause falls back to it when the player
	 * reports 0 after playback has started.
	 */
	private int previousPosition;

	/**
	 * Set by onUserPause and cleared by prepare and resume. It stops a second onUserPause from
	 * recording again and halts the ad polling in changeAdsTime.
	 */
	private boolean userPaused = false;

	private FrameImageView mWaterMarkView;
	/**
	 * Makes changeToMini run only once.
	 */
	private boolean isChangToMini = false;

	private BufferStatistics mBufferStatistics;
	/**
	 * Rebuffers counted since the last rate-change toast; see changeTSBufferedPercents.
	 */
	private int mBufferTimesForRateChange;

	// ADS
	private int mAdsTime = 0;
	/**
	 * Created only by initAds when ads play on a TS address, and null otherwise, in which case
	 * adsPlayCompletion reports true. mAdsTime above is the pre-roll length plus 1000 ms, or 0
	 * with no ads.
	 */
	private AdsPlayerUIControl mAdsPlayerUIControl;

	/**
	 * No views are looked up here. That happens in onUserCreateForSubClass through init. Clearing
	 * mIsDestory lets onUserDestroyForSubClass report statistics once.
	 */
	public Mp4User(IDelegatePlayerSDK delegater) {
		mDelegater = delegater;
		mIsDestory = false;
	}


	@Override
	public boolean onUserCreateForSubClass(Object... values) {
		if (null == VideoController.getInstance().getE()) {
			PlayTools.finishPlayActivity(getActivity());
		}
		// Stops when there is nothing to play: either no current item, or an item with neither a
		// play address nor a download record. The result of finishPlayActivity is returned;
		// otherwise the method ends with false.
		if (null == VideoController.getInstance().getE()
				|| (VideoController.getInstance().getE().ifNullPlayAddr() && VideoController
						.getInstance().getE().ifNullDObject())) {
			return PlayTools.finishPlayActivity(getActivity());
		}

		mSyncRequest = new UIActionSync();

		mIsDestory = false;

		// Registered only while the field is null, so creating the user again does not register a
		// second battery receiver.
		if (null == mBatteryChangedReceiver) {
			mBatteryChangedReceiver = new BatteryChangedReceiver(this);
			mDelegater.onDelegateRegisterBroadCast(mBatteryChangedReceiver,
					Intent.ACTION_BATTERY_CHANGED);
		}

		init();

		// Buffer statistics, the end time and the online stat call only apply to addresses
		// containing "msessionid". For any other address mEndTimeForT keeps its previous value,
		// which starts at 0.
		if (VideoController.getInstance().getE().getPlayAddr().indexOf("msessionid") > -1) {
			initBufferStatistics();

			if (null != VideoController.getInstance().getE() && !VideoController.getInstance().getE().ifNullTObject()) {
				// StringUtils.toLong falls back to 0 for a value it cannot parse, which leaves the
				// end-time checks off.
				mEndTimeForT = StringUtils.toLong(VideoController.getInstance().getE().getT().e_t, 0L) * 1000L;
			}

			if (null != VideoController.getInstance().getStat()) {
				VideoController.getInstance().getStat().statOnLineTypeOnPrepareData();
			}
		}
		return false;
	}

	protected void init() {
		findView();
		// The handler has to exist before initAds, because seekTo posts PREPARED_SEEK to it while
		// playback has not started.
		mControlHandler = new UserHandler(this);

		initAds();

		// The listener and detector are built once and kept across later calls to init.
		if (mGestureListener == null)
			mGestureListener = new ScreenGestureDetectorListener(mControlHandler);
		if (mGestureDetector == null)
			mGestureDetector = new GestureDetector(mGestureListener);
	}

	/**
	 * Only TS addresses whose item has both an album and an episode get statistics. With any of
	 * these missing, mBufferStatistics stays null, and both rebuffer counting and the destroy
	 * pingback skip it.
	 */
	private void initBufferStatistics() {
		if (VideoController.getInstance().isTsAddr() && null != VideoController.getInstance().getE()
				&& null != VideoController.getInstance().getE().getA()
				&& null != VideoController.getInstance().getE().getT()) {
			mBufferStatistics = new BufferStatistics(
					VideoController.getInstance().getE().getA()._id,
					VideoController.getInstance().getE().getT()._id,
					VideoController.getInstance().getCurRateType());
			mBufferStatistics.setMkey(VideoController.getInstance().getString(1019));
		}
	}

	private void toastRateChange() {
		UIUtils.toast(getActivity(), ResourcesTool
				.getResourceIdForString("toast_change_rate"));
	}

	/**
	 * Looks up views by resource name, builds the player view through VideoController.build(this)
	 * and puts it into the video container. It also tags the stats with player type and file type,
	 * and returns false.
	 */
	public boolean findView() {
		if (null != getActivity()) {
			mVideoLinearLayout = (RelativeLayout) getActivity().findViewById(
					ResourcesTool.getResourceIdForID("video_view"));
			mMainPlayLoadingTxt = (TextView) getActivity().findViewById(
					ResourcesTool.getResourceIdForID("mainPlayLoadingTxt"));

			mTsBufferedLayout = (LinearLayout) getActivity().findViewById(
					ResourcesTool.getResourceIdForID("tsBufferedLayout"));
			mTsBufferedPercents = (TextView) getActivity().findViewById(
					ResourcesTool.getResourceIdForID("ts_buffered_percents"));

			mWaterMarkView = (FrameImageView) getActivity().findViewById(
					ResourcesTool.getResourceIdForID("play_watermark"));

			ffmpegInfo = (TextView) getActivity().findViewById(
					ResourcesTool.getResourceIdForID("ffmpegInfo"));

			if (null != mMainPlayLoadingTxt) {
				disabledBufferedLayout(false);
				mMainPlayLoadingTxt.setText(ResourcesTool
						.getResourceIdForString("play_control_reading"));
			}

			// ADS
			mAdsUIsLayout = getActivity().findViewById(ResourcesTool.getResourceIdForID("adsUIsLayout"));
		}

		// The container stays hidden while the player view is swapped in and becomes visible again
		// after addView.
		mVideoLinearLayout.setVisibility(View.GONE);

		VideoController.getInstance().getStat()
				.setVideoPlayerType(VideoController.getInstance().getPlayType().ordinal() + 1);

		// The file type check ignores case, so an address such as "a.MP4?x" counts as mp4. Every
		// other address is tagged m3u8.
		if (StringUtils.toStr(VideoController.getInstance().getE().getPlayAddr().toLowerCase(), "").indexOf(".mp4") != -1) {
			VideoController.getInstance().getStat().setVideoFileType("mp4");
		} else {
			VideoController.getInstance().getStat().setVideoFileType("m3u8");
		}

		// build must come before getVideoView so there is a view to attach.
		VideoController.getInstance().build(this);

		mVideoLinearLayout.addView(VideoController.getInstance().getVideoView());
		VideoController.getInstance().getVideoView().setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

		mVideoLinearLayout.setVisibility(View.VISIBLE);

		if (DebugLog.isDebug()) {
			ffmpegInfo.setText(VideoController.getInstance().getPlayType()
					+ "\n" + VideoController.getInstance().getCurRateType());
		}

		return false;
	}

	/**
	 * For a downloaded item, meaning one with a D object, buffering is reported as complete
	 * through message 3 with arg1 100, and the seek bar is switched on. Setting mHasPlay makes
	 * later seekTo calls seek directly instead of queueing.
	 */
	@Override
	protected void onPreparedForSubClass(MediaPlayer mp) {
		DebugLog.log(TAG, "Mp4User.onPreparedCallback()");
		userPaused = false;
		setCanShowing(false);

		if (null != VideoController.getInstance().getE()
				&& !VideoController.getInstance().getE().ifNullDObject()) {
			// 3: 更新缓冲百分比
			mControlHandler.obtainMessage(3, 100, 0).sendToTarget();

			// The seek bar works in thousandths of the duration. For example, with a 60000 ms
			// duration a progress of 250 maps back to 15000 ms in onStopTrackingTouch.
			mControlPanel.setProgressMax(1000);

			mControlPanel.setProgressEnable(true);
			mControlPanel.setPlaySeekBarCtrlListening(mControlPanelSeekBarChanageListener);
		}

		mHasPlay = true;
	}

	@Override
	protected void onSeekCompleteForSubClass(MediaPlayer mp) {
		DebugLog.log(TAG, "Mp4User.onSeekCompleteCallback()");
	}

	@Override
	protected void onBufferingUpdateForSubClass(MediaPlayer mp, int percent) {
		if (null != mControlHandler) {
			Message msg = mControlHandler.obtainMessage(3);
			msg.arg1 = percent;
			// Pending updates are removed before the new one is sent, so only the latest percent
			// waits in the queue.
			mControlHandler.removeMessages(3);
			mControlHandler.sendMessage(msg);
		}
	}

	@Override
	protected void onCompletionForSubClass(MediaPlayer mp) {
		// On a non-TS address, completion is treated as premature in three cases. With the skip
		// setting at its "-1" default, or set but with no end time, it is premature while position
		// + 1000 is below the duration. With skip set and an end time, it is premature while the
		// position is before that end time. In those cases playback steps forward by one second
		// and tries again.
		if (!VideoController.getInstance().isTsAddr()
				&& (("-1".equals(SharedPreferencesFactory.getSettingSkip(
						getActivity(), "-1")) && mCurrentPlayPosition + 1000 < VideoController
						.getInstance().getDuration())
				|| (!"-1".equals(SharedPreferencesFactory
								.getSettingSkip(getActivity(), "-1")) && mEndTimeForT <= 0 && mCurrentPlayPosition + 1000 < VideoController
						.getInstance().getDuration())
				|| (!"-1".equals(SharedPreferencesFactory.getSettingSkip(
						getActivity(), "-1")) && mEndTimeForT > 0 && mCurrentPlayPosition < mEndTimeForT))) {

			// Example: position 300000 with duration 600000 gives a retry from 301000.
			mCurrentPlayPosition = mCurrentPlayPosition + 1000;

			retryTime++;
			DebugLog.log("Mp4User.onCompletionCallback", "Mp4User.onCompletionCallback() 11  "
					+ mCurrentPlayPosition + "=====" + mEndTimeForT + ":::"
					+ VideoController.getInstance().getDuration() + ":::"
					+ retryTime);
			// retryTime goes up before this check, so counts 1 to 9 seek and start again silently.
			// The tenth premature completion pauses and asks the user.
			if (retryTime < 10) {
				VideoController.getInstance().pause();
				VideoController.getInstance().seekTo(mCurrentPlayPosition);
				VideoController.getInstance().start();
			}
			else {
				// The pending progress hide is dropped so the bar stays up while the dialog shows.
				// OK starts playback again, posts the hide after 300 ms and resets the counter;
				// Cancel finishes the activity.
				mControlHandler.removeMessages(HIDDEN_PROGRESS);

				VideoController.getInstance().pause();
				VideoController.getInstance().seekTo(mCurrentPlayPosition);
				UITools.alertDialog(getActivity(),
						ResourcesTool.getResourceIdForString("mediaplayer_oncompletion_error"),
						ResourcesTool.getResourceIdForString("ok"),
						ResourcesTool.getResourceIdForString("cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								VideoController.getInstance().start();

								mControlHandler.sendEmptyMessageDelayed(
										HIDDEN_PROGRESS, 300L);
								retryTime = 0;
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								PlayTools.finishPlayActivity(getActivity());
							}
						});
			}
		}
		else {
			// This branch only logs; the teardown below follows either way.
			if (mCurrentPlayPosition < mEndTimeForT) {
				DebugLog.log("jumpepisode",
						" " + VideoController.getInstance().getSkipLastURL() + "="
						+ VideoController.getInstance().getVersion() + "="
						+ VideoController.getInstance().getCurTSType());
			}


			// The panel is destroyed before the user, and event 1001 with the item is fired only
			// after that teardown.
			if (null != mControlPanel) {
				mControlPanel.onDestroy();
			}

			onUserDestroy(true);

			VideoController.getInstance().doEvent(1001,
					VideoController.getInstance().getE());

		}
	}

	@Override
	protected boolean onErrorForSubClass(MediaPlayer mp, int what, int extra) {
		DebugLog.log(TAG, "Mp4User.onErrorCallback()");
		// Nothing happens without a player or once the activity is finishing. The toast appears
		// only for items without a download record, and in every case the method returns false.
		if (null != mp && !getActivity().isFinishing()) {
			if (VideoController.getInstance().getE().ifNullDObject()) {
				UIUtils.toast(getActivity(), ResourcesTool
						.getResourceIdForString("dialog_play_error"));
			}

			if (null != mControlPanel) {
				mControlPanel.onDestroy();
				mControlPanel = null;
			}

			onUserDestroy(false);

			PlayTools.finishPlayActivity(getActivity());
		}
		return false;
	}

	@Override
	public boolean onUserActionCallPlayerError(MediaPlayer mp, int what,
			int extra) {
		return onError(mp, what, extra);
	}

	@Override
	public boolean isUserHandlerEnable() {
		return (null != mDelegater && null != getActivity() && !getActivity()
				.isFinishing());
	}

	@Override
	public void onHandlerActionPlayVideoWithOffset(Message msg) {
		// arg1 is a raw position. true takes the resume-toast path of play rather than the retry
		// path.
		play(msg.arg1, true);
	}

	@Override
	public void onHandlerActionShowController(Message msg) {
		// The panel hides again after 5000 ms.
		panelOnCreate(5000);
	}

	@Override
	public void onHandlerActionHideController(Message msg) {
		if (null != mControlPanel) {
			panelOnPause();
		}
	}

	@Override
	public void onHandlerActionProgressChanged(Message msg) {
		progressChanged();
	}

	@Override
	public void onHandlerActionBufferPercent(Message msg) {
		changeTSBufferedPercents(msg.arg1);
	}

	@Override
	public void onHandlerActionUpdateUIPanel(Message msg) {
		if (null != mControlPanel) {
			mControlPanel.updatePanel();
		}
	}

	@Override
	public void onHandlerActionForcePause(Message msg) {
		setForcePause(true);
	}

	@Override
	public void onHandlerActionForceResume(Message msg) {
		// arg1 10 marks a resume that comes from the activity starting. It only updates the pause
		// flags and does not call start or pause on the player.
		if (msg.arg1 == 10) {
			setForcePauseForActivityStart(false);
		}
		else {
			setForcePause(false);
		}
	}

	@Override
	public void onHandlerActionRefreshBattery(Message msg) {
		if (null != mControlPanel) {
			mControlPanel.refreshBattery(msg.arg1, msg.arg2);
		}
	}

	@Override
	public boolean onUserActionSoundEvent(KeyEvent msg) {
		if (mControlPanel != null) {
			mControlPanel.onSound(msg);
		}
		// The key event counts as handled even when there is no panel.
		return true;
	}

	@Override
	public void onUserActionUpdateDownloadUI() {
		if(null != mControlPanel){
			mControlPanel.updateDownloadFlag();
		}
	}

	@Override
	public void onUserActionUpdateFavorUI(int favorStatus) {
		if(null != mControlPanel){
			mControlPanel.updateFavorFlag(favorStatus);
		}
	}

	@Override
	public void onUserActionShowChasePrompt() {
		if(null != mControlPanel){
			mControlPanel.showChasePrompt();
		}
	}

	@Override
	public void onUserActionDismissChasePrompt() {
		if(null != mControlPanel){
			mControlPanel.dismissChasePrompt();
		}
	}

	@Override
	public void onUserActionUpdateRefreshSoundBarUI() {
		if(null != mControlPanel){
			mControlPanel.refreshSoundBar();
		}
	}

	@Override
	public void onRecommendUpdate(Object object) {
		if(null != mControlPanel){
			mControlPanel.updateRecommend(object);
		}
	}



	@Override
	public boolean onUserActionCheckTvHasDownload(int tvid) {
		// All three download checks query the list the delegate returns, keyed by episode or album
		// id.
		return PlayTools.checkTvHasDownload(
				mDelegater.onDelegateGetDList(), tvid);
	}

	@Override
	public boolean onUserActionCheckAlbumHasDownload(int albumid) {
		return PlayTools.checkAlbumHasDownload(mDelegater
				.onDelegateGetDList(), albumid);
	}

	@Override
	public boolean onUserActionIsFinishDownload(int tvid) {
		return PlayTools.isFinishDownload(mDelegater
				.onDelegateGetDList(), tvid);
	}

	@Override
	public void onUserActionShareBtnClicked() {

	}

	@Override
	public UIActionSync getUIActionSync() {
		return mSyncRequest;
	}

	@Override
	public boolean onUserDestroyForSubClass(Object... values) {
		mDelegater.onDelegateRemoveVideoInfo();
		boolean isKillProcessFromaladdinv1 = false;
		// values[1] is read only when the array passes StringUtils.isEmptyArray(values, 2) and
		// holds a Boolean. That flag becomes the last argument of event 1011.
		if (!StringUtils.isEmptyArray(values, 2) && values[1] instanceof Boolean) {
			isKillProcessFromaladdinv1 = (Boolean) values[1];
		}

		// Statistics and the resume point are reported only once, because mIsDestory is set
		// further down, and only when the item has both an episode and an album.
		if (null != VideoController.getInstance().getE()
				&& !VideoController.getInstance().getE().ifNullTObject()
				&& !VideoController.getInstance().getE().ifNullAObject()
				&& !mIsDestory) {

			if (null != mBufferStatistics) {
				// Long.parseLong of the string just widens the int. For example, raw 95000 with
				// 16000 of ads reports 80000.
				mBufferStatistics.setPlayDuration(Long.parseLong(""
						+ getCurrtentTimeWithoutAds()));
				VideoController
						.getInstance()
						.doEvent(
								1031,
								new PingBackTask(URLConstants.getKDB_LOG_URI(), 2,
										mBufferStatistics.toString()));
			}

			VideoController.getInstance().getE().setPlayTime(getCurrtentTimeWithoutAds());
			if (isKillProcessFromaladdinv1) {
				VideoController.getInstance().doEvent(1011,
						Long.parseLong("" + getCurrtentTimeWithoutAds()), true);
			}
			else {
				VideoController.getInstance().doEvent(1011,
						Long.parseLong("" + getCurrtentTimeWithoutAds()), false);
			}

		}
		mSyncRequest = null;

		mIsDestory = true;

		// Passing true also removes the player view from the container and hides the buffering
		// overlay.
		releaseVideoView(true);

		if (null != mAdsPlayerUIControl) {
			mAdsPlayerUIControl = null;
		}

		if (null != mControlHandler) {
			mControlHandler.onDestroy();
			mControlHandler = null;
		}

		// The watermark is hidden and dropped only when a panel exists.
		if (null != mControlPanel) {
			mWaterMarkView.setVisibility(View.GONE);
			mWaterMarkView = null;

			mControlPanel.onDestroy();
			mControlPanel = null;
		}
		return false;
	}

	/**
	 * @param mSeek
	 *            播放的位置
	 * @param isDisplayToast
	 *            是否提示RC信息
	 */
	@Override
	public void play(int mSeek, boolean isDisplayToast) {
		// mSeek is raw, ads included. Completion is taken directly instead of reloading in two
		// cases: on the retry path (isDisplayToast false), when the skip setting is on and the
		// target is at or past mEndTimeForT; or when the target equals getDuration().
		mCurrentPlayPosition = mSeek;
		if (null != VideoController.getInstance().getVideoView()) {
			if ((!isDisplayToast
					&& mEndTimeForT > 0
					&& mCurrentPlayPosition >= mEndTimeForT
					&& !"-1".equals(SharedPreferencesFactory.getSettingSkip(
							getActivity(), "-1")))
					|| (mCurrentPlayPosition == getDuration())) {
				onCompletion(null);
			}
			else {
				if (null != mMainPlayLoadingTxt) {
					disabledBufferedLayout(false);
				}
				// When ads are playing and an address with ads exists, that address is used
				// instead.
				String playAddr = VideoController.getInstance().getE().getPlayAddr();
				if (AdsClientController.getInstance().isPlayAD()
						&& !StringUtils.isEmpty(VideoController.getInstance()
								.getE().getPlayAddrWithADS())) {
					playAddr = VideoController.getInstance().getE().getPlayAddrWithADS();
				}

				DebugLog.log("addrType", VideoController.getInstance().getCurRateType() + "===" + playAddr);

				// With an empty address the player is left as it is.
				if (!StringUtils.isEmpty(playAddr)) {
					// Passing false stops playback but keeps the view in the container, so
					// setVideoPath can load into it.
					releaseVideoView(false);
					VideoController.getInstance().setVideoPath(playAddr);
					VideoController.getInstance().start();

					// The false path is a retry, so it shows the retry toast and the loading
					// indicator.
					if (!isDisplayToast) {
						UIUtils.toast(
								getActivity(),
								ResourcesTool
										.getResourceIdForString("mediaplayer_onerror_retry"));

						onProgressDrawing(View.VISIBLE);
					}
					// Seeks only for positive targets and never for the MUSIC client type. The
					// toast receives the position without ads.
					if (mSeek > 0
							&& mDelegater.getClientType() != Constants.CLIENT_TYPE.MUSIC) {
						VideoController.getInstance().seekTo(mSeek);

						showRCMessage(isDisplayToast, getCurrtentTimeWithoutAds());
					}
				}
			}
		}
	}

	/**
	 * No toast when the position equals s_t. Minutes are rounded down with a minimum of
	 * 1, so 150000 ms shows 2 and 45000 ms shows 1.
	 */
	private void showRCMessage(boolean isToast, int mSeek) {
		if (isToast) {
			// Both callers pass a position without ads, matching the ms value stored in s_t.
			if (s_t != mSeek) {
				String toastInfo = getActivity().getString(
						ResourcesTool.getResourceIdForString("toast_last_play_postion"),
						mSeek > 1 * 60 * 1000 ? mSeek / (60 * 1000) : 1);
				UIUtils.toast(getActivity(), toastInfo);
			}
		}
	}

	@Override
	public void progressChanged(Object... values) {
		if (null != VideoController.getInstance().getVideoView()) {
			// The position only moves while playing and not paused. With no arguments it is read
			// from the player. With arguments on a non-TS address, a position that is unchanged
			// and within one second of the end is snapped to the end. For example, 599500 against
			// 600000 becomes 600000, which then triggers completion below.
			if (VideoController.getInstance().isPlaying() && !isPause) {
				if (StringUtils.isEmptyArray(values)) {
					mCurrentPlayPosition = VideoController.getInstance().getCurrentPosition();
				}else if (mCurrentPlayPosition == getCurrentPlayPosition() && mCurrentPlayPosition + 1000 >= getDuration() && !VideoController.getInstance().isTsAddr()) {
					mCurrentPlayPosition = getDuration();
				}
			}

			// The end-time check uses the player position without ads. The duration check compares
			// mCurrentPlayPosition with getDuration().
			if((mEndTimeForT > 0
					&& getCurrentPlayPosition() >= mEndTimeForT && !"-1"
					.equals(SharedPreferencesFactory.getSettingSkip(
							getActivity(), "-1")))
			|| mCurrentPlayPosition == getDuration()){
				if (null != mControlPanel) {
					// Only the panel's listener is cleared. A later initControlPanel or prepare
					// registers the field again.
					mControlPanel.setPlaySeekBarCtrlListening(null);
				}
				onCompletion(null);
			}else{
				if (null != mControlPanel) {
					int durationWithoutAds = getDuration();
					// The panel receives times without ads together with the player's buffer
					// percentage.
					mControlPanel.progressChanged(getCurrtentTimeWithoutAds(), durationWithoutAds,
							VideoController.getInstance().getBufferPercentage(),
							VideoController.getInstance().isTsAddr());
				}
			}


		}
	}

	@Override
	public void onProgressDrawing(int retVal) {

		// VISIBLE hides the watermark while the loading indicator shows. GONE only hides the
		// indicator and leaves the watermark as it is.
		if (retVal == View.VISIBLE) {
			mWaterMarkView.setVisibility(View.GONE);
		}

		UITools.setVisibility(getActivity().findViewById(
				ResourcesTool.getResourceIdForID("progress_indicator")),
				retVal);
	}

	@Override
	public void onClickPause(boolean ifForcePause) {
		if (null != VideoController.getInstance().getVideoView()) {
			// 如果强点暂停等点击暂停
			if ((isForcePause && isPause) || ifForcePause) {
				VideoController.getInstance().pause();
				setPause(true);
			} else {
				if (!isForcePause && isPause && !ifForcePause) {
					VideoController.getInstance().start();
					setPause(false);
				} else{
					VideoController.getInstance().pause();
					setPause(true);
				}
			}
		}
	}

	@Override
	public boolean onClickScreen() {
		// setWaterMarkView moves the watermark and returns the toggleScreen result unchanged.
		// Without a player view this returns false.
		return null != VideoController.getInstance().getVideoView() ? setWaterMarkView(VideoController.getInstance().toggleScreen()) : false;
	}

	private boolean setWaterMarkView(boolean isFulscreen) {
		RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(
				mWaterMarkView.getLayoutParams());
		// The margins place the watermark 21 px below the top and 27 px left of the right edge of
		// the centred video. For example, a 1080 px screen with a 608 px view gives top 236 and a
		// top margin of 257.
		int top = (ScreenTools.getHeight(getActivity()) - VideoController.getInstance().getViewHeight()) / 2;
		int right = (ScreenTools.getWidth(getActivity()) - VideoController.getInstance().getViewWidth()) / 2;
		relativeLayout.setMargins(0, top + 21, right + 27, 0);
		relativeLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mWaterMarkView.setLayoutParams(relativeLayout);
		return isFulscreen;
	}

	/**
	 * Set by seeks so the buffering that follows is not counted as a rebuffer; the next update
	 * consumes it.
	 */
	private boolean isSeekToBuffer = false;
	/**
	 * True while the TS buffering overlay is up. Rebuffers are counted only while it is down.
	 */
	private boolean isBufferedShow = false;
	/**
	 * Time the overlay was last hidden. A rebuffer counts only after more than 1000 ms since then.
	 */
	private long mLastBufferTime;

	/**
	 * Called with message 3's percent. First it counts rebuffers on TS addresses, then it decides
	 * between revealing the UI, showing the buffering overlay and hiding it.
	 */
	public void changeTSBufferedPercents(int percent) {
		if (null == VideoController.getInstance().getVideoView()) {
			mTsBufferedLayout.setVisibility(View.GONE);
		} else {
			if (!isBufferedShow && VideoController.getInstance().isTsAddr() ) {
				if (isSeekToBuffer) {
					isSeekToBuffer = false;
				} else if (VideoController.getInstance().isPlaying() && mIsCanShowing && (System.currentTimeMillis() - mLastBufferTime > 1000) ) {
					if (null != mBufferStatistics) {
						mBufferStatistics.updateBufferCount();
					}

					// The fourth counted rebuffer suggests a lower rate only when a panel exists
					// and it is not already at the minimum rate, and only then is the count reset.
					mBufferTimesForRateChange++;
					// The fourth counted rebuffer suggests a rate change unless already at the
					// minimum rate, then the count restarts. Nothing is suggested before the panel exists.
					if (mBufferTimesForRateChange > 3 && null != mControlPanel
							&& !mControlPanel.currentIsMinRate()) {
						toastRateChange();

						mBufferTimesForRateChange = 0;
					}

					VideoController.getInstance().getStat().statAddBufferTimes();
				}
			}

			// Reveals the UI once per setCanShowing(false) cycle. This needs 100% on a TS address,
			// or any update on other addresses. setCanShowing(true) below stops it repeating until
			// prepare or resume clears the flag again.
			if (!mIsCanShowing
					&& ((VideoController.getInstance().isTsAddr() && percent == 100) || !VideoController
							.getInstance().isTsAddr())) {// 满足IsCanBeShowed

				// 14: 广告进度检查
				mControlHandler
						.sendEmptyMessage(AdsClientController.getInstance()
								.isPlayAD()
								&& mCurrentPlayPosition < mAdsTime ? 14
								: HIDDEN_PROGRESS);

				disabledBufferedLayout(true);

				onProgressDrawing(View.GONE);

				setCanShowing(true);
				// The ad overlay is shown only while the position is still inside the pre-roll.
				if (AdsClientController.getInstance().isPlayAD()
						&& mCurrentPlayPosition < mAdsTime
						&& null != mAdsPlayerUIControl) {
					mAdsPlayerUIControl.showAdsUIs();
				}
				if (null != mControlPanel) {
					mControlPanel.setProgressEnable(true);
					// 4: 更新控制面板
					mControlHandler.sendEmptyMessage(4);
					setWaterMarkView(false);
				}
			} else if(percent < 100 && VideoController.getInstance().isTsAddr()){
				// For example, percent 42 shows "正在缓冲42% ...".
				mTsBufferedPercents.setText("正在缓冲" + percent + "% ...");
				mTsBufferedLayout.setVisibility(View.VISIBLE);
				isBufferedShow = true;
			} else {
				disabledBufferedLayout(true);
			}
		}
	}

	/**
	 * Hides the overlay, clears isBufferedShow and stamps mLastBufferTime, so buffering callbacks
	 * in the next second are not counted. It does nothing when the overlay layout was not found.
	 */
	private void disabledBufferedLayout(boolean isBuffered) {
		if (null != mTsBufferedLayout) {
			mTsBufferedLayout.setVisibility(View.GONE);
			this.isBufferedShow = false;
			mLastBufferTime = System.currentTimeMillis();
		}
	}

	public void panelOnCreate(int deleyTime) {
		// The panel opens only once it exists and the UI has been revealed. A delay of 0 or less
		// is replaced by 5000 ms.
		if (null != mControlPanel && mIsCanShowing) {
			mControlPanel.onCreate();
			setShowing(true);
			mWaterMarkView.setVisibility(View.GONE);

			resetHiddenControlTime((deleyTime <= 0 ? 5000 : deleyTime));

			// Event 1022 is sent only while the chase-prompt preference is still false and the
			// client is not MUSIC.
			if (!SharedPreferencesFactory.getShowChasePrompt(getActivity(), false)
					&& mDelegater.getClientType() != Constants.CLIENT_TYPE.MUSIC) {
				VideoController.getInstance().doEvent(1022);
			}
		}
	}

	@Override
	public void panelOnPause() {
		// Hiding the panel shows the watermark again.
		if (mControlPanel != null) {
			setShowing(false);
			mControlPanel.onPause();
			mWaterMarkView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void resetHiddenControlTime(int deleyTime) {
		// Removing before posting restarts the countdown and keeps a single pending hide.
		mControlHandler.removeMessages(HIDDEN_CONTROLLER);
		mControlHandler.sendEmptyMessageDelayed(HIDDEN_CONTROLLER, deleyTime);
	}

	@Override
	public void setForcePause(boolean isForcePause) {
		// The XOR acts only when the flag actually changes. The panel's onResume is called on
		// every call either way.
		if (this.isForcePause ^ isForcePause) {
			this.isForcePause = isForcePause;
			onClickPause(isForcePause);
		}
		if (null != mControlPanel) {
			mControlPanel.onResume(isForcePause);
		}
	}

	public void setForcePauseForActivityStart(boolean isForcePause) {
		// Works like setForcePause but only flips isPause and never touches the player. Inside,
		// isForcePause is the parameter, which equals the new field value. Forcing gives isPause
		// true; releasing while paused gives false; releasing while playing gives true.
		if (this.isForcePause ^ isForcePause) {
			this.isForcePause = isForcePause;
			if (null != VideoController.getInstance().getVideoView()) {
				// 如果强点暂停等点击暂停
				if ((this.isForcePause && isPause)) {
					setPause(true);
				} else {
					if (!this.isForcePause && isPause && !isForcePause) {
						setPause(false);
					} else
					{
						setPause(true);
					}
				}
			}
		}
		if (null != mControlPanel) {
			mControlPanel.onResume(isForcePause);
		}
	}

	public void setShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}

	public void setError(boolean isError) {
		this.isError = isError;
	}

	public void onLongPress(MotionEvent event) {
		// Switches play state and then shows the panel in the new state.
		onClickPause(false);
		mControlPanel.onResume(isPause());
	}

	@Override
	public boolean onTouch(MotionEvent event) {
		boolean isHandler = false;

		// Without a detector or panel the touch is not consumed; once the handler is gone it is
		// consumed and ignored.
		if (mGestureDetector == null
				|| mControlPanel == null) {
			return false;
		}
		if (mControlHandler == null) {
			return true;
		}
		isHandler = mGestureDetector.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_DOWN:
			if (mControlPanel != null) {
				// Down and move events reach the panel together with whether it is showing.
				mControlPanel.onTouch(event, isShowing);
			}
			break;
		case MotionEvent.ACTION_UP:
			// 22/23: 隐藏音量条和进度条
			mControlHandler.sendEmptyMessageDelayed(22, 2000L);
			mControlHandler.sendEmptyMessageDelayed(23, 2000L);
			break;
		}
		return isHandler;
	}

	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}

	@Override
	public boolean isPause() {
		return isPause;
	}

	/**
	 * Maps the 0 to 1000 seek bar to positions using the raw player duration, ads included.
	 */
	private SeekBar.OnSeekBarChangeListener mControlPanelSeekBarChanageListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Dragging cancels the pending progress hide so the bar stays up.
			if (mControlHandler.hasMessages(HIDDEN_PROGRESS)) {
				mControlHandler.removeMessages(HIDDEN_PROGRESS);
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (null != VideoController.getInstance().getVideoView()) {
				long duration = VideoController.getInstance().getDuration();
				// For example, a duration of 616000 at progress 500 gives 308000.
				long newPosition = (duration * seekBar.getProgress())
						/ 1000L;

				// onClickPause(false) switches play state; a paused player starts again here.
				onClickPause(false);
				if (null != mControlPanel) {
					mControlPanel.onResume();
					mControlPanel.hiddenProgressTime();
				}
				// The seek is clamped to at least mAdsTime so a drag cannot land inside the ads.
				// mCurrentPlayPosition keeps the unclamped value.
				VideoController.getInstance().seekTo((int) newPosition > mAdsTime ? (int) newPosition : mAdsTime);
				mCurrentPlayPosition = (int) newPosition;

				/**
				 * 拖动到视频结束时间时
				 */
				if (mCurrentPlayPosition == duration) {
					onCompletion(null);
				} else {
					mControlHandler.sendEmptyMessage(HIDDEN_PROGRESS);
					if (VideoController.getInstance().isTsAddr()) {
						// On TS addresses the buffering after this seek is not counted as a
						// rebuffer, and clearing isBufferedShow lets the overlay logic run again.
						isSeekToBuffer = true;
						isBufferedShow = false;
					}
				}
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Only user drags update the previewed time. The actual seek waits for
			// onStopTrackingTouch.
			if (fromUser && null != VideoController.getInstance().getVideoView()) {
				if (null != mControlPanel) {
					long newPosition = (long) VideoController.getInstance().getDuration()
							* seekBar.getProgress() / 1000L;

					if (null != mControlPanel) {
						mControlPanel.onResume();
						mControlPanel.setProgressTime(newPosition);
					}
				}
				if (VideoController.getInstance().getVideoView() == null) {
				}
			}
		}
	};

	@Override
	public void saveCurrentRateType(_R data) {
		// For MP4 playback this stores the rate and the new episode URL. For other types it stops
		// ads and replaces the play address with data.vid. Both paths save the current rate to
		// preferences but do not restart playback.
		if (VideoController.getInstance().getPlayType() == QYVedioLib.VIDEO_DECODE_TYPE.TYPE_MP4) {
			VideoController.getInstance().setCurRateType(data.r_t);
			VideoController.getInstance().getE().getT().url = data.url;
		}else{
			if(AdsClientController.getInstance().isPlayAD()){
				AdsClientController.getInstance().setNotPlayAD();
			}
			VideoController.getInstance().getE().setPlayAddr(data.vid);
			VideoController.getInstance().setCurRateType(data.r_t);
		}
		SharedPreferencesFactory.setUserCurrentRateType(
				VideoController.getInstance().getCurRateType());
	}

	/**
	 * Accumulates volume gesture steps, up positive and down negative. One system volume step
	 * applies per 100 / maxVolume gesture steps, after which it is reset.
	 */
	int mUpDateDigit;

	@Override
	public void gestureDetectorUpdateSeek(int action, int digit, int isChangeCurrent) {
		// Action 19 moves back and 20 moves forward. Any other action leaves the target at
		// mCurrentPlayPosition.
		if (mControlPanel != null) {
			// 23: 隐藏进度条
			if (action == 23) {
				mControlPanel.hiddenProgressTime();
			}
			else {
				// digit is in seconds, and the result is clamped to the range mAdsTime to the player
				// duration, so without ads 5000 ms minus 10 gives 0. Only isChangeCurrent 1 seeks; other
				// values just preview the time.
				int newPostion = mCurrentPlayPosition;
				switch (action) {
				case 19:// 后退
					newPostion -= (digit * 1000);
					if (newPostion < mAdsTime) {
						newPostion = mAdsTime;
					}
					mControlPanel.setProgressTime(newPostion);
					break;
				case 20:// 前进
					newPostion += (digit * 1000);
					if (newPostion > VideoController.getInstance().getDuration()) {
						newPostion = VideoController.getInstance().getDuration();
					}

					mControlPanel.setProgressTime(newPostion);
					break;
				}
				// The seek sets isSeekToBuffer so its buffering is not counted.
				// mCurrentPlayPosition is left for the next progressChanged to refresh.
				if (isChangeCurrent == 1) {
					isSeekToBuffer = true;
					VideoController.getInstance().seekTo(newPostion);
					mControlPanel.onResume();
				}
			}
		}
	}

	@Override
	public void gestureDetectorUpdateVolumn(int action, int digit, int isShowingBar) {
		if (mControlPanel != null) {
			// 22: 隐藏音量条
			if (action == 22) {
				mUpDateDigit = 0;
				mControlPanel.gestureUpdateVolumn(mUpDateDigit, false);
			}
			else {
				switch (action) {
				case 17:// 增大音量
					mUpDateDigit += 1;
					// For example, with a maximum volume of 15, 100 / 15 is 6, so every sixth
					// consecutive up step raises the volume by one.
					if (mUpDateDigit == 100 / Utility.getMaxVolume(QYVedioLib.s_globalContext)) {
						PlayTools.changeCurrentVolume(PlayTools.getCurrentVolume() + 1);
						mUpDateDigit = 0;
					}
					break;
				case 18:// 减小音量
					mUpDateDigit -= 1;
					if (Math.abs(mUpDateDigit) == 100 / Utility.getMaxVolume(QYVedioLib.s_globalContext)) {
						PlayTools.changeCurrentVolume(PlayTools.getCurrentVolume() - 1);
						mUpDateDigit = 0;
					}
					break;
				}
				// The second argument is true for any isShowingBar other than 1.
				mControlPanel.gestureUpdateVolumn(mUpDateDigit, isShowingBar != 1);
			}
		}
	}

	@Override
	public void gestureDetetorShowOrHiddenPanel() {
		// Switches the panel using isShowing. Opening uses a 5000 ms auto-hide.
		if(isShowing){
			panelOnPause();
		}else{
			panelOnCreate(5000);
		}
	}

	@Override
	public void changeToMini() {
		// Runs once and needs a current item. The resume point is saved without ads before the
		// view is released and event 1026 carries the current rate.
		if (null == VideoController.getInstance().getE() || isChangToMini) {
			return;
		}
		isChangToMini = true;
		VideoController.getInstance().getE().setPlayTime(StringUtils.toLong(getCurrtentTimeWithoutAds(), 0L));
		releaseVideoView(true);
		VideoController.getInstance().doEvent(1026,
				VideoController.getInstance().getCurRateType());
		PlayTools.finishPlayActivity(getActivity());
	}

	@Override
	public void onPushDLNA() {

	}

	@Override
	public void onSwitchSRS() {


	}

	@Override
	public void refreshHidenTime() {
		// Restarts a 5000 ms hide countdown, the same as resetHiddenControlTime(5000).
		if (mControlHandler.hasMessages(HIDDEN_CONTROLLER)) {
			mControlHandler.removeMessages(HIDDEN_CONTROLLER);
		}
		mControlHandler.sendEmptyMessageDelayed(HIDDEN_CONTROLLER, 5000L);
	}

	/**
	 * onUserPause falls back to this when the player reports -1, or 0 after an error.
	 */
	private int tempPlayPosition;

	@Override
	public void onUserResume(Object... values) {
		// An Integer 13 in values[0] dismisses a showing network dialog.
		if (null != values && values.length > 0
				&& values[0] instanceof Integer
				&& (Integer) values[0] == 13) {
			if (null != networkDialog && networkDialog.isShowing()) {
				networkDialog.dismiss();
				networkDialog = null;
			}
		}

		userPaused = false;
		// Clearing the reveal flag means the next buffering update at 100% reveals the UI again,
		// as after the first prepare.
		setCanShowing(false);

		if (null != mControlPanel) {
			mControlPanel.onPause();
			mControlPanel.onResume();
		}

		disabledBufferedLayout(true);

		// A negative saved position skips the reload and the loading indicator, but the panel and
		// overlay resets above still happen.
		if (mCurrentPlayPosition >= 0) {
			DebugLog.log("onUserOnresume", "onUserOnresume"
					+ mCurrentPlayPosition);

			if (null != VideoController.getInstance().getVideoView()
					&& !StringUtils.isEmpty(VideoController.getInstance().getE().getPlayAddr())) {
				// 线上地址切换的时候也用本地地址
				if (null != VideoController.getInstance().getE()
						&& !VideoController.getInstance().getE().ifNullDObject()) {
					// The local path is the download directory and file name joined as they are,
					// with no separator added between them.
					VideoController.getInstance().getE()
							.setPlayAddr(VideoController.getInstance().getE().getD().downloadFileDir
											+ VideoController.getInstance().getE().getD().fileName);
				}

				if (AdsClientController.getInstance().isPlayAD()
						&& !StringUtils.isEmpty(VideoController
								.getInstance().getE().getPlayAddrWithADS())) {
					VideoController.getInstance().setVideoPath(VideoController.getInstance().getE().getPlayAddrWithADS());
				}else{
					VideoController.getInstance().setVideoPath(VideoController.getInstance().getE().getPlayAddr());
					// In the path without ads, initAds runs only when no panel exists, and it
					// checks again whether ads should play.
					if (null == mControlPanel) {
						initAds();
					}
				}

				// The seek uses the raw saved position, ads included.
				VideoController.getInstance().seekTo(mCurrentPlayPosition);

				if (!isForcePause) {
					VideoController.getInstance().start();
				}

				// A forced pause keeps isPause as it is, so the player stays stopped after the
				// reload.
				if (isPause && !isForcePause) {
					setPause(false);
				}
			}

			onProgressDrawing(View.VISIBLE);
		}
	}

	@Override
	public void onUserPause(Object... values) {
		DebugLog.log("onUserPause", "onUserPause" + mCurrentPlayPosition);
		setError(false);

		// Records the position only once per pause/resume cycle and only with a player view.
		if (null != VideoController.getInstance().getVideoView() && !userPaused) {
			// Pausing inside the pre-roll removes the ad UI and stops ad polling but keeps the
			// recorded position. A position of -1000 is also left as it is.
			if (null != mAdsPlayerUIControl && mCurrentPlayPosition < mAdsTime) {
				mControlHandler.removeMessages(14);
				mAdsPlayerUIControl.removeAdsUIs();
			}

			// 上次播放位置。
			else if (mCurrentPlayPosition != -1000) {
				// After playback has started, a reported 0 falls back to the previous pause's
				// position. Otherwise the player position is read, and -1 falls back to
				// tempPlayPosition.
				if (mHasPlay && mCurrentPlayPosition == 0) {
					mCurrentPlayPosition = previousPosition;
				}else{
					if (mHasPlay) {
						mCurrentPlayPosition = VideoController.getInstance().getCurrentPosition();
					}

					if (mCurrentPlayPosition == -1 || (isError && mCurrentPlayPosition == 0)) {
						mCurrentPlayPosition = tempPlayPosition;
					}
				}
			}

			userPaused = true;

			userStatCalledOnUserPause();
			previousPosition = mCurrentPlayPosition;

			DebugLog.log("onUserPause11", "onUserPause" + mCurrentPlayPosition);
			// false stops playback but keeps the view attached for the next resume. Event 1011
			// reports the position without ads.
			releaseVideoView(false);
			VideoController.getInstance().doEvent(1011, Long.parseLong("" + getCurrtentTimeWithoutAds()), false);

		}

	}

	@Override
	public void onActionPlayerURLError() {
		UIUtils.toast(getActivity(),
				ResourcesTool.getResourceIdForString("dialog_play_error"));
		PlayTools.finishPlayActivity(getActivity());
	}

	@Override
	public Activity getActivity() {
		return mDelegater.getActivity();
	}

	@Override
	public boolean doRetryPlay() {
		// True only when the item has no download record.
		return VideoController.getInstance().getE().ifNullDObject();
	}

	@Override
	public boolean releaseVideoView(boolean isRemoveAllCallBack) {
		// Stops playback when a view exists. With true it also hides the overlay and empties the
		// video container. The return value is true in every case.
		if (null != VideoController.getInstance().getVideoView()) {
			VideoController.getInstance().stopPlayback(isRemoveAllCallBack);
			if (null != mVideoLinearLayout && isRemoveAllCallBack) {
				disabledBufferedLayout(false);
				mVideoLinearLayout.removeAllViews();
			}
		}
		return true;
	}

	@Override
	public void shareToWeiXin(int channel, DialogInterface.OnDismissListener onDismissListener) {

		String bitmapurl = "";
		String title = "";
		String desc = "";

		// 分享的是专辑
		if (!VideoController.getInstance().getE().ifNullAObject()) {
			// 缩略图获取
			bitmapurl = VideoController.getInstance().getE().getA()._img;
			title = VideoController.getInstance().getE().getA()._t;
		}

		// 是单片或点播
		if (!VideoController.getInstance().getE().ifNullTObject()) {

			title = VideoController.getInstance().getE().getT()._n;
		}

		if (!VideoController.getInstance().getE().ifNullAObject()) {
			desc = VideoController.getInstance().getE().getA().desc;
		}

		if (!VideoController.getInstance().getE().ifNullTObject()) {
			desc = VideoController.getInstance().getE().getT().desc;
		}
		String url = "";
		DebugLog.log("weixin", "shareToWeiXin bitmapurl:" + bitmapurl);
		DebugLog.log("weixin", "shareToWeiXin title:" + title);
		DebugLog.log("weixin", "shareToWeiXin desc:" + desc);

		_A album = VideoController.getInstance().getE().getA();
		_T tv = VideoController.getInstance().getE().getT();
		_R info = null;
		// vid is taken from the first entry of the episode's resolution list.
		List<_R> listR = null != tv ? tv.res : null;
		if (null != listR && listR.size() != 0) {
			info = listR.get(0);
		}

		// Parameters follow a fixed order: key, msrc, aid, tvid, cid, vid, identifier, ftype,
		// subtype, then the two vip values when an album exists.
		StringBuilder urlBuilder = new StringBuilder(100);
		urlBuilder.append(URLConstants.getHtml5Host_URI()).append("?");
		urlBuilder.append("key=").append(QYVedioLib.param_mkey_phone)
				.append("&");
		urlBuilder.append("msrc=").append("3_31_56").append("&");
		if (null != album) {
			urlBuilder.append("aid=").append(album._id).append("&");
		}
		if (null != tv) {
			urlBuilder.append("tvid=").append(tv._id).append("&");
		}
		if (null != album) {
			urlBuilder.append("cid=").append(album._cid).append("&");
		}
		// vid is added only when the res list has an entry. With an album, the last parameter has
		// no trailing "&".
		if (null != info) {
			urlBuilder.append("vid=").append(info._v).append("&");
		}
		urlBuilder.append("identifier=").append("weixinv1").append("&");
		urlBuilder.append("ftype=").append(27).append("&");
		urlBuilder.append("subtype=").append(1).append("&");
		if (null != album) {
			urlBuilder.append("vip_pc=").append(album._pc).append("&");
			urlBuilder.append("vip_tpc=").append(album.t_pc);
		}
		url = urlBuilder.toString();

		DebugLog.log("weixin", "shareToWeiXin url:" + url);

		// An app whose package name differs from the expected one only gets an information dialog.
		// With a null global context this check is skipped.
		if (QYVedioLib.s_globalContext != null && !QYVedioLib.s_globalContext.getPackageName().equals("com.qiyi.video")) {
			// 检查主包名是否正确
			if (getActivity() != null) {
				UITools.showSingleButtonDialogWithResId(
					getActivity(),
					ResourcesTool.getResourceIdForString("weixin_dialog_title_warning"),
					ResourcesTool.getResourceIdForString("weixin_dialog_msg_weixin_not_main_package_name"),
					ResourcesTool.getResourceIdForString("weixin_dialog_button_know"),
					null,
					onDismissListener);
			}
		} else {

			// Both flags are parsed as int with 0 as the default, so only a value of exactly 1
			// passes each check. Failing either check shows a dialog whose download button opens a
			// browser view in a new task.
			if (1 != StringUtils.toInt(VideoController.getInstance().getString(1039), 0)) {
				// 检查微信客户端是否安装
				if (getActivity() != null) {
					UITools.showDoubleButtonDialogWithResId(
							getActivity(),
							ResourcesTool.getResourceIdForString("weixin_dialog_title_warning"),
							ResourcesTool.getResourceIdForString("weixin_dialog_msg_no_weixin_app"),
							ResourcesTool.getResourceIdForString("weixin_dialog_button_download"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent();
									intent.setAction("android.intent.action.VIEW");
									Uri content_url = Uri.parse("http://weixin.qq.com");
									intent.setData(content_url);
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									getActivity().startActivity(intent);
								}
							},
							ResourcesTool.getResourceIdForString("weixin_dialog_button_cancel"),
							null,
							onDismissListener);
				}
			} else {
				if (1 != StringUtils.toInt(VideoController.getInstance().getString(1038), 0)) {
					if (getActivity() != null) {
						UITools.showDoubleButtonDialogWithResId(
								getActivity(),
								ResourcesTool.getResourceIdForString("weixin_dialog_title_warning"),
								ResourcesTool.getResourceIdForString("weixin_dialog_msg_weixin_not_support"),
								ResourcesTool.getResourceIdForString("weixin_dialog_button_download"),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent intent = new Intent();
										intent.setAction("android.intent.action.VIEW");
										Uri content_url = Uri.parse("http://weixin.qq.com");
										intent.setData(content_url);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										getActivity().startActivity(intent);
									}
								},
								ResourcesTool.getResourceIdForString("weixin_dialog_button_cancel"),
								null,
								onDismissListener);
					}
				} else {
					// Only when both checks pass is the dismiss listener called with a null
					// dialog, so it must be non-null here. Event 1037 then receives channel % 2,
					// for example 3 gives 1 and 4 gives 0.
					onDismissListener.onDismiss(null);
					VideoController
							.getInstance()
							.doEvent(
									1037,
									channel % 2, bitmapurl, title, desc, url);
				}
			}
		}
	}

	@Override
	public void onDelegateShowChargePopupWindow() {
		mDelegater.onDelegateShowChargePopupWindow();
	}

	// ------------------------ADS
	@Override
	public void onHandlerAdsProgressChanged() {
		changeAdsTime();
	}

	public void changeAdsTime() {
		// Polls through message 14 every 10 ms while ads play, updating the ad UI with the raw
		// position. It does nothing with no ad control or while userPaused is set.
		if (null != mAdsPlayerUIControl && !userPaused) {
			if (adsPlayCompletion()) {
				// 广告播放完毕，切换到正片
				mAdsPlayerUIControl.removeAllAdsUIs();
				mControlHandler.removeMessages(14);
				mControlHandler.sendEmptyMessage(HIDDEN_PROGRESS);
				setWaterMarkView(false);
				initControlPanel();
				DebugLog.log("playtime", Long.valueOf(VideoController.getInstance().getE().getPlayTime()));
				seekTo(false);
				if (!SharedPreferencesFactory.getShowChasePrompt(getActivity(), false)
						&& mDelegater.getClientType() != Constants.CLIENT_TYPE.MUSIC) {
					VideoController.getInstance().doEvent(1022);
				}
			} else {
				mControlHandler.sendEmptyMessageDelayed(14, 10L);
				mCurrentPlayPosition = VideoController.getInstance().getCurrentPosition();
				mAdsPlayerUIControl.updateCurrentTime(mCurrentPlayPosition);
			}
		}
	}

	protected void initControlPanel() {
		// An existing PlayControlPanel is redrawn; any other panel, or none, is replaced by a new
		// PlayControlPanel. The panel then gets the 0 to 1000 scale and the seek bar listener.
		newPlayControlPanel();

		mControlPanel.setProgressMax(1000);
		mControlPanel.onResume();
		mControlPanel
				.setPlaySeekBarCtrlListening(mControlPanelSeekBarChanageListener);
		mControlPanel.setProgressEnable(true);
	}

	protected void newPlayControlPanel() {
		if (mControlPanel != null && mControlPanel instanceof PlayControlPanel) {
			mControlPanel.onDraw();
		} else {
			mControlPanel = new PlayControlPanel(getActivity(), this);
		}
	}

	private void seekTo(boolean hasAds) {
		Message msg = Message.obtain();
		msg.what = PREPARED_SEEK;
		// The target is raw: a saved play time plus mAdsTime, for example 120000 + 16000 = 136000.
		// Without a saved time and with skip on, it is s_t seconds as ms plus mAdsTime, for
		// example "90" gives 106000. With skip set but no episode, nothing is sought.
		if (VideoController.getInstance().getE().getPlayTime() > 0L) {
			msg.arg1 = (int) VideoController.getInstance().getE().getPlayTime() + mAdsTime;
		} else {
			if (!"-1".equals(SharedPreferencesFactory.getSettingSkip(getActivity(), "-1"))) {
				if (null != VideoController.getInstance().getE().getT()) {
					s_t = StringUtils.toInt(VideoController.getInstance().getE().getT().s_t, -1);
					if (s_t > 0) {
						s_t = s_t * 1000;
						msg.arg1 = s_t + mAdsTime;
					} else {
						msg.arg1 = mAdsTime;
					}
				} else {
					return;
				}
			} else {
				msg.arg1 = mAdsTime ;
			}
		}
		// With ads starting, the target is forced to 0 so the pre-roll plays from its beginning.
		if (hasAds) {
			msg.arg1 = 0;
		}

		// 播放未出现，按队列顺序Seek，否则直接Seek
		if (!mHasPlay) {
			mControlHandler.sendMessage(msg);
		} else {
			// After playback has begun, targets at or before mAdsTime are not sought. Later
			// targets update the position, skip rebuffer counting for this seek and show the
			// resume toast without ads.
			if (msg.arg1 > mAdsTime) {
				isSeekToBuffer = true;
				mCurrentPlayPosition = msg.arg1;
				showRCMessage(true, msg.arg1 - mAdsTime);
				VideoController.getInstance().seekTo(msg.arg1);
			}
		}
	}


	/**
	 * 初始化广告内容
	 */
	public void initAds() {
		// Ads apply only when the ads flag is set and the address is TS. The extra 1000 ms margin
		// turns a 15000 ms pre-roll into mAdsTime 16000. In that path the panel is built later by
		// changeAdsTime.
		if (AdsClientController.getInstance().isPlayAD() && VideoController.getInstance().isTsAddr()) {
			mAdsPlayerUIControl = new AdsPlayerUIControl(mAdsUIsLayout, this);
			mAdsTime = mAdsPlayerUIControl.getAdsPreTime() + 1000;

			seekTo(true);
		} else {
			this.mAdsTime = 0;
			initControlPanel();
			seekTo(false);
		}
	}


	public int getCurrentPlayPosition() {
		// Player position minus ads, floored at 0. For example, 20000 with 16000 of ads gives
		// 4000, and 10000 gives 0.
		return VideoController.getInstance().getCurrentPosition() > mAdsTime ? VideoController.getInstance()
				.getCurrentPosition() - mAdsTime : 0;
	}

	@Override
	public int getCurrtentTimeWithoutAds() {
		// Same as getCurrentPlayPosition but based on the stored mCurrentPlayPosition instead of
		// the player.
		return mCurrentPlayPosition - mAdsTime > 0 ? mCurrentPlayPosition - mAdsTime : 0;
	}

	public int getDuration() {
		// Not floored. For example, 616000 with 16000 of ads gives 600000.
		return VideoController.getInstance().getDuration() - mAdsTime;
	}

	@Override
	public boolean adsPlayCompletion(){
		// Without an ad control, the ads count as finished.
		return mAdsPlayerUIControl != null ? mAdsPlayerUIControl.adsPlayCompletion() : true;
	}

}
