/*
 * Receives battery-changed broadcasts, stores the level and scale read from the intent, and posts
 * them to the user's control handler as message 17, with the level in arg1 and the scale in arg2.
 */
package org.velreren.android.video.play.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import org.velreren.android.coreplayer.AbstractPlayActivity;
import org.velreren.android.coreplayer.AbstractUser;

/**
 * Forwards battery level changes to the player's control handler.
 */
public class BatteryChangedReceiver extends BroadcastReceiver {
	private AbstractUser mUser;
	
	private int batteryLevel; 
	private int batteryScale;
	
	public BatteryChangedReceiver(final AbstractPlayActivity mActivity){
		this.mUser = mActivity.getUser();
	}
	
	public int getBatteryLevel(){
		return batteryLevel;
	}
	public int getBatteryScale(){
		return batteryScale;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {

		if(Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction()))
		{
			batteryLevel = intent.getIntExtra("level", 0); 
			// The scale defaults to 100 when the extra is missing. The values are stored even when
			// no handler exists, so the getters still return the latest broadcast.
			batteryScale = intent.getIntExtra("scale", 100);
			
			if(null != mUser && null != mUser.mControlHandler)
			{
				Message msg = new Message();
				msg.what = 17;
				msg.arg1 = batteryLevel;
				msg.arg2 = batteryScale;
				mUser.mControlHandler.sendMessage(msg);
			}
		}
	}
}
