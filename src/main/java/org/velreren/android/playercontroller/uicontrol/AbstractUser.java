/*
 * Base class for a player screen controller: it receives MediaPlayer callbacks as a
 * VideoViewBuilder.VideoViewListener, records playback statistics on the stat object of the
 * VideoController singleton, and then passes each event to an abstract ForSubClass hook.
 * onUserCreate and onUserDestroy are final, so their statistics always run before the subclass
 * hook. On a player error it replays once from mCurrentPlayPosition when the subclass allows a
 * retry. A second error logs an exception task and reports a URL error. UserHandler sends queued
 * UI messages to the onHandlerAction methods declared here.
 */
package org.velreren.android.playercontroller.uicontrol;

import android.app.Activity;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;

import hessian._R;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.impl.IfaceExceptionLogTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.control.VideoViewBuilder;
import org.velreren.android.playercontroller.UIActionSync;
import org.velreren.android.playercontroller.VideoController;

/**
 * 播放器界面基础代码
 * 
 *
 */
public abstract class AbstractUser implements IUiControl, VideoViewBuilder.VideoViewListener {
	/**
	 * Taken from the runtime class, so log lines show the concrete subclass name.
	 */
	protected final String TAG = this.getClass().getSimpleName();
	/**
	 * 发生Error时的重试次数
	 */
	private int mRetryOnError = 0;
	/**
	 * 当前播放位置
	 */
	public int mCurrentPlayPosition = -1000;
	/**
	 * 播放器handler
	 */
	public UserHandler mControlHandler;
	/**
	 * 统计防止重复调用
	 */
	protected boolean mHasPlay = false;
	/** 为true时可以弹出 */
	public boolean mIsCanShowing = false;
	/**
	 * 是否已销毁
	 */
	protected boolean mIsDestory;

	/**
	 * 播放器反复使用，每次重新初始化话数据
	 */
	public final boolean onUserCreate(Object... objects) {
		// Statistics come first, so each reuse of the player starts from a failure mark and zero
		// duration that later callbacks replace.
		userStatCalledOnUserCreate();
		onUserCreateForSubClass(objects);
		// Always false, whatever the subclass hook returns.
		return false;
	}

	/**
	 * 本地视频初始化播放器时调用
	 * @param objects
	 * @return
	 */
	public boolean onUserCreateForLocalPlayer(Object... objects) {
		// The default ignores its arguments and reports false.
		return false;
	}

	/**
	 * 初始化数据及清空数据
	 */
	protected abstract boolean onUserCreateForSubClass(Object... objects);

	/**
	 * 开始播放视频
	 */
	public abstract void play(final int progressMsec, final boolean ifDragTo);

	/**
	 * 底层暂停
	 * @param objects
	 */
	public abstract void onUserPause(Object... objects);

	public abstract void setForcePause(boolean isForcePause);

	public abstract boolean isPause();

	/**
	 * 退出播放器
	 */
	public final boolean onUserDestroy(Object... objects) {
		// Order matters: the upload check reads mIsDestory before the subclass hook runs.
		userStatCalledOnUserDestory(objects);
		onUserDestroyForSubClass(objects);
		return false;
	}

	/**
	 * Called by onUserDestroy only after the destroy statistics are written.
	 */
	protected abstract boolean onUserDestroyForSubClass(Object... objects);

	/**
	 * Gates both UserHandler dispatch and the retry path in onError.
	 */
	public abstract boolean isUserHandlerEnable();

	public abstract UIActionSync getUIActionSync();

	public abstract void onUserResume(Object... objects);

	public void refreshHidenTime() {
	}

	public abstract void panelOnPause();

	/**********************************************************
	 * HANDLER操作的一些方法
	 **********************************************************/
	public abstract void onHandlerActionBufferPercent(Message msg);

	public abstract void onHandlerActionHideController(Message msg);

	public abstract void onHandlerActionPlayVideoWithOffset(Message msg);

	public abstract void onHandlerActionProgressChanged(Message msg);

	public abstract void onHandlerActionShowController(Message msg);

	public abstract void onHandlerActionForcePause(Message msg);

	public abstract void onHandlerActionForceResume(Message msg);

	public abstract void onHandlerActionUpdateUIPanel(Message msg);

	public abstract void onHandlerActionRefreshBattery(Message msg);

	/**
	 * 获取当前activity
	 * @return
	 */
	public abstract Activity getActivity();

