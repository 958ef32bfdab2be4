/*
 * Holds the state of one playback session in a process-wide singleton and connects the UI side to
 * the request layer and the player layer. init stores the context and extra object and creates a
 * DataExchangeHandler and a DataExchangeHandlerMoney bound to the caller's agents; AlbumRequest
 * calls and logic-control events are given these handlers as reply targets. Playback calls are
 * forwarded to the VideoViewBuilder singleton. init must run first, and the logic controls must be
 * set separately, or events are dropped and the getters return empty defaults. After onDestroy,
 * doEvent does nothing until setE or init supplies a new extra object.
 */
package org.velreren.android.playercontroller;

import android.content.Context;
import android.view.View;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.control.PlayerLogicControl;
import org.velreren.android.coreplayer.control.PlayerLogicControlMoney;
import org.velreren.android.coreplayer.control.VideoViewBuilder;
import org.velreren.android.coreplayer.vvstat.Stat;
import org.velreren.android.playercontroller.qiyiadvertising.AdsClientController;

public class VideoController {

	/**
	 * Created lazily in getInstance, which is synchronized so that concurrent first calls share
	 * one instance.
	 */
	private static VideoController _instance;
	
	// NORMAL、HW两个解码器是否支持ts直接播放,默认是不支持的
	private boolean mSupportTs = false;
	
	private Context mContext;
	private PlayExtraObject eObj;
	
	/**
	 * Set by doEvent on event 1020 and cleared only in init; while it is true both doEvent and
	 * DataExchangeHandler stop work.
	 */
	private boolean mExit;
	private DataExchangeHandler mDataExchangeHandler;
	private DataExchangeHandlerMoney mDataExchangeHandlerMoney;
	private PlayerLogicControl mPlayerLogicControl;
	private PlayerLogicControlMoney mPlayerLogicControlMoney;
	
	private Stat mStatObj;
	
	private int mCurTSType = 0;
	/**
	 * Recomputed only when getPlayType runs, so it reflects the play address seen at the last
	 * call.
	 */
	private boolean isTsAddr = false;
    private int mCurRateType;
    private boolean flowFlag;
	
	public static synchronized VideoController getInstance(){
		if(_instance == null){
			_instance = new VideoController();
		}
		return _instance;
	}
	
	public void init(Context context, PlayExtraObject eObject,
                     BaseHandlerAgent _agent,
                     BaseHandlerMoneyAgent _money_agent,
                     boolean support_ts){
		this.mContext = context;
		this.eObj = eObject;
		this.mSupportTs = support_ts;
		// Both handlers are created on the calling thread with the no-argument Handler
		// constructor, so init must run on a thread that has a Looper, and replies are handled on
		// that thread.
		this.mDataExchangeHandler = new DataExchangeHandler();
		mDataExchangeHandler.setHandlerAgent(_agent);
		this.mDataExchangeHandlerMoney = new DataExchangeHandlerMoney();
		mDataExchangeHandlerMoney.setHandlerAgent(_money_agent);
		// Resetting the flag here is what lets a new session process events again after an earlier
		// one sent event 1020.
		mExit = false;
	}
	
	public void build(VideoViewBuilder.VideoViewListener ls){
		// Picks the decoder from the current play address through getPlayType, which also updates
		// isTsAddr; the overload below skips both.
		VideoViewBuilder.getInstants().build(getPlayType(), mContext, ls);
	}

	public void build(VideoViewBuilder.VideoViewListener ls, QYVedioLib.VIDEO_DECODE_TYPE mVideoPlayType){
		VideoViewBuilder.getInstants().build(mVideoPlayType, mContext, ls);
	}
	
	public void initStat(boolean downloadMode){
		// Falls back to empty strings when no logic control is set, so setPlayerLogicControl must
		// come first to get real values; eObj must be non-null, and download mode is passed as 1,
		// otherwise 0.
		mStatObj = new Stat(mContext, 
				mPlayerLogicControl!=null ? mPlayerLogicControl.getString(1019) : "", 
				mPlayerLogicControl!=null ? mPlayerLogicControl.getString(1018) : "", 
				eObj.getForStatistics(), downloadMode ? 1 : 0);
	}
	
