/*
 * Stores album records in the SQLite table album_tbl through an AppAdapter and reads them back.
 * Reads select rows by _id and turn each row into an _S when its f_p column is non-empty, or into
 * an _A otherwise. They can also attach matching rows from download_tbl as '~'-joined strings.
 * Writes take _A or _S objects, turn their set fields into a column map, and either update the row
 * with that _id or insert a new one. Every database use is synchronized on the shared
 * AppAdapter.lockObj, and the public methods open the adapter themselves. The private single-album
 * writer expects its caller to have opened the adapter for writing under that lock.
 */
package org.velreren.android.video.controllerlayer.database;

import android.content.Context;
import android.database.Cursor;

import hessian._A;
import hessian._S;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;

/**
 * 对专辑进行存储和管理操作
 */
public class AlbumRecordOperator {

    public static final String TABLE_NAME = "album_tbl";
    /**
     * Other code refers to these columns by index. Index 0 is the primary key, indexes 1 to 13 are
     * integer columns and 14 to 48 are text columns, so inserting a name here shifts every later
     * index used by CREATE_TABLE_SQL, put_AHashMap and album2HashMap.
     */
    public static final String[] TABLE_COLUMNS = { "id", "_id", "_cid", "_vt", "up", "down", "_ip", "_tvs", "_pc",
            "_dl", "t_pc", "is_h", "is_n", "p_s", "tvfcs", "_t", "_img", "_sc", "tag", "_dn", "_da", "_ma", "_as",
            "_ct", "year", "desc", "clm", "cn_year", "qiyi_year", "fst_time", "ad", "f_p", "f_t", "f_d", "a_pro",
            "tv_pro", "tv_ss", "tv_pha", "v2_img", "k_word", "role_p", "role_desc", "role_title", "role_icourl",
            "source", "role_tvid", "upcl", "vv", "h1_img" };

    /**
     * Each column's type is fixed by its position in this chain, so this chain and TABLE_COLUMNS
     * must change together. The writers never fill the primary key "id", so SQLite assigns it, and
     * rows are matched by "_id" instead.
     */
    public static String CREATE_TABLE_SQL = new StringBuffer().append("create table ").append(TABLE_NAME).append("(")
            .append(TABLE_COLUMNS[0]).append(" integer primary key, ").append(TABLE_COLUMNS[1]).append(" integer, ")
            .append(TABLE_COLUMNS[2]).append(" integer, ").append(TABLE_COLUMNS[3]).append(" integer, ")
            .append(TABLE_COLUMNS[4]).append(" integer, ").append(TABLE_COLUMNS[5]).append(" integer, ")
            .append(TABLE_COLUMNS[6]).append(" integer, ").append(TABLE_COLUMNS[7]).append(" integer, ")
            .append(TABLE_COLUMNS[8]).append(" integer, ").append(TABLE_COLUMNS[9]).append(" integer, ")
            .append(TABLE_COLUMNS[10]).append(" integer, ").append(TABLE_COLUMNS[11]).append(" integer, ")
            .append(TABLE_COLUMNS[12]).append(" integer, ").append(TABLE_COLUMNS[13]).append(" integer, ")
            .append(TABLE_COLUMNS[14]).append(" text, ").append(TABLE_COLUMNS[15]).append(" text, ")
            .append(TABLE_COLUMNS[16]).append(" text, ").append(TABLE_COLUMNS[17]).append(" text, ")
            .append(TABLE_COLUMNS[18]).append(" text, ").append(TABLE_COLUMNS[19]).append(" text, ")
            .append(TABLE_COLUMNS[20]).append(" text, ").append(TABLE_COLUMNS[21]).append(" text, ")
            .append(TABLE_COLUMNS[22]).append(" text, ").append(TABLE_COLUMNS[23]).append(" text, ")
            .append(TABLE_COLUMNS[24]).append(" text, ").append(TABLE_COLUMNS[25]).append(" text, ")
            .append(TABLE_COLUMNS[26]).append(" text, ").append(TABLE_COLUMNS[27]).append(" text, ")
            .append(TABLE_COLUMNS[28]).append(" text, ").append(TABLE_COLUMNS[29]).append(" text, ")
            .append(TABLE_COLUMNS[30]).append(" text, ").append(TABLE_COLUMNS[31]).append(" text, ")
            .append(TABLE_COLUMNS[32]).append(" text, ").append(TABLE_COLUMNS[33]).append(" text, ")
            .append(TABLE_COLUMNS[34]).append(" text, ").append(TABLE_COLUMNS[35]).append(" text, ")
            .append(TABLE_COLUMNS[36]).append(" text, ").append(TABLE_COLUMNS[37]).append(" text, ")
            .append(TABLE_COLUMNS[38]).append(" text, ").append(TABLE_COLUMNS[39]).append(" text, ")
            .append(TABLE_COLUMNS[40]).append(" text, ").append(TABLE_COLUMNS[41]).append(" text, ")
            .append(TABLE_COLUMNS[42]).append(" text, ").append(TABLE_COLUMNS[43]).append(" text, ")
            .append(TABLE_COLUMNS[44]).append(" text, ").append(TABLE_COLUMNS[45]).append(" text, ")
            .append(TABLE_COLUMNS[46]).append(" text, ").append(TABLE_COLUMNS[47]).append(" text, ")
            .append(TABLE_COLUMNS[48]).append(" text);").toString();

