package org.velreren.android.video.controllerlayer;

import android.content.Context;

/**
 * Controller for following a series ("chase"): the reminder of new episodes of favourite
 * albums. The phone and pad builds create it and call init; no screen of this tree uses it.
 */
public class ChaseController {

	private Context mContext;

	public ChaseController(Context context) {
		this.mContext = context;
	}

	public void init() {
	}
}
