/*
 * Reacts to network changes during playback by pausing and asking the user before continuing on a
 * 2G or 3G connection, and otherwise reporting loss of network or resuming. The inherited
 * currentStatus holds the last status seen, so the prompt fires only on a switch into mobile data
 * from WIFI or OFF. The dialog's buttons either resume the user or finish the activity.
 */
package org.velreren.android.video.play.impl;

import android.content.Context;
import android.content.DialogInterface;

import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.NetWorkTypeUtils.NetworkStatus;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.coreplayer.AbstractPlayActivity;
import org.velreren.android.coreplayer.AbstractUser;
import org.velreren.android.coreplayer.NetWorkReciever;

public class PlayNetWorkReciever extends NetWorkReciever{
	public PlayNetWorkReciever(AbstractPlayActivity mActivity,
			AbstractUser mUser) {
		super(mActivity, mUser);
	}

	@Override
	public void playHandle(Context context) {
		NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(context);
		if (NetworkStatus.MOBILE_2G == status|| NetworkStatus.MOBILE_3G == status) {
			// 3g/2g状态下的播放处理
			if ((currentStatus == NetworkStatus.WIFI || currentStatus == NetworkStatus.OFF) 
					&& isPromptRemainWithNetworkChange()) {
                // Playback is paused before the dialog, so nothing streams over mobile data until
                // the user picks a button.
                if(mUser != null) mUser.onPause();
               
				PlayTools.alertDialog(mActivity,
						ResourcesTool.getResourceIdForString("dialog_2g3g"),
						ResourcesTool.getResourceIdForString("dialog_2g3g_ok"),
						ResourcesTool.getResourceIdForString("dialog_2g3g_cancelplay"),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if(mUser != null) mUser.onResume();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								mActivity.finish();
							}
						});
				// Storing the mobile status here means a second 2G or 3G callback finds
				// currentStatus already mobile, skips the prompt and falls through to
				// onResume(13).
				currentStatus = status;
				return;
			}
		}
		// Unless the prompt was shown, OFF reports error code 12 and every other status resumes
		// with 13. currentStatus is then updated for any status except OFF and OTHER.
		if (status == NetworkStatus.OFF) {
			if (mUser != null)
				mUser.onError(null, 12, 0);
		} else {
			if (mUser != null)
				mUser.onResume(13);
		}
		// other，既不是wifi也不是2/3g，不做处理
		if(status != NetworkStatus.OFF && status != NetworkStatus.OTHER)
		currentStatus = status;
		
	}

}
