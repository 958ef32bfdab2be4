package org.velreren.android.corejar.model;

/**
 * Which social network a bind or login page is for.
 */
public class SNSType
{
	/**
	 * Networks a user can bind for sharing. The ordinal is the key of UserInfo.mBindMap and is
	 * sent as source= to the bind page.
	 */
	public enum SNSBIND_TYPE
	{
		SINA, QZONE, RENREN, QWEIBO
	}

	/**
	 * Networks a user can log in with. The ordinal is sent as type= to the login page.
	 */
	public enum SNSLOGIN_TYPE
	{
		BAIDU, QQ, RENREN, SINA
	}

	/** SNSBIND_TYPE ordinal */
	public int bind_type;
	/** SNSLOGIN_TYPE ordinal */
	public int login_type;
	/** resource name suffix ("sns_title_" + config_name) */
	public String config_name;
	/** name of the token the share goes out with */
	public String share_name;
}
