package org.velreren.android.playercontroller;

import android.os.Message;

/**
 * Receives the billing results that DataExchangeHandlerMoney gets from the money logic control
 * (VideoController.doEventMoney). Screens without billing pass no agent.
 */
public abstract class BaseHandlerMoneyAgent {

	/**
	 * One billing result; does nothing unless overridden.
	 */
	public void doMoneyMessage(Message msg) {
	}
}
