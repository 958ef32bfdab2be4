package hessian;

import java.io.Serializable;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * One rate (quality) of an episode, held in _T.res (MP4) and _T.ts_res (TS).
 */
public class _R implements Serializable
{
	private static final long serialVersionUID = -2560430281670479844L;
	/**码流类型*/
	public int r_t;
	/**地址, whose reply names the real MP4 address*/
	public String url;
	/**视频id; for TS rates also the play address*/
	public String vid;
	/**广告数据*/
	public String ad_str;
	/**版本*/
	public String _v;

	/**
	 * Builds the dump only when debug logging is on; otherwise it returns an empty string.
	 */
	@Override
	public String toString()
	{
		String result = "";
		if (DebugLog.isDebug())
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("_R").append(" ");
			buffer.append("<");
			buffer.append("r_t:").append(r_t).append(", ");
			buffer.append("url:").append(url).append(", ");
			buffer.append("vid:").append(vid).append(", ");
			buffer.append("ad_str:").append(ad_str).append(", ");
			buffer.append("_v:").append(_v);
			buffer.append(">");
			result = buffer.toString();
		}
		return result;
	}
}
