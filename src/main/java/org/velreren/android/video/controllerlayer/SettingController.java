package org.velreren.android.video.controllerlayer;

import android.content.Context;

import org.velreren.android.corejar.factory.SharedPreferencesFactory;

/**
 * User settings that the download code consults: whether downloads may use the mobile network,
 * and whether the user wants to be reminded when the network changes to 2G/3G.
 */
public class SettingController {

	private Context mContext;

	public SettingController() {
	}

	/**
	 * Writes the default settings on the first start only. The network-change reminder defaults
	 * to "once", with nothing reminded yet; downloads over the mobile network stay forbidden until
	 * the user allows them.
	 */
	public void init(Context context) {
		this.mContext = context;
		if (!SharedPreferencesFactory.VALUE_INIT_SETTING_ALREADY.equals(SharedPreferencesFactory.get(mContext,
				SharedPreferencesFactory.KEY_INIT_SETTING, ""))) {
			SharedPreferencesFactory.setSettingRemain(mContext, SharedPreferencesFactory.VALUE_SETTING_REMIND_ONCE);
			SharedPreferencesFactory.setSettingAlreadyRemind(mContext, SharedPreferencesFactory.VALUE_INIT_REMIND);
			SharedPreferencesFactory.set(mContext, SharedPreferencesFactory.KEY_INIT_SETTING,
					SharedPreferencesFactory.VALUE_INIT_SETTING_ALREADY);
		}
	}

	/**
	 * True only when the user has allowed downloads over the mobile network.
	 */
	public static boolean allowMobileNetworkDownloadFromSetting(Context context) {
		return SharedPreferencesFactory.VALUE_SETTING_ALLOW.equals(SharedPreferencesFactory.getSettingAllow(context, ""));
	}

	/**
	 * "1" (each time) always reminds and "3" (never) never does. Any other value means once: the
	 * first call reminds and marks the reminder as given, later calls do not until the flag is
	 * reset to "0".
	 */
	public static boolean isPromptRemainWithNetworkChange(Context context) {
		String remain = SharedPreferencesFactory.getSettingRemain(context, "");
		if (SharedPreferencesFactory.VALUE_SETTING_REMIND_NEVER.equals(remain)) {
			return false;
		}
		if (SharedPreferencesFactory.VALUE_SETTING_REMIND_EACH.equals(remain)) {
			return true;
		}
		if (!SharedPreferencesFactory.VALUE_ALREADY_REMIND.equals(SharedPreferencesFactory.getSettingAlreadyRemind(context, ""))) {
			SharedPreferencesFactory.setSettingAlreadyRemind(context, SharedPreferencesFactory.VALUE_ALREADY_REMIND);
			return true;
		}
		return false;
	}
}
