/*
 * Holds one video's metadata record as public fields. The class is Serializable and is filled
 * either directly or from a database row. cursor2_A reads the cursor's current row by walking its
 * column names and copying each recognised column into the matching field. Columns it does not
 * recognise are ignored, and fields with no matching column keep their initial values. toString
 * produces a field-by-field dump only when DebugLog.isDebug() is true; otherwise it returns an
 * empty string, so log calls cost little in non-debug builds.
 */
package hessian;

import android.database.Cursor;

import java.io.Serializable;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Most int fields start at -1, so a record built by cursor2_A keeps -1 for any int column the
 * query did not select. is_k has no initializer and starts at 0, and every reference field starts
 * at null.
 */
public class _A implements Serializable
{

	/**
	 * A fixed serialVersionUID lets Java serialization read back stored or transferred instances,
	 * as long as the field set stays compatible.
	 */
	private static final long serialVersionUID = -6523946869933190818L;
	/**视频id*/
	public int _id = -1;
	/**图片地址(1:4)*/
	public String v2_img;
	/**频道id*/
	public int _cid = -1;
	/**维度id*/
	public int _vt = -1;
	/**顶的次数*/
	public int up = -1;
	/**踩的次数*/
	public int down = -1;
	/**播放次数*/
	public int _ip = -1;
	/**总集数*/
	public int _tvs = -1;
	/**播放的集数*/
	public int _pc = -1;
	/**持续时间，单位秒*/
	public int _dl = -1;
	/**期别数*/
	public int t_pc = -1;
	/**是否是搞笑视频*/
	public int is_h = -1;
	/**是否已预告*/
	public int is_n = -1;
	/**视频规划状态(包含媒体台标,DVB标志等)*/
	public int p_s = -1;
	/**豆瓣综合平均的评分，扩大10倍用：8.3*10=83*/
	public int p_av = -1;
	/**猫扑综合平均的评分，扩大10倍用：8.3*10=83*/
	public int m_av = -1;
	/**是否已发布*/
	public int isfirstshow = -1;
	/**最新一期视频是否已预告*/
	public int is_n2 = -1;
	/**视频标题*/
	public String _t;
	/**视频图片地址*/
	public String _img;
	/**视频缩略图*/
	public String _sc;
	/**视频标签等*/
	public String tag;
	/**频道名字*/
	public String _dn;
	/**可支持的dolby声道*/
	public String _da;
	/**媒体视频对应的频道(腾讯,搜狐,土豆,优酷,中央，PPS)*/
	public String _ma;
	/**分辨率:352x288, 640x480, 1280x720*/
	public String _as;
	/**其他字段(视频的大小，腾讯ID)*/
	public String _ct;
	/** 年份*/
	public String year;
	/**描述*/
	public String desc;
	/**字段替换关键字*/
	public String clm;
	/**中文年份(用“，”（该逗号为全角逗号，该逗号两边均没空格）隔开。例如：2012，二零一二，贰零壹贰)*/
	public String cn_year;
	/**奇艺年份(2012)*/
	public String qiyi_year;
	/**首次播出日期(yyyyMMdd)*/
	public String fst_time;
	/**艺人指导*/
	public String a_pro;
	/**出品公司*/
	public String tv_pro;
	/**主演*/
	public String tv_ss;
	/**对应到各媒体的站点(腾讯,搜狐,土豆,优酷,中央，PPS)*/
	public String tv_pha;
	/**
	 * Printed by toString but never assigned by cursor2_A, so a cursor-built record leaves it
	 * null.
	 */
	public String songname;
	/**电影永久地址*/
	public String source;
	/**媒体视频对应的视频地址(uid)*/
	public Map<String, Object> tv;// Map<腾讯,对应腾讯视频剧集的id>
	/**关键字(视频关键字)*/
	public String k_word;
	/**推荐标识(1推荐)，烂片标识(2烂片)*/
	public int is_k;
	/**时效测试*/
	public String ad;
	/**前期插入数据的推荐语*/
	public String f_p;
	/** 前期插入数据的标题*/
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
	/**角色视频地址*/
	public String role_tvid;
	/**后端属性表的首字母*/
	public String upcl;
	/**视频属性的评分*/
	public String vv;
	/**横图*/
	public String h1_img;
	
