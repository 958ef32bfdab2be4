/*
 * Starts playback and relays the player's callbacks to a BasePlayerAgent, which holds the playback
 * data object returned by getE(). Each play overload resets the agent and fills that object from
 * its source: a record, an album, a download or a favorite. It then launches the player activity
 * with the object as an intent extra and finally calls onPrepareData. The running player calls
 * back through doEvent, getBoolean and getString with numeric event ids, each forwarded to an
 * agent method. setPlayAgent must be called before anything else, because every other method
 * dereferences mAgent. Launches also register this controller in the VideoController singleton.
 */
package org.velreren.android.video.controllerlayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import hessian._A;
import hessian._T;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.FavorObject;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.model.RC;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.coreplayer.control.PlayerLogicControl;
import org.velreren.android.coreplayer.control.PlayerLogicControlMoney;
import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.video.controllerlayer.playimpl.BasePlayerAgent;

public class PlayerController implements PlayerLogicControl {
	private static final String TAG = "PlayerController";
	/**
	 * Stays null until setPlayAgent is called, and is shared by every play overload and event
	 * method.
	 */
	BasePlayerAgent mAgent;

	public void setPlayAgent(BasePlayerAgent agent) {
		mAgent = agent;
	}

	public BasePlayerAgent getPlayAgent() {
		return mAgent;
	}

	/**
	 * A null rcObj makes the call do nothing: the agent is not even reset. The album and episode
	 * ids are strings parsed through StringUtils.toInt, with -1 as the fallback value.
	 */
	public void play(Activity activity, RC rcObj, Object[] mForStatistics,Class<?> cls) {
		if (rcObj != null) {
			mAgent.reset();
			mAgent.getE().setA(new _A());
			mAgent.getE().getA()._id = StringUtils.toInt(rcObj.albumId, -1);
			mAgent.getE().getA()._cid = rcObj.channelId;
			mAgent.getE().getA()._img = rcObj._img;

			mAgent.getE().setT(new _T());
			mAgent.getE().getT()._id = StringUtils.toInt(rcObj.tvId, -1);
			mAgent.getE().setForStatistics(mForStatistics);
			// The activity is launched before onPrepareData, so the intent extra carries the data
			// object as filled by the lines above.
			startPlayActivity(activity,cls);
			mAgent.onPrepareData();
		}
	}

	public void play(Activity activity, _A aObj,
			Object[] mForStatistics,Class<?> cls) {
		mAgent.reset();
		mAgent.getE().setA(aObj);
		mAgent.getE().setForStatistics(mForStatistics);
		startPlayActivity(activity,cls);
		mAgent.onPrepareData();
	}
	
	/**
	 * Differs from the Activity overload only in the launch path: the Context path adds
	 * FLAG_ACTIVITY_NEW_TASK.
	 */
	public void play(Context context, _A aObj,
			Object[] mForStatistics,Class<?> cls) {
		mAgent.reset();
		mAgent.getE().setA(aObj);
		mAgent.getE().setForStatistics(mForStatistics);
		startPlayActivity(context,cls);
		mAgent.onPrepareData();
	}
	
	public void play(Context context, _A aObj,_T tObj,
			Object[] mForStatistics,Class<?> cls) {
		mAgent.reset();
		mAgent.getE().setA(aObj);
		mAgent.getE().setT(tObj);
		mAgent.getE().setForStatistics(mForStatistics);
		startPlayActivity(context,cls);
		mAgent.onPrepareData();
	}

	public void play(Activity activity, _A aObj,Object[] mForStatistics, int mLikeStatus,Class<?> cls) {
		mAgent.reset();
		mAgent.getE().setA(aObj);
		mAgent.getE().setForStatistics(mForStatistics);
		mAgent.getE().setLikeStatus(mLikeStatus);
		startPlayActivity(activity,cls);
		mAgent.onPrepareData();
	}

	/**
	 * After the reset, only the download object is set here, with no album or episode, so
	 * onPrepareData works from the download alone.
	 */
	public void play(Activity activity, DownloadObject dObj,
			Object[] mForStatistics,Class<?> cls) {
		mAgent.reset();
		mAgent.getE().setD(dObj);
		mAgent.getE().setForStatistics(mForStatistics);
		startPlayActivity(activity,cls);
		mAgent.onPrepareData();
	}