	/**
	 * 统计相关
	 */
	private void userStatCalledOnUserCreate() {
		// Runs only when getE() is non-null, its ifNullTObject() is false and a stat object
		// exists.
		if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullTObject()
				&& VideoController.getInstance().getStat() != null) {
			VideoController.getInstance().getStat().statIsPlayFailure();
			VideoController.getInstance().getStat().statPlayDurationOnFinishPlay(0l);
			VideoController.getInstance().getStat()
			.statTvIdOnPrepareData(VideoController.getInstance().getE().getT()._id);
			VideoController.getInstance().getStat().statResTypeOnPrepareData(VideoController.getInstance().getCurRateType());
		}
	}

	/**
	 * Records mCurrentPlayPosition as the played duration, which is the initial -1000 if no
	 * position was ever stored. It is protected so subclasses can call it on pause.
	 */
	protected void userStatCalledOnUserPause() {
		if (VideoController.getInstance().getStat() != null)
			VideoController.getInstance().getStat().statPlayDurationOnFinishPlay(mCurrentPlayPosition);
	}

	private void userStatCalledOnUserResume() {
	}

	/**
	 * objects[0] as a Boolean gives play success (default true), and objects[1] as a Boolean
	 * forces the VV upload (default false). Entries that are not Boolean keep the defaults. For
	 * example, onUserDestroy(false, true) records a failure and calls uploadLocalCacheVV(true).
	 */
	private void userStatCalledOnUserDestory(Object... objects) {
		boolean isPlaySuccess = true;
		//看是否强制更新VV
		boolean isForceVVWriteToFile = false;
		if (!StringUtils.isEmptyArray(objects) && objects[0] instanceof Boolean)
			isPlaySuccess = ((Boolean) objects[0]).booleanValue();
		if (!StringUtils.isEmptyArray(objects, 2) && objects[1] instanceof Boolean)
			isForceVVWriteToFile = ((Boolean) objects[1]).booleanValue();
		if (VideoController.getInstance().getStat() != null) {
			if (isPlaySuccess)
				VideoController.getInstance().getStat().statIsPlaySuccess();
			else
				VideoController.getInstance().getStat().statIsPlayFailure();
			// If mHasPlay is false, a failure overrides the success mark just written, the load
			// time is closed and the duration is -1000. Otherwise the duration comes from
			// getCurrtentTimeWithoutAds, which is -1 unless a subclass overrides it.
			if (!this.mHasPlay) {
				VideoController.getInstance().getStat().statIsPlayFailure();
				VideoController.getInstance().getStat().statLoadTimeOnFinishLoad();
				VideoController.getInstance().getStat().statPlayDurationOnFinishPlay(-1000l);
			} else
				VideoController.getInstance().getStat().statPlayDurationOnFinishPlay(this.getCurrtentTimeWithoutAds());
		}
		// Uploads only while mIsDestory is false; the flag picks the forced overload.
		if (!mIsDestory && VideoController.getInstance().getStat() != null)
			if (isForceVVWriteToFile)
				VideoController.getInstance().getStat().uploadLocalCacheVV(true);
			else
				VideoController.getInstance().getStat().uploadLocalCacheVV();
	}

	/**
	 * Marks start success; this class only reads mHasPlay, so its value comes from subclasses.
	 */
	private void userStatCalledOnPrepared() {
		if (VideoController.getInstance().getStat() != null) {
			VideoController.getInstance().getStat().statIsStartPlaySuccess();
			// Load time is closed here only before play has started, which matches the branch in
			// the destroy statistics.
			if (!this.mHasPlay)
				VideoController.getInstance().getStat().statLoadTimeOnFinishLoad();
		}
	}

	/**
	 * Logs only when getE() is non-null and ifNullPlayAddr() is false. The message is the play
	 * address followed by "##what,extra", for example what 1 and extra -1004 give
	 * "<addr>##1,-1004".
	 */
	private void userStatCalledOnError(int what, int extra) {
		if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullPlayAddr())
			new IfaceExceptionLogTask().todo(QYVedioLib.s_globalContext, TAG,
					new IDataTask.AbsOnAnyTimeCallBack() {

				// The callback is empty, so the result of the log task is not used.
				@Override
				public void onPostExecuteCallBack(Object... datas) {
				}
			}, new StringBuilder(String.valueOf(VideoController.getInstance().getE().getPlayAddr())).append("##").append(what)
					.append(",").append(extra).toString(), 
					VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullTObject() ? 
							VideoController.getInstance().getE().getT()._id : 0, 
							VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullAObject() ? 
									VideoController.getInstance().getE().getA()._id : 0, 
									Utility.getAddr(VideoController.getInstance().getE().getPlayAddr()));
		// Runs whether or not the log task was started.
		this.onActionPlayerURLError();
	}

	/**********************************************************
	 * 播放器底层回调接口
	 **********************************************************/
	@Override
	public void onPrepared(MediaPlayer mp) {
		DebugLog.log(TAG, "AbstractUser.onPreparedCallback()");
		// Statistics first, then the retry counter reset, then the subclass hook.
		this.userStatCalledOnPrepared();
		// A successful prepare resets the counter, so a later error gets one fresh retry.
		mRetryOnError = 0;
		this.onPreparedForSubClass(mp);
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		onSeekCompleteForSubClass(mp);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		onBufferingUpdateForSubClass(mp, percent);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		boolean flag = false;
		DebugLog.log(TAG, "AbstractUser.onError()");
		// The retry path needs a non-null player, an enabled handler and doRetryPlay() true.
		// Otherwise the subclass handles the error and its result is returned.
		if (mp != null && isUserHandlerEnable() && doRetryPlay()) {
			// For example, a first error finds the counter at 0, raises it to 1 and replays from
			// mCurrentPlayPosition without a drag. A second error before the next onPrepared goes
			// to the error statistics instead.
			if (mRetryOnError < 1) {
				/**
				 * 点播重试只有一次
				 */
				mRetryOnError++;
				play(mCurrentPlayPosition, false);
			} else
				userStatCalledOnError(what, extra);
		} else
			flag = onErrorForSubClass(mp, what, extra);
		// Both retry outcomes return false; only the subclass branch can return true.
		return flag;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		onCompletionForSubClass(mp);
	}

	/**
	 * Called from onPrepared after the statistics and the retry counter reset.
	 */
	protected abstract void onPreparedForSubClass(MediaPlayer mp);

	protected abstract void onCompletionForSubClass(MediaPlayer mp);

	/**
	 * Receives only errors that skip the retry path.
	 */
	protected abstract boolean onErrorForSubClass(MediaPlayer mediaplayer, int i, int j);

	protected abstract void onSeekCompleteForSubClass(MediaPlayer mp);

	protected abstract void onBufferingUpdateForSubClass(MediaPlayer mp, int percent);

	/**
	 * 播放广告路径无效
	 * 播放正片路径无效
	 */
	public abstract void onActionPlayerURLError();

	public abstract boolean onUserActionCallPlayerError(MediaPlayer mp, int what, int extra);

	public abstract void progressChanged(Object... objects);

	public void changeToMini() {
	}

	public abstract boolean onClickScreen();

	public void gestureDetectorUpdateSeek(final int what, final int updateDigit, final int isSeekTo) {
	}

	public void gestureDetectorUpdateVolumn(final int what, final int updateDigit, final int ishow) {
	}

	public void gestureDetetorShowOrHiddenPanel() {
	}

	/**
	 * 重试
	 * @return
	 */
	public abstract boolean doRetryPlay();

	// 更新是否喜欢
	public abstract void onUserActionUpdateFavorUI(int type);

	public abstract boolean onUserActionSoundEvent(KeyEvent event);

	public abstract void onUserActionUpdateRefreshSoundBarUI();

	public abstract void onClickPause(boolean isClickManually);

	public abstract void onUserActionUpdateDownloadUI();

	public boolean onUserActionCheckTvHasDownload(int tvId) {
		return false;
	}

	public boolean onUserActionCheckAlbumHasDownload(int albumId) {
		return false;
	}

	public boolean onUserActionIsFinishDownload(int tvId) {
		return false;
	}

	/**
	 * Only stores the flag; this class never reads mIsCanShowing.
	 */
	public void setCanShowing(boolean isCanShowing) {
		mIsCanShowing = isCanShowing;
	}

	public abstract void shareToWeiXin(int kind, DialogInterface.OnDismissListener listener);

	public abstract void onUserActionShareBtnClicked();

	public abstract boolean onTouch(MotionEvent event);

	public abstract void onProgressDrawing(int progress);

	public abstract void onHandlerAdsProgressChanged();

	/**
	 * 推流
	 */
	public void onPushDLNA() {
	}

	/**
	 * 广告是否播放完成
	 * return
	 */
	public boolean adsPlayCompletion() {
		// The default treats ads as finished.
		return true;
	}

	/**
	 * 成功播放隐藏提示
	 */
	public abstract void onUserActionDismissChasePrompt();

	/**
	 * 暂停播放时显示提示
	 */
	public abstract void onUserActionShowChasePrompt();

	/**
	 * 正片播放时间（不含广告）
	 * @return
	 */
	public int getCurrtentTimeWithoutAds() {
		// This -1 becomes the recorded play duration on destroy when mHasPlay is true and no
		// subclass overrides the method.
		return -1;
	}

	public void onRecommendUpdate(Object object) {

	}

	/**
	 * 释放VideoView
	 */
	public boolean releaseVideoView(boolean isSurface) {
		// The default releases nothing and reports false.
		return false;
	}

	public void changeRateRestart() {
	};

	public abstract void resetHiddenControlTime(final int showType);

	public void onDelegateShowChargePopupWindow() {

	}

	public void onSwitchSRS() {

	}

	/**
	 * 保存当前使用的码流类型
	 */
	public void saveCurrentRateType(_R currentRateType) {
	}
}