	public void getAlbum(int flag, boolean jump, Object... obj){
		//广告AD请求
		AdsClientController.getInstance().init(Utility.getIMEI(mContext), "qc_100001_100086", flag+"");
		AdsClientController.getInstance().onRequestMobileServer();
		AlbumRequest.getInstance(mContext).getAlbum(mContext, mDataExchangeHandler, flag, jump, obj);
	}
	
	/**
	 * 切换码率
	 */
	public void changeRateForMp4URL(){
		AlbumRequest.getInstance(mContext).changeRateForMp4URL(mContext, mDataExchangeHandler);
	}
	
	/**
	 * 切换码率时vip鉴权
	 */
	public void changeRateForVipAuthen(String authenUrl){
		AlbumRequest.getInstance(mContext).doVipAuthen(mDataExchangeHandler, authenUrl);
	}

	public void doEvent(int event, Object... obj){
		if(mExit){ //主动退播放器的没有事件需要处理了
			return ;
		}
		if(eObj == null){ //实体extra参数为空就无法进一行的处理了
			return ;
		}
		// mExit is set before forwarding, so event 1020 itself still reaches the logic control,
		// but every later call returns at the first check.
		if(event == 1020){ //将要退出界面了.
			mExit = true;
		}
		DebugLog.log("doEvent Handler", event);
		if(mPlayerLogicControl != null){
			mPlayerLogicControl.doEvent(event, eObj, mDataExchangeHandler, obj);
		}
	}
	
	/**
	 * Unlike doEvent, this path ignores mExit, so money events are still forwarded after the exit
	 * event as long as eObj is set.
	 */
	public void doEventMoney(int event, Object... obj){
		if(eObj == null){ //实体extra参数为空就无法进一行的处理了
			return ;
		}
		if(mPlayerLogicControlMoney != null){
			mPlayerLogicControlMoney.doEvent(event, mDataExchangeHandlerMoney, obj);
		}
	}
	
	public String getString(int id, Object... obj){
		// These four getters return "" or false when the matching logic control has not been
		// installed, so callers cannot tell a missing control from a real empty value.
		return mPlayerLogicControl!=null ? mPlayerLogicControl.getString(id, obj) : "";
	}
	
	public boolean getBoolean(int id, Object... obj){
		return mPlayerLogicControl!=null ? mPlayerLogicControl.getBoolean(id, obj) : false;
	}
	
	public String getStringMoney(int id, Object... obj){
		return mPlayerLogicControlMoney!=null ? mPlayerLogicControlMoney.getString(id, obj) : "";
	}
	
	public boolean getBooleanMoney(int id, Object... obj){
		return mPlayerLogicControlMoney!=null ? mPlayerLogicControlMoney.getBoolean(id, obj) : false;
	}
	
	/** 防漏处理, 将持有的对象置null */
	public void onDestroy(){
		// Only the handlers, extra object and TS settings are cleared; the logic controls,
		// statistics object, rate type, flow flag and exit flag keep their values.
		mDataExchangeHandler = null;
		mDataExchangeHandlerMoney = null;
		mSupportTs = false;
		mCurTSType = 0;
		eObj = null;
	}
	
	/** 释放底层播放器资源 */
	private void release() {
		VideoViewBuilder.getInstants().release();
	}
	
	public void clearStat() {
		mStatObj = null;
	}
	
	public boolean isExit() {
		return mExit;
	}
	
	public boolean isTsAddr(){
		return isTsAddr;
	}

	public boolean isSupportTs() {
		return mSupportTs;
	}
	
	/****************接受底层方法接口开始*******************/
	public View getVideoView(){
		return VideoViewBuilder.getInstants().getVideoView();
	}
	
	public void setVideoPath(String path){
		VideoViewBuilder.getInstants().setVideoPath(path);
	}
	
	/**
	 * 
	 * @param isRemoveCallBack 为true时发送广告投递并释放播放器
	 */
	public void stopPlayback(boolean isRemoveCallBack){
		// The view is stopped first; when isRemoveCallBack is true, ad pingbacks are sent only if
		// an ad is playing, and then the player resources are released.
		VideoViewBuilder.getInstants().stopPlayback(isRemoveCallBack);
		if(isRemoveCallBack){
			if(AdsClientController.getInstance().isPlayAD()){
				AdsClientController.getInstance().sendAdPingBacks();
			}
			release();
		}
	}
	
