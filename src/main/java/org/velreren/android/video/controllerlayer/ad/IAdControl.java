package org.velreren.android.video.controllerlayer.ad;

import android.app.Activity;
import android.view.View;

import org.velreren.android.corejar.model.AdServer;

/**
 * Stand-in hook for an ad SDK, through which AdController would show ads. This build shows no
 * ads: no implementation exists and nothing installs one with AdController.setIAdControl.
 */
public interface IAdControl {

	AdServer.AD_CHANNEL getAdChannel();

	boolean isShowAd();

	void showAdUI(Activity activity, int slotId, Object... args);

	void newAdsTopSwitch(Activity activity, String adsId, Object... args);

	void tecentAdOnCreate(Activity activity);

	void setTecentAdView(View view);

	void tecentAdOnDestroy();
}
