/*
 * Handles player callbacks for the music screens: it reports each like, unlike, completion, trash
 * or skip through IfaceDataTaskFactory.mIfaceUserActionCollectionTaskForMusic, then chooses what
 * plays next. The next item comes from one of three sources, chosen by PhoneMainMusicListUI's play
 * entry. For PLAY_ENTRY_LIKE it is the favor adapter, for PLAY_ENTRY_FOCUS it is
 * PhoneMainMusicFocusUI.getNextData, and in every other case it is the music list adapter. Results
 * return to the player as handler messages sent through sendMessage. Replay mode lives in the
 * static LogicVar.mIsReplay: onReplay toggles it, onCompletion and getReplayStatus read it, and
 * exit, trash and next clear it.
 */
package org.velreren.android.video.playagent;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import hessian._A;
import hessian._S;
import hessian._T;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.StatisticsUtil;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetAlbum;
import org.velreren.android.video.controllerlayer.playimpl.BasePlayerAgent;
import org.velreren.android.video.ui.phone.PhoneMainMusicFocusUI;
import org.velreren.android.video.ui.phone.PhoneMainMusicListUI;
import org.velreren.android.video.ui.phone.PhoneMyFavorUI;

public class PlayerAgent extends BasePlayerAgent {

	/**
	 * params[0] must be an Integer, and a null or other type fails at the unboxing cast. A value
	 * of 1 reports action code 1 and adds the item to the music list's favor data. Any other value
	 * reports code 2 and removes the item from the favor adapter.
	 */
	@Override
	public void onActionCollect(PlayExtraObject eObject, Handler handler,
			Object[] params) {
		// 参数解析
		int isLike = (Integer) (params[0]);

		if (isLike == 1) {
			IfaceDataTaskFactory.mIfaceUserActionCollectionTaskForMusic.todo(
					PhoneMainMusicListUI.getInstance().getPhoneMainActivity(),
					TAG,
					null,
					1,
					getUserId(),
					LogicVar.mTagId,
					eObject.getA()._id,
					LogicVar.mBucket,
					LogicVar.mSessionId,
					""
					,
					"player");

			if (PhoneMainMusicListUI.getInstance().getMusicListAdapter() != null)
				PhoneMainMusicListUI.getInstance().getMusicListAdapter()
						.addMusicDataToFavor(eObject.getA());
		} else {

			IfaceDataTaskFactory.mIfaceUserActionCollectionTaskForMusic.todo(
					PhoneMainMusicListUI.getInstance().getPhoneMainActivity(),
					TAG,
					null,
					2,
					getUserId(),
					LogicVar.mTagId,
					eObject.getA()._id,
					LogicVar.mBucket,
					LogicVar.mSessionId,
					""
					,
					"player");

			if (PhoneMyFavorUI.mFavorAdapter != null)
				PhoneMyFavorUI.mFavorAdapter.deleteData(eObject.getA());

		}

		// This runs for both outcomes, so the music list's row for the playing item always
		// receives the new isLike value.
		if (PhoneMainMusicListUI.getInstance().getMusicListAdapter() != null) {
			PhoneMainMusicListUI.getInstance().getMusicListAdapter()
					.updateCurrPlayMusicPositionLikeStatus(eObject.getA(),
							isLike);
		}
	}

	/**
	 * This only records a DETAILS_CLICK statistic; eObject, handler and params are unused.
	 */
	@Override
	public void onDetailClick(PlayExtraObject eObject, Handler handler,
			Object[] params) {
		StatisticsUtil.statistics(StatisticsUtil.Type.DETAILS_CLICK, 0);
	}

