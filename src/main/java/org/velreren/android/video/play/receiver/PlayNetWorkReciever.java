/*
 * Reacts to network changes during playback. It compares the new network status with the last one
 * remembered in the inherited currentStatus, and when they differ it asks an Mp4PlayActivity host
 * to react through directionFlowChange.
 */
package org.velreren.android.video.play.receiver;

import android.app.Activity;
import android.content.Context;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.NetWorkTypeUtils.NetworkStatus;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.video.play.impl.mp4.Mp4PlayActivity;

public class PlayNetWorkReciever extends NetWorkReciever {

    public PlayNetWorkReciever(Activity context, AbstractUser abstractUser) {
        super(context, abstractUser);
    }

    protected void playHandle(Context context) {
        NetworkStatus status = NetWorkTypeUtils.getNetworkStatus(context);
        DebugLog.log("PlayNetWorkReciever", "currentStatus===" + currentStatus + "  status==" + status);
        // On the first call nothing is remembered yet, so the status is only recorded.
        if (currentStatus != null && (currentStatus != status)) {

            // OFF counts as a change just like the real network types; any other status falls to
            // default and is ignored.
            switch (status) {
                case OFF:
                case MOBILE_3G:
                case MOBILE_2G:
                case WIFI:
                    if (mActivity instanceof Mp4PlayActivity) {
                        ((Mp4PlayActivity) mActivity).directionFlowChange();
                    }
                    break;
                default:
                    break;
            }
        }
        // OFF and OTHER are never stored, so after WIFI→OFF fires a change, a later OFF→WIFI finds
        // WIFI already remembered and fires nothing.
        if (status != null && status != NetworkStatus.OFF && status != NetworkStatus.OTHER) {
            currentStatus = status;
        }
    }

}
