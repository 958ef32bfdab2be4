/*
 * Stores and queries offline video download records in one SQLite table through an AppAdapter,
 * converting rows to DownloadObject and back. Each query or write opens the adapter for reading or
 * writing inside a block synchronized on AppAdapter.lockObj. It then builds a where-string by
 * joining values into SQL text, runs it, converts rows with cursor2DownloadObject and releases the
 * cursor in finally. Several queries check a FINISHED row against the file on disk and accept it
 * only when the file exists with a nonzero length equal to the stored fileSize.
 * getDownloadRecordByAll also changes status and progress on the returned objects for display,
 * without writing them back.
 */
package org.velreren.android.video.controllerlayer.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.DownloadObject.DownloadStatus;
import org.velreren.android.corejar.utils.DirectionalFlowTools;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;
import org.velreren.android.video.controllerlayer.offlinedownloadjar.FileDownload;
import org.velreren.android.video.controllerlayer.offlinedownloadjar.SimpleUtils;

/**
 * @Description 下载信息operator
 *
 */
public class DownloadRecordOperator {

    /**
     * Returned by addDownloadRecordByOne instead of an insert result when a record with the same
     * albumId and tvId already exists, so callers can tell "already present" apart from a new
     * insert or -1.
     */
    public static final int RETURN_FLAG = 9999;

    // 表名
    public static final String TABLE_NAME = "download_tbl";
    // 表字段
    public static final String TABLE_COLUMNS[] =
        {
            "id", "albumId", "tvId", "imgUrl", "fileName", "fileSize", "text", "status", "progress", "downloadRequestUrl",
            "downloadFileDir", "promptCode", "fDownloadRequestUrl", "episode", "videoDuration","clm"
        };

    // 创建表SQL
    public static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "("
        + TABLE_COLUMNS[0] + " integer primary key autoincrement," +
        TABLE_COLUMNS[1] + " integer not null," +       //  专辑id
        TABLE_COLUMNS[2] + " integer not null," +       //  tv集id
        TABLE_COLUMNS[3] + " text not null, " + 
        TABLE_COLUMNS[4] + " text not null, " + 
        TABLE_COLUMNS[5] + " long not null," + 
        TABLE_COLUMNS[6] + " text not null," + 
        TABLE_COLUMNS[7] + " integer not null," + 
        TABLE_COLUMNS[8] + " float not null," + 
        TABLE_COLUMNS[9] + " text not null," +
        TABLE_COLUMNS[10] + " text not null," +     //  文件保存路径
        TABLE_COLUMNS[11] + " integer not null," +
        TABLE_COLUMNS[12] + " text not null," +     // 下载uri
        TABLE_COLUMNS[13] + " integer not null," +
        TABLE_COLUMNS[14] + " long not null," + 
        TABLE_COLUMNS[15] + " text );";