    /**
     * Indexes "_id", the column that every lookup and upsert in this class filters by.
     */
    public static String CREATE_INDEX_SQL = new StringBuffer().append(
            AppAdapter.createIndex(TABLE_NAME, TABLE_COLUMNS[1])).toString();
    // 视图对象需要的字段
    public static final String[] viewObject_needFieldArray = { "_id", "_cid", "_t", "_img", "_sc", "_dn", "p_s",
            "_tvs", "is_n", "is_h", "tvfcs", "_da", "_ma", "year", "tag", "clm", "cn_year", "qiyi_year", "fst_time",
            "_dn", "_as", "desc", "a_pro", "tv_pro", "tv_ss", "tv_pha", "v2_img", "t_pc", "_pc", "ad", "f_p", "f_t",
            "f_d", "k_word", "role_p", "role_desc", "role_title", "role_icourl", "source", "role_tvid", "upcl", "vv",
            "h1_img" };
    // 获取专辑信息时
    public static final String[] getAlbum_needFieldArray = { "_id", "_cid", "_t", "_img", "_sc", "_da", "_ma", "year",
            "tag", "clm", "cn_year", "qiyi_year", "fst_time", "_dl", "_as", "desc", "_tvs", "_dn", "p_s", "a_pro",
            "tv_pro", "tv_ss", "tv_pha", "v2_img", "f_p", "k_word" };

    /**
     * Each operator owns its own adapter, but all queries below synchronize on the static
     * AppAdapter.lockObj, so operators on different threads do not use the database at the same
     * time.
     */
    private AppAdapter appAdapter;

    public AlbumRecordOperator(Context context) {
        this.appAdapter = new AppAdapter(context);
    }