	/**
	 * Reports the finished item, then chooses what plays next. In replay mode that is the same
	 * item again; otherwise it is the next item from the source for the current play entry.
	 */
	@Override
	public void onCompletion(PlayExtraObject eObject, Handler handler,
			Object[] params) {
		// 播放完成，播放下一个视频
		PlayExtraObject mEObject = new PlayExtraObject();
		// The new wrapper receives eObject's statistics array, and each branch below overwrites
		// slot 0 of it.
		mEObject.setForStatistics(eObject.getForStatistics());

		DebugLog.log("PlayerAgent onCompletion ",
				"eObject.playTime:" + eObject.getPlayTime());
		DebugLog.log("PlayerAgent onCompletion ", "eObject.aObj._dn:"
				+ eObject.getA()._dn);

		// The fixed string "100" goes in the argument slot that onActionTrash and onActionNext
		// fill with their computed play percent.
		IfaceDataTaskFactory.mIfaceUserActionCollectionTaskForMusic.todo(
				PhoneMainMusicListUI.getInstance().getPhoneMainActivity(),
				TAG, null, 5,
				getUserId(), LogicVar.mTagId, eObject.getA()._id,
				LogicVar.mBucket, LogicVar.mSessionId,
				"100"
				,
				"player");

		// Replay resends the current item as 1001 with 21023 and sets statistics slot 0 to 13. The
		// like status is copied from eObject instead of being read from is_k.
		if (LogicVar.mIsReplay) {
			if (eObject != null) {
				mEObject.setA(eObject.getA());
				mEObject.getA()._cid = 5;
				mEObject.setLikeStatus(eObject.getLikeStatus());
				mEObject.getForStatistics()[0] = 13;
				sendMessage(handler, 1001, 21023,
						0, mEObject);
			}
		} else {
			// If the favor adapter is absent or has no next item, the method sends 1001 with 21021
			// and a null object instead.
			if (PhoneMainMusicListUI.getInstance().getPlayEntry() == PhoneMainMusicListUI.PLAENTRY.PLAY_ENTRY_LIKE) {
				if (PhoneMyFavorUI.mFavorAdapter != null) {
					_A aObj = PhoneMyFavorUI.mFavorAdapter
							.getNextAlbumByPosition();
					if (aObj != null) {
						mEObject.setA(aObj);
						mEObject.getA()._cid = 5;
						mEObject.setLikeStatus(aObj.is_k);
						mEObject.getForStatistics()[0] = 13;
						sendMessage(handler,
								1001, 21023, 0,
								mEObject);
					} else {
						sendMessage(handler,
								1001, 21021, 0,
								null);
					}
				} else {
					sendMessage(handler, 1001,
							21021, 0, null);
				}
			} else if (PhoneMainMusicListUI.getInstance().getPlayEntry() == PhoneMainMusicListUI.PLAENTRY.PLAY_ENTRY_FOCUS) {
				// The focus entry answers with 1014 instead of 1001 and sets statistics slot 0 to
				// 18, where the other branches here use 13.
				_S extInfo = PhoneMainMusicFocusUI.getNextData();
				if (extInfo != null) {
					_A aObj = extInfo._a;
					if (aObj != null) {
						mEObject.setA(aObj);
						mEObject.getA()._cid = 5;
						mEObject.setLikeStatus(aObj.is_k);
						mEObject.getForStatistics()[0] = 18;
						sendMessage(handler, 1014,
								0, 0, mEObject);
					} else {
						sendMessage(handler, 1014,
								21021, 0, null);
					}
				} else {
					sendMessage(handler, 1014,
							21021, 0, null);
				}
			} else {
				// When the music list adapter is null, this branch sends nothing at all.
				if (PhoneMainMusicListUI.getInstance().getMusicListAdapter() != null) {
					_A aObj = PhoneMainMusicListUI.getInstance()
							.getMusicListAdapter().getNextAlbumByPosition();
					if (aObj != null) {
						mEObject.setA(aObj);
						mEObject.getA()._cid = 5;
						mEObject.setLikeStatus(aObj.is_k);
						mEObject.getForStatistics()[0] = 13;
						sendMessage(handler,
								1001, 21023, 0,
								mEObject);

						PhoneMainMusicListUI.getInstance()
								.preRuestCategoryViewObject();
					} else {
						// no next item in the list: let the music list handle it
						Handler musicListhandler = PhoneMainMusicListUI
								.getInstance().getMusicListHandler();
						Message msg = new Message();
						msg.obj = handler;
						msg.what = 0;
						musicListhandler.sendMessage(msg);
					}

				}
			}
		}
	}

	@Override
	public void onEpisodeChoose(PlayExtraObject eObject, Handler handler) {

	}

	/**
	 * Clears replay mode and scrolls the music list back to the playing item.
	 * locationMusicListView receives the position split by 2: position 7 gives 3 and 1.
	 */
	@Override
	public void onExitPlay(PlayExtraObject eObject, Handler handler,
			Object[] params) {
		// 退出播放
		LogicVar.mIsReplay = false;
		if (PhoneMainMusicListUI.getInstance().getMusicListAdapter() != null) {
			int currPlayPosition = PhoneMainMusicListUI.getInstance()
					.getMusicListAdapter().getCurrPlayMusicPosition();
			PhoneMainMusicListUI.getInstance().locationMusicListView(
					currPlayPosition / 2, currPlayPosition % 2);
		}
	}

