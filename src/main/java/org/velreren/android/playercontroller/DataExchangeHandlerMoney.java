package org.velreren.android.playercontroller;

import android.os.Handler;
import android.os.Message;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Handler of the billing results: the money logic control posts them here and they go on to the
 * screen's BaseHandlerMoneyAgent. Without an agent (screens without billing) they are dropped.
 */
public class DataExchangeHandlerMoney extends Handler {
	private final static String TAG = "DataExchangeHandlerMoney";

	BaseHandlerMoneyAgent mBaseHandlerMoneyAgent;

	public void setHandlerAgent(BaseHandlerMoneyAgent baseHandlerMoneyAgent) {
		mBaseHandlerMoneyAgent = baseHandlerMoneyAgent;
	}

	@Override
	public void handleMessage(Message msg) {
		// Like DataExchangeHandler, nothing is handled once the player has exited.
		if (VideoController.getInstance().isExit()) {
			return;
		}
		DebugLog.log(TAG, "DataExchangeHandlerMoney: " + msg.what);
		if (mBaseHandlerMoneyAgent != null) {
			mBaseHandlerMoneyAgent.doMoneyMessage(msg);
		}
	}
}
