package org.velreren.android.video.controllerlayer.database;

/**
 * Local search history table: one row per keyword searched. DBAdapter creates it from
 * CREATE_TABLE_SQL when it rebuilds the schema.
 */
public class LocalSearchRecordOperator {

	// 表名
	public static final String TABLE_NAME = "ls_tbl";
	// 表字段
	public static final String[] TABLE_COLUMNS = { "id", "keyword", "search_time" };

	// 创建表SQL
	public static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "("
		+ TABLE_COLUMNS[0] + " integer primary key, "
		+ TABLE_COLUMNS[1] + " text, "
		+ TABLE_COLUMNS[2] + " long);";
}