	@Override
	public void onDownload(PlayExtraObject eObject, Handler handler,
			_T taskInfo, Activity mActivity, int albumid) {

	}

	@Override
	public void onShare(PlayExtraObject eObject, Handler handler,
			Object[] params) {

	}

	@Override
	public void onSaveRC(PlayExtraObject eObject, Handler handler,
			Object[] params) {

	}

	/**
	 * Queues a database lookup by the _id of eObj's _A through the request controller. The
	 * callback always ends with onPreparedInitData(1006, 0, 0), whether or not a record came back.
	 */
	@Override
	public void onPrepareData() {
		ControllerManager.getRequestController().addDBTask(
				new DBTaskGetAlbum(eObj.getA()._id, null, true,
						new AbstractTask.CallBack() {

							@Override
							public void callBack(int statusCode, Object returnObject) {
								// A null result leaves eObj's current _A in place.
								if (returnObject != null) {
									DebugLog.log("PlayerAgent", "v2_img:"
											+ ((_A) returnObject)
													.toString());
									// The old v2_img is saved before eObj's _A is replaced. If the
									// loaded object's v2_img is null or "", the saved string is
									// written back onto it.
									String v2_img = eObj.getA().v2_img;
									_A aObj = (_A) returnObject;
									eObj.setA(aObj);
									if (aObj.v2_img == null
											|| aObj.v2_img.equals("")) {
										eObj.getA().v2_img = v2_img;
									}
								}
								DebugLog.log("PlayerAgent",
										"eObj.aObj:" + eObj.getA().v2_img);
								onPreparedInitData(1006,
										0, 0);
							}
						}));
	}

	@Override
	public void onFavorData(PlayExtraObject eObject, Handler handler,
			Object[] params) {

	}

	/**
	 * This toggles instead of setting, so two calls leave replay mode as it was; params are
	 * ignored.
	 */
	@Override
	public void onReplay(PlayExtraObject eObject, Handler handler,
			Object[] params) {
		// 设定重播状态
		LogicVar.mIsReplay = !LogicVar.mIsReplay;
	}

	@Override
	public int getDownloadProgress() {
		return 0;
	}

	@Override
	public Boolean getReplayStatus() {
		return LogicVar.mIsReplay;
	}

	@Override
	public String getClientType() {
		return "org.velreren.android.video.music.main";
	}

	@Override
	public String getMKEY() {
		return "MKEY_PLACEHOLDER";
	}

	@Override
	public String getPlayType() {
		return null;
	}

	/**
	 * Returns an empty string until QYVedioLib.mInitApp is set.
	 */
	@Override
	public String getTsType() {
		return QYVedioLib.mInitApp == null ? "" : QYVedioLib.mInitApp.tsType;
	}

	/**
	 * Returns an empty string when UserInfoController.isLogin(null) is false; otherwise returns
	 * the user id from the login response.
	 */
	@Override
	public String getUserId() {
		String uid="";
		if(UserInfoController.isLogin(null))
			uid=QYVedioLib.getUserInfo().getLoginResponse().getUserId();
		
		return uid;
	}

	@Override
	public void onInitServiceFactroy(Object[] Params) {

	}

	@Override
	public void onShowChaseDialog(PlayExtraObject eObject, Handler handler,
			Object[] params) {

	}

	@Override
	public void onFavorAdd(PlayExtraObject eObject, Handler handler,
			Object[] params) {

	}

	@Override
	public void onRegister(PlayExtraObject eObject, Handler handler,
			Object[] params) {

	}

	@Override
	public void onLogin(PlayExtraObject eObject, Handler handler,
			Object[] params) {

	}

	/**
	 * Answers with message 1021, carrying whatever the image cache holds under the item's v2_img
	 * key.
	 */
	@Override
	public void onGetLoaclImage(PlayExtraObject eObject, Handler handler,
			Object[] param) {
		sendMessage(handler, 1021, 0, 0,
				QYVedioLib.mImageCacheManager.getCache(eObject.getA().v2_img));

	}