	/**
	 * fObj must be non-null, since its fields are read with no check. An episode object is created
	 * only when the channel id is 6 or 14. For example, with a_cid 6 the episode gets fObj.tv_id
	 * parsed to an int; with a_cid 1 it is left as reset leaves it.
	 */
	public void play(Activity activity, FavorObject fObj,
			Object[] mForStatistics,Class<?> cls) {
		mAgent.reset();
		mAgent.getE().setA(new _A());
		mAgent.getE().getA()._id = StringUtils.toInt(fObj._id, -1);
		mAgent.getE().getA()._cid = fObj.a_cid;
		mAgent.getE().getA()._img = fObj._img;
		if (mAgent.getE().getA()._cid == 6 || mAgent.getE().getA()._cid == 14) {
			mAgent.getE().setT(new _T());
			mAgent.getE().getT()._id = StringUtils.toInt(fObj.tv_id, -1);
		}
		mAgent.getE().setForStatistics(mForStatistics);
		startPlayActivity(activity,cls);
		mAgent.onPrepareData();
	}

	/**
	 * Launches no activity. When delegater is non-null, it receives the agent's data object
	 * itself, so later changes made by onPrepareData are visible through it.
	 */
	public void play(_A aObj, Object[] mForStatistics, IDelegatePlayerSDK delegater) {
		mAgent.reset();
		mAgent.getE().setA(aObj);
		mAgent.getE().setForStatistics(mForStatistics);
		if(delegater != null){
			delegater.set_E(mAgent.getE());
		}
		mAgent.onPrepareData();
	}
	
	/**
	 * Keeps the agent's handler by calling resetWithOutResetHandler, and starts no activity. Only
	 * the data object is refilled and prepared.
	 */
	public void preparedata(_A aObj, _T tObj,Object[] mForStatistics) {
		mAgent.resetWithOutResetHandler();
		mAgent.getE().setA(aObj);
		mAgent.getE().setT(tObj);
		mAgent.getE().setForStatistics(mForStatistics);
		initPlayerControllerLayer(this, ControllerManager.getPlayerControllerMoney());
		mAgent.onPrepareData();
	}
	
	/**
	 * Starts the caller's intent as given: no data-object extra is added, and the agent is neither
	 * reset nor asked to prepare data.
	 */
	public void play(Context mContext, PlayerLogicControl plc, PlayerLogicControlMoney plcMoney, Intent intent) {
		initPlayerControllerLayer(this, ControllerManager.getPlayerControllerMoney());
		startPlayActivity(mContext, intent);	
	}
	
	/**
	 * 启动intent播放界面
	 * @param mContext
	 * @param intent
	 */
	private void startPlayActivity(Context mContext, Intent intent) {
		// No flag is added here, so when mContext is not an Activity, the caller's intent must
		// already carry FLAG_ACTIVITY_NEW_TASK.
		mContext.startActivity(intent);
	}
	
	/**
	 * 启动activity，播放界面
	 * @param activity
	 * @param cls
	 */
	private void startPlayActivity(Activity activity, Class<?> cls) {
		Intent intent = new Intent(activity, cls);
		// The player side reads the data object back under this exact key, so both ends must use
		// the same string.
		intent.putExtra("EXTRA_NAME_FORSTATISTICS", mAgent.getE());
		// Registration comes before startActivity so that the launched player finds a controller
		// in VideoController.
		initPlayerControllerLayer(this, ControllerManager.getPlayerControllerMoney());
		activity.startActivity(intent);
	}
	/**
	 * context起动activity播放界面
	 * @param context
	 * @param cls
	 */
	private void startPlayActivity(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// Android requires this flag when an activity is started from a context that is not an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EXTRA_NAME_FORSTATISTICS", mAgent.getE());
		initPlayerControllerLayer(this, ControllerManager.getPlayerControllerMoney());
		context.startActivity(intent);
	}
	
