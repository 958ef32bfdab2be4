package org.velreren.android.video.play.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

/**
 * Network receiver of a play activity. Each connectivity broadcast goes to playHandle, which
 * compares the new network with currentStatus, the last one recorded (null until the first
 * broadcast, which registering delivers as the sticky one).
 */
public abstract class NetWorkReciever extends BroadcastReceiver {
	protected final String TAG = getClass().getSimpleName();
	protected Activity mActivity;
	protected AbstractUser mUser;
	protected NetWorkTypeUtils.NetworkStatus currentStatus;

	public NetWorkReciever(Activity mActivity, AbstractUser mUser) {
		this.mActivity = mActivity;
		this.mUser = mUser;
	}

	/**
	 * Binds the user of the current play (a new user is made for every play).
	 */
	public void setUser(AbstractUser mUser) {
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
	protected abstract void playHandle(Context context);

	/**
	 * A setting of "3" never prompts and "1" always prompts. Any other value prompts once, then
	 * stores "1" as already-reminded so later calls return false.
	 */
	public boolean isPromptRemainWithNetworkChange() {
		boolean b = false;
		String remain = SharedPreferencesFactory.getSettingRemain(mActivity, "");
		if (!"3".equals(remain)) {
			if ("1".equals(remain))
				b = true;
			else {
				String already = SharedPreferencesFactory.getSettingAlreadyRemind(mActivity, "");
				if (!"1".equals(already)) {
					SharedPreferencesFactory.setSettingAlreadyRemind(mActivity, "1");
					b = true;
				}
			}
		}
		return b;
	}

	public NetWorkTypeUtils.NetworkStatus getCurrentNetworkStatus() {
		return currentStatus;
	}
}
