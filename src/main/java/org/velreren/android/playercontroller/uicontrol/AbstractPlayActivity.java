package org.velreren.android.playercontroller.uicontrol;

import android.app.Activity;

import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.playercontroller.VideoController;

/**
 * Base of the play activities on the VideoController stack (Mp4PlayActivity and its music
 * subclass). It holds the current user and the statistics hooks; the play flow itself
 * (init, initByCheckNetwork, receivers) belongs to the subclasses.
 */
public abstract class AbstractPlayActivity extends Activity {

	/**
	 * 当前播放的user，播放开始时由子类创建，锁屏等情况下为null
	 */
	protected AbstractUser mUser;

	public AbstractUser getUser_2() {
		return mUser;
	}

	/**
	 * The play still open ends with the activity: its user is destroyed, which sends the play's
	 * VV record and releases the player.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mUser != null) {
			mUser.onUserDestroy(true);
		}
	}

	/**
	 * Creates the VideoController statistics object for the current play. It counts as a
	 * download (offline) play when E carries a download object. E must be set.
	 */
	protected void initStat() {
		PlayExtraObject e = VideoController.getInstance().getE();
		VideoController.getInstance().initStat(e != null && !e.ifNullDObject());
	}

	/**
	 * 数据统计 -- 本地播放总次数; initStat must have run.
	 */
	protected void statOnPlayOffMp4() {
		VideoController.getInstance().getStat().statOffLineTypeOnPrepareData();
	}

	/** 是否从百度阿拉丁进入的播放页 */
	public abstract boolean getIsInBaiDuAladin();

	protected abstract void resetIsInBaiDuAladin();

	/** 是否从微信版进入的播放页 */
	protected abstract boolean getIsInWeiXinShare();

	protected abstract void resetIsInWeiXinShare();
}