	/**
	 * Turns replay off, reports action code 3 with the share of the item played, then drops the
	 * item from list data while choosing the next item. Every send here sets statistics slot 0 to
	 * 18.
	 */
	@Override
	public void onActionTrash(PlayExtraObject eObject, Handler handler,
			Object[] params) {
		LogicVar.mIsReplay = false;
		PlayExtraObject mEObject = new PlayExtraObject();
		mEObject.setForStatistics(eObject.getForStatistics());

		Long playTime = (Long) params[0];
		// playTime is divided by 1000 with integer division before the double division by _dn.
		// Integer.parseInt throws NumberFormatException on a non-numeric _dn. Example: playTime
		// 95500 and _dn "190" give 95 / 190 * 100 = 50.
		int playPercent = (int) ((double) (playTime / 1000L) / Integer
				.parseInt(eObject.getA()._dn) * 100.0);

		DebugLog.log("PlayerAgent onCompletion ", "eObject.playTime:"
				+ playTime);
		DebugLog.log("PlayerAgent onCompletion ", "eObject.aObj._dn:"
				+ eObject.getA()._dn);

		IfaceDataTaskFactory.mIfaceUserActionCollectionTaskForMusic.todo(
				PhoneMainMusicListUI.getInstance().getPhoneMainActivity(),
				TAG, null, 3,
				getUserId(), LogicVar.mTagId, eObject.getA()._id,
				LogicVar.mBucket, LogicVar.mSessionId,
				String.valueOf(playPercent)
				,
				"player");

		// Clears the trashed item's stored play time. The percent above came from params[0], not
		// from this field.
		eObject.setPlayTime((long) 0);

		if (PhoneMainMusicListUI.getInstance().getPlayEntry() == PhoneMainMusicListUI.PLAENTRY.PLAY_ENTRY_LIKE) {

			// Here getNextAlbumAndDeleteByPosition receives the trashed item, unlike the
			// no-argument form used for the music list below. A missing adapter or a null result
			// sends 1013 with 21021 and a null object.
			if (PhoneMyFavorUI.mFavorAdapter != null) {
				_A aObj = PhoneMyFavorUI.mFavorAdapter
						.getNextAlbumAndDeleteByPosition(eObject.getA());
				if (aObj != null) {
					mEObject.setA(aObj);
					mEObject.getA()._cid = 5;
					mEObject.setLikeStatus(aObj.is_k);
					mEObject.getForStatistics()[0] = 18;
					sendMessage(handler, 1013, 21023,
							0, mEObject);
				} else {
					sendMessage(handler, 1013, 21021, 0,
							null);
				}
			} else {
				sendMessage(handler, 1013, 21021, 0,
						null);
			}
			// The like branch also deletes the item from the music list adapter.
			if (PhoneMainMusicListUI.getInstance().getMusicListAdapter() != null) {
				PhoneMainMusicListUI.getInstance().getMusicListAdapter()
						.deleteData(eObject.getA());
			}

		} else if (PhoneMainMusicListUI.getInstance().getPlayEntry() == PhoneMainMusicListUI.PLAENTRY.PLAY_ENTRY_FOCUS) {
			// The focus branch answers with 1014 and deletes the item from neither list.
			_S extInfo = PhoneMainMusicFocusUI.getNextData();
			if (extInfo != null) {
				_A aObj = extInfo._a;
				if (aObj != null) {
					mEObject.setA(aObj);
					mEObject.getA()._cid = 5;
					mEObject.setLikeStatus(aObj.is_k);
					mEObject.getForStatistics()[0] = 18;
					sendMessage(handler, 1014, 0, 0,
							mEObject);
				} else {
					sendMessage(handler, 1014,
							21021, 0, null);
				}
			} else {
				sendMessage(handler, 1014, 21021, 0,
						null);
			}
		} else {
			if (PhoneMainMusicListUI.getInstance().getMusicListAdapter() != null) {
				_A aObj = PhoneMainMusicListUI.getInstance()
						.getMusicListAdapter()
						.getNextAlbumAndDeleteByPosition();
				if (aObj != null) {
					mEObject.setA(aObj);
					mEObject.getA()._cid = 5;
					mEObject.setLikeStatus(aObj.is_k);

					mEObject.getForStatistics()[0] = 18;
					// The default branch answers with 1013 and 0, where the like branch sends 1013
					// with 21023.
					sendMessage(handler, 1013, 0, 0,
							mEObject);

					PhoneMainMusicListUI.getInstance()
							.preRuestCategoryViewObject();
				} else {
					// what is set to 1 here, where onCompletion uses 0.
					Handler musicListhandler = PhoneMainMusicListUI
							.getInstance().getMusicListHandler();
					Message msg = new Message();
					msg.obj = handler;
					msg.what = 1;
					musicListhandler.sendMessage(msg);
				}
			}
			// The default branch also deletes the item from the favor adapter, mirroring the like
			// branch's music list delete.
			if (PhoneMyFavorUI.mFavorAdapter != null)
				PhoneMyFavorUI.mFavorAdapter.deleteData(eObject.getA());
		}
	}

