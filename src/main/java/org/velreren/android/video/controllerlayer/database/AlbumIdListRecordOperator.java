package org.velreren.android.video.controllerlayer.database;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;

/**
 * The album id lists of a ViewObject (ViewObject.albumIdList), stored per category id, sort, page
 * number and other flag (the top date type, or 0). Each list is one row, kept in its original
 * order by idx: its ids (comma-joined), its "name~id" name, if any, and its total id count.
 */
public class AlbumIdListRecordOperator {

	// 表名
	public static final String TABLE_NAME = "albumid_list_tbl";
	// 表字段
	public static final String[] TABLE_COLUMNS = {
		"id", "cid", "sort", "pn", "flag", "idx", "name", "total", "idlist", "up_tm"
	};

	// 创建表SQL
	public static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "("
		+ TABLE_COLUMNS[0] + " integer primary key, "
		+ TABLE_COLUMNS[1] + " text, "			// 分类id
		+ TABLE_COLUMNS[2] + " integer, "		// 排序
		+ TABLE_COLUMNS[3] + " integer, "		// 页码
		+ TABLE_COLUMNS[4] + " integer, "		// 其他参数
		+ TABLE_COLUMNS[5] + " integer, "		// 列表位置
		+ TABLE_COLUMNS[6] + " text, "
		+ TABLE_COLUMNS[7] + " text, "
		+ TABLE_COLUMNS[8] + " text, "
		+ TABLE_COLUMNS[9] + " text);";

	/**
	 * Every lookup filters on the category id.
	 */
	public static String CREATE_INDEX_SQL = AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[1]);

	private static final String KEY_WHERE = TABLE_COLUMNS[1] + "=? and " + TABLE_COLUMNS[2] + "=? and "
			+ TABLE_COLUMNS[3] + "=? and " + TABLE_COLUMNS[4] + "=?";
	private static final String ID_SPLIT = ",";

	private AppAdapter adapter;

	public AlbumIdListRecordOperator(Context context) {
		this.adapter = new AppAdapter(context);
	}

	private static String[] keyArgs(String categoryId, int sort, int pageNo, int otherFlag) {
		return new String[] { StringUtils.toStr(categoryId, ""), String.valueOf(sort), String.valueOf(pageNo),
				String.valueOf(otherFlag) };
	}

	/**
	 * 获取分类下保存的专辑ID列表
	 * 
	 * @return the lists in their original order, each a map with "idlist" (List of String ids) and,
	 *         when the list had them, "name" and "totalidnum"; empty when nothing is stored
	 */
	public List<Map<String, Object>> getAlbumIdList(String categoryId, int sort, int pageNo, int otherFlag) {
		List<Map<String, Object>> albumIdList = new ArrayList<Map<String, Object>>();
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithReadMethod();
				if (adapter.isOpen()) {
					cursor = adapter.query(false, TABLE_NAME, new String[] { TABLE_COLUMNS[6], TABLE_COLUMNS[7],
							TABLE_COLUMNS[8] }, KEY_WHERE, keyArgs(categoryId, sort, pageNo, otherFlag), null, null,
							TABLE_COLUMNS[5] + " asc", null);
					while (cursor != null && cursor.moveToNext()) {
						Map<String, Object> map = new HashMap<String, Object>();
						List<String> ids = new ArrayList<String>();
						String idlist = cursor.getString(2);
						if (!StringUtils.isEmpty(idlist)) {
							for (String id : idlist.split(ID_SPLIT)) {
								ids.add(id);
							}
						}
						map.put(ViewObjectFactory.KEY_IDLIST, ids);
						if (cursor.getString(0) != null) {
							map.put(ViewObjectFactory.KEY_IDLIST_NAME, cursor.getString(0));
						}
						if (cursor.getString(1) != null) {
							map.put(ViewObjectFactory.KEY_IDLIST_TOTALIDNUM, cursor.getString(1));
						}
						albumIdList.add(map);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null)
					adapter.release(cursor);
			}
		}
		return albumIdList;
	}

	/**
	 * 获取分类下专辑ID列表的更新时间
	 * 
	 * @return the up_tm saved with the lists, or "" when none is stored
	 */
	public String getUpTime(String categoryId, String sort, String pageNo, int otherFlag) {
		String upTime = "";
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithReadMethod();
				if (adapter.isOpen()) {
					cursor = adapter.query(false, TABLE_NAME, new String[] { TABLE_COLUMNS[9] }, KEY_WHERE,
							keyArgs(categoryId, StringUtils.toInt(sort, -1), StringUtils.toInt(pageNo, -1), otherFlag),
							null, null, null, "1");
					if (cursor != null && cursor.moveToNext()) {
						upTime = StringUtils.toStr(cursor.getString(0), "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null)
					adapter.release(cursor);
			}
		}
		return upTime;
	}

	/**
	 * 保存分类下的专辑ID列表, replacing what was stored for the same category id, sort, page number
	 * and other flag.
	 * 
	 * @return the number of lists saved; -1 for a null list, -3 when the database is not open
	 */
	public int save(String categoryId, String sort, String pageNo, List<Map<String, Object>> albumIdList,
			String up_tm, int otherFlag) {
		if (albumIdList == null) {
			return -1;
		}
		int sortValue = StringUtils.toInt(sort, -1);
		int pageNoValue = StringUtils.toInt(pageNo, -1);
		int ret = 0;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithWriteMethod();
				if (!adapter.isOpen()) {
					return -3;
				}
				adapter.getDB().beginTransaction();
				try {
					adapter.delete(TABLE_NAME, KEY_WHERE, keyArgs(categoryId, sortValue, pageNoValue, otherFlag));
					for (int i = 0; i < albumIdList.size(); i++) {
						Map<String, Object> map = albumIdList.get(i);
						if (map == null) {
							continue;
						}
						StringBuilder idlist = new StringBuilder();
						Object ids = map.get(ViewObjectFactory.KEY_IDLIST);
						if (ids instanceof List) {
							for (Object id : (List<?>) ids) {
								if (idlist.length() > 0) {
									idlist.append(ID_SPLIT);
								}
								idlist.append(id);
							}
						}
						HashMap<String, Object> values = new HashMap<String, Object>();
						values.put(TABLE_COLUMNS[1], StringUtils.toStr(categoryId, ""));
						values.put(TABLE_COLUMNS[2], sortValue);
						values.put(TABLE_COLUMNS[3], pageNoValue);
						values.put(TABLE_COLUMNS[4], otherFlag);
						values.put(TABLE_COLUMNS[5], i);
						if (map.get(ViewObjectFactory.KEY_IDLIST_NAME) != null) {
							values.put(TABLE_COLUMNS[6], String.valueOf(map.get(ViewObjectFactory.KEY_IDLIST_NAME)));
						}
						if (map.get(ViewObjectFactory.KEY_IDLIST_TOTALIDNUM) != null) {
							values.put(TABLE_COLUMNS[7], String.valueOf(map.get(ViewObjectFactory.KEY_IDLIST_TOTALIDNUM)));
						}
						values.put(TABLE_COLUMNS[8], idlist.toString());
						values.put(TABLE_COLUMNS[9], StringUtils.toStr(up_tm, ""));
						if (adapter.insert(TABLE_NAME, values) == 1) {
							ret++;
						}
					}
					adapter.getDB().setTransactionSuccessful();
				} finally {
					adapter.getDB().endTransaction();
				}
			} catch (Exception e) {
				e.printStackTrace();
				ret = -1;
			} finally {
				if (adapter != null)
					adapter.release(null);
			}
		}
		return ret;
	}
}
