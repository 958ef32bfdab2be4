/*
 * Dispatches play-screen events, turning each code in msg.what into an action on the one
 * AbstractPlayActivity it holds. Completion and download messages carry a second code in arg1 and
 * go to doCompletion and doDownload. New play data in msg.obj replaces the activity's extra object
 * before playback restarts through initByCheckNetwork or init. Other codes drive the loading bar,
 * the preview image, the share flow, favor flags and the chase dialog. Several paths pause
 * playback while a dialog is up and resume it from the dialog's buttons.
 */
package org.velreren.android.video.play.impl.mp4;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.ShareConfig;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.coreplayer.AbstractPlayActivity;
import org.velreren.android.coreplayer.PlayExtraObject;
import org.velreren.android.video.play.adapter.LoginPopupWindow;
import org.velreren.android.video.play.impl.PlayControlPanel;
import org.velreren.android.video.play.impl.PlayTools;
import org.velreren.android.video.play.share.sina.SinaWeiboSDKAgent;
import org.velreren.android.video.play.share.sina.WeiboShareUI;

public class DataExchangeHandler extends Handler {

	private AbstractPlayActivity mActivity;
	
	public DataExchangeHandler(AbstractPlayActivity mActivity) {
		this.mActivity = mActivity;
	}
	@Override
	public void handleMessage(Message msg) {
		DebugLog.log("dhandle", msg.what+"======");
		switch (msg.what) {
		case 1001:
			doCompletion(msg);
			break;
		case 1003:
			// 下载逻辑
			doDownload(msg);
			break;
		case 1002:
			// msg.obj must be a PlayExtraObject or null; the two statistics slots are filled only
			// when the activity then holds one.
			mActivity.setE(((PlayExtraObject) msg.obj));
			if (mActivity.getE() != null) {
				mActivity.getE().mForStatistics[0] = StringUtils.toStr(6, "6");
				mActivity.getE().mForStatistics[1] = "0";
			}
			// The flag passed is the negation of PlayTools.ifNullDObject, the same value
			// continuePlayer passes.
			mActivity.initByCheckNetwork(!PlayTools.ifNullDObject(mActivity));
			break;
		case 1016:
			showLoadingBar(mActivity.getString(
					ResourcesTool.getResourceIdForString((String) msg.obj)));
			break;
		case 1017:
			dismissLoadingBar();
			break;
		case 1022:
			((Mp4PlayActivity) mActivity).setPreviewImage(msg.obj);
			break;
		case 1004:
			ShareConfig dConfig = (ShareConfig) msg.obj;
			// 查看是否有登陆态缓存
			SinaWeiboSDKAgent.getInstance().mQIYIShareconfig = dConfig;
			// The token, screen name and uid are copied from the config into the shared agent, so
			// later share steps read them from the singleton rather than from this message.
			SinaWeiboSDKAgent.getInstance().mSinaToken = dConfig.mSinaToken;
			SinaWeiboSDKAgent.getInstance().mSinaScreen_name = dConfig.mSinaScreen_name;
			SinaWeiboSDKAgent.getInstance().mSinaLocalUid = dConfig.mSinaLocalUid;
			// With no cached token the agent fetches its config with AUTHORIZE_NO_DISPLAY_SHARE;
			// with one, the share UI opens on the play root layout straight away.
			if (SinaWeiboSDKAgent.getInstance().mSinaToken == null)
				SinaWeiboSDKAgent.getInstance().getConfigParam(
						SinaWeiboSDKAgent.AUTHORIZETYPE.AUTHORIZE_NO_DISPLAY_SHARE, false);
			else
				WeiboShareUI.getInstance().showWeiboUI(mActivity,
						mActivity.getPlayRootLayout());
			break;
		case 1010:
			doFavor(msg);
			break;
		case 1006:
			// 添加追剧
			doAddFavor(msg);
			break;
		case 1007:
			mActivity.setE(((PlayExtraObject) msg.obj));
			// Unlike 1002, a true result from ifNullDObject leads to initByCheckNetwork and a
			// false one to init(true).
			if (PlayTools.ifNullDObject(mActivity)) // 直接播放
				mActivity.initByCheckNetwork();
			else // 先缓冲界面
				mActivity.init(true);

			break;
		case 1014:
		case 1015:
			// An arg1 of 21021 closes the player instead of loading the object in msg.obj.
			if (msg.arg1 == 21021) {
				PlayTools
				.finishPlayActivity(mActivity);
			} else {
				mActivity.setE(((PlayExtraObject) msg.obj));
				mActivity.initByCheckNetwork();
			}
			break;
		case 1023: {
			doShowChaseDialog(msg);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * arg1 selects the outcome. msg.obj is a string resource name for the toast cases, an Object
	 * array for 21027 and 21039, and a DownloadObject for 21042.
	 */
	private void doDownload(Message msg) {
		switch (msg.arg1) {
		case 21037:
		case 21038:
		case 21040:
		case 21041:
		case 21043:
			UIUtils.toast(mActivity, ResourcesTool
							.getResourceIdForString((String) msg.obj));
			break;
		case 21025:
			// The limit text is filled from download_limit, with 0 as the fallback passed to
			// toInt; the confirm button opens the login popup.
			PlayTools
			.alertDialog(
					mActivity,
					mActivity
							.getString(
									ResourcesTool
											.getResourceIdForString("phone_download_limit_nologin"),
									StringUtils
											.toInt(QYVedioLib.mInitApp.download_limit, 0)) , ResourcesTool
										.getResourceIdForString("phone_my_account_login_now"),
								ResourcesTool.getResourceIdForString("phone_my_account_cancel"), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// 登录button
										alertLogin();
									}
								}, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
			break;
		case 21027:
			// Index 0 is the toast's string resource name and index 1 the DownloadObject whose
			// album and tv ids are recorded.
			Object[] doLJArray = (Object[]) msg.obj;
			UIUtils.toast(mActivity,
					ResourcesTool
							.getResourceIdForString((String) doLJArray[0]));
			// The pair is recorded before the panel refreshes its download flag, so the map
			// already holds it at that point.
			PlayTools.update(((DownloadObject) doLJArray[1]).albumId,
					((DownloadObject) doLJArray[1]).tvId);
			// getUser_2() is dereferenced without a null check here, so this path needs a user to
			// exist.
			if (mActivity.getUser_2().mControlPanel != null)
				((PlayControlPanel) mActivity.getUser_2().mControlPanel).updateDownloadFlag();
			break;
		case 21026:
			UIUtils.toast(mActivity, ResourcesTool
							.getResourceIdForString((String) msg.obj));
			break;
		case 21039:
			Object[] addLJArray = (Object[]) msg.obj;
			// Index 0 is a format string resource name and index 1 its single argument.
			UIUtils.toast(mActivity,
					mActivity.getString(ResourcesTool
							.getResourceIdForString((String) addLJArray[0]),
							addLJArray[1]));
			break;
		case 21028: {
			// Same dialog shape as 21025 but filled from nldl; its confirm button also opens the
			// login popup.
			int dl = StringUtils.toInt(QYVedioLib.mInitApp.nldl, 0);
			PlayTools
			.alertDialog(
					mActivity,
					mActivity
							.getString(
									ResourcesTool
											.getResourceIdForString("phone_download_limit_novip"),
									dl), ResourcesTool
							.getResourceIdForString("phone_my_account_is_member"),
						ResourcesTool.getResourceIdForString("phone_my_account_cancel"), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 开通会员button
								alertLogin();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
							int which) {
								dialog.dismiss();
							}
						});
			break;
		}
		case 21042:
			PlayTools
					.alertDialog(
							mActivity,
							ResourcesTool
									.getResourceIdForString("phone_download_add_msg"),
							ResourcesTool.getResourceIdForString("dialog_default_ok"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			// Here msg.obj is the added DownloadObject itself, recorded after the dialog is shown.
			PlayTools.update(((DownloadObject) msg.obj).albumId, ((DownloadObject) msg.obj).tvId);
			if (mActivity.getUser_2().mControlPanel != null)
				((PlayControlPanel)(mActivity.getUser_2().mControlPanel)).updateDownloadFlag();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Passes arg1 straight to the panel's favor flag; nothing happens when there is no user or no
	 * control panel yet.
	 */
	private void doAddFavor(Message msg) {
		if (mActivity.getUser_2() != null
				&& mActivity.getUser_2().mControlPanel != null) {
			((PlayControlPanel) mActivity.getUser_2().mControlPanel).updateFavorFlag(msg.arg1);
		}
	}

	private void doShowChaseDialog(Message msg) {
		// 弹框期间暂停播放
		if (!mActivity.getUser_2().isPause())
			mActivity.getUser_2().onClickPause(true);
		PlayTools
		.alertDialog(
				mActivity,
				ResourcesTool.getResourceIdForString("dialog_chase_title"),
				ResourcesTool.getResourceIdForString("dialog_chase"),
				ResourcesTool.getResourceIdForString("dialog_chase_ok"),
				ResourcesTool.getResourceIdForString("dialog_chase_refuse"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (mActivity.getUser_2().isPause())
									mActivity.getUser_2().onClickPause(false);
								// Accepting raises event 1006 on the activity before the
								// confirmation toast.
								mActivity.doEvent(1006);
								UIUtils.toast(mActivity,
										ResourcesTool.getResourceIdForString("toast_chase_seleted"));
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (mActivity.getUser_2().isPause())
									mActivity.getUser_2().onClickPause(false);
							}
						});
	}
	
	/**
	 * Does the same as doAddFavor for code 1010: arg1 goes to the panel's favor flag when a user
	 * and a panel exist.
	 */
	private void doFavor(Message msg) {
		if (mActivity.getUser_2() != null
				&& mActivity.getUser_2().mControlPanel != null) {
			((PlayControlPanel) mActivity.getUser_2().mControlPanel).updateFavorFlag(msg.arg1);
		}
	}
	
	
	LoginPopupWindow loginPopupWindow;
	/**
	 * Each call builds a new popup and replaces the field's reference to any earlier one.
	 */
	private void alertLogin() {
		loginPopupWindow = new LoginPopupWindow(mActivity,  mActivity.getPlayRootLayout());
		loginPopupWindow.createPopupWindow();
	}
	
	private void doCompletion(Message msg) {
		PlayExtraObject e = null;
		// Without an object the activity keeps its current extra object, which 21022 and
		// continuePlayer then read.
		if (msg.obj != null) {
			e = ((PlayExtraObject) msg.obj);
			mActivity.setE(e);
		}
		switch (msg.arg1) {
		case 21021:
			PlayTools
			.finishPlayActivity(mActivity);
			break;
		case 21023: // 自动播放下一个
			continuePlayer(
					mActivity.getString(ResourcesTool
							.getResourceIdForString("play_control_auto_next")),
					13);
			break;
		case 21022: // 推荐下一个
			// Needs getE() and its aObj to be set, since the album's _t value is formatted into
			// the toast.
			continuePlayer(
					mActivity.getString(ResourcesTool
							.getResourceIdForString("player_recomment_auto"),
							mActivity.getE().aObj._t),
					14);
			break;
		case 21024:
			// Asks before going on online: confirming continues like 21023 with source 13, and
			// refusing finishes the player.
			PlayTools
			.alertDialog(
					mActivity,
					ResourcesTool.getResourceIdForString("dialog_continue_play_online"),
					ResourcesTool.getResourceIdForString("dialog_continue_play_online_ok"),
					ResourcesTool.getResourceIdForString("dialog_continue_play_online_cancel"),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									continuePlayer(
											mActivity.getString(ResourcesTool
													.getResourceIdForString("play_control_auto_next")),
											13);
								}
							}, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									PlayTools
									.finishPlayActivity(mActivity);
								}
							});
			break;
		default:
			break;
		}
	}
	
	// 播放完成后继续播放
	private void continuePlayer(String txt, int from) {
		// Clears the previous stat and resets the play position marker for the next video. It then
		// writes the source code into the first statistics slot: 13 for auto-next, 14 for a
		// recommendation.
		mActivity.setStat(null);
		mActivity.getUser_2().currentPlayPosition = -1000; // 播放新视频，还原
		mActivity.getE().mForStatistics[0] = StringUtils.toStr(from, "");
		mActivity.getE().mForStatistics[1] = "0";
		UIUtils.toast(mActivity, txt);
		// The ternary equals !PlayTools.ifNullDObject(mActivity), the same flag case 1002 passes.
		mActivity.initByCheckNetwork(PlayTools.ifNullDObject(mActivity) ? false
				: true);
	}
	
	
	// ----------------------------进度条相关逻辑-------------------------------
	protected ProgressDialog mLoadingBar; // 进度条

	/**
	 * 显示加载提示 默认不能取消且Window之外的部分不能触摸
	 * @param msg
	 */
	public void showLoadingBar(String msg) {
		showLoadingBar(msg, android.R.attr.progressBarStyleSmall, false, false);
	}
	
	/**
	 * 显示加载提示
	 * 
	 * @param msg
	 * @param style
	 *            进度条样式 android.R.attr.progressBarStyleHorizontal/进度条
	 *            android.R.attr.progressBarStyleSmall/小环形
	 *            android.R.attr.progressBarStyleLarge/大环形
	 * @param indeterminate
	 *            进度是否不明确
	 * @param cancelable
	 *            进度条window之外是否可以触摸取消
	 */
	public void showLoadingBar(String msg, int style, boolean indeterminate,
			boolean cancelable) {

		if (StringUtils.isEmpty(msg))
			msg = "";
		// One dialog is reused while it exists; dismissLoadingBar nulls it, so the next show after
		// a dismiss builds a new one.
		if (mLoadingBar == null)
			mLoadingBar = new ProgressDialog(mActivity); // loading框
		mLoadingBar.getWindow().setGravity(Gravity.CENTER); // 居中
		mLoadingBar.setProgressStyle(style);
		mLoadingBar.setMessage(msg);
		mLoadingBar.setIndeterminate(indeterminate);
		mLoadingBar.setCancelable(cancelable);
		mLoadingBar.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				boolean res = false;
				// The key listener runs before the dialog's own key handling. BACK therefore
				// dismisses the bar even when cancelable is false, MENU is swallowed, and other
				// keys return false for default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dismissLoadingBar();
					res = true;
				} else if (keyCode == KeyEvent.KEYCODE_MENU) {
					res = true;
				}
				return res;
			}
		});
		mLoadingBar.show();

	}

	/**
	 * 取消loading框
	 */
	public void dismissLoadingBar() {
		// A bar that exists but is not showing is kept, and the next show reuses it.
		if (mLoadingBar != null && mLoadingBar.isShowing()) {
			mLoadingBar.dismiss();
			mLoadingBar = null;
		}
	}
}
