/*
 * Stores and reads whole objects as byte blobs, one row per fixed key in obj_key. The typed
 * getters and savers all go through the two private helpers getObject and saveObject, which turn
 * objects into bytes and back with Utility. Both helpers hold AppAdapter.lockObj, the lock this
 * document's other table operators also take, so their database work never overlaps. A read gives
 * null when the key is absent, the database cannot be opened or reading fails, so callers only
 * need a null check.
 */
package org.velreren.android.video.controllerlayer.database;

import android.content.Context;
import android.database.Cursor;

import hessian._C;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;

/**
 * Single objects kept under a key, Java-serialized: the category tree, the search hot words, the
 * preload sort and the help info.
 */
public class ObjectRecordOperator {

	// 表名
	public static final String TABLE_NAME = "object_tbl";
	// 表字段
	public static final String[] TABLE_COLUMNS = { "id", "obj_key", "obj_value", "up_time" };

	// 创建表SQL
	public static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "("
		+ TABLE_COLUMNS[0] + " integer primary key, "
		+ TABLE_COLUMNS[1] + " text unique, "
		+ TABLE_COLUMNS[2] + " blob, "
		+ TABLE_COLUMNS[3] + " long);";

	/**
	 * These are the keys each object is stored under; obj_key is unique, so each key holds at most
	 * one row.
	 */
	private static final String KEY_CATEGORY = "category";
	private static final String KEY_HOT_WORDS = "hot_words";
	private static final String KEY_PRELOAD_SORT = "preload_sort";
	private static final String KEY_HELP_INFO = "help_info";

	private AppAdapter adapter;

	public ObjectRecordOperator(Context context) {
		this.adapter = new AppAdapter(context);
	}

	/**
	 * 获取保存的分类信息
	 * 
	 * @return the category list, or null when none is stored
	 */
	@SuppressWarnings("unchecked")
	public List<_C> getCategoryInfo() {
		Object obj = getObject(KEY_CATEGORY);
		// Only the List type is checked here; its elements are cast without being inspected.
		return obj instanceof List ? (List<_C>) obj : null;
	}

	/**
	 * 获取保存的帮助信息
	 * 
	 * @return the raw help info, or null when none is stored
	 */
	public String getHelpInfo() {
		Object obj = getObject(KEY_HELP_INFO);
		return obj instanceof String ? (String) obj : null;
	}

	public boolean saveCategoryInfo(List<_C> category) {
		return saveObject(KEY_CATEGORY, category);
	}

	public boolean saveHotWords(Map<Integer, List<String>> presetKeys) {
		return saveObject(KEY_HOT_WORDS, presetKeys);
	}

	public boolean savePreLoadSort(String before) {
		return saveObject(KEY_PRELOAD_SORT, before);
	}

	private Object getObject(String key) {
		Object obj = null;
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithReadMethod();
				if (adapter.isOpen()) {
					// At most one row can match because obj_key is unique, and only the blob
					// column is fetched.
					cursor = adapter.query(false, TABLE_NAME, new String[] { TABLE_COLUMNS[2] }, TABLE_COLUMNS[1] + "=?",
							new String[] { key }, null, null, null, null);
					if (cursor != null && cursor.moveToNext()) {
						byte[] bytes = cursor.getBlob(0);
						obj = bytes == null ? null : Utility.byteArray2Object(bytes);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null)
					adapter.release(cursor);
			}
		}
		return obj;
	}

	/**
	 * Replaces the object stored under key.
	 */
	private boolean saveObject(String key, Object obj) {
		// The bytes are made before the lock is taken; a null result ends the save with false and
		// leaves the stored row as it was.
		byte[] bytes = Utility.object2ByteArray(obj);
		if (bytes == null) {
			return false;
		}
		boolean ret = false;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithWriteMethod();
				if (adapter.isOpen()) {
					// The old row is removed first because inserting a second row with the same
					// unique obj_key would fail; up_time below records when the save happened.
					adapter.delete(TABLE_NAME, TABLE_COLUMNS[1] + "=?", new String[] { key });
					HashMap<String, Object> values = new HashMap<String, Object>();
					values.put(TABLE_COLUMNS[1], key);
					values.put(TABLE_COLUMNS[2], bytes);
					values.put(TABLE_COLUMNS[3], System.currentTimeMillis());
					ret = adapter.insert(TABLE_NAME, values) == 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = false;
			} finally {
				if (adapter != null)
					adapter.release(null);
			}
		}
		return ret;
	}
}