    /**
     * 获取一条专辑的信息；[[PS:此方法仅依赖于数据库已存信息]]
     * 
     * @param _id
     *            需要获取的ID
     * @param needFieldArray
     *            需要返回的字段
     * @param needOther
     *            是否需要返回剧集信息
     * @return 专辑对象，没有时为null
     */
    public _A get_A(int _id, String[] needFieldArray, boolean needOther) {
        // Ids below 1 are rejected before any query, so 0 and negative ids always give null.
        if (_id < 1) {// 验证参数
            return null;
        }

        List<Integer> _idList = new ArrayList<Integer>();
        _idList.add(_id);

        // A null or empty field array falls back to getAlbum_needFieldArray, so the list overload
        // never receives null from here and never selects every column through this path.
        needFieldArray = needFieldArray == null || needFieldArray.length < 1 ? getAlbum_needFieldArray
                : needFieldArray;
        // Reuses the list overload with a one-element list, so the single id goes through the same
        // OR-clause query.
        Map<Integer, Object> retMap = get_A(_idList, needFieldArray);

        _A retVideo = null;
        // The list overload stores either an _S (an album with extra fields, the album itself in
        // _a) or a plain _A under the album id. Both cases unwrap to the _A that is returned.
        if (!StringUtils.isEmptyMap(retMap) && null != retMap.get(_id)) {
            if (null != retMap.get(_id) && retMap.get(_id) instanceof _S) {
                retVideo = ((_S) retMap.get(_id))._a;
            } else if (retMap.get(_id) instanceof _A) {
                retVideo = (_A) retMap.get(_id);
            }
            if (null != retVideo) {// 查询到专辑信息
                if (needOther) {// 需要返回剧集信息
                    // Download rows for this album or its clm are attached under the key "other"
                    // in a new tv map. When there are none, or the lookup failed, tv is left as it
                    // was.
                    List<String> other = getTvOther(_id, retVideo.clm);
                    if (null != other && other.size() > 0) {
                        retVideo.tv = new HashMap<>();
                        retVideo.tv.put("other", other);
                    } else {
                        return retVideo;
                    }
                }
                return retVideo;
            }
        }
        // Null here covers a missing row, a closed database and a query error alike.
        return null;
    }