	private void initPlayerControllerLayer(PlayerLogicControl plc, PlayerLogicControlMoney plcMoney) {
		// Both slots are overwritten when either one is null. When both are already set, nothing
		// changes, so an earlier registered controller stays even if another PlayerController
		// calls this.
		if(null == VideoController.getInstance().getPlayerLogicControl() || null == VideoController.getInstance().getPlayerLogicControlMoney()) {
			VideoController.getInstance().setPlayerLogicControl(plc);
			VideoController.getInstance().setPlayerLogicControlMoney(plcMoney);
		}
	}

	@Override
	public void doEvent(int eventid, PlayExtraObject eObject, Handler handler,Object... params) {
		// Unknown ids fall to default and are ignored. Id 1010 only logs.
		switch (eventid) {
		case 1001:
			DebugLog.log(TAG, "EVENT_COMPLETION : " + eObject.toString());
			mAgent.onCompletion(eObject, handler, params);
			break;
		case 1002:
			DebugLog.log(TAG, "EVENT_EPISODE_CHOOSE : " + eObject.toString());
			mAgent.onEpisodeChoose(eObject, handler);
			break;
		case 1003:
			// Expects at least three params: params[0] an episode _T, params[1] an Activity or
			// null, and params[2] a value parsed to an int, with the album _id of eObject as
			// toInt's fallback.
			DebugLog.log(TAG, "EVENT_DOWNLOAD_ADD : tvid = " + ((_T) params[0])._id);
			if (params[1] != null) {
				mAgent.onDownload(eObject, handler, (_T) params[0], (Activity) params[1], StringUtils
						.toInt(params[2], eObject.getA()._id));
			} else {
				mAgent.onDownload(eObject, handler, (_T) params[0], null, StringUtils.toInt(params[2], eObject
						.getA()._id));
			}
			break;
		case 1004:
			DebugLog.log(TAG, "EVENT_SHARE : " + eObject.toString());
			mAgent.onShare(eObject, handler, params);
			break;
		case 1005:
			mAgent.onFavorAdd(eObject, handler, params);
			DebugLog.log(TAG, "EVENT_FAVOR_ADD : " + eObject.toString());
			break;
		case 1006:
			DebugLog.log(TAG, "EVENT_INITDATA : " + eObject.toString());
			mAgent.canSendInitData(handler);
			break;
		case 1007:
			DebugLog.log(TAG, "EVENT_LOGIN : " + eObject.toString());
			mAgent.onLogin(eObject, handler, params);
			break;
		case 1008:
			DebugLog.log(TAG, "EVENT_REGISTER : " + params[0] + " " + params[1]);
			mAgent.onRegister(eObject, handler, params);
			break;
		case 1009:
			mAgent.onFavorData(eObject, handler, params);
			DebugLog.log(TAG, "EVENT_FAVAOR_DATA : " + eObject.toString());
			break;
		case 1010:
			DebugLog.log(TAG, "EVENT_DOWMLOAD_DATA : " + eObject.toString());
			break;
		case 1011:
			DebugLog.log(TAG, "EVENT_SAVE_RC : " + eObject.toString());
			mAgent.onSaveRC(eObject, handler, params);
			break;
		case 1012:
			DebugLog.log(TAG, "EVENT_COLLECT : " + eObject.toString());
			mAgent.onActionCollect(eObject, handler, params);
			break;
		case 1013:
			DebugLog.log(TAG, "EVENT_DELETE_COLLECT : " + eObject.toString());
			mAgent.onActionTrash(eObject, handler, params);
			break;
		case 1014:
			DebugLog.log(TAG, "EVENT_NEXT_VIDEO : " + eObject.toString());
			mAgent.onActionNext(eObject, handler, params);
			break;
		case 1020:
			DebugLog.log(TAG, "EVENT_EXIT_PLAYER : " + eObject.toString());
			mAgent.onExitPlay(eObject, handler, params);
			break;
		case 1021:
			DebugLog.log(TAG, "EVENT_GET_LOCAL_IMAGE :");
			mAgent.onGetLoaclImage(eObject, handler, params);
			break;
		case 1022:
			mAgent.onShowChaseDialog(eObject, handler, params);
			DebugLog.log(TAG, "EVENT_IS_SHOW_CHASE_DIALOG : " + eObject.toString());
			break;
		case 1023:
			mAgent.onInitServiceFactroy(params);
			DebugLog.log(TAG, "EVENT_INIT_SERVICE_FACTORY");
			break;
		case 1026:
			mAgent.onSwitchToFloatingPlayer(eventid, eObject, handler, params);
			break;
		case 1028 :
			DebugLog.log(TAG, "EVENT_GET_DOWNLOAD_LIST");
			mAgent.onInitDownloadMap(handler, params);			
			break;
		case 1029 :
			mAgent.onFloatingCanShow(eventid, params);
			break;
		case 1036:
			mAgent.onBaiduSDKGpsDatad(eventid, handler);
			break;
		case 1031:
			mAgent.onAddPingBackTask(params);
			break;
		case 1032:
			mAgent.onBaiduVideoMoreDownload(eventid, params);
			break;
		case 1037:
			mAgent.onWeixinShare(params);
			break;
		case 1033:
			DebugLog.log(TAG, "ACTION_MUSIC_DETAIL : " + eObject.toString());
			mAgent.onDetailClick(eObject, handler, params);
			break;
		case 1034:
			DebugLog.log(TAG, "EVENT_QISHENG_START_BUMP_ACTIVITY");
			mAgent.onStartQishengBumpActivity(eObject, handler, params);
			break;	
		case 1040:
			mAgent.onLoginBySNSAuth(handler, params);
			break;
		case 1044:
			// Handled by the pay function controller instead of the agent. The value is passed on
			// only when params[0] is a Boolean.
			if(!StringUtils.isEmptyArray(params, 1)&&params[0] instanceof Boolean)
				ControllerManager.getPayFunctionController().setRequestPollingLoginFromMp4Player((Boolean)params[0]);
			break;
		case 1043:
			mAgent.onChangeRate(eObject, handler);
			break;
		case 1047:
			DebugLog.log(TAG, "EVENT_REPALY : " + eObject.toString());
			mAgent.onReplay(eObject, handler, params);
			break;
		//推荐视频	
		case 21049: 
			mAgent.getRecommendViewObj(eObject, handler);
			break;
		case 21050: 
			mAgent.onRecommendChoose(eObject, handler);
			break;
		case 21053: // 推送视频到DLNA
			mAgent.onPushDLNA(eObject, handler, params);
			break;
		case 21054: // 切换到SRS
			mAgent.onSwitchSRS(eObject, handler, params);
			break;
		default:
			break;
		}

	}

