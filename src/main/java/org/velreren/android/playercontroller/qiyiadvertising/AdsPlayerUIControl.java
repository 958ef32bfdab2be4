package org.velreren.android.playercontroller.qiyiadvertising;

import android.view.View;

import org.velreren.android.playercontroller.uicontrol.AbstractUser;

/**
 * Stand-in for the ad screen shown over the player while pre-roll ads play. It never shows an ad:
 * the ads last 0 ms and count as finished at once, so a player that makes one goes straight on to
 * the content, as with no ad. (Mp4User makes one only when AdsClientController.isPlayAD(), which
 * the stand-in client never turns on.)
 */
public class AdsPlayerUIControl {

	/** Would show the ads in adsUIsLayout for the user's play. */
	public AdsPlayerUIControl(View adsUIsLayout, AbstractUser user) {
	}

	/** Length of the pre-roll ads in ms. */
	public int getAdsPreTime() {
		return 0;
	}

	public void showAdsUIs() {
	}

	public void removeAdsUIs() {
	}

	public void removeAllAdsUIs() {
	}

	/** Would show the time left of the ads at the given play position (ms). */
	public void updateCurrentTime(int currentTime) {
	}

	public boolean adsPlayCompletion() {
		return true;
	}
}
