package org.velreren.android.corejar.common;

import org.velreren.android.corejar.utils.StringUtils;

/**
 * Addresses of the directional-flow (free mobile data) service, under the same base address as
 * {@link URLConstants}.
 */
public class URLDirectionalFlow
{
	/**
	 * Hessian address answering IfaceImpl.getOrder() with the user's order (hessian.AgentObject).
	 * 
	 * @param userCode the user code kept from an earlier order; may be empty
	 */
	public static String getOrder(String userCode)
	{
		return URLConstants.getBaseUrl() + "hessian/flow?usercode=" + StringUtils.encoding(userCode);
	}

	/**
	 * Plain address whose body is the user's phone number ("0" or empty when unknown).
	 * 
	 * @param channelId the flow channel
	 * @param tvid the episode being played, or "web"
	 */
	public static String getNumsg(String channelId, String tvid)
	{
		return URLConstants.getBaseUrl() + "flow/numseg?channel_id=" + StringUtils.encoding(channelId)
				+ "&tvid=" + StringUtils.encoding(tvid);
	}
}
