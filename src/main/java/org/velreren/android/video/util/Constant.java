/*
 * Holds app-wide constants: switches for the welcome image, ads and push messages (the ad and push
 * switches are non-final, so code can change them at runtime), page and icon-type codes, and
 * field-name lists for hessian requests.
 */
package org.velreren.android.video.util;

public class Constant {

	public static final boolean SHOW_IMG_SPREAD_WELCOME = true;
	public static boolean AD = true;
	
	// icon use type
	public static final int FLAG_ALBUM_DOWNLOAD = 1;
	
	// 手机界面主界面页面状态
	public static final int PHONE_UI_PAGE_LEFT = 0;
	public static final int PHONE_UI_PAGE_RIGHT = 1;
	
	//hessian_image_useargs
	public static final String HESSIAN_HOMEPAGE_ARGS = "is_n,is_h,_cid,_t,_img,_dn,_sc,p_s,_tvs,tvfcs,_dn,v2_img";
	public static final String HESSIAN_CHANNEL_ARGS = "_cid,_t,_img,year,_ma,_da,_tvs,tag,tvfcs,cn_year,qiyi_year,fst_time,clm,p_s,_dn,_as,desc,v2_img";
	public static final String HESSIAN_TOP_ARGS = "_cid,_t,_img,year,_ma,_da,_tvs,tag,tvfcs,cn_year,qiyi_year,fst_time,clm,p_s,_dn";
	/**
	 * Each list is split on commas once, when the class loads, so callers get the names as
	 * separate array entries in the order written.
	 */
	public static final String[] HESSIAN_HOMEPAGE_ARGS_ARRAY = HESSIAN_HOMEPAGE_ARGS.split(",");
	public static final String[] HESSIAN_CHANNEL_ARGS_ARRAY = HESSIAN_CHANNEL_ARGS.split(",");
	public static final String[] HESSIAN_TOP_ARGS_ARRAY = HESSIAN_TOP_ARGS.split(",");
	
	// 推送配置
	public static boolean IS_PUSH_MSG = true;
	/**
	 * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
	 */
	public static final int DEFAULT_PUSH_MSG_INTERVAL = 30 * 60 * 1000;
	public static final int CONFIG_MAX_RETURNVIEW_COUNT = 20;
	
}