	/**
	 * The output keys follow the field names, with one exception: _vt is printed under the key
	 * "vt".
	 */
	@Override
	public String toString()
	{
		// Non-debug builds get this empty string back, never null.
		String result = "";
		if (DebugLog.isDebug())
		{
			// Each field is appended as key:value with ", " between entries and the whole body
			// wrapped in "<" and ">". A default record starts as "_A <_id:-1, v2_img:null,
			// _cid:-1, ...".
			StringBuffer buffer = new StringBuffer();
			buffer.append("_A").append(" ");
			buffer.append("<");
			buffer.append("_id:").append(_id).append(", ");
			buffer.append("v2_img:").append(v2_img).append(", ");
			buffer.append("_cid:").append(_cid).append(", ");
			buffer.append("vt:").append(_vt).append(", ");
			buffer.append("up:").append(up).append(", ");
			buffer.append("down:").append(down).append(", ");
			buffer.append("_ip:").append(_ip).append(", ");
			buffer.append("_tvs:").append(_tvs).append(", ");
			buffer.append("_pc:").append(_pc).append(", ");
			buffer.append("_dl:").append(_dl).append(", ");
			buffer.append("t_pc:").append(t_pc).append(", ");
			buffer.append("is_h:").append(is_h).append(", ");
			buffer.append("is_n:").append(is_n).append(", ");
			buffer.append("is_n2:").append(is_n2).append(", ");
			buffer.append("songname:").append(songname).append(", ");
			buffer.append("p_s:").append(p_s).append(", ");
			// tvfcs is declared near the end of the class but is printed here in the middle of the
			// sequence.
			buffer.append("tvfcs:").append(tvfcs).append(", ");
			buffer.append("_t:").append(_t).append(", ");
			buffer.append("_img:").append(_img).append(", ");
			buffer.append("_sc:").append(_sc).append(", ");
			buffer.append("tag:").append(tag).append(", ");
			buffer.append("_dn:").append(_dn).append(", ");
			buffer.append("_da:").append(_da).append(", ");
			buffer.append("_ma:").append(_ma).append(", ");
			buffer.append("_as:").append(_as).append(", ");
			buffer.append("_ct:").append(_ct).append(", ");
			buffer.append("year:").append(year).append(", ");
			buffer.append("desc:").append(desc).append(", ");
			buffer.append("clm:").append(clm).append(", ");
			buffer.append("cn_year:").append(cn_year).append(", ");
			buffer.append("qiyi_year:").append(qiyi_year).append(", ");
			buffer.append("fst_time:").append(fst_time).append(", ");
			buffer.append("a_pro:").append(a_pro).append(", ");
			buffer.append("tv_pro:").append(tv_pro).append(", ");
			buffer.append("tv_ss:").append(tv_ss).append(", ");
			buffer.append("tv_pha:").append(tv_pha).append(", ");
			// The map is rendered through its own toString, for example {key=value}; a null map
			// prints as "null".
			buffer.append("tv:").append(tv).append(", ");
			buffer.append("p_av:").append(p_av).append(", ");
			buffer.append("m_av:").append(m_av).append(", ");
			buffer.append("ad:").append(ad).append(", ");
			buffer.append("f_p:").append(f_p).append(", ");
			buffer.append("f_t:").append(f_t).append(", ");
			buffer.append("f_d:").append(f_d).append(", ");
			buffer.append("role_p:").append(role_p).append(", ");
			buffer.append("role_desc:").append(role_desc).append(", ");
			buffer.append("role_title:").append(role_title).append(", ");
			buffer.append("role_icourl:").append(role_icourl).append(", ");
			buffer.append("source:").append(source).append(", ");
			buffer.append("role_tvid:").append(role_tvid).append(", ");
			buffer.append("upcl:").append(upcl).append(", ");
			buffer.append("vv:").append(vv).append(", ");
			// The last entry is appended without the ", " separator, so the closing ">" follows
			// the value directly.
			buffer.append("h1_img:").append(h1_img);
			buffer.append(">");
			result = buffer.toString();
		}
		return result;
	}
	
