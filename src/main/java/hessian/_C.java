/*
 * A tree node linking to a parent _C and to a list of child _C nodes, carrying _n and _id strings.
 * toString prints them only when debug logging is on.
 */
package hessian;

import java.io.Serializable;
import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;

public class _C implements Serializable
{
	private static final long serialVersionUID = -1186109706007190146L;
	public _C _p;
	public List<_C> _c;
	public String _n;
	public String _id;
	
	@Override
	public String toString()
	{
		String result = "";
		if (DebugLog.isDebug())
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("_C").append(" ");
			buffer.append("<");
			buffer.append("_id:").append(_id).append(", ");
			buffer.append("_n:").append(_n).append(", ");
			// Printing _c calls each child's toString in turn. _p is left out, so a child that
			// links back to its parent does not recurse endlessly.
			buffer.append("_c:").append(_c);
			buffer.append(">");
			result = buffer.toString();
		}
		return result;
	}
}
