package org.velreren.android.video.controllerlayer;

import android.content.Context;

/**
 * Stand-in for the controller of an outside payment SDK. This build has no payment SDK: the
 * controller offers no payment at all, so no purchase is ever made and every user stays unpaid.
 * ControllerManager keeps the single instance; nothing else uses it.
 */
public class ALipayController {

	private static ALipayController _instance;

	private Context mContext;

	private ALipayController(Context context) {
		this.mContext = context;
	}

	public static synchronized ALipayController getInstance(Context context) {
		if (_instance == null) {
			_instance = new ALipayController(context);
		}
		return _instance;
	}
}