    /**
     * Joins the index statements from AppAdapter.createIndex for albumId, tvId, status and
     * episode, the columns used in the where-strings below.
     */
    public static String CREATE_INDEX_SQL = new StringBuffer()
            .append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[1]))       //  专辑id
            .append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[2]))       //  tv集id
            .append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[7]))       //  下载状态
            .append(AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[13]))      //  第几集
            .toString();

    /**
     * Each method opens and releases this adapter. The lock it synchronizes on is the static
     * AppAdapter.lockObj, so access is serialized with any other code that locks the same object.
     */
    private AppAdapter adapter;

    /**
     * Only creates the adapter; the database is opened on each call, not here.
     */
    public DownloadRecordOperator(Context context) {
        this.adapter = new AppAdapter(context);
    }

    /**
     * Reads columns by position 0 to 15, so the cursor must come from a query with the full
     * TABLE_COLUMNS projection in that order. Text columns that return null become empty strings,
     * except clm, which is kept as returned.
     */
    public static DownloadObject cursor2DownloadObject(Cursor cursor) {
        DownloadObject dObj = new DownloadObject();
        dObj._id = cursor.getInt(0);
        dObj.albumId = cursor.getInt(1);
        dObj.tvId = cursor.getInt(2);
        dObj.imgUrl = StringUtils.toStr(cursor.getString(3), "");

        dObj.fileName = StringUtils.toStr(cursor.getString(4), "");
        dObj.fileSize = cursor.getLong(5);
        dObj.text = StringUtils.toStr(cursor.getString(6), "");
        // The stored integer indexes DownloadStatus.values(), so it must be a valid ordinal. The
        // status column holds ordinals written by the two mapping methods below, so reordering the
        // enum changes how existing rows are read.
        dObj.status = DownloadStatus.values()[StringUtils.toInt(cursor.getInt(7), DownloadStatus.WAITING.ordinal())];
        dObj.progress = cursor.getInt(8);
        dObj.downloadRequestUrl = StringUtils.toStr(cursor.getString(9), "");
        dObj.downloadFileDir = StringUtils.toStr(cursor.getString(10), "");
        dObj.promptCode = cursor.getInt(11);
        dObj.fDownloadRequestUrl = StringUtils.toStr(cursor.getString(12), "");
        dObj.episode = cursor.getInt(13);
        dObj.videoDuration = cursor.getLong(14);
        dObj.clm = cursor.getString(15);

        return dObj;
    }

    /**
     * DownloadObject转换为HashMap
     * 
     * @param dObj
     * @return
     */
    private HashMap<String, Object> downloadObject2HashMap(DownloadObject dObj) {
        // Builds insert or update values for every column except id, which is left to the
        // autoincrement primary key; the keys are the TABLE_COLUMNS names so they map straight to
        // columns.
        HashMap<String, Object> values = new HashMap<String, Object>();
        values.put(TABLE_COLUMNS[1], dObj.albumId);
        values.put(TABLE_COLUMNS[2], dObj.tvId);
        values.put(TABLE_COLUMNS[3], dObj.imgUrl);

        values.put(TABLE_COLUMNS[4], dObj.fileName);
        values.put(TABLE_COLUMNS[5], dObj.fileSize);
        values.put(TABLE_COLUMNS[6], dObj.text);
        // Stores the enum ordinal, the form cursor2DownloadObject reads back.
        values.put(TABLE_COLUMNS[7], dObj.status.ordinal());
        values.put(TABLE_COLUMNS[8], dObj.progress);
        values.put(TABLE_COLUMNS[9], dObj.downloadRequestUrl);
        values.put(TABLE_COLUMNS[10], dObj.downloadFileDir);
        values.put(TABLE_COLUMNS[11], dObj.promptCode);
        values.put(TABLE_COLUMNS[12], dObj.fDownloadRequestUrl);
        values.put(TABLE_COLUMNS[13], dObj.episode);
        values.put(TABLE_COLUMNS[14], dObj.videoDuration);
        values.put(TABLE_COLUMNS[15], dObj.clm);
        return values;
    }

    /**
     * DownloadObject转换为ContentValues
     * 
     * @param dObj
     * @return
     */
    public static ContentValues downloadObject2ContentValues(DownloadObject dObj) {
        // Uses the same column mapping as downloadObject2HashMap but returns ContentValues; the
        // two must change together when a column is added.
        ContentValues values = new ContentValues();
        values.put(TABLE_COLUMNS[1], dObj.albumId);
        values.put(TABLE_COLUMNS[2], dObj.tvId);
        values.put(TABLE_COLUMNS[3], dObj.imgUrl);

        values.put(TABLE_COLUMNS[4], dObj.fileName);
        values.put(TABLE_COLUMNS[5], dObj.fileSize);
        values.put(TABLE_COLUMNS[6], dObj.text);
        values.put(TABLE_COLUMNS[7], dObj.status.ordinal());
        values.put(TABLE_COLUMNS[8], dObj.progress);
        values.put(TABLE_COLUMNS[9], dObj.downloadRequestUrl);
        values.put(TABLE_COLUMNS[10], dObj.downloadFileDir);
        values.put(TABLE_COLUMNS[11], dObj.promptCode);
        values.put(TABLE_COLUMNS[12], dObj.fDownloadRequestUrl);
        values.put(TABLE_COLUMNS[13], dObj.episode);
        values.put(TABLE_COLUMNS[14], dObj.videoDuration);
        values.put(TABLE_COLUMNS[15], dObj.clm);
        return values;
    }

    /**
     * 根据专辑id和第几集, 判断某一个分集是否已经下载完成
     * 
     * @param albumId
     * @param epos
     *            第几集
     * @return 下载完成返回下载信息实例，否则返回null
     */
    public DownloadObject isFinishDownloadByAlbumIdAndEpisode(int albumId, int epos) {
        // Values are embedded as quoted literals, e.g. albumId 12 and episode 3 give "albumId='12'
        // AND episode='3'". Only the first matching row is checked.
        return isFinishDownloadByWhereCondition(TABLE_COLUMNS[1] + "='" + albumId + "'" + " AND " + TABLE_COLUMNS[13] + "='" + epos + "'");
    }

    public DownloadObject isFinishDownloadByAlbumIdAndTvId(int albumId, int tvId) {
        return isFinishDownloadByWhereCondition(TABLE_COLUMNS[1] + "='" + albumId + "'" + " AND " + TABLE_COLUMNS[2] + "='" + tvId + "'");
    }
    
    /**
     * 根据专辑id或clm, 获取已经下载完成的剧集
     * clm为空时只按专辑id查询，否则查询专辑id相同或clm相同的记录
     * @param albumId 专辑id
     * @param clm backcolumn
     * @return 已下载完成的集合
     */
    public List<DownloadObject> isFinishDownloadByAlbum(int albumId, final String clm) {
    	// When clm is non-empty the condition becomes an OR, so records from other albums that
    	// share the clm are included. Single quotes in clm are doubled, so "a'b" is embedded as
    	// 'a''b'.
    	return StringUtils.isEmpty(clm) ? isFinishDownloadObjects(TABLE_COLUMNS[1] + "='" + albumId + "'")
    			: isFinishDownloadObjects(TABLE_COLUMNS[1] + "='" + albumId + "' or " + TABLE_COLUMNS[15]+ "='"+clm.replace("'", "''")+"'");
    }
    
    /**
     * 根据查询条件, 获取已经下载完成且文件完整的记录
     * 
     * @param whereCondition 查询条件
     * @return 下载完成的集合
     */
	private List<DownloadObject> isFinishDownloadObjects(String whereCondition) {
		// Collects each matching row that passes the on-disk completeness check; rows in other
		// states, or with a missing or size-mismatched file, are skipped.
		List<DownloadObject> existDownloadObjects = new ArrayList<DownloadObject>();
		DownloadObject dObj = null;
		Cursor cursor = null;
		// Holding the shared lock keeps the open, query and release of the adapter from
		// interleaving with other threads.
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithReadMethod();
				if (adapter.isOpen()) {
					// Distinct query over all columns, so cursor2DownloadObject can read by
					// position.
					cursor = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, whereCondition, null, null, null, null, null);
					while (cursor != null && cursor.moveToNext()) {
						dObj = cursor2DownloadObject(cursor);
						if (dObj.status == DownloadStatus.FINISHED) {
							File f = new File(
									SimpleUtils.getDownloadFilePath(
											dObj.downloadFileDir,
											dObj.fileName));
							if (f.exists()) {
								long fileSize = f.length();
								// Example: a stored fileSize of 1048576 with a 1048000-byte file
								// is skipped, and a zero-length file is skipped even when the
								// stored fileSize is 0.
								if (fileSize > 0 && fileSize == dObj.fileSize) { // 完成
									existDownloadObjects.add(dObj);
								}
							}
						}
					}
					adapter.release(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block releases the cursor on both normal and exceptional exit.
				// Errors are only printed, so a failure returns the rows gathered so far, which
				// may be an empty list.
				if (adapter != null)
					adapter.release(cursor);
			}
		}
		return existDownloadObjects;
	}
    
    /**
     * Looks only at the first row returned. It returns that row only if it is FINISHED and its
     * file passes the size check. It returns null in every other case: no match, an unfinished
     * first row, a failed file check or an exception.
     */
    private DownloadObject isFinishDownloadByWhereCondition(String whereCondition) {
        DownloadObject dObj = null;
        Cursor cursor = null;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithReadMethod();
                // If the adapter fails to open, no query runs and null is returned.
                if (adapter.isOpen()) {
                    cursor = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, whereCondition, null, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        dObj = cursor2DownloadObject(cursor);
                        if (dObj.status == DownloadStatus.FINISHED) {
                            File f = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName));
                            if (f.exists()) {
                                long fileSize = f.length();
                                if (fileSize > 0 && fileSize == dObj.fileSize) { // 完成
                                    // Returning from inside try still runs finally, so the cursor
                                    // is released on this path too.
                                    return dObj;
                                } else {
                                    return null;
                                }
                            } else {
                                return null;
                            }
                        }
                    }
                    adapter.release(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (adapter != null)
                    adapter.release(cursor);
            }
        }
        return null;
    }

    /**
     * 根据专辑id获取缓存信息
     * 
     * @param albumId
     * @return
     */
    public DownloadObject getDownloadAlbumid(int albumId) {
        // Returns the first record of the album in whatever order the query gives, with no status
        // or file check.
        return getDownloadObjectByWhereCondition(TABLE_COLUMNS[1] + "='" + albumId + "'");
    }

    public DownloadObject getDownloadObjectByAlbumIdAndTvId(int albumId, int tvId) {
        return getDownloadObjectByWhereCondition(TABLE_COLUMNS[1] + "='" + albumId + "'" + " AND " + TABLE_COLUMNS[2] + "='" + tvId + "'");
    }

    /**
     * 根据tvId获取finish状态缓存信息
     * 
     * @param tvId
     * @return
     */
    public DownloadObject getFinishDownloadObjectByTvId(int tvId) {
        // Takes the first row with this tvId and applies the same FINISHED and file-size test as
        // the isFinish methods. It returns null if that first row fails.
        DownloadObject dObj = getDownloadObjectByWhereCondition(TABLE_COLUMNS[2] + "='" + tvId + "'");
        if (dObj != null && dObj.status == DownloadStatus.FINISHED) { // 完成
            File f = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName));
            if (f.exists()) {
                long fileSize = f.length();
                if (fileSize > 0 && fileSize == dObj.fileSize) { // 完成
                    return dObj;
                }
            }
        }
        return null;
    }

    /**
     * Returns the autoincrement id of the album/tv record. It returns 0 when the database is not
     * open, no row matches or the query throws; SQLite autoincrement ids start at 1, so 0 means
     * not found.
     */
    public int getItemIdByAlbumIdAndTvId(int albumId, int tvId) {
        int itemId = 0;
        Cursor cursor = null;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithReadMethod();
                // This early return still passes through finally, which releases the cursor, still
                // null at this point.
                if (!adapter.isOpen())
                    return itemId;
                // Only the id column is projected, so cursor2DownloadObject must not be used on
                // this cursor.
                cursor = adapter.query(true, TABLE_NAME, new String[] {
                    TABLE_COLUMNS[0]
                }, TABLE_COLUMNS[1] + "='" + albumId + "'" + " AND " + TABLE_COLUMNS[2] + "='" + tvId + "'", null, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    itemId = cursor.getInt(0);
                }

                adapter.release(cursor);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (adapter != null)
                    adapter.release(cursor);
            }
        }
        return itemId;
    }

    /**
     * Plain lookup behind the getter methods: it converts the first matching row, or returns null
     * when nothing matches or the query fails.
     */
    private DownloadObject getDownloadObjectByWhereCondition(String whereCondition) {
        DownloadObject dObj = null;
        Cursor cursor = null;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithReadMethod();
                if (adapter.isOpen()) {
                    cursor = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, whereCondition, null, null, null, null, null);
                    if (cursor != null && cursor.moveToNext()) {
                        dObj = cursor2DownloadObject(cursor);

                    }
                    adapter.release(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (adapter != null)
                    adapter.release(cursor);
            }
        }
        return dObj;

    }

    /**
     * 获取下载完成的记录集合
     * 
     * @return
     */
    public ArrayList<DownloadObject> getDownloadRecordByFinish(boolean ignoreCondition) {
        // With ignoreCondition true, every FINISHED row is returned without touching the file
        // system. Otherwise each row must pass the exists and size-equality check.
        ArrayList<DownloadObject> finishList = new ArrayList<DownloadObject>();
        Cursor cursor = null;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithReadMethod();
                if (adapter.isOpen()) {
                    // Compares status with the FINISHED ordinal as a quoted literal, matching how
                    // the status column is written.
                    cursor = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMNS[7] + "='" + DownloadStatus.FINISHED.ordinal() + "'",
                            null, null, null, null, null);
                    DownloadObject dObj = null;
                    while (cursor != null && cursor.moveToNext()) {
                        dObj = cursor2DownloadObject(cursor);
                        if (dObj.status == DownloadStatus.FINISHED) { // 完成
                            if (ignoreCondition) {
                                finishList.add(dObj);
                            } else {
                                File f = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName));
                                if (f.exists()) {
                                    long fileSize = f.length();
                                    if (fileSize > 0 && fileSize == dObj.fileSize) { // 完成
                                        finishList.add(dObj);
                                    }
                                }
                            }
                        }
                    }
                    adapter.release(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (adapter != null)
                    adapter.release(cursor);
            }
        }

        return finishList;
    }
    
    /**
     * 获取下载完成的记录集合
     * 
     * @return 排除掉与obj中的专辑id和tvid相同的记录后的下载完成集合
     */
    public ArrayList<DownloadObject> getDownloadRecordByFinish(boolean ignoreCondition,
            List<DownloadObject> obj) {
        // Returns FINISHED rows except those whose tvId appears among rows matching both the
        // listed tvIds and the listed albumIds. No file check is made here whatever
        // ignoreCondition is.
        ArrayList<DownloadObject> finishList = new ArrayList<DownloadObject>();
        Cursor cursor = null;
        synchronized (AppAdapter.lockObj) {
        	String albumid = null;
        	String tvid = null;
            try {
                // Builds comma-separated quoted lists. The accumulators start as null, so
                // concatenation puts "null" at the front: one object with albumId 1 gives
                // "null'1',", which substring(4, length-1) turns into "'1'".
                if(obj != null && obj.size() != 0) {
                    for(int i = 0; i < obj.size(); i ++) {
                        DownloadObject downloadobj = obj.get(i);
                        albumid = albumid + "'" + downloadobj.albumId + "'" + ",";
                        tvid = tvid + "'" + downloadobj.tvId + "'" + ",";
                    }
                    // 去掉开头的"null"和末尾的","
                    albumid = albumid.substring(4, albumid.length() -1);
                    tvid = tvid.substring(4, tvid.length() -1);
                }
                // With a null or empty list, both lists stay null and StringBuilder appends them
                // as the text null. This gives "in(null)", which matches no row, so the subquery
                // is empty and every FINISHED row is returned.
                adapter.openWithReadMethod();
                if (adapter.isOpen()) {
                	StringBuilder selection = new StringBuilder(120);
                    selection.append(TABLE_COLUMNS[7]).append("=");
                    selection.append("'").append(DownloadStatus.FINISHED.ordinal()).append("'");
                    // The album and tv lists are matched independently, not in pairs. With objects
                    // (1,10) and (2,20), a stored row with albumId 1 and tvId 20 also falls in the
                    // subquery, and any FINISHED row with that tvId is excluded.
                    selection.append(" and ").append(TABLE_COLUMNS[2]).append(" not in(");
                    selection.append(" select ").append("tvid").append(" from ");
                    selection.append(TABLE_NAME).append(" where ");
                    selection.append(TABLE_COLUMNS[2]).append(" in(");
                    selection.append(tvid).append(")");
                    selection.append(" and ").append(TABLE_COLUMNS[1]).append(" in(");
                    selection.append(albumid).append(")");
                    selection.append(")");
                    cursor = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, selection.toString(), null, null, null, null, null);
                    DownloadObject dObj = null;
                    while (cursor != null && cursor.moveToNext()) {
                        dObj = cursor2DownloadObject(cursor);
                        if (dObj.status == DownloadStatus.FINISHED) { // 完成
                            if (ignoreCondition) {
                                finishList.add(dObj);
                            } else {
                                finishList.add(dObj);
                            }
                        }
                    }
                    adapter.release(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (adapter != null)
                    adapter.release(cursor);
            }
        }

        return finishList;
    }

    /**
     * 获取所有缓存缓存下载记录
     * 
     * @return
     */
    public Map<Integer, List<DownloadObject>> getDownloadRecordByAll(boolean forPadVersion,
            boolean ignoreCondition) {
        // Reads every record and splits them into map key 0 for unfinished and key 1 for finished.
        // With forPadVersion, all records go under key 0 and key 1 is absent; if the database is
        // not open, the map is returned with neither key.
        Map<Integer, List<DownloadObject>> map = new HashMap<Integer, List<DownloadObject>>();
        List<DownloadObject> unfinishList = new ArrayList<DownloadObject>();
        List<DownloadObject> finishList = new ArrayList<DownloadObject>();
        Cursor cursor = null;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithReadMethod();
                if (adapter.isOpen()) {
                    // There is no where clause: every row is read, distinct over all columns.
                    cursor = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, null, null, null, null, null, null);
                    DownloadObject dObj = null;
                    long fileSize = 0;
                    boolean exists = false;
                    boolean isFinish = false;
                    while (cursor != null && cursor.moveToNext()) {
                        dObj = cursor2DownloadObject(cursor);
                        //按条件算改变下载文件的状态
                        isFinish = false;
                        if (!ignoreCondition) {
                            File f = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName));
                            exists = f.exists();
                            if (exists)
                                fileSize = f.length();
                            else
                                fileSize = 0;
                        }
                        // A FINISHED row that fails the file check ends as WAITING. A missing file
                        // first sets DEFAULT and progress 0; fileSize is then 0, so isFinish stays
                        // false and WAITING replaces DEFAULT. A present file with the wrong size
                        // keeps its progress and becomes WAITING.
                        if (dObj.status == DownloadStatus.FINISHED) { // 完成
                            if (ignoreCondition) {
                                isFinish = true;
                            } else {
                                if (!exists) {
                                    isFinish = false;
                                    dObj.status = DownloadStatus.DEFAULT;
                                    dObj.progress = 0;
                                }
                                if (fileSize > 0 && fileSize == dObj.fileSize) { // 完成
                                     isFinish = true;
                                }
                                if (!isFinish) {
                                    dObj.status = DownloadStatus.WAITING;
                                }
                            }
                        } else {
                        	/**未下载完成的记录，根据定向流量的订购状态设置下载状态*/
                            if(DirectionalFlowTools.getInstance().checkDirectionFlow()){
                            	// Unfinished rows become WAITING only when checkDirectionFlow is
                            	// true, getCheckUserCodeBySMS is false and getOrderStatus returns
                            	// 2 or 3. Every other combination sets DEFAULT.
                            	if(!DirectionalFlowTools.getInstance().getCheckUserCodeBySMS()){
                            		if(DirectionalFlowTools.getInstance().getOrderStatus() == 2 || DirectionalFlowTools.getInstance().getOrderStatus() == 3)
                            			dObj.status = DownloadStatus.WAITING;
                            		else
                                		dObj.status = DownloadStatus.DEFAULT;
                            	}else
                            		dObj.status = DownloadStatus.DEFAULT;
                            }else
                            	dObj.status=DownloadStatus.DEFAULT;
                            // 根据已下载的长度计算百分比
                            long pFileSize = FileDownload.getDownloadSize(SharedPreferencesFactory.get(QYVedioLib.s_globalContext, dObj.fileName, ""));
                            // The byte count comes from FileDownload.getDownloadSize, given the
                            // SharedPreferences value keyed by fileName. Progress is recomputed
                            // against fileSize only when that count is positive; otherwise the
                            // stored progress is kept.
                            if (pFileSize > 0) {
                                String p = SimpleUtils.calPercent(pFileSize, (int) dObj.fileSize);
                                p = StringUtils.calXB(p);
                                dObj.progress = StringUtils.toFloat(p, 0);
                            }
                        }
                        // With forPadVersion, all rows go into one list whatever isFinish is.
                        if (forPadVersion) {
                            unfinishList.add(dObj);
                        } else {
                            if (isFinish) {
                                finishList.add(dObj);
                            } else {
                                unfinishList.add(dObj);
                            }
                        }
                    }
                    // 未下载完成
                    map.put(0, unfinishList);
                    if (!forPadVersion) {
                        // 完成
                        map.put(1, finishList);
                    }
                    adapter.release(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (adapter != null)
                    adapter.release(cursor);
            }
        }
        return map;

    }

    /**
     * 根据专辑id和tv集id删除下载记录
     * 
     * @param downloadList
     */
    public void deleteDownloadRecordByAlbumIdAndTvId(List<DownloadObject> downloadList) {
        // A null list deletes nothing and null entries are skipped. Each remaining object adds
        // "(albumId='a' AND tvId='t')" joined by OR, e.g. "(albumId='1' AND tvId='10') OR
        // (albumId='2' AND tvId='20')". An empty list, or one holding only nulls, leaves the
        // condition empty, and that empty string is still passed to the delete.
        if (downloadList == null)
            return;
        StringBuffer whereCondition = new StringBuffer("");
        int len = downloadList.size();
        DownloadObject dObj = null;
        for (int i = 0; i < len; i++) {
            dObj = downloadList.get(i);
            if (dObj == null)
                continue;
            if (whereCondition.length() > 0)
                whereCondition.append(" OR ");
            whereCondition.append("(").append(TABLE_COLUMNS[1]).append("='").append(dObj.albumId).append("' AND ")
                    .append(TABLE_COLUMNS[2]).append("='").append(dObj.tvId).append("') ");
        }
        deleteDownloadRecordByWhereCondition(whereCondition.toString());
    }

    /**
     * Runs one delete under the shared lock. Failures are printed and not passed on, so the caller
     * gets no result or count.
     */
    private void deleteDownloadRecordByWhereCondition(String whereCondition) {
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithWriteMethod();
                if (adapter.isOpen()) {
                    adapter.delete(TABLE_NAME, whereCondition);
                    adapter.release(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (adapter != null)
                    adapter.release(null);
            }
        }
    }

    /**
     * 根据ID删除下载记录
     * 
     * @param itemId
     * @return
     */
    public boolean deleteDownloadRecordByOneWithItemId(int itemId) {
        // Deletes by primary key and returns the adapter's delete result, or false when the
        // database cannot be opened or an exception is thrown.
        boolean ret = false;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithWriteMethod();
                if (!adapter.isOpen()) {
                    ret = false;
                } else {
                    // The id is compared unquoted, unlike the other conditions in this class.
                    ret = adapter.delete(TABLE_NAME, TABLE_COLUMNS[0] + "=" + itemId);
                    adapter.release(null);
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

    /**
     * 添加下载缓存信息记录
     * 
     * @param dObj
     * @return
     */
    public int addDownloadRecordByOne(DownloadObject dObj) {
        // Inserts only when no row with the same albumId and tvId exists. Returns -1 for a null
        // object, a closed database, a null cursor or an exception; RETURN_FLAG when a match
        // exists; otherwise the insert result cast to int.
        int ret = -1;
        if (dObj == null)
            return ret;
        Cursor cursor = null;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithWriteMethod();
                if (!adapter.isOpen()) {
                    ret = -1;
                } else {
                    cursor = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMNS[1] + "='" + dObj.albumId + "'" + " AND " + TABLE_COLUMNS[2] + "='" + dObj.tvId + "'",
                            null, null, null, null, null);
                    if (cursor == null)
                        return -1;
                    if (cursor.moveToNext()) {
                        cursor2DownloadObject(cursor);
                        // Returning from inside try still reaches finally, which releases the open
                        // cursor.
                        return RETURN_FLAG;
                    }
                    // The values leave out id, so the insert gets a fresh autoincrement id.
                    HashMap<String, Object> values = downloadObject2HashMap(dObj);
                    ret = (int) adapter.insert(TABLE_NAME, values);
                    adapter.release(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ret = -1;
            } finally {
                if (adapter != null)
                    adapter.release(cursor);
            }
        }
        return ret;
    }

    /**
     * Changes only downloadRequestUrl and fileName of the albumId/tvId record. Ids below 1 or an
     * empty URL return -1 before the database is touched; fileName is not validated.
     */
    public int updateDownloadRecordByOneWithDownloadRequestUrl(int albumId, int tvId, String requestUrl, String fileName) {
        int ret = -1;
        if ((albumId < 1) || (tvId < 1) || StringUtils.isEmpty(requestUrl))
            return ret;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithWriteMethod();
                if (!adapter.isOpen()) {
                    ret = -1;
                } else {
                    HashMap<String, Object> values = new HashMap<String, Object>();
                    values.put(TABLE_COLUMNS[9], requestUrl);
                    values.put(TABLE_COLUMNS[4], fileName);
                    ret = adapter.update(TABLE_NAME, values, TABLE_COLUMNS[1] + "='" + albumId + "'" + " AND " + TABLE_COLUMNS[2] + "='" + tvId + "'",
                            null);
                    adapter.release(null);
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

    /**
     * Overwrites every column except id in the row whose id equals dObj._id, so the object must
     * carry the id read by cursor2DownloadObject. Returns -1 for null, a closed database or an
     * exception.
     */
    public int updateDownloadRecordByOneWithId(DownloadObject dObj) {
        int ret = -1;
        if (dObj == null)
            return ret;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithWriteMethod();
                if (adapter.isOpen()) {
                    HashMap<String, Object> values = downloadObject2HashMap(dObj);
                    ret = adapter.update(TABLE_NAME, values, TABLE_COLUMNS[0] + "=" + dObj._id, null);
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
     * 获取下载列表(全量数据)
     * 
     * @return
     */
    public HashMap<String, DownloadObject> getDownloadList() {
        // Keys each record by albumId and tvId joined with "~", e.g. "12~345". If two rows share
        // both ids, the row read later replaces the earlier one.
        HashMap<String, DownloadObject> downLoadMap = new HashMap<String, DownloadObject>();
        Cursor cursor = null;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithReadMethod();
                if (adapter.isOpen()) {
                    cursor = adapter.query(true, TABLE_NAME, TABLE_COLUMNS, null, null, null, null, null, null);
                    DownloadObject dObj = null;
                    while (cursor != null && cursor.moveToNext()) {
                        dObj = cursor2DownloadObject(cursor);
                        if (dObj != null) {
                            downLoadMap.put(dObj.albumId + "~" + dObj.tvId, dObj);
                        }
                    }
                    adapter.release(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (adapter != null)
                    adapter.release(cursor);
            }
        }
        return downLoadMap;
    }
    
    /**
     * 获得下载全量数据
     * 
     * @return
     */
    public ArrayList<DownloadObject> getDownloadList_mini() {
        // Returns every row as a list, not distinct, ordered by progress descending, so the most
        // advanced downloads come first.
        ArrayList<DownloadObject> downLoadMap = new ArrayList<DownloadObject>();
        Cursor cursor = null;
        synchronized (AppAdapter.lockObj) {
            try {
                adapter.openWithReadMethod();
                if (adapter.isOpen()) {
                    cursor = adapter.query(false, TABLE_NAME, TABLE_COLUMNS, null, null, null, null, TABLE_COLUMNS[8] + " desc", null);
                    DownloadObject dObj = null;
                    while (cursor != null && cursor.moveToNext()) {
                        dObj = cursor2DownloadObject(cursor);
                        if (dObj != null) {
                            downLoadMap.add(dObj);
                        }
                    }
                    adapter.release(cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (adapter != null)
                    adapter.release(cursor);
            }
        }
        return downLoadMap;
    }


}
