package org.velreren.android.video.controllerlayer.database;

/**
 * Play record table, one row per corejar.model.RC, with the columns DBAdapter's upgrades add
 * (imgUrl, score, focus, keyType, _pc, t_pc). DBAdapter creates it from CREATE_TABLE_SQL when it
 * rebuilds the schema.
 */
public class RCRecordOperator {

	// 表名
	public static final String TABLE_NAME = "rc_tbl";
	// 表字段
	public static final String[] TABLE_COLUMNS = {
		"id", "albumId", "tvId", "channelId", "_t", "imgUrl", "score", "focus", "keyType", "_pc", "t_pc",
		"play_time"
	};

	// 创建表SQL
	public static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "("
		+ TABLE_COLUMNS[0] + " integer primary key, "
		+ TABLE_COLUMNS[1] + " text, "			// 专辑id
		+ TABLE_COLUMNS[2] + " text, "			// tv集id
		+ TABLE_COLUMNS[3] + " integer, "
		+ TABLE_COLUMNS[4] + " text, "
		+ TABLE_COLUMNS[5] + " text, "
		+ TABLE_COLUMNS[6] + " text, "
		+ TABLE_COLUMNS[7] + " text, "
		+ TABLE_COLUMNS[8] + " integer, "
		+ TABLE_COLUMNS[9] + " integer, "
		+ TABLE_COLUMNS[10] + " integer, "
		+ TABLE_COLUMNS[11] + " long);";
}
