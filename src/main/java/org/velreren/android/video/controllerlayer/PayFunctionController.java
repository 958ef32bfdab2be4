package org.velreren.android.video.controllerlayer;

import android.content.Context;

/**
 * Stand-in for the billing (VIP payment) controller. This build has no payment service: nothing is
 * ever bought and no purchase is ever assumed, so every user stays unpaid.
 *
 * Of the real controller only the login polling switch is kept. After a payment page the player
 * asks for the login state to be polled (event 1044); with no payment there is nothing to poll,
 * so the flag is only recorded and cleared again on logout.
 */
public class PayFunctionController {

	private Context mContext;
	private boolean mRequestPollingLoginFromMp4Player;

	public PayFunctionController(Context context) {
		this.mContext = context;
	}

	public void init() {
		mRequestPollingLoginFromMp4Player = false;
	}

	/**
	 * Stops polling the login state, as when the user logs out.
	 */
	public void endPollingLogin() {
		mRequestPollingLoginFromMp4Player = false;
	}

	public void setRequestPollingLoginFromMp4Player(Boolean request) {
		mRequestPollingLoginFromMp4Player = request;
	}
}
