/*
 * Builds GET request URLs by appending device, network and client identifiers as query parameters
 * to a base address. The category-list overloads all funnel into the ten-argument uri that takes
 * pageSize before appendScreenStatus, and each supplies defaults for the values it omits. Category
 * objects, or their toStringArray output, supply the id, sort and page. Separate methods build the
 * same device query on the music host or on a caller's URL, and getParams returns that query
 * alone, read from the global context and the logged-in user.
 */
package org.velreren.android.corejar.thread.hessiantask;

import android.content.Context;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.thread.IParamName;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class HessianUriFactory implements IParamName
{
    /**
     * Tagged with Utility's simple name, so this class logs under Utility.
     */
    protected static final String TAG = Utility.class.getSimpleName();
    
	/**
	 * Picks the page size from topDateType: 50 when it is nonzero, 30 when it is 0.
	 */
	public static String uri(Context mContext, String categoryIds, String sort,
			String pageNo, boolean forcePay, int topDateType, boolean init, boolean appendScreenStatus, Constants.SCREEN_STATUS screenStatus) 
	{
		return uri(mContext, categoryIds, sort, pageNo, forcePay, topDateType, init, (topDateType != 0) ? 50 : 30, appendScreenStatus, screenStatus);
	}
	
	/**
	 * Only moves pageSize ahead of appendScreenStatus so the call resolves to the full builder
	 * below; the two signatures differ by that position alone.
	 */
	public static String uri(Context mContext, String categoryIds, String sort,
			String pageNo, boolean forcePay, int topDateType, boolean init, boolean appendScreenStatus, Constants.SCREEN_STATUS screenStatus, int pageSize) 
	{
		return uri(mContext, categoryIds, sort, 
				pageNo, forcePay, topDateType,
				init, pageSize, appendScreenStatus, screenStatus);
	}
	
	/**
	 * The fixed device and client parameters come first, then category, paging and decode values,
	 * then the optional flags in a fixed order, and the three device ids last.
	 */
	public static String uri(Context mContext, String categoryIds, String sort,
			String pageNo, boolean forcePay, int topDateType, boolean init, int pageSize, boolean appendScreenStatus, Constants.SCREEN_STATUS screenStatus) 
	{
			StringBuffer uri = new StringBuffer(URLConstants.getIFACE2_URI());
			uri.append("?").append("key").append("=").append(QYVedioLib.param_mkey_phone);
			uri.append("&").append("device_id").append("=").append(StringUtils.encoding(Utility.getIMEI(mContext)));
			uri.append("&").append("network").append("=").append(NetWorkTypeUtils.getNetWorkType(mContext));
			uri.append("&").append("ua").append("=").append(StringUtils.encoding(Utility.getMobileModel()));
			uri.append("&").append("os").append("=").append(Utility.getOSVersionInfo());
			uri.append("&").append("version").append("=").append(QYVedioLib.getClientVersion(mContext));
			
			// Unlike device_id and ua, the category ids go in without StringUtils.encoding, so a
			// composite id such as 5,10~20 is sent as written.
			uri.append("&").append("category_id").append("=").append(categoryIds);
			
			uri.append("&").append("f_ps").append("=").append(10);
			uri.append("&").append("s").append("=").append(sort);
			uri.append("&").append("ps").append("=").append(pageSize);
			uri.append("&").append("pn").append("=").append(pageNo);
			uri.append("&").append("pcat").append("=").append(2);
			uri.append("&").append("hwd").append("=").append(QYVedioLib.isSupportHWDecodeUseNative ? 1 : 0);  // 是否接受硬解码
			
			DebugLog.log(TAG, "Uri ps::" + pageSize);
			
			// Sends the enum ordinal, so reordering the SCREEN_STATUS constants changes the value
			// the server receives; screenStatus must be non-null when appendScreenStatus is true.
			if (appendScreenStatus)
				uri.append("&").append("screen_status").append("=").append(screenStatus.ordinal());
			
			if (forcePay)
				uri.append("&").append("f").append("=").append(1);
			
			// A nonzero topDateType adds both topAlbums=1 and the date_type value itself.
			if (topDateType != 0) {
				uri.append("&").append("topAlbums").append("=").append(1);
				uri.append("&").append("date_type").append("=").append(topDateType);
			}
			
			
			if (QYVedioLib.mPassCopyright == 1) 
				uri.append("&").append("all").append("=").append(1);
			
			if (init) {
				uri.append("&").append("ii").append("=").append("solo");
			}
			
			// udid and openudid carry the same getOpenUDID value.
			uri.append("&").append("udid").append("=").append(QYVedioLib.getOpenUDID());
			uri.append("&").append("openudid").append("=").append(QYVedioLib.getOpenUDID());
			uri.append("&").append("uniqid").append("=").append(Utility.getMacAddress(mContext));
			DebugLog.log(TAG, "Uri::" + uri.toString());
			
			return uri.toString();
	}

	/**
	 * Uses the caller's pageSize and leaves out screen status, top-list and init flags.
	 */
	public static String uri(Context mContext, Category category, int pageSize, boolean forcePay) {
		return uri(mContext, category.mCategoryId, category.mSort,
				category.mPageNo, forcePay, 0, false,
				false, Constants.SCREEN_STATUS.SCREEN_DEFAULT, pageSize);
	}
	
	/**
	 * Same as the overload above, with pageSize fixed at 30.
	 */
	public static String uri(Context mContext, Category category, boolean forcePay) {
		return uri(mContext, category.mCategoryId, category.mSort,
				category.mPageNo, forcePay, 0, false,
				false, Constants.SCREEN_STATUS.SCREEN_DEFAULT, 30);
	}

	/**
	 * Routes through the nine-argument uri, so the page size becomes 50 when topDateType is
	 * nonzero.
	 */
	public static String uri(Context mContext, Category category, boolean forcePay, int topDateType, boolean init) {
		return uri(mContext, category.mCategoryId, category.mSort,
				category.mPageNo, forcePay, topDateType, init,
				false, Constants.SCREEN_STATUS.SCREEN_DEFAULT);
	}
	
	/**
	 * The only Category overload that appends screen_status.
	 */
	public static String uri(Context mContext, Category category, boolean forcePay, Constants.SCREEN_STATUS screenStatus) {
		
		return uri(mContext, category.mCategoryId, category.mSort,
				category.mPageNo, forcePay, 0, false,
				true, screenStatus);
	}

	/**
	 * Expects the array from Category.toStringArray, with index 0 as the id, 1 as the sort and 2
	 * as the page; an array with fewer than three elements throws ArrayIndexOutOfBoundsException.
	 */
	public static String uri(Context mContext, String[] idListKeyArray,
			boolean forcePay) {
		return uri(mContext, idListKeyArray[0], idListKeyArray[1],
				idListKeyArray[2], forcePay, 0, false,
				false, Constants.SCREEN_STATUS.SCREEN_DEFAULT);
	}

	/**
	 * Builds the shared device query on the music host, with platform=33 and no category or paging
	 * parameters.
	 */
	public static String uri(Context mContext) {
		StringBuffer uri = new StringBuffer(URLConstants.getMusicHost_URI());
		uri.append("?").append("key").append("=").append(QYVedioLib.param_mkey_phone);
		uri.append("&").append("device_id").append("=").append(StringUtils.encoding(Utility.getIMEI(mContext)));
		uri.append("&").append("network").append("=").append(NetWorkTypeUtils.getNetWorkType(mContext));
		uri.append("&").append("ua").append("=").append(StringUtils.encoding(Utility.getMobileModel()));
		uri.append("&").append("os").append("=").append(Utility.getOSVersionInfo());
		uri.append("&").append("platform").append("=").append("33");
		uri.append("&").append("version").append("=").append(QYVedioLib.getClientVersion(mContext));
		uri.append("&").append("udid").append("=").append(QYVedioLib.getOpenUDID());
		uri.append("&").append("openudid").append("=").append(QYVedioLib.getOpenUDID());
		uri.append("&").append("uniqid").append("=").append(Utility.getMacAddress(mContext));
		
		DebugLog.log(TAG, "Uri::" + uri.toString());
		return uri.toString();
	}
	
	/**
	 * Appends '?' unconditionally, so serverUri must not already carry a query string.
	 */
	public static String uri(Context mContext, String serverUri) {
		StringBuffer uri = new StringBuffer(serverUri);
		uri.append("?").append("key").append("=").append(QYVedioLib.param_mkey_phone);
		uri.append("&").append("device_id").append("=").append(StringUtils.encoding(Utility.getIMEI(mContext)));
		uri.append("&").append("network").append("=").append(NetWorkTypeUtils.getNetWorkType(mContext));
		uri.append("&").append("ua").append("=").append(StringUtils.encoding(Utility.getMobileModel()));
		uri.append("&").append("os").append("=").append(Utility.getOSVersionInfo());
		uri.append("&").append("platform").append("=").append("33");
		uri.append("&").append("version").append("=").append(QYVedioLib.getClientVersion(mContext));
		uri.append("&").append("udid").append("=").append(QYVedioLib.getOpenUDID());
		uri.append("&").append("openudid").append("=").append(QYVedioLib.getOpenUDID());
		uri.append("&").append("uniqid").append("=").append(Utility.getMacAddress(mContext));
		
		DebugLog.log(TAG, "Uri::" + uri.toString());
		return uri.toString();
	}
	
	/**
	 * Returns only the query, with no base URL or leading '?', and reads it from the global
	 * context. It adds ppid, which is empty when there is no login response, and omits udid.
	 */
	public static String getParams() {
		
		StringBuffer uri = new StringBuffer();
		uri.append("key").append("=").append(QYVedioLib.param_mkey_phone);
		uri.append("&").append("device_id").append("=").append(StringUtils.encoding(Utility.getIMEI(QYVedioLib.s_globalContext)));
		uri.append("&").append("network").append("=").append(NetWorkTypeUtils.getNetWorkType(QYVedioLib.s_globalContext));
		uri.append("&").append("ua").append("=").append(StringUtils.encoding(Utility.getMobileModel()));
		uri.append("&").append("os").append("=").append(Utility.getOSVersionInfo());
		uri.append("&").append("platform").append("=").append("33");
		uri.append("&").append("version").append("=").append(QYVedioLib.getClientVersion(QYVedioLib.s_globalContext));
		uri.append("&").append("openudid").append("=").append(QYVedioLib.getOpenUDID());
		uri.append("&").append("ppid").append("=").append((QYVedioLib.getUserInfo().getLoginResponse() == null) ? "" : QYVedioLib.getUserInfo().getLoginResponse().getUserId());
		uri.append("&").append("uniqid").append("=").append(Utility.getMacAddress(QYVedioLib.s_globalContext));

		return uri.toString();
	}
}