	/**
	 * Converts the cursor's current row into a new _A. The caller must already have moved the
	 * cursor onto a row; the cursor's position is neither moved nor closed here.
	 */
	public static _A cursor2_A(Cursor cursor)
	{
		// A new object is always returned, even for a null cursor, so callers get a record holding
		// only the initial values rather than null.
		_A info = new _A();
		if (cursor != null)
		{
			// Matching by name instead of by fixed index lets any projection or column order work.
			// A query selecting only "_id" and "_t" fills just those two fields.
			String[] columns = cursor.getColumnNames();
			// With no columns the loop is skipped and the initial values remain.
			if (!StringUtils.isEmptyArray(columns))
			{
				for (String column : columns)
				{
					// getColumnIndex is called again for each matched name to find the position
					// that getInt or getString reads.
					if ("_id".equals(column))
					{
						// The raw int from getInt is passed through toInt with 0 as the fallback
						// argument.
						info._id = StringUtils.toInt(cursor.getInt(cursor.getColumnIndex(column)), 0);
					}
					else if ("_cid".equals(column))
					{
						info._cid = StringUtils.toInt(cursor.getInt(cursor.getColumnIndex(column)), 0);
					}
					else if ("_t".equals(column))
					{
						// String columns go through toStr with "" as the fallback argument.
						info._t = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("_img".equals(column))
					{
						info._img = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("v2_img".equals(column))
					{
						info.v2_img = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("_sc".equals(column))
					{
						info._sc = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("_dn".equals(column))
					{
						info._dn = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}

					else if ("p_s".equals(column))
					{
						info.p_s = StringUtils.toInt(cursor.getInt(cursor.getColumnIndex(column)), 0);
					}
					else if ("_tvs".equals(column))
					{
						info._tvs = StringUtils.toInt(cursor.getInt(cursor.getColumnIndex(column)), 0);
					}
					else if ("is_n".equals(column))
					{
						info.is_n = StringUtils.toInt(cursor.getInt(cursor.getColumnIndex(column)), 0);
					}
					
					else if ("is_h".equals(column))
					{
						info.is_h = StringUtils.toInt(cursor.getInt(cursor.getColumnIndex(column)), 0);
					}
					else if ("tvfcs".equals(column))
					{
						info.tvfcs = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("_da".equals(column))
					{
						info._da = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("_ma".equals(column))
					{
						info._ma = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("year".equals(column))
					{
						info.year = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("tag".equals(column))
					{
						info.tag = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}

					else if ("clm".equals(column))
					{
						info.clm = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("cn_year".equals(column))
					{
						info.cn_year = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("qiyi_year".equals(column))
					{
						info.qiyi_year = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					
					else if ("fst_time".equals(column))
					{
						info.fst_time = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("a_pro".equals(column))
					{
						info.a_pro = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("tv_pro".equals(column))
					{
						info.tv_pro = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					
					else if ("tv_ss".equals(column))
					{
						info.tv_ss = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("tv_pha".equals(column))
					{
						info.tv_pha = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("_vt".equals(column))
					{
						// Unlike the earlier int branches, this one and the following up, down,
						// _ip, _pc, _dl and t_pc branches fetch the column as text with getString
						// and hand that text to toInt with fallback 0.
						info._vt = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(column)), 0);
					}
					
					else if ("up".equals(column))
					{
						info.up = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(column)), 0);
					}
					else if ("down".equals(column))
					{
						info.down = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(column)), 0);
					}
					else if ("_ip".equals(column))
					{
						info._ip = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(column)), 0);
					}
					
					else if ("_pc".equals(column))
					{
						info._pc = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(column)), 0);
					}
					else if ("_dl".equals(column))
					{
						info._dl = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(column)), 0);
					}
					else if ("t_pc".equals(column))
					{
						info.t_pc = StringUtils.toInt(cursor.getString(cursor.getColumnIndex(column)), 0);
					}
					else if ("_as".equals(column))
					{
						info._as = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("_ct".equals(column))
					{
						info._ct = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("desc".equals(column))
					{
						info.desc = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("k_word".equals(column))
					{
						info.k_word = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("p_av".equals(column))
					{
						// No scaling happens here. A stored 83 stays 83, which is the tenfold form
						// described on the field.
						info.p_av = StringUtils.toInt(cursor.getInt(cursor.getColumnIndex(column)), 0);
					}
					else if ("m_av".equals(column))
					{
						info.m_av = StringUtils.toInt(cursor.getInt(cursor.getColumnIndex(column)), 0);
					}
					
					else if ("isfirstshow".equals(column))
					{
						info.isfirstshow = StringUtils.toInt(cursor.getInt(cursor.getColumnIndex(column)), 0);
					}
					else if ("_cname".equals(column))
					{
						// _cname is declared below this method; cursor2_A fills it, but toString
						// does not print it.
						info._cname = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("ad".equals(column))
					{
						info.ad = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("f_t".equals(column))
					{
						info.f_t = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("f_d".equals(column))
					{
						info.f_d = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if ("f_p".equals(column))
					{
						info.f_p = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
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
					else if("upcl".equals(column))
					{
					    info.upcl = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if("vv".equals(column))
					{
					    info.vv = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
					else if("h1_img".equals(column))
					{
					    info.h1_img = StringUtils.toStr(cursor.getString(cursor.getColumnIndex(column)), "");
					}
				}
			}
		}
		// Any field that had no column in the cursor still holds its initializer, such as -1 for
		// _id.
		return info;
	}

	/**频道名字*/
	public String _cname;
	/**视频状态(包含媒体台标,DVB标志等)*/
	public String tvfcs;
	/**
	 * Neither cursor2_A nor toString touches this field, so a cursor-built record leaves it null.
	 */
	public String first_issue_time;
}
