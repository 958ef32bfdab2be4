/*
 * Receives battery-changed broadcasts and keeps the latest level and scale. When the charge
 * fraction differs from the one stored in PlayTools, it saves the new fraction there and posts
 * message 15, carrying level and scale, to the user's control handler.
 */
package org.velreren.android.video.play.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

public class BatteryChangedReceiver extends BroadcastReceiver {

    private AbstractUser mUser;

    /** 电池的范围,默认100 */
    private int batteryScale;
    /** 电池电量：0 到  batteryScale的值表示 */
    private int batteryLevel;

    public BatteryChangedReceiver(AbstractUser abstractUser) {
        this.mUser = abstractUser;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            batteryLevel = intent.getIntExtra("level", 0);
            batteryScale = intent.getIntExtra("scale", 100);

            // A level above the scale is divided by ten, e.g. level 950 with scale 100 becomes 95.
            if (batteryLevel > batteryScale) {
                batteryLevel = batteryLevel / 10;
            }

            // Comparing fractions means nothing is posted unless the charge changed, e.g. 45/100
            // gives 0.45 against the stored value.
            if ((float) batteryLevel / batteryScale != PlayTools.getBatteryPercent()) {
                PlayTools.setBatteryPercent((float) batteryLevel / batteryScale);
                // Without a user or handler the new percent is still stored; only the message is
                // skipped.
                if ((mUser != null) && (mUser.mControlHandler != null)) {
                    Message msg = mUser.mControlHandler.obtainMessage();
                    // 电量变化消息
                    msg.what = 15;
                    msg.arg1 = batteryLevel;
                    msg.arg2 = batteryScale;
                    mUser.mControlHandler.sendMessageDelayed(msg, 0);
                }
            }
        }
    }
}
