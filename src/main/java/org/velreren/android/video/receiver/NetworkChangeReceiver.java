/*
 * Shows a short toast whenever a connectivity broadcast arrives while the device is on a 2G or 3G
 * mobile network. It also keeps a last known network status, exposed through a getter and setter,
 * and decides from two stored settings whether a network-change prompt should be shown. The held
 * activity serves as the preferences context for that decision.
 */
package org.velreren.android.video.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.landalia.mvideo.R;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.QyBuilder;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

/**
 * <p/>
 * 广播接收者<br>
 * 用于netWork变换时提示用户.
 */

public class NetworkChangeReceiver extends BroadcastReceiver {
	protected final String TAG = getClass().getSimpleName();
	protected AbstractUser mUser;
	protected Activity mActivity;
	/**
	 * Last known network status, read and written only through getCurrentNetworkStatus and
	 * setCurrentNetworkStatus in the shown code; onReceive never updates it.
	 */
	protected NetWorkTypeUtils.NetworkStatus currentStatus;
	protected int uiFlag;
	public static final int PLAY_UI_FLAG = 2;

	private void playHandle(Context context) {
		NetWorkTypeUtils.NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(context);
		if ((NetWorkTypeUtils.NetworkStatus.MOBILE_2G == status || NetWorkTypeUtils.NetworkStatus.MOBILE_3G == status) && (this.currentStatus == NetWorkTypeUtils.NetworkStatus.WIFI || this.currentStatus == NetWorkTypeUtils.NetworkStatus.OFF) && isPromptRemainWithNetworkChange()) {

			if (this.mUser != null) {
				this.mUser.onUserPause();
			}
			QyBuilder.call(this.mActivity, "", this.mActivity.getString(R.string.dialog_2g3g_ok), this.mActivity.getString(R.string.dialog_2g3g_cancelplay), this.mActivity.getString(R.string.dialog_2g3g), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (NetworkChangeReceiver.this.mUser != null) {
						NetworkChangeReceiver.this.mUser.onUserResume();
					}
				}
			}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					NetworkChangeReceiver.this.mActivity.finish();
				}
			});
		}

		if (status == NetWorkTypeUtils.NetworkStatus.OFF) {
			if (this.mUser != null) {
				DebugLog.log(this.TAG, "wifi off ............onError would be invoked");
				QyBuilder.call_single(this.mActivity, 0, R.string.dialog_2g3g_ok, Integer.valueOf(R.string.dialog_network_off), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				this.mUser.onError(null, 0, 0);
			}
		} else if (this.mUser != null) {
			DebugLog.log(this.TAG, "wifi reback ............onResume would be invoked");
			this.mUser.onUserResume();
		}
		if ((status != NetWorkTypeUtils.NetworkStatus.OFF) && (status != NetWorkTypeUtils.NetworkStatus.OTHER))
			this.currentStatus = status;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The status is read fresh from the context on every broadcast and the intent is ignored,
		// so the receiver keeps no memory between broadcasts.
		NetWorkTypeUtils.NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(context);
		// Only 2G and 3G trigger the toast, and it repeats on every broadcast received while on
		// such a network; WIFI, OFF and any other status show nothing.
		if ((NetWorkTypeUtils.NetworkStatus.MOBILE_2G == status) || (NetWorkTypeUtils.NetworkStatus.MOBILE_3G == status)) {
			Toast.makeText(context, R.string.phone_music_2g3g, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns whether to prompt, driven by the stored remain setting: "3" never prompts, "1"
	 * always prompts, and any other value prompts only once. For example, with remain "2" and
	 * already-remind "", the first call stores "1" and returns true, and every later call returns
	 * false. mActivity must be set before calling, because both settings are read through it.
	 */
	public boolean isPromptRemainWithNetworkChange() {
		boolean b = false;
		String remain = SharedPreferencesFactory.getSettingRemain(this.mActivity, "");
		if (!"3".equals(remain)) {
			if ("1".equals(remain))
				b = true;
			else {
				String already = SharedPreferencesFactory.getSettingAlreadyRemind(this.mActivity, "");
				if (!"1".equals(already)) {
					// The flag is written before returning true, which keeps the one-time prompt
					// from repeating on later calls.
					SharedPreferencesFactory.setSettingAlreadyRemind(this.mActivity, "1");
					b = true;
				}
			}
		}
		return b;
	}

	public NetWorkTypeUtils.NetworkStatus getCurrentNetworkStatus() {
		return this.currentStatus;
	}

	public void setCurrentNetworkStatus(NetWorkTypeUtils.NetworkStatus cStatus) {
		this.currentStatus = cStatus;
	}
}
