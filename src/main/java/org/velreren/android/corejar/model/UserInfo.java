package org.velreren.android.corejar.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The user of the client: account, password and login cookie, login state, the login answer
 * (with the membership) and the bound social networks. Serializable so the user store may keep
 * it, or its login answer, as a blob.
 */
public class UserInfo implements Serializable
{
	private static final long serialVersionUID = -1375437750517103907L;

	/**
	 * Login state. The ordinal is sent as login= to initLogin (LOGOUT 0, LOGIN 1), so the order
	 * is fixed. LOGOUT_FROMUSER: the user logged out, or the login failed; no auto-login.
	 */
	public enum USER_STATUS
	{
		LOGOUT, LOGIN, LOGOUT_FROMUSER
	}

	private String mUserAccount = "";
	private String mPassword = "";
	private String mAuth = "";
	private USER_STATUS mUserStatus = USER_STATUS.LOGOUT;
	private LoginResponse mLoginResponse;
	private int mCurrentDayDownloadCount;
	/** SNS login type; -1 = none */
	private int mSNSType = -1;

	/**
	 * Bound networks, keyed by "" + SNSType.SNSBIND_TYPE ordinal; null when none is known.
	 */
	public Map<String, SNSBind> mBindMap;

	public LoginResponse getLoginResponse()
	{
		return mLoginResponse;
	}

	public void setLoginResponse(LoginResponse loginResponse)
	{
		mLoginResponse = loginResponse;
	}

	public String getUserAccount()
	{
		return mUserAccount;
	}

	public void setUserAccount(String userAccount)
	{
		mUserAccount = userAccount;
	}

	public String getPassword()
	{
		return mPassword;
	}

	public void setPassword(String password)
	{
		mPassword = password;
	}

	/** login cookie */
	public String getAuth()
	{
		return mAuth;
	}

	public void setAuth(String auth)
	{
		mAuth = auth;
	}

	public USER_STATUS getUserStatus()
	{
		return mUserStatus;
	}

	public void setUserStatus(USER_STATUS userStatus)
	{
		mUserStatus = userStatus;
	}

	public int getCurrentDayDownloadCount()
	{
		return mCurrentDayDownloadCount;
	}

	public void setCurrentDayDownloadCount(int currentDayDownloadCount)
	{
		mCurrentDayDownloadCount = currentDayDownloadCount;
	}

	public int getSNSType()
	{
		return mSNSType;
	}

	public void setSNSType(int snsType)
	{
		mSNSType = snsType;
	}

	/**
	 * Answer of a login: the user id and name, the login cookie and the membership.
	 */
	public static class LoginResponse implements Serializable
	{
		private static final long serialVersionUID = -6812910619983282567L;

		private String uid;
		public String uname;
		public String cookie_qencry;
		public Vip vip;

		public String getUserId()
		{
			return uid;
		}

		public void setUserId(String uid)
		{
			this.uid = uid;
		}
	}

	/**
	 * Membership. VIP when code is "A00000" and v_type is "1"; deadline is the end date.
	 */
	public static class Vip implements Serializable
	{
		private static final long serialVersionUID = 4124151586081367942L;

		public String code;
		public String msg;
		public String level;
		public String status;
		public String pay_type;
		public String name;
		public String v_type;
		public String type;
		public String deadline;
		public String channel;
	}

	/**
	 * A bound social network account: its access token and the user id on that network.
	 */
	public static class SNSBind implements Serializable
	{
		private static final long serialVersionUID = 98927601760923689L;

		private String atoken;
		private String ouid;

		public SNSBind()
		{
		}

		public SNSBind(String atoken, String ouid)
		{
			this.atoken = atoken;
			this.ouid = ouid;
		}

		public String getAtoken()
		{
			return atoken;
		}

		public String getOuid()
		{
			return ouid;
		}
	}
}
