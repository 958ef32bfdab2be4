package org.velreren.android.video.play.impl;

import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.BaseHandlerMoneyAgent;

/**
 * Billing agent of the video player. This build has no billing: the money logic control answers
 * every question with unpaid and posts no results, so there is nothing to handle here.
 */
public class HandlerMoneyAgent extends BaseHandlerMoneyAgent {

	protected IDelegatePlayerSDK mDelegater;

	public HandlerMoneyAgent(IDelegatePlayerSDK mDelegater) {
		this.mDelegater = mDelegater;
	}
}
