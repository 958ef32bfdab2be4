/*
 * Describes one download task as public fields. cursor2_T fills a task from the cursor's current
 * row by matching column names to fields. The serialized "_R" blob column is turned back into the
 * res list. toString prints all fields except the list types' contents in detail, and only while
 * debug logging is on; otherwise it returns "".
 */
package hessian;

import android.database.Cursor;

import java.io.Serializable;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class _T implements Serializable
{

	private static final long serialVersionUID = 3701883946861478673L;
	/**任务id*/
	public int _id = -1;
	/**优先级*/
	public int _od = -1;
	/**长度*/
	public int len = -1;
	/**类型(1:视频  2:综艺  3:原声  4:其他资源)*/
	public int _res = -1;
	/**下载文件名*/
	public String _n;
	/**描述信息*/
	public String desc;
	/**下载目录*/
	public String _dn;
	/**下载开始时间(格式为：yyyyMMddhhmmss)*/
	public String s_t;
	/**下载结束时间(格式为：yyyyMMddhhmmss)*/
	public String e_t;
	/**当前所下载的视频的id*/
	public String vid;
	/**分集的path路径*/
	public String url;
	/**资源描述*/
	public List<_R> res;
	/**分集的资源描述*/
	public List<_R> ts_res;

	@Override
	public String toString()
	{
		// When debug logging is off this empty string is returned.
		String result = "";
		if (DebugLog.isDebug())
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("_T").append(" ");
			buffer.append("<");
			buffer.append("_id:").append(_id).append(", ");
			buffer.append("_od:").append(_od).append(", ");
			buffer.append("len:").append(len).append(", ");
			buffer.append("_n:").append(_n).append(", ");
			buffer.append("desc:").append(desc).append(", ");
			buffer.append("_dn:").append(_dn).append(", ");
			buffer.append("s_t:").append(s_t).append(", ");
			buffer.append("e_t:").append(e_t).append(", ");
			buffer.append("vid:").append(vid).append(", ");
			buffer.append("url:").append(url).append(", ");
			// _res is printed next to res, after url, rather than in declaration order.
			buffer.append("_res:").append(_res).append(", ");
			buffer.append("res:").append(res).append(", ");
			buffer.append("ts_res:").append(ts_res);
			buffer.append(">");
			result = buffer.toString();
		}
		return result;
	}

	/**
	 * Reads the cursor's current row, which the caller must already have positioned. Int fields
	 * left at -1 and reference fields left at null indicate columns that were not selected.
	 */
	public static _T cursor2_T(Cursor cursor)
	{
		_T task = new _T();
		if (cursor != null)
		{
			String[] columns = cursor.getColumnNames();
			if (!StringUtils.isEmptyArray(columns))
			{
				for (String column : columns)
				{
					if ("_id".equals(column))
					{
						// The task's int columns are read with getInt and passed to toInt with 0
						// as the fallback.
						task._id = StringUtils.toInt(cursor.getInt(cursor.getColumnIndex(column)), 0);
					}
					else if ("_od".equals(column))
					{
						task._od = StringUtils.toInt(cursor.getInt(cursor.getColumnIndex(column)), 0);
					}
					else if ("len".equals(column))
					{
						task.len = StringUtils.toInt(cursor.getInt(cursor.getColumnIndex(column)), 0);
					}
					else if ("_res".equals(column))
					{
						// The _res column fills the int type code. It is separate from the "_R"
						// column further down, which fills the res list.
						task._res = StringUtils.toInt(cursor.getInt(cursor.getColumnIndex(column)), 0);
					}
					else if ("_n".equals(column))
					{
						task._n = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("desc".equals(column))
					{
						task.desc = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("_dn".equals(column))
					{
						task._dn = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("s_t".equals(column))
					{
						task.s_t = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("e_t".equals(column))
					{
						task.e_t = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("vid".equals(column))
					{
						task.vid = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("url".equals(column))
					{
						task.url = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("_R".equals(column))
					{
						// the resource list is stored as a serialized blob
						byte[] reses = cursor.getBlob(cursor.getColumnIndex(column));
						// A null blob leaves res null instead of passing null to byteArray2Object.
						// The unchecked cast takes whatever object the bytes deserialize into as a
						// List of _R.
						task.res = (List<_R>) (reses == null ? null : Utility.byteArray2Object(reses));
					}
				}
			}
		}
		// Returned even for a null cursor, holding only the initial values.
		return task;
	}
}
