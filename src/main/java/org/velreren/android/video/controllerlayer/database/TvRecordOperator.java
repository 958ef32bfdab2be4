/*
 * Writes lists of episodes into tv_tbl, inserting those whose _id is new and updating those
 * already stored. addAndUpdateTvByMore opens the adapter once under AppAdapter.lockObj and passes
 * each episode to addAndUpdateTvByOne. That method looks the row up by _id, then inserts or
 * updates the column map that tv2HashMap builds. The count returned covers only episodes whose
 * write reported exactly 1.
 */
package org.velreren.android.video.controllerlayer.database;

import android.content.Context;
import android.database.Cursor;

import hessian._T;

import java.util.HashMap;
import java.util.List;

import org.velreren.android.corejar.databaseAgent.TvRecordAgent;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;

/**
 * Episodes (_T) of albums. The column names are those _T.cursor2_T reads, plus the album id.
 */
public class TvRecordOperator implements TvRecordAgent {

	// 表名
	public static final String TABLE_NAME = "tv_tbl";
	// 表字段
	public static final String[] TABLE_COLUMNS = {
		"id", "_id", "albumId", "_od", "len", "_res", "_n", "desc", "_dn", "s_t", "e_t", "vid", "url", "_R"
	};

	// 创建表SQL
	public static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "("
		+ TABLE_COLUMNS[0] + " integer primary key, "
		+ TABLE_COLUMNS[1] + " integer, "		// tv集id
		+ TABLE_COLUMNS[2] + " integer, "		// 专辑id
		+ TABLE_COLUMNS[3] + " integer, "
		+ TABLE_COLUMNS[4] + " integer, "
		+ TABLE_COLUMNS[5] + " integer, "
		+ TABLE_COLUMNS[6] + " text, "
		+ TABLE_COLUMNS[7] + " text, "
		+ TABLE_COLUMNS[8] + " text, "
		+ TABLE_COLUMNS[9] + " text, "
		+ TABLE_COLUMNS[10] + " text, "
		+ TABLE_COLUMNS[11] + " text, "
		+ TABLE_COLUMNS[12] + " text, "
		+ TABLE_COLUMNS[13] + " blob);";

	/**
	 * Episodes are looked up by album id.
	 */
	public static String CREATE_INDEX_SQL = AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[2]);

	private AppAdapter adapter;

	public TvRecordOperator(Context context) {
		this.adapter = new AppAdapter(context);
	}

	/**
	 * 增加或更新一组剧集, each by its _id; null entries are skipped.
	 * 
	 * @param tvList 剧集数组
	 * @param albumId 所属专辑id
	 * @return the number of episodes saved; -1 for a null list, -3 when the database is not open
	 */
	@Override
	public int addAndUpdateTvByMore(List<_T> tvList, int albumId) {
		// A null list is rejected before any database work; an empty list opens and releases the
		// adapter and returns 0.
		if (tvList == null) {
			return -1;
		}
		int ret = 0;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithWriteMethod();
				if (!adapter.isOpen()) {
					return -3;
				}
				// No transaction wraps this loop, so an exception stops it and the count of rows
				// already written is still returned. Example: with three episodes where the middle
				// one is null and the other two are written, the result is 2.
				for (_T tObj : tvList) {
					if (tObj == null) {
						continue;
					}
					if (addAndUpdateTvByOne(tObj, albumId) == 1) {
						ret++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null)
					adapter.release(null);
			}
		}
		return ret;
	}

	/**
	 * The caller holds AppAdapter.lockObj with the adapter open for writing.
	 * 
	 * @return 1 on success, negative on failure
	 */
	private int addAndUpdateTvByOne(_T tObj, int albumId) {
		Cursor cursor = null;
		try {
			// The match is on _id alone, so an episode already stored under another album has its
			// albumId replaced with this one.
			String where = TABLE_COLUMNS[1] + "=?";
			String[] whereArgs = new String[] { String.valueOf(tObj._id) };
			cursor = adapter.query(false, TABLE_NAME, new String[] { TABLE_COLUMNS[0] }, where, whereArgs, null, null,
					null, null);
			if (cursor == null) {
				return -1;
			}
			boolean exists = cursor.moveToNext();
			// Only whether a row exists is needed, so the cursor is released before the write.
			adapter.release(cursor, false);
			HashMap<String, Object> values = tv2HashMap(tObj, albumId);
			if (exists) {
				// The update's result counts toward the caller's total only when it is exactly 1.
				return adapter.update(TABLE_NAME, values, where, whereArgs);
			} else {
				return (int) adapter.insert(TABLE_NAME, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (adapter != null)
				adapter.release(cursor, false);
		}
		return -3;
	}

	private HashMap<String, Object> tv2HashMap(_T tObj, int albumId) {
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put(TABLE_COLUMNS[1], tObj._id);
		values.put(TABLE_COLUMNS[2], albumId);
		values.put(TABLE_COLUMNS[3], tObj._od);
		values.put(TABLE_COLUMNS[4], tObj.len);
		values.put(TABLE_COLUMNS[5], tObj._res);
		values.put(TABLE_COLUMNS[6], tObj._n);
		values.put(TABLE_COLUMNS[7], tObj.desc);
		values.put(TABLE_COLUMNS[8], tObj._dn);
		values.put(TABLE_COLUMNS[9], tObj.s_t);
		values.put(TABLE_COLUMNS[10], tObj.e_t);
		values.put(TABLE_COLUMNS[11], tObj.vid);
		values.put(TABLE_COLUMNS[12], tObj.url);
		// The res object goes into the _R blob as bytes, and a null res stores a null blob. The
		// other fields are copied one to one into the columns of the same name, and albumId comes
		// from the caller.
		values.put(TABLE_COLUMNS[13], tObj.res == null ? null : Utility.object2ByteArray(tObj.res));
		return values;
	}
}
