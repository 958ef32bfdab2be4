package org.velreren.android.coreplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;

/**
 * Network receiver of a play activity. Each connectivity broadcast goes to playHandle, which
 * compares the new network with currentStatus, the last one recorded (null until the first
 * broadcast, which registering delivers as the sticky one).
 */
public abstract class NetWorkReciever extends BroadcastReceiver {
	protected AbstractPlayActivity mActivity;
	protected AbstractUser mUser;
	protected NetWorkTypeUtils.NetworkStatus currentStatus;

	public NetWorkReciever(AbstractPlayActivity mActivity, AbstractUser mUser) {
		this.mActivity = mActivity;
		this.mUser = mUser;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			playHandle(context);
		}
	}

	/**
	 * Reacts to a network change; it must keep currentStatus up to date.
	 */
	public abstract void playHandle(Context context);

	/**
	 * "1" (each time) always reminds and "3" (never) never does. Any other value reminds once,
	 * then marks the reminder as given.
	 */
	public boolean isPromptRemainWithNetworkChange() {
		String remain = SharedPreferencesFactory.getSettingRemain(mActivity, "");
		if (SharedPreferencesFactory.VALUE_SETTING_REMIND_NEVER.equals(remain)) {
			return false;
		}
		if (SharedPreferencesFactory.VALUE_SETTING_REMIND_EACH.equals(remain)) {
			return true;
		}
		if (!SharedPreferencesFactory.VALUE_ALREADY_REMIND.equals(SharedPreferencesFactory.getSettingAlreadyRemind(mActivity, ""))) {
			SharedPreferencesFactory.setSettingAlreadyRemind(mActivity, SharedPreferencesFactory.VALUE_ALREADY_REMIND);
			return true;
		}
		return false;
	}
}
