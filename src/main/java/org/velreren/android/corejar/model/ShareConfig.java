package org.velreren.android.corejar.model;

/**
 * Share settings from the server (the weibo consumer config, default text and share id) plus the
 * weibo login kept on the client.
 */
public class ShareConfig
{
	public int respcode;
	public String app_key;
	public String sercret;
	public String callback_url;
	/** default share text; "##" stands for the episode name */
	public String defmsg;
	/** server-side id sent with each share */
	public String uid;

	/** cached weibo login */
	public String mSinaToken;
	public String mSinaScreen_name;
	public String mSinaLocalUid;
}
