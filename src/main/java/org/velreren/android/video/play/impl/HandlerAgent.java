/*
 * Turns player-controller messages into actions on the playback screen: each handler reads what,
 * arg1, arg2 and obj from an android Message and then shows a toast or dialog, replaces the shared
 * PlayExtraObject held by the VideoController singleton, or passes the work to the
 * IDelegatePlayerSDK delegate. The activity and user object are looked up through the delegate on
 * every use. Completion, episode and recommendation choices go through checkNetWork and
 * continuePlayer, which check the network before playback is initialised again. A download item
 * taken from a download-limit message is kept so that a later login result can submit it again. A
 * single ProgressDialog is shared by the show and dismiss loading-bar methods.
 */
package org.velreren.android.video.play.impl;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;

import hessian._T;

import java.util.HashMap;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.utils.DirectionalFlowTools;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UITools;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.BaseHandlerAgent;
import org.velreren.android.playercontroller.UIActionSync;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.video.play.impl.off.OffUser;
import org.velreren.android.video.play.ui.LoginPopupWindow;

public class HandlerAgent extends BaseHandlerAgent {
	private final static String TAG = "HandlerAgent";
	/**
	 * Set from an arg1 21028 or 21025 download message whose obj is an Object[]. doLogin reads it
	 * when arg1 is 21034 and submits it again through event 1003.
	 */
	private _T mDownloadT;

	protected IDelegatePlayerSDK mDelegater;

	public HandlerAgent(IDelegatePlayerSDK mDelegater) {
		this.mDelegater = mDelegater;
	}

	/* 完成获取视频信息 */
	@Override
	public void doGetAlbumSuccess(Message msg) {
		// With an album whose m_av is not 1, playback stops only when stats exist, statistics slot
		// 0 parses to 29 or 5, and string 1035 parses to 1; otherwise this branch does nothing.
		if (VideoController.getInstance().getE().getA() != null
				&& VideoController.getInstance().getE().getA().m_av != 1) {
			// 无版权的视频从特定来源进入时直接退出播放
			if (VideoController.getInstance().getStat() != null
					&& (StringUtils.toInt(VideoController.getInstance().getE()
							.getForStatistics()[0], 0) == 29 || StringUtils
							.toInt(VideoController.getInstance().getE().getForStatistics()[0], 0) == 5)
					&& StringUtils.toInt(VideoController.getInstance().getString(1035), 0) == 1) {
				UITools.showToast(
						getActivity(),
						ResourcesTool
								.getResourceIdForString("qisheng_qishegn_toast_no_copyright"));
				VideoController.getInstance().getStat().setCurrentVVNotUpload();
				PlayTools.finishPlayActivity(getActivity());
			}
		} else {
			VideoController.getInstance().doEvent(1030);
			// An OffUser gets message 9 on its control handler instead of event 1021. Nothing is
			// sent if that handler is null.
			if ((getMUser() != null) && (getMUser() instanceof OffUser)) {
				if (getMUser().mControlHandler != null) {
					getMUser().mControlHandler
							.sendEmptyMessage(9);
				}
			} else {
				VideoController.getInstance().doEvent(1021);
			}

			// Reached on both paths of the user check above.
			mDelegater.onDelegateSetViewInfos(true);
		}
	}

