package org.velreren.android.corejar;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import java.util.UUID;

import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.InitApp;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.oldcache.ImageCacheManager;
import org.velreren.android.corejar.syncRequest.SyncRequestManager;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Global state of the core library: the application context, the init-login answer, the current
 * user, the request lock table and the image cache, plus the client and platform type chosen at
 * start-up.
 * <p>
 * mInitApp, mSyncRequestManager and getUserInfo() are never null: callers dereference them
 * without a check.
 */
public class QYVedioLib
{
	/** 视频解码类型 */
	public enum VIDEO_DECODE_TYPE
	{
		TYPE_MP4, TYPE_TS, TYPE_TSHW
	}

	/** 全局context */
	public static Context s_globalContext;

	/** 接口key, sent as key= with every request */
	public static String param_mkey_phone;

	/** initLogin answer; replaced as a whole once initLogin has been parsed */
	public static InitApp mInitApp = new InitApp();

	/** whether the native hardware decoder can be used */
	public static boolean isSupportHWDecodeUseNative;

	/** 1: the server lets copyright-limited albums through (all=1) */
	public static int mPassCopyright = 0;

	/** request lock table shared by the UIs and the data tasks */
	public static SyncRequestManager mSyncRequestManager = new SyncRequestManager();

	/** image cache; set by ControllerManager through CacheFactory.creator */
	public static ImageCacheManager mImageCacheManager;

	/** preference key (and file) the OpenUDID is kept under */
	private static final String KEY_OPEN_UDID = "KEY_OPEN_UDID";

	/** ANDROID_ID that many devices share; not usable as an id */
	private static final String BAD_ANDROID_ID = "9774d56d682e549c";

	private static QYVedioLib mInstance;

	private static UserInfo mUserInfo = new UserInfo();

	private static String mOpenUDID = "";

	private Constants.CLIENT_TYPE mClientType;

	private Constants.PLATFORM_TYPE mPlatformType;

	private QYVedioLib()
	{
	}

	public static synchronized QYVedioLib getInstance()
	{
		if (mInstance == null)
		{
			mInstance = new QYVedioLib();
		}
		return mInstance;
	}

	/**
	 * Installs the user read from the database. A null user (first run) keeps the current one.
	 */
	public void initAgent(UserInfo userInfo)
	{
		if (userInfo != null)
		{
			mUserInfo = userInfo;
		}
	}

	/**
	 * The current user; never null.
	 */
	public static UserInfo getUserInfo()
	{
		return mUserInfo;
	}

	public Constants.CLIENT_TYPE getClientType()
	{
		return mClientType;
	}

	public void setClientType(Constants.CLIENT_TYPE clientType)
	{
		mClientType = clientType;
	}

	public Constants.PLATFORM_TYPE getPlatformType()
	{
		return mPlatformType;
	}

	public void setPlatformType(Constants.PLATFORM_TYPE platformType)
	{
		mPlatformType = platformType;
	}

	/**
	 * The versionName of the application package, or "" when it cannot be read.
	 */
	public static String getClientVersion(Context mContext)
	{
		String version = "";
		if (mContext != null)
		{
			try
			{
				PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				if (info != null && info.versionName != null)
				{
					version = info.versionName;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return version;
	}

	/**
	 * The device id sent as udid and openudid; "" until initOpenUDID has run.
	 */
	public static String getOpenUDID()
	{
		return mOpenUDID;
	}

	/**
	 * Computes the device id once and keeps it in the preferences: the ANDROID_ID when it is
	 * usable, otherwise a random id generated on first use.
	 */
	public static void initOpenUDID(Context mContext)
	{
		if (!StringUtils.isEmpty(mOpenUDID) || mContext == null)
		{
			return;
		}
		String udid = SharedPreferencesFactory.get(mContext, KEY_OPEN_UDID, "");
		if (StringUtils.isEmpty(udid))
		{
			udid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (StringUtils.isEmpty(udid) || BAD_ANDROID_ID.equals(udid))
			{
				udid = UUID.randomUUID().toString().replace("-", "");
			}
			SharedPreferencesFactory.set(mContext, KEY_OPEN_UDID, udid);
		}
		mOpenUDID = udid;
	}
}
