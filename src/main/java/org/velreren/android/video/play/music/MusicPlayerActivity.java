/*
 * Drives music playback as a specialisation of the MP4 play activity, with the shared
 * VideoController singleton holding the current PlayExtraObject that the other steps read. On
 * creation the intent is read first; with no current object the activity finishes, otherwise it
 * sets its layout, takes a wake lock, registers broadcasts and fires controller events. A new
 * intent resets the user, swaps in the new object and restarts play data. Playback creates a
 * MusicPlayerUser only while the screen is on and not locked, and the handler agent is a
 * MusicHandlerAgent bound to this activity.
 */
package org.velreren.android.video.play.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.ImageDataAsyncTask;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.playercontroller.BaseHandlerAgent;
import org.velreren.android.playercontroller.BaseHandlerMoneyAgent;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.video.play.impl.mp4.Mp4PlayActivity;
import org.velreren.android.video.play.music.phoneui.MusicVideoInfoView;

public class MusicPlayerActivity extends Mp4PlayActivity {

	protected MusicVideoInfoView mVideoInfoView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		DebugLog.log("BranchPlayerActivity", "onCreate");
		super.onCreate(savedInstanceState);
		
	}



	@Override
	public void onCreateMethod(){
		
		// The intent is read before the null check, since the check depends on whatever current
		// object the shared controller holds afterwards.
		initIntentOnActivityCreate(getIntent());
		if (VideoController.getInstance().getE() == null) {
			PlayTools.finishPlayActivity(getThis());
			return;
		} else {
			// The layout is set first so that later steps looking up views, such as
			// mPlayRootLayout, can find them.
			setContentView();
			acquireWakeLock();
			registerBroad();
			initPlayData();
			VideoController.getInstance().doEvent(1028);
			VideoController.getInstance().doEvent(1023);
 		}
 		return;

	}
	
	@Override
	protected void initPlayData() {
		VideoController.getInstance().doEvent(1006);
	}
	
	@Override
	protected void setContentView() {
		setContentView(ResourcesTool.getResourceIdForLayout("music_main_play_mp4"));
		mPlayRootLayout = findViewById(ResourcesTool.getResourceIdForID("playRootLayout"));
		
	}


	@Override
	protected PlayExtraObject initIntent(Intent intent) {
		// With no intent or no statistics extra the activity finishes and null is returned;
		// onNewIntent then stores that null in the controller.
		if (intent == null || ((PlayExtraObject) intent.getSerializableExtra("EXTRA_NAME_FORSTATISTICS")) == null) {
			finish();
			return null;
		}
		PlayExtraObject _e = (PlayExtraObject) intent.getSerializableExtra("EXTRA_NAME_FORSTATISTICS");
		return _e;
	}
	
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DebugLog.log("BranchPlayerActivity", "onNewIntent");
		resetUser();
		PlayExtraObject eObj = initIntent(intent);
		VideoController.getInstance().setE(eObj);
		initPlayDataFromOther();
	}
	
	
	private RelativeLayout mProgressView;
	private LinearLayout mProgress_indicator_right;
	private RelativeLayout mProgress_indicator_left;
	private TextView mBackBtn;
	
	
	@Override
	protected Activity getThis() {
		return this;
	}
	

	@Override
	protected void setLoadingInfo(boolean b) {
		// The four views are looked up once, on the first call, and reused afterwards.
		if (mProgressView == null) {
			mProgressView = (RelativeLayout) findViewById(ResourcesTool.getResourceIdForID("progress_indicator"));
			mProgress_indicator_right = (LinearLayout) findViewById(ResourcesTool.getResourceIdForID("progress_indicator_right"));
			mProgress_indicator_left = (RelativeLayout) findViewById(ResourcesTool.getResourceIdForID("leftRelativeLayout"));
			mBackBtn = (TextView) findViewById(ResourcesTool.getResourceIdForID("progress_indicator_back"));
		}
		// With b false only the left part changes, filling the parent; the progress view is made
		// visible only on the true branch.
		if (b == false) {
			mProgress_indicator_left.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		} else {
			mProgress_indicator_left.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			mProgressView.setVisibility(View.VISIBLE);
			if (mVideoInfoView == null) {
				// The info view is built once and its detail view becomes the only child of the
				// right container; later calls just refresh it with setViewInfos(false).
				mVideoInfoView = new MusicVideoInfoView(true,false);
				mProgress_indicator_right.removeAllViews();
				mProgress_indicator_right.addView(mVideoInfoView.getDetailView());
			} else {
				mVideoInfoView.setViewInfos(false);
			}
			// Event 1021 fires only when the controller has a current object with an A object
			// whose _cid is neither 6 nor 14; a _cid of 6, for example, skips it.
			if (VideoController.getInstance().getE()!=null&&!VideoController.getInstance().getE().ifNullAObject() && (VideoController.getInstance().getE().getA()._cid != 6 && VideoController.getInstance().getE().getA()._cid != 14)) {
				VideoController.getInstance().doEvent(1021);
			}

			mProgress_indicator_right.setVisibility(View.VISIBLE);
			// Each call with b true sets a fresh click listener, so the back text always runs
			// keyBackMethod.
			mBackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					keyBackMethod();
				}
			});
		}
	}


	@Override
	protected void setPreviewImage(Object object) {
		// A supplied Bitmap is shown directly only when the info view exists; any other case,
		// including a Bitmap that arrives before that view is built, falls back to loading the
		// album image.
		if (object != null && object instanceof Bitmap && mVideoInfoView != null) {
			mVideoInfoView.setPreviewImage((Bitmap) object, 0);
		} else {
			ImageDataAsyncTask imageDataAsyncTask = new ImageDataAsyncTask(getThis(), new IDataTask.AbsOnAnyTimeCallBack() {
				@Override
				public void onPostExecuteCallBack(Object... objects) {
					// The result is checked again because onDestroyMethod sets the info view to
					// null, and the image can arrive after that.
					if (!StringUtils.isEmptyArray(objects) && objects[0] instanceof Bitmap && mVideoInfoView != null) {
						mVideoInfoView.setPreviewImage((Bitmap) objects[0], 0);
					}
				}
			}, null, null);
			// Loads the current object's v2_img with a default album drawable, which requires the
			// controller's current object and its A object to be non-null.
			imageDataAsyncTask.execute(VideoController.getInstance().getE().getA().v2_img, ResourcesTool.getResourceIdForDrawable("music_phone_album_default"));
		}
	}


	@Override
	protected void initPlayDataFromOther() {
		VideoController.getInstance().doEvent(1006);
	}
	
	
	
	@Override
	protected void rePrepareDataBroadcast(){
		
	}


	
	
	@Override
	protected BaseHandlerAgent getHandlerAgent(){
		// The agent casts its delegate to Activity, which this activity satisfies.
		return new MusicHandlerAgent(this);
	}
	
	@Override
	protected BaseHandlerMoneyAgent getHandlerMoneyAgent(){
		// No money agent is provided; callers get null.
		return null;
	}
	
	
	@Override
	protected void init(Object... objs) {
		mStartTime = System.currentTimeMillis();
		boolean ifIgnory = false;
		int tv_id = 0;
		int album_id = 0;

		if (!StringUtils.isEmptyArray(objs)) {
			// Only the first argument is read and it must be a Boolean; a different type or a null
			// element fails at the cast or the unboxing.
			ifIgnory = (Boolean) objs[0];
		}
		initStat();
		VideoController.getInstance().setFlowFlag(false);
		VideoController.getInstance().getStat().setIsVip(!StringUtils.isEmpty(Utility.getVipUid()));
		VideoController.getInstance().getStat().setUserType(SharedPreferencesFactory.get(QYVedioLib.s_globalContext, "SNS_LOGIN_TYPE", -1));
		VideoController.getInstance().setCurRateType(SharedPreferencesFactory.getUserCurrentRateType());
		// tv_id and album_id are still 0 here, so preparation receives zero ids.
		preparePlayMethod(tv_id, album_id, ifIgnory);
		
	}
	
	
	@Override
	protected void playVideo(boolean isLocal){
		// The isLocal flag is not consulted; every call goes to playMp4.
		playMp4();
	}

	@Override
	protected void playMp4(Object... objs) {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// With the screen locked or off no user is created and mUser becomes null, so code that
		// uses mUser must check for null.
		if (!mScreenLocked && pm.isScreenOn()) {
			mUser = new MusicPlayerUser(this);
			// The network receiver is given the new user before onUserCreate runs.
			mNetWorkReciever.setUser(mUser);
			mUser.onUserCreate();
		} else {
			mUser = null;
		}
	}

	

	@Override
	protected void onDestroyMethod() {
		// Clearing the info view here makes a late image callback skip its update.
		mVideoInfoView = null;
		VideoController.getInstance().doEvent(1020);
		VideoController.getInstance().onDestroy();
		if (receiverMap != null) {
			receiverMap = null;
		}
		if (mPlayRootLayout != null) {
			mPlayRootLayout = null;
		}
	}

	
	@Override
	protected boolean keyBackMethod() {
		VideoController.getInstance().getString(1048);
		// Finishes the activity and returns false to the caller.
		finish();
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
	
	public int dip2px(float dpValue) {
		float scale = getApplicationContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.0, hence 5.
		return (int) (dpValue * scale + 0.5f);
	}





}