	/**
	 * Works like onActionTrash except that it deletes nothing from either list. It reports action
	 * code 5 with the play percent, and every branch that answers the player handler uses 1014.
	 */
	@Override
	public void onActionNext(PlayExtraObject eObject, Handler handler,
			Object[] params) {

		LogicVar.mIsReplay = false;
		PlayExtraObject mEObject = new PlayExtraObject();
		mEObject.setForStatistics(eObject.getForStatistics());

		Long playTime = (Long) params[0];
		// Uses the same percent arithmetic as onActionTrash, but parses _dn with Long.parseLong.
		// Example: playTime 30999 becomes 30, and with _dn "120" that gives 25.
		int playPercent = (int) ((double) (playTime / 1000L) / Long
				.parseLong(eObject.getA()._dn)
				* 100.0);

		DebugLog.log("PlayerAgent onCompletion ", "eObject.playTime:"
				+ playTime);
		DebugLog.log("PlayerAgent onCompletion ", "eObject.aObj._dn:"
				+ eObject.getA()._dn);
		// Only this method logs the computed percent.
		DebugLog.log("PlayerAgent onCompletion ", "playPercent:" + playPercent);

		IfaceDataTaskFactory.mIfaceUserActionCollectionTaskForMusic.todo(
				PhoneMainMusicListUI.getInstance().getPhoneMainActivity(),
				TAG, null, 5,
				getUserId(), LogicVar.mTagId, eObject.getA()._id,
				LogicVar.mBucket, LogicVar.mSessionId,
				String.valueOf(playPercent)
				,
				"player");

		if (PhoneMainMusicListUI.getInstance().getPlayEntry() == PhoneMainMusicListUI.PLAENTRY.PLAY_ENTRY_LIKE) {
			if (PhoneMyFavorUI.mFavorAdapter != null) {
				// A missing favor adapter or a null next item sends 1014 with 21021 and a null
				// object.
				_A aObj = PhoneMyFavorUI.mFavorAdapter
						.getNextAlbumByPosition();
				if (aObj != null) {
					mEObject.setA(aObj);
					mEObject.getA()._cid = 5;
					mEObject.setLikeStatus(aObj.is_k);

					mEObject.getForStatistics()[0] = 18;
					sendMessage(handler, 1014, 0,
							0, mEObject);
				} else {
					sendMessage(handler, 1014,
							21021, 0, null);
				}
			} else {
				sendMessage(handler, 1014, 21021, 0,
						null);
			}
		} else if (PhoneMainMusicListUI.getInstance().getPlayEntry() == PhoneMainMusicListUI.PLAENTRY.PLAY_ENTRY_FOCUS) {
			_S extInfo = PhoneMainMusicFocusUI.getNextData();
			if (extInfo != null) {
				_A aObj = extInfo._a;
				if (aObj != null) {
					mEObject.setA(aObj);
					mEObject.getA()._cid = 5;
					mEObject.setLikeStatus(aObj.is_k);
					mEObject.getForStatistics()[0] = 18;
					sendMessage(handler, 1014, 0, 0,
							mEObject);
				} else {
					sendMessage(handler, 1014,
							21021, 0, null);
				}
			} else {
				sendMessage(handler, 1014, 21021, 0,
						null);
			}
		} else {
			// When the music list adapter is null, nothing is sent.
			if (PhoneMainMusicListUI.getInstance().getMusicListAdapter() != null) {
				_A aObj = PhoneMainMusicListUI.getInstance()
						.getMusicListAdapter().getNextAlbumByPosition();
				if (aObj != null) {
					mEObject.setA(aObj);
					mEObject.getA()._cid = 5;
					mEObject.setLikeStatus(aObj.is_k);
					mEObject.getForStatistics()[0] = 18;
					sendMessage(handler, 1014, 0, 0,
							mEObject);
					PhoneMainMusicListUI.getInstance()
							.preRuestCategoryViewObject();
				} else {
					// With no next item, the music list handler receives the player's handler with
					// what set to 1, the same code onActionTrash sends.
					Handler musicListhandler = PhoneMainMusicListUI
							.getInstance().getMusicListHandler();
					Message msg = new Message();
					msg.obj = handler;
					msg.what = 1;
					musicListhandler.sendMessage(msg);
				}
			}

		}
	}

}
