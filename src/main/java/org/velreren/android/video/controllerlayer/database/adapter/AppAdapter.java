package org.velreren.android.video.controllerlayer.database.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * The adapter every record operator works through: the app's qyvideo.db in the files directory.
 * All operators lock on the inherited DBAdapter.lockObj, opened with openWithReadMethod or
 * openWithWriteMethod and closed again with release.
 */
public class AppAdapter extends DBAdapter {

	public AppAdapter(Context context) {
		super(context);
	}

	/**
	 * The statement that indexes one column of a table, e.g. createIndex("tv_tbl", "albumId") gives
	 * "CREATE INDEX IF NOT EXISTS tv_tbl_albumId_idx ON tv_tbl(albumId);".
	 */
	public static String createIndex(String table, String column) {
		return "CREATE INDEX IF NOT EXISTS " + table + "_" + column + "_idx ON " + table + "(" + column + ");";
	}

	/**
	 * Opens (or reopens after a release) the database for reading.
	 */
	public void openWithReadMethod() {
		open(true);
	}

	/**
	 * Opens (or reopens after a release) the database for writing.
	 */
	public void openWithWriteMethod() {
		open(false);
	}

	/**
	 * Deletes the rows matching whereClause, whose ? are bound to whereArgs.
	 * 
	 * @return true:成功 false:失败
	 */
	public boolean delete(String table, String whereClause, String[] whereArgs) {
		if (getDB() == null || !getDB().isOpen() || table == null) {
			return false;
		}
		try {
			getDB().delete(table, whereClause, whereArgs);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Closes the cursor and the database. May be called again on what is already closed.
	 */
	public void release(Cursor cursor) {
		release(cursor, true);
	}

	/**
	 * Closes the cursor, if any and still open, and the database only when closeDb is set (a batch
	 * keeps it open between its steps). May be called again on what is already closed.
	 */
	public void release(Cursor cursor, boolean closeDb) {
		if (cursor != null && !cursor.isClosed()) {
			try {
				cursor.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (closeDb) {
			close();
		}
	}
}
