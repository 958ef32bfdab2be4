/*
 * Wraps an _A record together with extra text fields. cursor2_S first builds the nested _A from
 * the cursor's current row, then copies the columns ad through role_tvid into this object's own
 * fields. Those columns also exist on _A, so both objects receive the same values from one row.
 * toString prints everything only when DebugLog.isDebug() is true and returns "" otherwise.
 */
package hessian;

import android.database.Cursor;

import java.io.Serializable;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;

public class _S implements Serializable
{

	private static final long serialVersionUID = 7090823059594298335L;
	/**视频信息结构*/
	public _A _a;
	/**时效测试*/
	public String ad;
	/**前期插入数据的推荐语*/
	public String f_p;
	/**前期插入数据的标题*/
	public String f_t;
	/**前期插入数据的描述*/
	public String f_d;
	/**角色推荐语*/
	public String role_p;
	/**角色描述*/
	public String role_desc;
	/**角色的标题*/
	public String role_title;
	/**角色的信息url*/
	public String role_icourl;
	/**电影永久地址*/
	public String source;
	/**角色视频地址*/
	public String role_tvid;
	
	@Override
	public String toString()
	{
		// Outside debug mode the result is "", and the nested _a is not formatted either.
		String result = "";
		if (DebugLog.isDebug())
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("_S").append(" ");
			buffer.append("<");
			// _a is printed through _A.toString, which is also gated by the debug flag, so its
			// full dump is nested inside "<...>".
			buffer.append("_a=").append(_a).append(", ");
			buffer.append("ad:").append(ad).append(", ");
			buffer.append("f_p:").append(f_p).append(", ");
			buffer.append("f_t:").append(f_t).append(", ");
			buffer.append("f_d:").append(f_d).append(", ");
			buffer.append("role_p:").append(role_p).append(", ");
			buffer.append("role_desc:").append(role_desc).append(", ");
			buffer.append("role_title:").append(role_title).append(", ");
			buffer.append("role_icourl:").append(role_icourl).append(", ");
			buffer.append("source:").append(source).append(", ");
			buffer.append("role_tvid:").append(role_tvid);
			buffer.append(">");
			result = buffer.toString();
		}
		return result;
	}
	
	public static _S cursor2_S(Cursor cursor)
	{
		// A non-null _S is always returned. For a null cursor both _a and every string field stay
		// null.
		_S info = new _S();
		if (cursor != null)
		{
			// The nested record is read first from the same row without moving the cursor, so both
			// conversions see identical values.
			info._a = _A.cursor2_A(cursor);
			String[] columns = cursor.getColumnNames();
			if (!StringUtils.isEmptyArray(columns))
			{
				for (String column : columns)
				{
					if ("ad".equals(column))
					{
						// Uses the same name-matching scheme as _A.cursor2_A, with "" passed as
						// the toStr fallback.
						info.ad = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("f_p".equals(column))
					{
						info.f_p = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("f_t".equals(column))
					{
						info.f_t = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("f_d".equals(column))
					{
						info.f_d = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("role_p".equals(column))
					{
						info.role_p = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("role_desc".equals(column))
					{
						info.role_desc = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("role_title".equals(column))
					{
						info.role_title = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("role_icourl".equals(column))
					{
						info.role_icourl = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");

					}
					else if ("source".equals(column))
					{
						info.source = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");

					}
					else if ("role_tvid".equals(column))
					{
						info.role_tvid = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");

					}
				}
			}
		}
		return info;
	}
}
