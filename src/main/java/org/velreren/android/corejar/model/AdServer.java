/*
 * Serializable carrier for ad settings: image URLs, titles and an appearance rate that starts at
 * 100, the same value as AD_DEFAULT_RATE.
 */
package org.velreren.android.corejar.model;

import android.content.Context;

import java.io.Serializable;

import org.velreren.android.corejar.thread.impl.IfaceAdInfo;

public class AdServer extends IfaceAdInfo implements Serializable {

	private static final long serialVersionUID = -494774261190365075L;
	
	public String indexAdImgUrl;
	public String indexAdTitle;
	public String topAdImgUrl;
	public String topAdTitle;
	public String myAdTitle;
	public int appearRate = 100;
    public static final int AD_DEFAULT_RATE = 100;
    
    public static enum AD_CHANNEL {
    	QYAD,  TECENT
    }
    

	/**
	 * Delegates to the inherited paras parser and casts what it returns, so a result that is not
	 * an AdServer throws ClassCastException; the context and string are passed through unchanged.
	 */
	public AdServer Json2AdServer(Context mContext, String para) {
		return (AdServer) paras(mContext, para);
	}
    
    @Override
	public String toString() {
		return "AdServer [appearRate=" + appearRate + ", indexAdImgUrl="
				+ indexAdImgUrl + ", indexAdTitle=" + indexAdTitle
				+ ", topAdImgUrl=" + topAdImgUrl + ", topAdTitle=" + topAdTitle
				+ ", myAdTitle=" + myAdTitle + "]";
	}
}
