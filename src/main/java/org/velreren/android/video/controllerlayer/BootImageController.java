package org.velreren.android.video.controllerlayer;

import android.content.Context;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.InitApp;

/**
 * Keeps the boot (splash) picture that the init reply announces, so a later start can show it
 * between its start and end dates.
 */
public class BootImageController {

	private Context mContext;

	public BootImageController(Context context) {
		this.mContext = context;
	}

	/**
	 * Stores the start date, end date and picture address of the init reply's boot picture.
	 */
	public void saveBootImageInfo() {
		InitApp.Start start = QYVedioLib.mInitApp.start;
		SharedPreferencesFactory.setBootPicStartDate(mContext, start.s_p_d);
		SharedPreferencesFactory.setBootPicEndDate(mContext, start.e_p_d);
		SharedPreferencesFactory.setBootPicUrl(mContext, start.p_url);
	}
}
