/*
 * Keeps the current PlayExtraObject and a one-shot "init data" message for a player, and declares
 * the hooks the player calls on user actions such as login, download, share or replay. Most hooks
 * are abstract or do nothing here. onPreparedInitData stores the message fields and
 * canSendInitData stores the target Handler. Whichever of the two arrives second triggers
 * sendInitData, which posts the message once and clears the pending state. The handoff therefore
 * works in either call order, and both calls lock on the same agent instance.
 */
package org.velreren.android.video.controllerlayer.playimpl;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import hessian._T;

import org.velreren.android.corejar.model.PlayExtraObject;

/**
 * 定义了用户交互接口
 */
public abstract class BasePlayerAgent {

	protected static final String TAG = Class.class.getSimpleName();
	protected static final long TIMER_RATE = 1000;
	protected PlayExtraObject eObj;
	/**
	 * Target of the pending init message. It is set by canSendInitData and cleared after a send or
	 * by reset(obj).
	 */
	private Handler mHandler;

	/**
	 * True from onPreparedInitData until the stored message has been sent or the agent is reset.
	 */
	private boolean mPrepared;
	/**
	 * mWhat, mArg1 and mArg2 hold the message fields until a handler is available, and go back to
	 * 0 after sending.
	 */
	protected int mWhat;
	protected int mArg1;
	protected int mArg2;

	public PlayExtraObject getE() {

		return eObj;
	}

	public void reset() {
		this.reset(new PlayExtraObject());
	}

	/**
	 * Also drops the registered handler, so a new canSendInitData call is needed before a prepared
	 * message can be delivered.
	 */
	public void reset(PlayExtraObject obj) {
		this.eObj = obj;
		this.mPrepared = false;
		this.mHandler = null;
	}
	
	public void resetWithOutResetHandler() {
		this.resetWithOutResetHandler(new PlayExtraObject());
	}

	/**
	 * Unlike reset(obj), this keeps the registered handler, so a later onPreparedInitData still
	 * posts to it at once.
	 */
	public void resetWithOutResetHandler(PlayExtraObject obj) {
		this.eObj = obj;
		this.mPrepared = false;
	}
	/**
	 * Posts only when both halves are present. It then clears the flag, handler and fields, so
	 * each prepare/handler pair yields at most one message. For example, onPreparedInitData(5, 1,
	 * 2) with no handler only stores the values; a later canSendInitData(h) posts what=5, arg1=1,
	 * arg2=2 to h.
	 */
	private synchronized void sendInitData() {
		if (mPrepared && mHandler != null) {
            // The obj is whatever eObj holds at send time, not at prepare time.
            sendMessage(mHandler, mWhat, mArg1, mArg2, eObj);
			mPrepared = false;
			mHandler = null;
			mWhat = 0;
			mArg1 = 0;
			mArg2 = 0;
		}
	}

	/**
	 * Passing null clears the target, so a prepared message waits for a non-null handler.
	 */
	public synchronized void canSendInitData(Handler handler) {
		this.mHandler = handler;
		sendInitData();
	}
	
	public synchronized void onPreparedInitData(int what, int arg1, int arg2){
		mPrepared = true;
		mWhat = what;
		mArg1 = arg1;
		mArg2 = arg2;
		sendInitData();
	}
	
	/**
	 * Builds a new Message rather than a pooled one; handler must be non-null or this throws a
	 * NullPointerException.
	 */
	protected void sendMessage(Handler handler, int what, int arg1, int arg2, Object obj) {
		Message msg = new Message();
		msg.what = what;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.obj = obj;
		handler.sendMessage(msg);
	}

	// 请求数据准备
	/**
	 * @category 得到播放数据
	 */
	public abstract void onPrepareData();

	public abstract void onInitServiceFactroy(Object[] objs);

	/**
	 * @category 播放完成时调用
	 */
	public abstract void onCompletion(PlayExtraObject cObj, Handler handler, Object[] objects);

	/**
	 * @category 点击登录
	 */
	public abstract void onLogin(PlayExtraObject eObj, Handler handler, Object[] objs);
	
	/**
	 * @category 点击注册
	 */
	public abstract void onRegister(PlayExtraObject eObj, Handler handler, Object[] objs);

	/**
	 * Recommend data
	 */
	public void onRecommendChoose(PlayExtraObject eObj, Handler handler){}

	public abstract void onEpisodeChoose(PlayExtraObject eObj, Handler handler);
	
	public void onDetailClick(PlayExtraObject eObj, Handler handler, Object[] objs){}
	
