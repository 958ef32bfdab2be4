package org.velreren.android.video.controllerlayer.database;

import android.content.Context;

import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;

/**
 * Liked music videos, one row per album. The table comes with the prestrained database
 * (DBAdapter's rebuild map does not hold it).
 */
public class LikeRecordOperator {

	// 表名
	public static final String TABLE_NAME = "like_tbl";
	// 表字段
	public static final String[] TABLE_COLUMNS = { "id", "albumId", "_t", "_img", "like_time" };

	// 创建表SQL
	public static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "("
		+ TABLE_COLUMNS[0] + " integer primary key, "
		+ TABLE_COLUMNS[1] + " integer, "		// 专辑id
		+ TABLE_COLUMNS[2] + " text, "
		+ TABLE_COLUMNS[3] + " text, "
		+ TABLE_COLUMNS[4] + " long);";

	/**
	 * Every lookup and delete filters on albumId.
	 */
	public static String CREATE_INDEX_SQL = AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[1]);

	private AppAdapter adapter;

	public LikeRecordOperator(Context context) {
		this.adapter = new AppAdapter(context);
	}

	/**
	 * 删除一条喜欢记录
	 * 
	 * @param albumId 专辑id
	 * @return true:成功 false:失败
	 */
	public boolean deleteLikeRecord(int albumId) {
		boolean ret = false;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithWriteMethod();
				if (adapter.isOpen()) {
					ret = adapter.delete(TABLE_NAME, TABLE_COLUMNS[1] + "=?", new String[] { String.valueOf(albumId) });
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
