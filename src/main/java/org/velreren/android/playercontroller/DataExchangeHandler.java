/*
 * Routes messages posted to this handler to callbacks on a BaseHandlerAgent, with one agent method
 * per message code or group of codes. VideoController creates it in init and hands it to its
 * album, rate and flow requests and to the logic control as their reply target. Once the
 * controller singleton reports exit, every incoming message is discarded before dispatch.
 */
package org.velreren.android.playercontroller;

import android.os.Handler;
import android.os.Message;

import org.velreren.android.corejar.debug.DebugLog;

public class DataExchangeHandler extends Handler {
	private final static String TAG = "DataExchangeHandler";
	
	/**
	 * Receives every dispatched message, so setHandlerAgent must be called before any listed code
	 * arrives, because handleMessage calls it without a null check.
	 */
	BaseHandlerAgent mBaseHandlerAgent;
	
	public void setHandlerAgent(BaseHandlerAgent baseHandlerAgent){
		mBaseHandlerAgent = baseHandlerAgent;
	}
    
    @Override
    public void handleMessage(Message msg) {
        // Checked first so that after the exit event no agent callback runs, even for messages
        // that were already queued.
        if(VideoController.getInstance().isExit()){
            return ;
        }
        DebugLog.log(TAG, "DataExchangeHandler: " + msg.what + "======");
    	// Codes not listed here fall through the switch and are ignored, leaving only the log line
    	// above as a trace.
    	switch(msg.what) {
    	case 6001:
    		mBaseHandlerAgent.doGetAlbumSuccess(msg);
    		break;
    	case 6002:
    		mBaseHandlerAgent.doGetAlbumFailure(msg);
    		break;
    	case 6003:
    		mBaseHandlerAgent.doTouchRealMp4Success(msg);
    		break;
    	case 6004:
    		mBaseHandlerAgent.doTouchRealMp4Failure(msg);
    		break;
        // These four codes share one callback, so the agent must read msg.what itself if it needs
        // to tell them apart.
        case 6005:
        case 6006:
        case 6007:
        case 6008:
        	mBaseHandlerAgent.doPlayVideo(msg);
        	break;
        case 1001:
        	mBaseHandlerAgent.doCompletion(msg);
        	break;
        case 1006:
        	mBaseHandlerAgent.doInitData(msg);
            break;
        case 1028:
        	mBaseHandlerAgent.doInitDownloadList(msg);
        	break;
        case 1016:
        	mBaseHandlerAgent.doDismissLoadingBar(msg);
        	break;
        case 1015:
        	mBaseHandlerAgent.doShowLoadingBar(msg);
        	break;
        case 1013:
        	mBaseHandlerAgent.doDeleteCollect(msg);
        	break;
        case 1005:
        	mBaseHandlerAgent.doAddFavor(msg);
        	break;
        case 1014:
        	mBaseHandlerAgent.doNextVideo(msg);
        	break;
        case 1007:
        	mBaseHandlerAgent.doLogin(msg);
        	break;
        case 1008:
        	mBaseHandlerAgent.doRegister(msg);
        	break;
        case 1009:
        	mBaseHandlerAgent.doFavor(msg);
        	break;
        case 1002:
        	mBaseHandlerAgent.doEpisodeChoose(msg);
        	break;
        case 1003:
        	mBaseHandlerAgent.doDownload(msg);
        	break;
        case 1036:
        	mBaseHandlerAgent.doUpdateStatWithGps(msg);
        	break;
        case 21049:
        	mBaseHandlerAgent.doUpdateRecommend(msg);
        	break;
        case 21050:
        	mBaseHandlerAgent.doRecommendChoose(msg);
        	break;
        case 1021:
        	mBaseHandlerAgent.doGetLocalImage(msg);
        	break;
        // Codes 0 through 6 all go to the same flow-check callback, which again has to inspect
        // msg.what to distinguish them.
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        	mBaseHandlerAgent.doCheckDirectionFlow(msg);
        	break;	
        case 1022:
        	mBaseHandlerAgent.doShowChaseDialog(msg);
        	break;
        case 1043:
        	mBaseHandlerAgent.doRateChange(msg);
        	break;	
    	}
    }
}