    /**
     * 查找此专辑下的剧集信息
     * 
     * @param _id
     *            专辑_id
     * @param clm
     *            专辑clm
     * @return 返回存放剧集信息的数组
     */
    private List<String> getTvOther(final int _id, final String clm) {
        if (_id < 1) {// 参数验证
            return null;
        }
        String tempStr;
        List<String> other = new ArrayList<String>();

        // Reads five columns from download_tbl, picked by index from DownloadRecordOperator's
        // column list. The row loop reads cursor positions 0 to 4 in this order.
        String[] columns = new String[] { DownloadRecordOperator.TABLE_COLUMNS[1],
                DownloadRecordOperator.TABLE_COLUMNS[2], DownloadRecordOperator.TABLE_COLUMNS[6],
                DownloadRecordOperator.TABLE_COLUMNS[13], DownloadRecordOperator.TABLE_COLUMNS[7] };

        // Matches rows by album id, and when clm is non-empty also any row with that clm, bound as
        // a query argument. For example, _id 12 and clm "x" give "<column 1>='12' or clm=?" with
        // the argument "x".
        tempStr = new StringBuilder(DownloadRecordOperator.TABLE_COLUMNS[1]).append("='").append(_id).append("'")
                .toString();
        String[] whereArgs = null;
        if (!StringUtils.isEmpty(clm)) {
            tempStr = new StringBuilder(tempStr).append(" or clm=?").toString();
            whereArgs = new String[] { clm };
        }
        // Rows come back in ascending order of DownloadRecordOperator column 13, and the returned
        // list keeps that order.
        String order = new StringBuilder(DownloadRecordOperator.TABLE_COLUMNS[13])
                .append(" asc").toString();

        Cursor cursor = null;
        synchronized (AppAdapter.lockObj) {
            try {
                appAdapter.openWithReadMethod();
                // A database that failed to open yields an empty list, not null, so callers see it
                // as having no records.
                if (!appAdapter.isOpen()) {
                    return other;
                }
                cursor = appAdapter.query(true, "download_tbl", columns, tempStr, whereArgs, null, null,
                        order, null);
                if (null != cursor) {
                    while (cursor.moveToNext()) {
                        if (DownloadObject.DownloadStatus.values()[StringUtils.toInt(cursor.getInt(4),
                                DownloadObject.DownloadStatus.WAITING.ordinal())]
                                == DownloadObject.DownloadStatus.FINISHED) {
                        }
                        // Each row becomes one string of four '~'-separated parts. For example,
                        // values 12, 3, "a" and "b" give "12~3~a~b".
                        other.add(new StringBuffer().append(cursor.getInt(0)).append("~").append(cursor.getInt(1))
                                .append("~").append(cursor.getString(2)).append("~").append(cursor.getString(3))
                                .toString());
                    }
                    // Returning from inside the try still runs the finally block, which releases
                    // the cursor.
                    return other;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (appAdapter != null) {
                    appAdapter.release(cursor);
                }
            }
        }
        // Reached on a null cursor or after an exception. The single-id get_A treats null the same
        // as an empty list.
        return null;
    }

    /**
     * 根据_id获取专辑信息；[[PS:此方法仅依赖于数据库已存信息]]
     * 
     * @param _idList
     *            需要获取的ID
     * @param needFieldArray
     *            需要返回的字段
     * @return Map数组
     */
    public Map<Integer, Object> get_A(final List<Integer> _idList, final String[] needFieldArray) {
        if (null == _idList || _idList.size() < 1) {// 验证参数
            return null;
        }

        int len = _idList.size();
        Cursor cursor = null;
        StringBuffer tempStr = new StringBuffer();
        // Builds one OR clause over all ids. The list [5, 9] gives "_id='5' or _id='9'", and a
        // one-element list gives just "_id='5'".
        for (int i = 0; i < len; i++) {
            tempStr.append("_id='").append(_idList.get(i));
            if (i == len - 1) {
                tempStr.append("'");
            } else {
                tempStr.append("' or ");
            }
        }
        Map<Integer, Object> retMap = new HashMap<Integer, Object>();
        synchronized (AppAdapter.lockObj) {
            try {
                appAdapter.openWithReadMethod();
                // A closed database gives an empty map, while a null cursor or an exception gives
                // null, so callers have to handle both.
                if (!appAdapter.isOpen()) {
                    return retMap;
                }
                // Null selects all TABLE_COLUMNS. Both queries are distinct.
                if (null == needFieldArray) {// 默认返回所有字段
                    cursor = appAdapter.query(true, TABLE_NAME, TABLE_COLUMNS, tempStr.toString(), null, null, null,
                            null, null);
                } else {// 返回指定字段
                    cursor = appAdapter.query(true, TABLE_NAME, needFieldArray, tempStr.toString(), null, null, null,
                            null, null);
                }
                if (null == cursor) {
                    return null;
                }
                while (cursor.moveToNext()) {
                    // A non-empty f_p marks a row with extra fields, so that row is read as _S and
                    // keyed by its inner album's _id. Every other row is read as _A. A later row
                    // with the same _id replaces the earlier one in the map.
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("f_p")))) {
                        _S retInfo = _S.cursor2_S(cursor);
                        retMap.put(retInfo._a._id, retInfo);
                    } else {
                        _A retInfo = _A.cursor2_A(cursor);
                        retMap.put(retInfo._id, retInfo);
                    }
                }
                appAdapter.release(cursor);
                return retMap;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (appAdapter != null) {
                    appAdapter.release(cursor);
                }
            }
        }
        return null;
    }

    /**
     * 接收一组专辑数组或者单个专辑对象
     * 
     * @param albumArray
     *            专辑数组
     * @param changeAlbum
     *            需要改变的专辑对象
     * @return 各专辑添加或更新结果之和；参数为空返回-1，数据库未打开返回-3
     */
    public int addAndUpdateAlbumByMore(Map<Integer, Object> albumArray, Map<Integer, _A> changeAlbum) {
        // Returns -1 only when both maps are null or empty; one non-empty map is enough to
        // proceed.
        if ((null == albumArray || albumArray.size() < 1) && (null == changeAlbum || changeAlbum.size() < 1)) {
            return -1;
        }
        synchronized (AppAdapter.lockObj) {
            try {
                // Opens for writing and holds the shared lock for the whole batch.
                // addAndUpdateAlbumByOne relies on this, because it neither opens nor locks the
                // adapter itself.
                appAdapter.openWithWriteMethod();
                if (!appAdapter.isOpen()) {
                    return -3;
                }
                int retId = 0;
                if (null != albumArray && albumArray.size() > 0) {
                    // Keys are used only to fetch values. Values that are neither _A nor _S are
                    // skipped and add nothing to the total.
                    Iterator iter = albumArray.keySet().iterator();
                    while (iter.hasNext()) {
                        Integer id = (Integer) iter.next();
                        Object album = albumArray.get(id);
                        if (album instanceof _A) {
                            // The total adds each helper result as it comes. One album updated (1)
                            // and one inserted as row 42 give 43, and a failing album adds -1 or
                            // -3.
                            retId += addAndUpdateAlbumByOne((_A) album);
                        } else if (album instanceof _S) {
                            retId += addAndUpdateAlbumByOne((_S) album);
                        }
                    }
                }
                // changeAlbum entries are written after albumArray, so for the same _id their
                // values are applied last.
                if (null != changeAlbum && changeAlbum.size() > 0) {
                    Iterator iter = changeAlbum.keySet().iterator();
                    while (iter.hasNext()) {
                        Integer id = (Integer) iter.next();
                        _A album = changeAlbum.get(id);
                        retId += addAndUpdateAlbumByOne(album);
                    }
                }
                return retId;
            } finally {
                if (appAdapter != null) {
                    // Releases once with true after the whole batch, while each single write
                    // releases its own cursor with false.
                    appAdapter.release(null, true);
                }
            }
        }
    }

    /**
     * 增加或更新专辑---单个添加
     * 
     * @param obj
     *            接收Object，可强制转换成：_A，_S
     * @return 更新的行数或插入的行ID，失败为负数
     */
    private int addAndUpdateAlbumByOne(final Object obj) {
        // Precondition: the caller holds AppAdapter.lockObj and has opened the adapter for
        // writing, as addAndUpdateAlbumByMore does. A null object, a type other than _A or _S, or
        // a missing adapter gives -1.
        if (null == obj) {
            return -1;
        }
        int _id;
        if (obj instanceof _A) {
            _id = ((_A) obj)._id;
        } else if (obj instanceof _S) {
            _id = ((_S) obj)._a._id;
        } else {
            return -1;
        }
        if (null == this.appAdapter) {
            return -1;
        }
        Cursor cursor = null;
        try {
            String[] columns = new String[] { TABLE_COLUMNS[0] };
            // Existence is checked by "_id", the indexed column, not by the primary key "id".
            String albumWhere = new StringBuilder(TABLE_COLUMNS[1]).append("='").append(_id).append("'").toString();
            cursor = appAdapter.query(true, TABLE_NAME, columns, albumWhere, null, null, null, null, null);

            // Only integer fields that are not sentinels and string fields that are not null are
            // in the map. An update therefore changes just those columns and leaves the rest as
            // stored.
            HashMap<String, Object> retValues = album2HashMap(obj);
            if (null == cursor) {
                return -1;
            }
            int retId;
            // If any row matches, every row with that _id is updated and the count of changed rows
            // is returned. Otherwise a new row is inserted and its row id, cast to int, is
            // returned.
            if (cursor.moveToNext()) {// 有数据需要更新
                retId = appAdapter.update(TABLE_NAME, retValues, new StringBuilder(TABLE_COLUMNS[1]).append("=")
                        .append(_id).toString(), null);
            } else {// 无数据需要添加
                retId = (int) appAdapter.insert(TABLE_NAME, retValues);
            }
            appAdapter.release(cursor, false);
            return retId;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (appAdapter != null) {
                appAdapter.release(cursor, false);
            }
        }
        // Reached only after an exception. The -3 tells this case apart from the -1 given for bad
        // arguments or a null cursor.
        return -3;
    }

    /**
     * 将一个专辑对象的值放入Map容器中（保存到数据库中）
     * 
     * @param _retValues
     *            需要放入的Map容器
     * @param video
     *            需要取值的专辑对象
     */
    private HashMap<String, Object> put_AHashMap(HashMap<String, Object> _retValues, final _A video) {
        // -1 and -2 act as unset markers for integer fields, so those values are never written.
        // For example, an album with _cid -1 keeps its stored _cid on update and gets no _cid
        // value on insert.
        if (-1 != video._id && -2 != video._id) {
            _retValues.put(TABLE_COLUMNS[1], video._id);// ID
        }
        if (-1 != video._cid && -2 != video._cid) {
            _retValues.put(TABLE_COLUMNS[2], video._cid);
        }
        if (-1 != video._vt && -2 != video._vt) {
            _retValues.put(TABLE_COLUMNS[3], video._vt);
        }
        if (-1 != video.up && -2 != video.up) {
            _retValues.put(TABLE_COLUMNS[4], video.up);
        }
        if (-1 != video.down && -2 != video.down) {
            _retValues.put(TABLE_COLUMNS[5], video.down);
        }
        if (-1 != video._ip && -2 != video._ip) {
            _retValues.put(TABLE_COLUMNS[6], video._ip);
        }
        if (-1 != video._tvs && -2 != video._tvs) {
            _retValues.put(TABLE_COLUMNS[7], video._tvs);
        }
        if (-1 != video._pc && -2 != video._pc) {
            _retValues.put(TABLE_COLUMNS[8], video._pc);
        }
        if (-1 != video._dl && -2 != video._dl) {
            _retValues.put(TABLE_COLUMNS[9], video._dl);
        }
        if (-1 != video.t_pc && -2 != video.t_pc) {
            _retValues.put(TABLE_COLUMNS[10], video.t_pc);
        }
        if (-1 != video.is_h && -2 != video.is_h) {
            _retValues.put(TABLE_COLUMNS[11], video.is_h);
        }
        if (-1 != video.is_n && -2 != video.is_n) {
            _retValues.put(TABLE_COLUMNS[12], video.is_n);
        }
        if (-1 != video.p_s && -2 != video.p_s) {
            _retValues.put(TABLE_COLUMNS[13], video.p_s);
        }
        // String fields are skipped only when null. An empty string is written and overwrites the
        // stored value.
        if (null != video.tvfcs) {
            _retValues.put(TABLE_COLUMNS[14], video.tvfcs);
        }
        if (null != video._t) {
            _retValues.put(TABLE_COLUMNS[15], video._t);
        }
        if (null != video._img) {
            _retValues.put(TABLE_COLUMNS[16], video._img);
        }
        if (null != video._sc) {
            _retValues.put(TABLE_COLUMNS[17], video._sc);
        }
        if (null != video.tag) {
            _retValues.put(TABLE_COLUMNS[18], video.tag);
        }
        if (null != video._dn) {
            _retValues.put(TABLE_COLUMNS[19], video._dn);
        }
        if (null != video._da) {
            _retValues.put(TABLE_COLUMNS[20], video._da);
        }
        if (null != video._ma) {
            _retValues.put(TABLE_COLUMNS[21], video._ma);
        }
        if (null != video._as) {
            _retValues.put(TABLE_COLUMNS[22], video._as);
        }
        if (null != video._ct) {
            _retValues.put(TABLE_COLUMNS[23], video._ct);
        }
        if (null != video.year) {
            _retValues.put(TABLE_COLUMNS[24], video.year);
        }
        if (null != video.desc) {
            _retValues.put(TABLE_COLUMNS[25], video.desc);
        }
        if (null != video.clm) {
            _retValues.put(TABLE_COLUMNS[26], video.clm);
        }
        if (null != video.cn_year) {
            _retValues.put(TABLE_COLUMNS[27], video.cn_year);
        }
        if (null != video.qiyi_year) {
            _retValues.put(TABLE_COLUMNS[28], video.qiyi_year);
        }
        if (null != video.fst_time) {
            _retValues.put(TABLE_COLUMNS[29], video.fst_time);
        }
        // Columns 30 to 33 (ad, f_p, f_t, f_d) are never set from an _A here; only album2HashMap
        // writes them, and only for an _S.
        if (null != video.a_pro) {
            _retValues.put(TABLE_COLUMNS[34], video.a_pro);
        }
        if (null != video.tv_pro) {
            _retValues.put(TABLE_COLUMNS[35], video.tv_pro);
        }
        if (null != video.tv_ss) {
            _retValues.put(TABLE_COLUMNS[36], video.tv_ss);
        }
        if (null != video.tv_pha) {
            _retValues.put(TABLE_COLUMNS[37], video.tv_pha);
        }
        if (null != video.v2_img) {
            _retValues.put(TABLE_COLUMNS[38], video.v2_img);
        }
        if (null != video.k_word) {
            _retValues.put(TABLE_COLUMNS[39], video.k_word);
        }
        if (null != video.role_p) {
            _retValues.put(TABLE_COLUMNS[40], video.role_p);
        }
        if (null != video.role_desc) {
            _retValues.put(TABLE_COLUMNS[41], video.role_desc);
        }
        if (null != video.role_title) {
            _retValues.put(TABLE_COLUMNS[42], video.role_title);
        }
        if (null != video.role_icourl) {
            _retValues.put(TABLE_COLUMNS[43], video.role_icourl);
        }
        if (null != video.source) {
            _retValues.put(TABLE_COLUMNS[44], video.source);
        }
        if (null != video.role_tvid) {
            _retValues.put(TABLE_COLUMNS[45], video.role_tvid);
        }
        if (null != video.upcl) {
            _retValues.put(TABLE_COLUMNS[46], video.upcl);
        }
        if (null != video.vv) {
            _retValues.put(TABLE_COLUMNS[47], video.vv);
        }
        if (null != video.h1_img) {
            _retValues.put(TABLE_COLUMNS[48], video.h1_img);
        }
        // Fills the map passed in and returns that same map.
        return _retValues;
    }

    /**
     * 此方法为上方addAndUpdateAlbumByOne服务，将专辑信息转存到Map容器中
     * 
     * @param obj
     *            接收Object，可强制转换成：_A，_S
     * @return Map数组,返回null表示失败
     */
    private HashMap<String, Object> album2HashMap(final Object obj) {
        if (null == obj) {
            return null;
        }
        HashMap<String, Object> retValues = new HashMap<String, Object>();
        // For an _S, the inner album's columns go in first and the _S fields after. A non-empty
        // role or source value on the _S therefore overwrites the one taken from _a.
        if (obj instanceof _S) {
            _S extVideo = (_S) obj;
            if (null != extVideo._a) {
                put_AHashMap(retValues, extVideo._a);
            }
            // Unlike put_AHashMap, these fields are skipped whenever StringUtils.isEmpty reports
            // them empty, not only when they are null.
            if (!StringUtils.isEmpty(extVideo.ad)) {
                retValues.put(TABLE_COLUMNS[30], extVideo.ad);
            }
            if (!StringUtils.isEmpty(extVideo.f_p)) {
                retValues.put(TABLE_COLUMNS[31], extVideo.f_p);
            }
            if (!StringUtils.isEmpty(extVideo.f_t)) {
                retValues.put(TABLE_COLUMNS[32], extVideo.f_t);
            }
            if (!StringUtils.isEmpty(extVideo.f_d)) {
                retValues.put(TABLE_COLUMNS[33], extVideo.f_d);
            }
            if (!StringUtils.isEmpty(extVideo.role_p)) {
                retValues.put(TABLE_COLUMNS[40], extVideo.role_p);
            }
            if (!StringUtils.isEmpty(extVideo.role_desc)) {
                retValues.put(TABLE_COLUMNS[41], extVideo.role_desc);
            }
            if (!StringUtils.isEmpty(extVideo.role_title)) {
                retValues.put(TABLE_COLUMNS[42], extVideo.role_title);
            }
            if (!StringUtils.isEmpty(extVideo.role_icourl)) {
                retValues.put(TABLE_COLUMNS[43], extVideo.role_icourl);
            }
            if (!StringUtils.isEmpty(extVideo.source)) {
                retValues.put(TABLE_COLUMNS[44], extVideo.source);
            }
            if (!StringUtils.isEmpty(extVideo.role_tvid)) {
                retValues.put(TABLE_COLUMNS[45], extVideo.role_tvid);
            }
            return retValues;
        } else if (obj instanceof _A) {
            _A extVideo = (_A) obj;
            return put_AHashMap(retValues, extVideo);
        }
        // Any other type yields null.
        return null;
    }

}
