package org.velreren.android.video.controllerlayer.database.merge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Merges the download history of old databases into download_tbl.
 */
public class DownloadMergeOperator {

	private static final String LOG_CLASS_NAME = "DownloadMergeOperator";

	/**
	 * Called inside DBAdapter's onUpgrade, on the database being upgraded, for versions 5 to 9. By
	 * then the rebuild has already dropped and recreated download_tbl (the stored CREATE text never
	 * equals the operator's), and no other table or file of those versions holds download history
	 * in this app (its databases start at the prestrained version 20), so there is nothing left to
	 * merge and the new table stays empty.
	 */
	public static void mergeOldDownload(Context context, SQLiteDatabase db) {
		DebugLog.log(LOG_CLASS_NAME, "mergeOldDownload: no old download history to merge");
	}
}