	@Override
	public boolean getBoolean(int eventid, Object... params) {
		// Ids 1042 and 1049 both answer with onIsVip(). Any other id returns false.
		boolean ret = false;
		switch (eventid) {
		case 1042: 
			ret = mAgent.onIsVip();
			break;
		case 1049:
			ret = mAgent.onIsVip();
			break;
		}
		return ret;
	}

	@Override
	public String getString(int eventid, Object... params) {
		// Any id not listed returns null, so callers must handle a null result.
		String ret = null;
		switch (eventid) {
		case 1024:
			ret = mAgent.getPlayType();
			break;
		case 1038:
			ret = mAgent.getWeixinSupportShareToFriendsFlag();
			break;
		case 1039:
			ret = mAgent.getWeixinInstalledFlag();
			break;
		case 1048:
			ret = mAgent.getClientType();
			break;
		case 1041:
			ret = mAgent.getPlayFromBaiduSearch();
			break;
		case 1046:
			ret = mAgent.getPlayBackClassName();
			break;
		case 1035:
			ret = mAgent.getQishengSwitch();
			break;
		case 1018:
			ret = mAgent.getUserId();
			break;
		case 1019:
			ret = mAgent.getMKEY();
			break;
		case 21052:
			ret = mAgent.getPlayFromSpecialTopic();
			break;
		case 1017:
			ret = mAgent.getTsType();
			break;
		}
		return ret;
	}

}