	/**
	 * 码率
	 * @param eObj
	 * @param handler
	 */
	public void onChangeRate(PlayExtraObject eObj, Handler handler) {
		// The default implementation posts 1043 with eObj to the given handler; obtainMessage
		// takes a pooled Message already bound to that handler.
		Message msg = handler.obtainMessage(1043, 0, 0, eObj);
		msg.sendToTarget();
	}

	/**
	 * 取得当前播放器播放的类型（例："mp4","3gp","m3u8"）
	 * @return
	 */
	public abstract String getPlayType();

	public abstract void onFavorAdd(PlayExtraObject eObj, Handler handler, Object[] objs);

	public abstract void onFavorData(PlayExtraObject eObj, Handler handler, Object[] objs);

	public void onShare(PlayExtraObject eObj, Handler handler, Object[] objs){}

	//下载
	public abstract void onDownload(PlayExtraObject eObj, Handler handler, _T task, Activity activity, int isShowDownload);

	public abstract int getDownloadProgress();

	/**
	 * Default false; subclasses may override.
	 */
	public Boolean getReplayStatus() {
		return false;
	}

	public void onAddPingBackTask(Object... objs) {}
    /**
     * 重新播放
     */
	public void onReplay(PlayExtraObject eObj, Handler handler, Object[] objs) {}

	/**
	 * play start get video tsType: vip or free !
	 */
	public abstract String getTsType();

	public abstract String getUserId();

	public abstract String getMKEY();

	/**
     * 点击投屏播放时调用
     * @param eObj
     * @param handler
     * @param objs
     * */
	public void onPushDLNA(PlayExtraObject eObj, Handler handler, Object[] objs) {}

	public boolean onIsVip() {
		return false;
	}
	public abstract void onGetLoaclImage(PlayExtraObject eObj, Handler handler, Object[] objs);

	public abstract void onShowChaseDialog(PlayExtraObject eObj, Handler handler, Object[] objs);

	public abstract void onExitPlay(PlayExtraObject eObj, Handler handler, Object[] objs);

	public void onShowIndexPage(PlayExtraObject cObj, Handler handler, Object[] objs) {}

	public abstract void onSaveRC(PlayExtraObject eObj, Handler handler, Object[] objs);
	
	public void onInitDownloadMap(Handler handler, Object[] objs) {}
	
	public void onSwitchToBasePlayer(int oldVom, PlayExtraObject mPlayObj,Handler handler, Object[] objs){}
	
	public void onSwitchToFloatingPlayer(int newVom,PlayExtraObject mPlayObj,Handler handler, Object[] objs){}
	
	public void onFloatingCanShow(int newVom,Object[] objs){}
	
	public void getRecommendViewObj(PlayExtraObject eObj, Handler handler){}
	
	/**
	 * baidu search
	 */
	public String getPlayFromBaiduSearch() {
		// This and the other String getters below return null in the base, so callers must handle
		// null when a subclass does not override them.
		return null;
	}
	
	public void onBaiduVideoMoreDownload(int videoType,Object[] objs){}
	
	/**
	 * weixin share
	 */
	public String getWeixinInstalledFlag(){
		return null;
	}
	
	public String getWeixinSupportShareToFriendsFlag(){
		return null;
	}
	
	public void onWeixinShare(Object[] objects){}
	
	public void onLoginBySNSAuth(Handler handler, Object[] objs){}
	/**
	 * qisheng
	 */
	public void onStartQishengBumpActivity(PlayExtraObject eObj, Handler handler,Object[] objs){}
	
	public String getQishengSwitch() {
		return null;
	}
	
	public void onBaiduSDKGpsDatad(int status,Handler handler) {}

	//下一集
	public  void onActionNext(PlayExtraObject eObj, Handler handler, Object[] objs){};
	//垃圾桶 
	public  void onActionTrash(PlayExtraObject eObj, Handler handler, Object[] objs){};
	public  void onActionCollect(PlayExtraObject eObj, Handler handler,Object[] objs){};
	//点歌
    public  void onMusicAction(PlayExtraObject eObj, Handler handler,Object[] objs){};
    
    public String getPlayFromSpecialTopic(){
    	return null;
    }

	public String getClientType() {
		return null;
	}

	/**
	 * 获得backbookplayer的class文件名称
	 * @return
	 */
	public String getPlayBackClassName() {
		return null;
	}
	
	public void onSwitchSRS(PlayExtraObject eObj, Handler handler,Object[] objs){};
}