	public int getDuration(){
		return VideoViewBuilder.getInstants().getDuration();
	}
	
	public void seekTo(int msec){
		VideoViewBuilder.getInstants().seekTo(msec);
	}
	
	public void start(){
		VideoViewBuilder.getInstants().start();
	}
	
	public int getCurrentPosition(){
		return VideoViewBuilder.getInstants().getCurrentPosition();
	}
	
	public boolean isPlaying(){
		return  VideoViewBuilder.getInstants().isPlaying();
	}
	
	public int getBufferPercentage(){
		return  VideoViewBuilder.getInstants().getBufferPercentage();
	}
	
	public void pause(){
		VideoViewBuilder.getInstants().pause();
	}
	
	public String getVersion(){
		return VideoViewBuilder.getInstants().getVersion();
	}
	
	public boolean toggleScreen(){
		return VideoViewBuilder.getInstants().toggleScreen();
	}
	
	public String getSkipLastURL(){
		return VideoViewBuilder.getInstants().getSkipLastURL();
	}
	
	/*
	 * 当前展示的video view宽度
	 */
	public int getViewWidth(){
		return VideoViewBuilder.getInstants().getViewWidth();
	}
	
	/*
	 * 当前展示的video view高度
	 */
	public int getViewHeight(){
		return VideoViewBuilder.getInstants().getViewheight();
	}
	/****************接受底层方法接口结束*******************/
	
	/****************setter getter start*******************/
	public PlayExtraObject getE(){
		return eObj;
	}
	
	public void setE(PlayExtraObject e){
		eObj = e;
	}
	
	public Stat getStat(){
		return mStatObj;
	}
	
	public int getCurTSType() {
		return mCurTSType;
	}
	
	public void setCurTSType(int mCurTSType) {
		this.mCurTSType = mCurTSType;
	}
	
	public void setCurRateType(int mCurRateType){
		this.mCurRateType = mCurRateType;
	}
	
	public int getCurRateType() {
		return mCurRateType;
	}

	public void setPlayerLogicControl(PlayerLogicControl mPlayerLogicControl) {
		this.mPlayerLogicControl = mPlayerLogicControl;
	}
	
	public PlayerLogicControl getPlayerLogicControl(){
		return mPlayerLogicControl;
	}
	
	public void setPlayerLogicControlMoney(PlayerLogicControlMoney mPlayerLogicControlMoney) {
		this.mPlayerLogicControlMoney = mPlayerLogicControlMoney;
	}
	
	public PlayerLogicControlMoney getPlayerLogicControlMoney(){
		return mPlayerLogicControlMoney;
	}
	
	public QYVedioLib.VIDEO_DECODE_TYPE getPlayType(){
		// 非mp4地址按ts流处理
		isTsAddr = StringUtils.toStr(eObj.getPlayAddr(), "").toLowerCase().indexOf(".mp4")==-1;
		return isTsAddr?(QYVedioLib.isSupportHWDecodeUseNative? QYVedioLib.VIDEO_DECODE_TYPE.TYPE_TSHW: QYVedioLib.VIDEO_DECODE_TYPE.TYPE_TS):QYVedioLib.VIDEO_DECODE_TYPE.TYPE_MP4;
	}

	public boolean getFlowFlag() {
		return flowFlag;
	}

	public void setFlowFlag(boolean flag) {
		this.flowFlag = flag;
	}
	
	public void checkDirectionalFlowByUsercode(){
		// Each of the three flow checks sends its request with mDataExchangeHandler as the reply
		// target, so results reach the agent through DataExchangeHandler.
		AlbumRequest.getInstance(mContext).checkDirectionFlowByUsercode(mDataExchangeHandler);
	}
	
	public void checkDirectionFlowOrder(){
		AlbumRequest.getInstance(mContext).checkDirectionFlowOrder(mDataExchangeHandler);
	}
	
	public void checkDirectionFlowURL(){
		AlbumRequest.getInstance(mContext).checkDirectionFlowURL(mDataExchangeHandler);
	}
	
	public void directionFlowChangeToDefault(){
		// Parses the play URL again with the flag false, replying through the same handler.
		AlbumRequest.getInstance(mContext).parsePlayURL(mContext,mDataExchangeHandler,false);
	}
	/****************setter getter end*******************/	
}
