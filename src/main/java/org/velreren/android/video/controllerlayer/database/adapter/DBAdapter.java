/*
 * Wraps one SQLite database file and offers table-level insert, update, delete, query and drop on
 * it, plus the schema upgrade logic. The inner helper subclass opens the file and runs schema
 * changes. isOpen lazily opens the database for writing. The data methods then work on the cached
 * handle and return error codes or null when no open handle exists. insert and update build
 * parameterized SQL from a map's keys and bind the values. delete and query paste caller-supplied
 * clause text into the statement. The static old_Version and first_old_version are shared by every
 * adapter in the process.
 */
package org.velreren.android.video.controllerlayer.database.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.database.ADinfoRecordOperator;
import org.velreren.android.video.controllerlayer.database.AlbumIdListRecordOperator;
import org.velreren.android.video.controllerlayer.database.AlbumRecordOperator;
import org.velreren.android.video.controllerlayer.database.DownloadRecordOperator;
import org.velreren.android.video.controllerlayer.database.FavorRecordOperator;
import org.velreren.android.video.controllerlayer.database.LikeRecordOperator;
import org.velreren.android.video.controllerlayer.database.LocalSearchRecordOperator;
import org.velreren.android.video.controllerlayer.database.ObjectRecordOperator;
import org.velreren.android.video.controllerlayer.database.RCRecordOperator;
import org.velreren.android.video.controllerlayer.database.TvRecordOperator;
import org.velreren.android.video.controllerlayer.database.UserRecordOperator;
import org.velreren.android.video.controllerlayer.database.merge.DownloadMergeOperator;
import org.velreren.android.video.controllerlayer.database.merge.RcMergeOperator;

/** 
 * 数据库适配器
 */

public class DBAdapter {
	/**
	 * File name passed to getFileStreamPath in the one-argument constructor, so the database file
	 * sits in the app's private files directory.
	 */
	public final static String DB_NANE = "qyvideo.db";
	public final static String DB_ZIP_NANE = "qyvideo.zip";
	private static final String LOG_CLASS_NAME = "DBAdapter";
	/**
	 * Version handed to the helper; opening a stored file with a lower version runs onUpgrade with
	 * that lower number, so each raise needs a matching case there.
	 */
	private static final int DATABASE_VERSION = 20;
	static final boolean useSystemDatabase = false;
	public static final Object lockObj = new Object();
	/**
	 * Holds the oldVersion seen by the first onUpgrade call in the process; first_old_version
	 * stops later upgrades from overwriting it.
	 */
	public static int old_Version = 0;
	public static boolean first_old_version = true;
	
	private Context _context;
	/**
	 * Stays null until open succeeds and is reset to null if opening throws; each data method
	 * checks it and returns an error value instead of throwing.
	 */
	private SQLiteDatabase _db;
	private BaseDBHelper _helper;

	public DBAdapter(Context context) {
		this._context = context;
		DebugLog.log(LOG_CLASS_NAME, "初始新File目录数据库helper ");
		_helper = new BaseDBHelper(_context, _context.getFileStreamPath(DB_NANE).getPath(), null, DATABASE_VERSION);
	}
	
	public DBAdapter(Context context, String path) {
		this._context = context;
		DebugLog.log(LOG_CLASS_NAME, "初始化数据库helper: " + "path = " + path);
		_helper = new BaseDBHelper(_context, path, null, DATABASE_VERSION);
	}

	/**
	 * Opens for writing only while the field is null; after that it just reports the handle's
	 * state, and returns false when opening failed.
	 */
	public boolean isOpen() {
		if (_db == null) {
			open(false);
		}
		return _db != null ? _db.isOpen() : false;
	}

	/**
	 * Getting the database from the helper may create or upgrade the file, running onCreate or
	 * onUpgrade first; any exception is printed and leaves _db null.
	 */
	protected void open(boolean isRead) {
		try {
			_db = isRead ? _helper.getReadableDatabase()
					: _helper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
			_db = null;
		}
	}

