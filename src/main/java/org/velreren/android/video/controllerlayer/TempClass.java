/*
 * Holds process-wide static state and fixed request-parameter key lists. A shared AsyncProcess and
 * DisplayMetrics are assigned and read by other code. Three key sets are each given both as one
 * comma-joined string and as an array with the same keys in the same order.
 */
package org.velreren.android.video.controllerlayer;

import android.util.DisplayMetrics;

import org.velreren.android.corejar.asyncprocess.AsyncProcess;

/**
 * 过渡类，用于存放新接口定义的map key
 */
public class TempClass {
    /**
     * Unset here, so it stays null until a caller assigns it; every reader then shares that one
     * instance.
     */
    public static AsyncProcess mAsyncProcess;
    /**
     * Keys for the home page request; when changing this string, change the array below to match
     * so that both forms stay identical.
     */
    public static final String HESSIAN_HOMEPAGE_ARGS = "is_n,is_h,_cid,_t,_img,_dn,_sc,p_s,_tvs,tvfcs,_dn";
    public static final String[] HESSIAN_HOMEPAGE_ARGS_ARRAY = new String[] {
        "is_n",
        "is_h",
        "_cid",
        "_t",
        "_img",
        "_dn",
        "_sc",
        "p_s",
        "_tvs",
        "tvfcs",
        "_dn",

    };

    /** 栏目页接口参数 */
    public static final String HESSIAN_CHANNEL_ARGS = "_cid,_t,_img,year,_ma,_da,_tvs,tag,tvfcs,cn_year,qiyi_year,fst_time,clm,p_s,_dn,_as,desc,_sc";
    public static final String[] HESSIAN_CHANNEL_ARGS_ARRAY = new String[] {
        "_cid",
        "_t",
        "_img",
        "year",
        "_ma",
        "_da",
        "_tvs",
        "tag",
        "tvfcs",
        "cn_year",
        "qiyi_year",
        "fst_time",
        "clm",
        "p_s",
        "_dn",
        "_as",
        "desc",
        "_sc",

    };

    /**
     * Same keys and order as the channel list, except that _as and desc are absent.
     */
    public static final String HESSIAN_TOP_ARGS = "_cid,_t,_img,year,_ma,_da,_tvs,tag,tvfcs,cn_year,qiyi_year,fst_time,clm,p_s,_dn,_sc";
    public static final String[] HESSIAN_TOP_ARGS_ARRAY = new String[] {
        "_cid",
        "_t",
        "_img",
        "year",
        "_ma",
        "_da",
        "_tvs",
        "tag",
        "tvfcs",
        "cn_year",
        "qiyi_year",
        "fst_time",
        "clm",
        "p_s",
        "_dn",
        "_sc",
    };

    /**
     * Null until assigned elsewhere; holds display metrics shared across the process.
     */
    public static DisplayMetrics s_displayMetrics;


}
