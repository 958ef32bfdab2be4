package org.velreren.android.video.controllerlayer.database.merge;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Fills columns that DBAdapter's upgrades add to rc_tbl from the rows already there.
 */
public class RcMergeOperator {

	private static final String LOG_CLASS_NAME = "RcMergeOperator";

	/**
	 * Called inside DBAdapter's onUpgrade (from version 16 on) right after rc_tbl gains keyType.
	 * It is given no database, and opening the file through another helper there would meet the
	 * upgrade's open transaction, so it writes nothing: keyType stays null on the old rows, and no
	 * code in the app reads rc_tbl.
	 */
	public static void updateRcNewFieldKeyType() {
		DebugLog.log(LOG_CLASS_NAME, "updateRcNewFieldKeyType: old play records keep keyType null");
	}
}
