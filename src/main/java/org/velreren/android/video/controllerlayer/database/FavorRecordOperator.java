package org.velreren.android.video.controllerlayer.database;

/**
 * Favourites table, one row per corejar.model.FavorObject, with the columns DBAdapter's upgrades
 * add (status, chase_ps, _pc, t_pc). DBAdapter creates it from CREATE_TABLE_SQL when it rebuilds
 * the schema.
 */
public class FavorRecordOperator {

	// 表名
	public static final String TABLE_NAME = "favor_tbl";
	// 表字段
	public static final String[] TABLE_COLUMNS = {
		"id", "_id", "a_cid", "tv_id", "_img", "_t", "status", "chase_ps", "_pc", "t_pc", "add_time"
	};

	// 创建表SQL
	public static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "("
		+ TABLE_COLUMNS[0] + " integer primary key, "
		+ TABLE_COLUMNS[1] + " text, "			// 专辑id
		+ TABLE_COLUMNS[2] + " integer, "		// 频道id
		+ TABLE_COLUMNS[3] + " text, "			// tv集id
		+ TABLE_COLUMNS[4] + " text, "
		+ TABLE_COLUMNS[5] + " text, "
		+ TABLE_COLUMNS[6] + " integer, "
		+ TABLE_COLUMNS[7] + " integer, "
		+ TABLE_COLUMNS[8] + " integer, "
		+ TABLE_COLUMNS[9] + " integer, "
		+ TABLE_COLUMNS[10] + " long);";
}