	/**
	 * 清空表
	 * @param table
	 */
	public void dropTable(String table) {
		// Does nothing when the database is not open or table is null; the table name is
		// concatenated into the statement as given.
		if (_db != null && _db.isOpen() && table != null) {
			try {
				_db.execSQL("DROP TABLE IF EXISTS " + table);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private String useTime(long start) {
		return " use:" + (System.currentTimeMillis() - start) + " ms";
	}

	/**
	 * 插入
	 * 
	 * @param table
	 * @param newValues
	 * @return 1:成功 -1:数据库未打开 -2:参数错误或执行失败
	 */
	public long insert(String table, HashMap<String, Object> newValues) {
		// A closed database is reported as -1 before the arguments are looked at.
		if (_db == null || !_db.isOpen()) {
			return -1;
		}
		// An empty map must be rejected here because the code below calls iterator.next() once
		// without checking hasNext.
		if (table == null || newValues == null || newValues.size() <= 0) {
			return -2;
		}
		StringBuffer insertSql = new StringBuffer("INSERT INTO ").append(table)
				.append("(");
		// The value list starts with one placeholder for the first key and each later key adds
		// ",?", so placeholders match bind arguments; keys {a, b} give INSERT INTO t(a,b)
		// values(?,?) with two values in the map's iteration order.
		StringBuffer valueSql = new StringBuffer(" values(?");
		List<Object> bindArgs = new ArrayList<Object>();

		// 循环取得要插入的键值。
		Set<String> keys = newValues.keySet();
		Iterator<String> iterator = keys.iterator();
		String key = iterator.next();
		insertSql.append(key);
		bindArgs.add(newValues.get(key));
		while (iterator.hasNext()) {
			key = iterator.next();
			insertSql.append(",").append(key);
			valueSql.append(",?");
			bindArgs.add(newValues.get(key));
		}
		insertSql.append(")");
		valueSql.append(")");
		insertSql.append(valueSql);

		try {
			// A failing statement, such as an unknown column, returns -2 just like bad arguments;
			// the finally block logs the SQL in both cases.
			_db.execSQL(insertSql.toString(), bindArgs.toArray());
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		} finally {
			DebugLog.log(LOG_CLASS_NAME, insertSql);
		}
	}

	/**
	 * 更新
	 * 
	 * @param table
	 * @param newValues
	 *            需要更新的值
	 * @param where
	 *            条件 不含"where" 字符,如 id=? and name=?
	 * @param selectionArgs
	 *            条件对应的值 如：1,value// id=1 and name='value'
	 * @return 1:成功 -1:数据库未打开 -2:参数错误或执行失败
	 */
	public int update(String table, HashMap<String, Object> newValues,
			String where, String[] selectionArgs) {
		if (_db == null || !_db.isOpen()) {
			return -1;
		}
		if (table == null || newValues == null || newValues.size() <= 0) {
			return -2;
		}
		// Set values are bound before the where arguments, matching placeholder order: {name:"x"},
		// where "id=?", args {"1"} build "update t set name=? where id=?" bound to ["x","1"].
		StringBuffer updateSql = new StringBuffer("update ").append(table)
				.append(" set");
		List<Object> bindArgs = new ArrayList<Object>();

		// 循环取得要更新的键值。
		Set<String> keys = newValues.keySet();
		Iterator<String> iterator = keys.iterator();
		String key = iterator.next();
		updateSql.append(" ").append(key).append("=?");
		bindArgs.add(newValues.get(key));
		while (iterator.hasNext()) {
			key = iterator.next();
			updateSql.append(", ").append(key).append("=?");
			bindArgs.add(newValues.get(key));
		}
		
		// 处理where子句。
		if (!StringUtils.isEmpty(where)) {
			updateSql.append(" where ").append(where);
		}
		// Selection arguments are appended after all set values, so their order must follow the ?
		// marks in where.
		if (!StringUtils.isEmptyArray(selectionArgs)) {
			for (int i = 0; i < selectionArgs.length; i++) {
				bindArgs.add(selectionArgs[i]);
			}
		}

		try {
			_db.execSQL(updateSql.toString(), bindArgs.toArray());
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -2;
		} finally {
			DebugLog.log(LOG_CLASS_NAME, updateSql);
		}
	}
	
	/**
	 * 删除
	 * 
	 * @param table 表名
	 * @param whereClause 查询条件
	 * @return true:成功 false:失败
	 */
	public boolean delete(String table, String whereClause) {
		// The where clause is not parameterized and goes into the SQL as written; an empty clause
		// deletes every row of the table.
		if (_db == null || !_db.isOpen() || table == null) {
			return false;
		}
		
		long diff = System.currentTimeMillis();
		
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("delete from ").append(table);
			sql.append(StringUtils.isEmpty(whereClause) ? "" : " where "+whereClause);
			
			_db.execSQL(sql.toString());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// Logs the elapsed milliseconds whether the delete succeeded or not.
			DebugLog.log(LOG_CLASS_NAME, "delete " + useTime(diff));
		}
	}

	/**
	 * 查询
	 * 
	 * @param columns
	 *            需要返回的列，null为全部
	 * @param selection
	 *            where条件 不含"where" 字符,如 id=? and name=?
	 * @param selectionArgs
	 *            条件对应的值 如：1,value// id=1 and name='value'
	 * @return
	 */
	public Cursor query(boolean distinct, String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		// Returns null when closed or when building or running the query throws; a returned cursor
		// must be closed by the caller.
		if (_db == null || !_db.isOpen()) {
			return null;
		}
		Cursor c = null;
		try {
			StringBuilder query = new StringBuilder(120);

			query.append("SELECT ");
			if (distinct) {
				query.append("DISTINCT ");
			}
			// Null or empty columns select "*".
			if (columns != null && columns.length != 0) {
				appendColumns(query, columns);
			} else {
				query.append("* ");
			}
			query.append("FROM ");
			query.append(table);
			// appendClause skips empty parts, so table "t", selection "id=?", orderBy "id" and
			// limit "1" build "SELECT * FROM t WHERE id=? ORDER BY id LIMIT 1".
			appendClause(query, " WHERE ", selection);
			appendClause(query, " GROUP BY ", groupBy);
			appendClause(query, " HAVING ", having);
			appendClause(query, " ORDER BY ", orderBy);
			appendClause(query, " LIMIT ", limit);

			// Any ? in the selection is bound to selectionArgs.
			c = _db.rawQuery(query.toString(), selectionArgs);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return c;
	}

	/**
	 * Null entries are skipped; the trailing space keeps the column list apart from the following
	 * FROM.
	 */
	public void appendColumns(StringBuilder s, String[] columns) {
		int n = columns.length;

		for (int i = 0; i < n; i++) {
			String column = columns[i];

			if (column != null) {
				if (i > 0) {
					s.append(", ");
				}
				s.append(column);
			}
		}
		s.append(' ');
	}

	/**
	 * 拼接子句（子句为空时不拼接）
	 * 
	 * @param s
	 * @param name
	 * @param clause
	 */
	private void appendClause(StringBuilder s, String name, String clause) {
		// Only a non-empty clause adds both its keyword and its text.
		if (!TextUtils.isEmpty(clause)) {
			StringUtils.isEmpty(clause);
			s.append(name);
			s.append(clause);
		}
	}

	/**
	 * 关闭
	 */
	protected void close() {
		// The field keeps its reference after closing, and isOpen reopens only when the field is
		// null.
		if (_db != null && _db.isOpen()) {
			try {
				_db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public int getDbVersion() {
		// Reads _db directly, so the database must have been opened first.
		DebugLog.log(LOG_CLASS_NAME, "dabaseVersion = " + _db.getVersion());
		return _db.getVersion();
	}

	public SQLiteDatabase getDB() {
		return _db;
	}

	// ===========================================================================================

	private class BaseDBHelper extends SQLiteOpenHelper {
		/**
		 * Kept for DownloadMergeOperator, which needs a context during the upgrade.
		 */
		private Context tContext; 
		public BaseDBHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			tContext = context;
		}

		private void execSQL(SQLiteDatabase db, String sql) {
			execSQL(db, sql, null);
		}

		/**
		 * Runs the statement and then the optional second statement, skipping empty ones; a null
		 * database does nothing, and SQL errors propagate to the caller.
		 */
		private void execSQL(SQLiteDatabase db, String sql, String index) {
			if (db != null) {
				if (!StringUtils.isEmpty(sql)) {
					db.execSQL(sql);
				}
				if (!StringUtils.isEmpty(index)) {
					db.execSQL(index);
				}
				DebugLog.log(LOG_CLASS_NAME, "BaseDBHelper exec sql:" + sql
						+ (!StringUtils.isEmpty(index) ? "\n" + index : ""));
			}
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			super.onOpen(db);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Only logs; no tables are created when a new file is made.
			DebugLog.log("fff", "BaseDBHelper onCreate db " + db);
		}

		/**
		 * Chooses index SQL by table name; tables not named here get no index.
		 */
		private void execSQLIndex(SQLiteDatabase db, String tableName) {
			if ("album_tbl".equals(tableName)) {
				execSQL(db, AlbumRecordOperator.CREATE_INDEX_SQL);
			} else if ("albumid_list_tbl".equals(tableName)) {
				execSQL(db, AlbumIdListRecordOperator.CREATE_INDEX_SQL);
			} else if ("download_tbl".equals(tableName)) {
				execSQL(db, DownloadRecordOperator.CREATE_INDEX_SQL);
			} else if ("tv_tbl".equals(tableName)) {
				execSQL(db, TvRecordOperator.CREATE_INDEX_SQL);
			} 
			
			// like
			if ("like_tbl".equals(tableName)) {
				execSQL(db, LikeRecordOperator.CREATE_INDEX_SQL);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			DebugLog.log("fff", "BaseDBHelper onUpgrade from version " + oldVersion + " to " + newVersion);

			// Only the first upgrade in the process records its old version.
			if (first_old_version) {
				first_old_version = false;
				old_Version = oldVersion;
			}
			// Cases have no break, so an old version runs its own step and every later one in
			// order; oldVersion 17 adds k_word, then the _pc and t_pc columns, recreates the ad
			// table, adds the album role columns and stops at the break.
			switch (oldVersion) {
			case 10:
				// album_tbl表新增4个字段
				DebugLog.log(LOG_CLASS_NAME, "alter table album_tbl add 4 columns!");

				execSQL(db, "alter table album_tbl add column a_pro text");
				execSQL(db, "alter table album_tbl add column tv_pro text");
				execSQL(db, "alter table album_tbl add column tv_ss text");
				execSQL(db, "alter table album_tbl add column tv_pha text");

			case 11:
				// rc_tbl表新增3个字段
				// imgUrl text
				// score text
				// focus text
				DebugLog.log(LOG_CLASS_NAME, "alter table rc_tbl add 3 columns!");

				execSQL(db, "alter table rc_tbl add column imgUrl text");
				execSQL(db, "alter table rc_tbl add column score text");
				execSQL(db, "alter table rc_tbl add column focus text");
				execSQL(db, "alter table album_tbl add column v2_img text");
			case 12:
				execSQL(db, "DROP TABLE IF EXISTS ad_tbl");
			case 13:
				execSQL(db, "DROP TABLE IF EXISTS chase_tbl");
				execSQL(db, "alter table favor_tbl add column status integer");
				execSQL(db,
						"alter table favor_tbl add column chase_ps integer");
			case 14:
				execSQL(db, "alter table download_tbl add column videoDuration long");
			case 15:
				execSQL(db, "alter table download_tbl add column clm text");
			case 16:
                execSQL(db, "alter table rc_tbl add column keyType integer");
                // 根据以前的数据填补新增字段值
                RcMergeOperator.updateRcNewFieldKeyType();
			case 17:
				execSQL(db, "alter table album_tbl add column k_word text");
				
			case 18:
				execSQL(db, "alter table rc_tbl add column _pc integer");
				execSQL(db, "alter table rc_tbl add column t_pc integer");
				execSQL(db, "alter table favor_tbl add column _pc integer");
				execSQL(db, "alter table favor_tbl add column t_pc integer");
				
			case 19:
				// adinfo_tbl删除
				execSQL(db, "DROP TABLE IF EXISTS adinfo_tbl");
				// AD相关表结构新增
				execSQL(db, ADinfoRecordOperator.CREATE_TABLE_SQL);
			case 20:
				// album_tbl 增加演职人员相关字段( 6个 )
				execSQL(db, "alter table album_tbl add column role_p text");
				execSQL(db, "alter table album_tbl add column role_desc text");
				execSQL(db, "alter table album_tbl add column role_title text");
				execSQL(db, "alter table album_tbl add column role_icourl text");
				execSQL(db, "alter table album_tbl add column source text");
				execSQL(db, "alter table album_tbl add column role_tvid text");
				execSQL(db, "alter table album_tbl add column upcl text");
				execSQL(db, "alter table album_tbl add column vv text");
				execSQL(db, "alter table album_tbl add column h1_img text");
				
				break;
			// Any old version without its own case, such as one below 10, rebuilds the schema from
			// the expected CREATE statements.
			default:
				// Maps each known table name to the CREATE statement it should have.
				Map<String, String> _map = new HashMap<String, String>();
				_map.put("album_tbl",
						AlbumRecordOperator.CREATE_TABLE_SQL);
				_map.put("albumid_list_tbl",
						AlbumIdListRecordOperator.CREATE_TABLE_SQL);
				_map.put("object_tbl",
						ObjectRecordOperator.CREATE_TABLE_SQL);
				_map.put("tv_tbl",
						TvRecordOperator.CREATE_TABLE_SQL);
				_map.put("download_tbl",
						DownloadRecordOperator.CREATE_TABLE_SQL);
				_map.put("favor_tbl",
						FavorRecordOperator.CREATE_TABLE_SQL);
				_map.put("user_tbl",
						UserRecordOperator.CREATE_TABLE_SQL);
				_map.put("rc_tbl",
						RCRecordOperator.CREATE_TABLE_SQL);
				_map.put("ls_tbl",
						LocalSearchRecordOperator.CREATE_TABLE_SQL);
				// ad
				_map.put("adinfo_tbl",
						ADinfoRecordOperator.CREATE_TABLE_SQL);
				
				Cursor c = null;
				try {
					// sqlite_master holds the exact CREATE text each table was made with.
					c = db.rawQuery(
							"select name, sql from sqlite_master where type = 'table';",
							null);
					if (c != null) {
						while (c.moveToNext()) {
							String tblName = c.getString(c
									.getColumnIndex("name"));
							String tblSql = c.getString(c
									.getColumnIndex("sql"));

							DebugLog.log(LOG_CLASS_NAME,
									"BaseDBHelper onUpgrade old db tbl:"
											+ tblName + ",sql: " + tblSql);
							String _oldSql = _map.get(tblName);
							if (_oldSql != null) {
								// The comparison is an exact string match, so any difference in
								// the stored text drops the table with its rows and recreates it;
								// an empty expected statement leaves the table alone.
								if (!_oldSql.equals(tblSql) && !"".equals(_oldSql)) {
									execSQL(db, "DROP TABLE IF EXISTS "+tblName);
									execSQL(db, _oldSql);
									execSQLIndex(db, tblName);
								}
								// Matched names are removed so that the entries left afterwards
								// are tables missing from the file.
								_map.remove(tblName);
							}

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (c != null) {
						c.close();
					}
				}

				// Creates each missing table and its index.
				for (Map.Entry<String, String> entry : _map.entrySet()) {
					execSQL(db, entry.getValue());
					execSQLIndex(db, entry.getKey());
				}
				
				// 合并老的下载历史
				if (oldVersion < 10 && oldVersion > 4) {
					DownloadMergeOperator.mergeOldDownload(tContext, db);
				}
				break;
			}
		}

	}
}
