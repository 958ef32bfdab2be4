package org.velreren.android.video.controllerlayer.database;

/**
 * Ad info table, one row per corejar.model.AD. DBAdapter creates it from CREATE_TABLE_SQL when it
 * rebuilds the schema.
 */
public class ADinfoRecordOperator {

	// 表名
	public static final String TABLE_NAME = "adinfo_tbl";
	// 表字段
	public static final String[] TABLE_COLUMNS = {
		"id", "ad_id", "partner_id", "type", "is_qiyi", "open_type", "ad_name", "ad_desc", "ad_link",
		"app_details", "app_dp", "list_logo", "banner_pic", "slotid", "page_number"
	};

	// 创建表SQL
	public static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "("
		+ TABLE_COLUMNS[0] + " integer primary key, "
		+ TABLE_COLUMNS[1] + " integer, "
		+ TABLE_COLUMNS[2] + " integer, "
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
		+ TABLE_COLUMNS[13] + " integer, "
		+ TABLE_COLUMNS[14] + " integer);";
}
