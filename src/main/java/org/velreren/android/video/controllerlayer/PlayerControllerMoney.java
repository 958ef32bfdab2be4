package org.velreren.android.video.controllerlayer;

import android.os.Handler;

import org.velreren.android.coreplayer.control.PlayerLogicControlMoney;

/**
 * Stand-in for the player's billing logic (charge dialogs, VIP product lists, pay actions). This
 * build has no billing: every billing event is ignored, so no purchase is ever made, and every
 * question is answered with "no" or an empty text, so nothing counts as paid.
 */
public class PlayerControllerMoney implements PlayerLogicControlMoney {

	public PlayerControllerMoney() {
	}

	@Override
	public void doEvent(int eventId, Handler handler, Object... params) {
	}

	@Override
	public String getString(int id, Object... params) {
		return "";
	}

	@Override
	public boolean getBoolean(int id, Object... params) {
		return false;
	}
}
