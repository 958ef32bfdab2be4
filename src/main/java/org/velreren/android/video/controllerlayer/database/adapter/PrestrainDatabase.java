package org.velreren.android.video.controllerlayer.database.adapter;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Puts the prestrained database in place before anything opens it. DBAdapter's helper creates no
 * tables in onCreate, so a new install takes its schema from the raw resource: an SQLite file
 * already at DBAdapter's version, holding every table and index of the record operators.
 */
public class PrestrainDatabase {

	private static final String LOG_CLASS_NAME = "PrestrainDatabase";

	/**
	 * Copies the raw resource to the files-directory qyvideo.db when that file does not exist yet.
	 * An existing database is never replaced, so its rows are kept.
	 * 
	 * @param context
	 * @param rawResId the prestrained database, e.g. R.raw.qyvideo_backup
	 */
	public static void checkAndUpdata(Context context, int rawResId) {
		File dbFile = context.getFileStreamPath(DBAdapter.DB_NANE);
		if (dbFile.exists()) {
			DebugLog.log(LOG_CLASS_NAME, "database exists: " + dbFile.getPath());
			return;
		}
		InputStream in = null;
		OutputStream out = null;
		boolean done = false;
		try {
			in = context.getResources().openRawResource(rawResId);
			out = context.openFileOutput(DBAdapter.DB_NANE, Context.MODE_PRIVATE);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.flush();
			done = true;
			DebugLog.log(LOG_CLASS_NAME, "database copied in: " + dbFile.getPath());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A partly written file would be taken for a database on the next start.
			if (!done && dbFile.exists()) {
				dbFile.delete();
			}
		}
	}
}