	/* 获取真实地址失败，无法播放 */
	@Override
	public void doGetAlbumFailure(Message msg) {
		DebugLog.log(TAG, "HandlerAgent.doGetAlbumFailure()");
		// The dialog appears only when the album exists and the D object is null, and its OK
		// button finishes the activity. Without an album, a null D object gives a toast and an
		// immediate finish. A non-null D object does nothing in either branch.
		if (VideoController.getInstance().getE().getA() != null) {
			if (VideoController.getInstance().getE().getD() == null) {
				UITools.alertDialog(getActivity(), ResourcesTool
						.getResourceIdForString("dialog_real_addr"),
						ResourcesTool.getResourceIdForString("dialog_default_ok"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								PlayTools.finishPlayActivity(getActivity());
							}
						});
			}
		} else {
				if (VideoController.getInstance().getE().getD() == null) {
					UIUtils.toast(getActivity(),
							ResourcesTool.getResourceIdForString("dialog_play_error"));
					PlayTools.finishPlayActivity(getActivity());
				}
		}
	}

	@Override
	public void doTouchRealMp4Success(Message msg) {
	};

	/* 获取真实地址失败，问题是否重试 */
	@Override
	public void doTouchRealMp4Failure(Message msg) {
		// The first listener finishes the play activity. The second runs delegate init again with
		// false, which gives the retry that the dialog offers.
		UITools.alertDialog(getActivity(),
				ResourcesTool.getResourceIdForString("dialog_real_addr"),
				ResourcesTool.getResourceIdForString("dialog_default_ok"),
				ResourcesTool.getResourceIdForString("dialog_default_retry"),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						PlayTools.finishPlayActivity(getActivity());
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						mDelegater.onDelegateInit(false);
					}
				});
	}

	/* 播放MP4 */
	@Override
	public void doPlayVideo(Message msg) {
		// The delegate receives msg.what, the message code, not arg1.
		mDelegater.onDelegatePlayMp4(msg.what);
	}

	/* 添加下载 */
	@Override
	public void doDownload(Message msg) {
		// The download request is marked DONE before arg1 is examined, so this happens for every
		// code, including ones that reach default.
		if (getMUser().getUIActionSync() != null) {
			getMUser().getUIActionSync().notifyRequestStatusChanged(
					UIActionSync.SYNCDOWNLOADREQUEST, UIActionSync.R_STATUS.DONE);
		}
		// The shape of obj depends on the case: a String resource name for 21025/21028 is not
		// used, a String for 21026, 21035, 21036, 21038, 21039 and 21041, a {name, DownloadObject}
		// array for 21027, a {name, format argument} array for 21037, and a DownloadObject for
		// 21040. A different shape throws ClassCastException.
		switch (msg.arg1) {
		case 21026:
			UIUtils.toast(getActivity(), ResourcesTool.getResourceIdForString((String) msg.obj));
			break;
		case 21027:
			Object[] objects = (Object[]) msg.obj;
			UIUtils.toast(getActivity(), ResourcesTool.getResourceIdForString((String) objects[0]));
			// Rebuilds the delegate's download map with this album and tv pair, then asks the user
			// object to redraw its download state.
			mDelegater.onDelegateSetDList(PlayTools.update(mDelegater.onDelegateGetDList(),
					((DownloadObject) objects[1]).albumId, ((DownloadObject) objects[1]).tvId));
			if (getMUser() != null) {
				getMUser().onUserActionUpdateDownloadUI();
			}
			break;
		case 21028:
			// The limit dialog appears only when the delegate did not show its charge popup. Here
			// the pending item is captured only in that case, while 21025 captures it before the
			// check.
			if (!showChargePopupWindow()) {
				// A missing or unparsable nldl becomes 0 and is formatted into the limit message.
				int dl = StringUtils.toInt(QYVedioLib.mInitApp.nldl, 0);
				if ((null != msg.obj) && (msg.obj instanceof Object[])) {
					mDownloadT = (_T) ((Object[]) msg.obj)[0];
				}
				UITools.alertDialog(getActivity(),
						getActivity().getString(
								ResourcesTool.getResourceIdForString("phone_download_limit_novip"),
								dl), ResourcesTool
								.getResourceIdForString("phone_my_account_is_member"),
						ResourcesTool.getResourceIdForString("phone_my_account_cancel"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The positive button opens the login popup. The download itself
								// is submitted later, from doLogin on a 21034 result.
								alertLogin();

							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						});
			}
			break;

		/** 未登录限制 **/
		case 21025:
			if ((null != msg.obj) && (msg.obj instanceof Object[])) {
				mDownloadT = (_T) ((Object[]) msg.obj)[0];
			}

			if (!showChargePopupWindow()) {
				int dl_limit = StringUtils.toInt(QYVedioLib.mInitApp.download_limit, 0);

				UITools.alertDialog(getActivity(), getActivity().getString(
						ResourcesTool.getResourceIdForString("phone_download_limit_nologin"),
						dl_limit), ResourcesTool
						.getResourceIdForString("phone_my_account_login_now"),
						ResourcesTool.getResourceIdForString("phone_my_account_cancel"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								alertLogin();

							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();

							}
						});
			}
			break;
		case 21035:
		case 21036:
		case 21038:
		case 21039:
		case 21041:
			UIUtils.toast(getActivity(),
					ResourcesTool.getResourceIdForString((String) msg.obj));
			break;
		case 21037:
			// object[1] is the format argument for the resource string named by object[0].
			Object[] object = (Object[]) msg.obj;
			UIUtils.toast(
					getActivity(),
					getActivity().getString(
							ResourcesTool.getResourceIdForString((String) object[0]), object[1]));
			break;
		case 21040:// do add a download task
			UITools.alertDialog(getActivity(), ResourcesTool
					.getResourceIdForString("phone_download_add_msg"), ResourcesTool
					.getResourceIdForString("dialog_default_ok"),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});
			// The map update runs right after the dialog is shown and does not wait for the OK
			// press.
			mDelegater.onDelegateSetDList(PlayTools.update(mDelegater.onDelegateGetDList(),
					((DownloadObject) msg.obj).albumId, ((DownloadObject) msg.obj).tvId));
			if (getMUser() != null) {
				getMUser().onUserActionUpdateDownloadUI();
			}
			break;
		default:
			break;
		}

	}

	/* 结束播放页面，返回列表页面 */
	@Override
	public void doCompletion(Message msg) {
		// A non-null obj replaces the shared extra object before arg1 is read, so 21022 formats
		// the new album's title. A null obj keeps the previous one.
		if (msg.obj != null) {
			VideoController.getInstance().setE((PlayExtraObject) msg.obj);
		}

		switch (msg.arg1) {
		case 21021:
			// arg2 carries a resource id for a toast. Zero or a negative value skips the toast,
			// but the activity still finishes.
			if (msg.arg2 > 0) {
				UIUtils.toast(getActivity(), msg.arg2);
			}
			PlayTools.finishPlayActivity(getActivity());
			break;
		case 21022:
			// Cases 21022 and 21024 go through the network check with from types 7 and 13. Case
			// 21023 continues directly with 13 whatever the network state.
			checkNetWork(getActivity().getString(
					ResourcesTool.getResourceIdForString("player_recomment_auto"),
					VideoController.getInstance().getE().getA()._t), 7);
			break;
		case 21023:
			continuePlayer(getActivity().getString(
					ResourcesTool.getResourceIdForString("play_control_auto_next")),
					13);
			break;
		case 21024:
			checkNetWork(getActivity().getString(
					ResourcesTool.getResourceIdForString("play_control_auto_next_online")),
					13);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Playback continues at once on Wi-Fi or when the directional-flow switch returns 1. From
	 * types 6 and 14 skip the toast. On 2G it shows a toast and closes. On any other network the
	 * user chooses between continuing and closing.
	 */
	private void checkNetWork(String toastStr, final int fromType) {
		NetWorkTypeUtils.NetworkStatus mNetworkStatus = NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext);
		if (mNetworkStatus == NetWorkTypeUtils.NetworkStatus.WIFI
				|| DirectionalFlowTools.getInstance().getIsOpen() == 1) {
			if (fromType != 6 && fromType != 14) {
				UIUtils.toast(getActivity(), toastStr);
			}
			continuePlayer(
					getActivity().getString(
							ResourcesTool.getResourceIdForString("play_control_auto_next")),
					fromType);
		} else {
			if (mNetworkStatus == NetWorkTypeUtils.NetworkStatus.MOBILE_2G) {
				UIUtils.toast(getActivity(),
						ResourcesTool.getResourceIdForString("dialog_2g_nosupport"));
				PlayTools.finishPlayActivity(getActivity());
			} else {
				UITools.alertDialog(getActivity(), ResourcesTool
						.getResourceIdForString("dialog_continue_play_online"),
						ResourcesTool.getResourceIdForString("dialog_continue_play_online_ok"),
						ResourcesTool
								.getResourceIdForString("dialog_continue_play_online_cancel"),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								continuePlayer(
										getActivity()
												.getString(
														ResourcesTool
																.getResourceIdForString("play_control_auto_next")),
										fromType);
							}
						}, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								PlayTools.finishPlayActivity(getActivity());
							}
						});
			}
		}
	}

	/* 添加收藏 */
	@Override
	public void doAddFavor(Message msg) {
		// The favour UI is updated with arg1 first, and toasts follow only for 21043 and 21044. A
		// null user skips both.
		if (getMUser() != null) {
			getMUser().onUserActionUpdateFavorUI(msg.arg1);
			switch (msg.arg1) {
			case 21043:
				UIUtils.toast(getActivity(),
						ResourcesTool.getResourceIdForString("toast_add_favor"));
				break;
			case 21044:
				UIUtils.toast(getActivity(),
						ResourcesTool.getResourceIdForString("toast_add_chase"));
				break;
			default:
				break;
			}
		}
	}

	/* 收藏 */
	@Override
	public void doFavor(Message msg) {
		if (getMUser() != null) {
			getMUser().onUserActionUpdateFavorUI(msg.arg1);
		}
	}

	/* 更新推荐 */
	@Override
	public void doUpdateRecommend(Message msg) {
		if (getMUser() != null) {
			getMUser().onRecommendUpdate(msg.obj);
		}
	}

	/* 显示追剧提示 */
	@Override
	public void doShowChaseDialog(Message msg) {
		SharedPreferencesFactory.setShowChasePrompt(getActivity(), true);
		getMUser().onUserActionShowChasePrompt();
	}

	/* 登录 */
	@Override
	public void doLogin(Message msg) {
		// Login results are handled here only when the delegate reports no charge popup. Otherwise
		// arg1 is forwarded to the delegate's login-result handler.
		if (mDelegater.onDelegateChargePopupWindowIsNULL()) {
			switch (msg.arg1) {
			case 21032:
			case 21033:
				UIUtils.toast(getActivity(), ResourcesTool.getResourceIdForString((String) msg.obj));
				break;
			case 21034:
				// Submits the captured download again with the delegate's activity. Nothing
				// happens if no item was captured.
				if (mDownloadT != null) {
					VideoController.getInstance().doEvent(1003,
							mDownloadT, mDelegater.getActivity());
				}
				break;
			default:
				break;
			}
		} else {
			mDelegater.onDelegateDoLoginResult(msg.arg1);
		}
	}

	/**
	 * The popup is anchored to the play root layout and wired to the user's control handler.
	 * Message 10 goes to that same handler only while playback is not paused.
	 */
	private void alertLogin() {
		LoginPopupWindow loginPopupWindow = new LoginPopupWindow(getActivity(),
				mDelegater.onDelegateGetPlayRootLayout(), getMUser().mControlHandler);
		loginPopupWindow.createPopupWindow();
		if (!getMUser().isPause()) {
			getMUser().mControlHandler.sendEmptyMessage(10);
		}
	}

	/* 初始化 */
	@Override
	public void doInitData(Message msg) {
		DebugLog.log(TAG, "HandlerAgent.doInitData()");
		VideoController.getInstance().setE((PlayExtraObject) msg.obj);
		// A null extra object, or one without a D object, takes the network-checking init path;
		// otherwise init runs directly with true.
		if (VideoController.getInstance().getE() == null
				|| VideoController.getInstance().getE().ifNullDObject()) {
			mDelegater.onDelegateInitByCheckNetwork();
		} else {
			mDelegater.onDelegateInit(true);
		}
	}

	/* 选集处理 */
	@Override
	public void doEpisodeChoose(Message msg) {
		// arg1 21024 goes through the network check and any other value continues at once. Both
		// use from type 6 with an empty toast, which is never shown.
		VideoController.getInstance().setE((PlayExtraObject) msg.obj);
		switch (msg.arg1) {
		case 21024:
			checkNetWork("", 6);
			break;
		default:
			continuePlayer("", 6);
			break;
		}

	}

	/* 推荐处理 */
	@Override
	public void doRecommendChoose(Message msg) {
		VideoController.getInstance().setE((PlayExtraObject) msg.obj);
		switch (msg.arg1) {
		case 21024:
			// arg2 becomes the from type. It decides whether the toast is skipped and whether
			// statistics slot 1 is reset in continuePlayer.
			checkNetWork("", msg.arg2);
			break;
		default:
			continuePlayer("", msg.arg2);
			break;
		}

	}

	/* 注册处理 */
	@Override
	public void doRegister(Message msg) {
		mDelegater.onDelegateDoRegister(msg);
	}

	/* 显示等待条 */
	@Override
	public void doShowLoadingBar(Message msg) {
		showLoadingBar(getActivity().getString(ResourcesTool.getResourceIdForString((String) msg.obj)));
	}

	/* 取消等待条 */
	@Override
	public void doDismissLoadingBar(Message msg) {
		dismissLoadingBar();
	};

	/* 取本地图片缓存 */
	@Override
	public void doGetLocalImage(Message msg) {
		mDelegater.onDelegateSetPreviewImage(msg.obj);
	}

	/* 处理下一个 */
	@Override
	public void doNextVideo(Message msg) {
		// 21021 closes without touching the extra object. Otherwise obj replaces it and init runs
		// again with the network check.
		if (msg.arg1 == 21021) {
			PlayTools.finishPlayActivity(getActivity());
		} else {
			VideoController.getInstance().setE((PlayExtraObject) msg.obj);
			mDelegater.onDelegateInitByCheckNetwork();
		}
	}

	/* 初始化下载列表 */
	@Override
	public void doInitDownloadList(Message msg) {
		/* 传回下载的状态信息 */
		mDelegater.onDelegateSetDList((HashMap) msg.obj);
	};

	/* 继续播放 */
	private void continuePlayer(String toastMsg, final int fromType) {
		// Stats are cleared and the play position is set to -1000 before the restart. getE() must
		// be non-null here, because the statistics writes below dereference it. Example: fromType
		// 13 stores "13" in slot 0 and "0" in slot 1, while 7 or 14 leave slot 1 unchanged.
		VideoController.getInstance().clearStat();
		getMUser().mCurrentPlayPosition = -1000;
		VideoController.getInstance().getE().getForStatistics()[0] = StringUtils
				.toStr(fromType, "");
		if (fromType != 7 && fromType != 14) {
			VideoController.getInstance().getE().getForStatistics()[1] = "0";
		}
		// When the screen is locked, playback does not restart, but the stat and position changes
		// above still apply. The argument is true only when the extra object and its D object are
		// both present.
		if (!mDelegater.onDelegateIsScreenLocked()) {
			mDelegater.onDelegateInitByCheckNetwork(VideoController.getInstance().getE() == null
					|| VideoController.getInstance().getE().ifNullDObject() ? false : true);
		}
	}

	/* 显示自付支付窗口 */
	private boolean showChargePopupWindow() {
		// True means the delegate showed its popup, and callers then skip their own dialog.
		return mDelegater.onDelegateShowChargePopupWindow();
	}

	/* 等待条 */
	private void showLoadingBar(String message) {
		// A spinner that is not indeterminate and not cancelable.
		showLoadingBar(message, ProgressDialog.STYLE_SPINNER, false, false);
	}

	private ProgressDialog mLoadingBar;

	/**
	 * An existing dialog is reused, and its style, message, flags and key listener are set again
	 * on each call. An empty or null message becomes "".
	 */
	private void showLoadingBar(String message, int style, boolean indeterminate, boolean cancelable) {
		if (StringUtils.isEmpty(message)) {
			message = "";
		}
		if (mLoadingBar == null) {
			mLoadingBar = new ProgressDialog(getActivity());
		}
		mLoadingBar.getWindow().setGravity(Gravity.CENTER);
		mLoadingBar.setProgressStyle(style);
		mLoadingBar.setMessage(message);
		mLoadingBar.setIndeterminate(indeterminate);
		mLoadingBar.setCancelable(cancelable);
		mLoadingBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back marks the download request DONE, dismisses the dialog and consumes the key.
				// Menu is consumed without dismissing. Other keys return false and are handled
				// normally.
				boolean allowRemove = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (getMUser().getUIActionSync() != null) {
						getMUser().getUIActionSync().notifyRequestStatusChanged(
								UIActionSync.SYNCDOWNLOADREQUEST, UIActionSync.R_STATUS.DONE);
					}
					dismissLoadingBar();
					allowRemove = true;
				} else if (keyCode == KeyEvent.KEYCODE_MENU) { // 自己处理菜单按键事件
					allowRemove = true;
				}
				return allowRemove;
			}
		});
		mLoadingBar.show();
	}

	/**
	 * Only a dialog that is showing is dismissed and dropped, so the next show creates a new one.
	 * The user then refreshes its sound bar.
	 */
	private void dismissLoadingBar() {
		if (mLoadingBar != null && mLoadingBar.isShowing()) {
			mLoadingBar.dismiss();
			mLoadingBar = null;
			if (getMUser() != null) {
				getMUser().onUserActionUpdateRefreshSoundBarUI();
			}
		}
	}

	/**
	 * Resolved through the delegate on each call, so it follows whatever user object the delegate
	 * holds at that moment.
	 */
	private AbstractUser getMUser() {
		return mDelegater.getMUser();
	}

	private Activity getActivity() {
		return mDelegater.getActivity();
	}

	@Override
	public void doUpdateStatWithGps(Message msg) {
		// GPS is stored only when stats exist and obj is a non-empty String. A null obj fails the
		// instanceof test.
		if (VideoController.getInstance().getStat() != null && msg.obj instanceof String
				&& !StringUtils.isEmpty(msg.obj.toString())) {
			VideoController.getInstance().getStat().setGPS(msg.obj.toString());
		}
	}

	@Override
	public void doRateChange(Message msg) {
		// The delegate gets the controller's current play type; the message content is not used.
		mDelegater.onDelegateRateChanage(VideoController.getInstance().getPlayType());
	}

	@Override
	public void doCheckDirectionFlow(Message msg) {
		// msg.what is passed on unchanged.
		mDelegater.onDelegateDirectionFlow(msg.what);
	}
}
