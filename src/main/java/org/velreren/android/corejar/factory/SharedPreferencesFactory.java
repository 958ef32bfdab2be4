/*
 * Persists app settings in Android SharedPreferences through static, string-keyed getters and
 * setters. Each named accessor forwards to one of the overloaded set, get or remove helpers near
 * the bottom. Those helpers open a private preferences file named after the key itself and store a
 * single entry under that same key, committing synchronously. A null Context makes every setter do
 * nothing and every getter return the caller's default. Many integer settings are stored as
 * strings and parsed back, while others use native int or boolean entries, so each key must be
 * read with the same type it was written with.
 */
package org.velreren.android.corejar.factory;

import android.content.Context;
import android.content.SharedPreferences;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.utils.StringUtils;

public class SharedPreferencesFactory {
	// setting common flag
	public final static String KEY_SETTING_REMIND = "KEY_SETTING_REMIND";
	/**
	 * Values for KEY_SETTING_REMIND, written and read as strings through setSettingRemain and
	 * getSettingRemain, so comparisons must use these exact strings rather than numbers.
	 */
	public final static String VALUE_SETTING_REMIND_EACH = "1";
	public final static String VALUE_SETTING_REMIND_ONCE = "2";
	public final static String VALUE_SETTING_REMIND_NEVER = "3";

	public final static String KEY_SETTING_SKIP = "KEY_SETTING_SKIP";
	/**
	 * VALUE_SETTING_SKIP and VALUE_SETTING_ALLOW are both the string "1", so a stored "1" alone
	 * does not identify which flag wrote it; only the key it sits under gives it meaning.
	 */
	public final static String VALUE_SETTING_SKIP = "1";
	public final static String VALUE_SETTING_ALLOW = "1";

	public final static String KEY_SETTING_ALLOW = "KEY_SETTING_ALLOW";
	public static final String KEY_DEVICE_TYPE = "KEY_DEVICE_TYPE";
	/**
	 * Stored by setDeviceType in place of an empty argument.
	 */
	public static final String VALUE_DEVICE_TYPE = "2";
	public static final String KEY_INIT_SETTING = "KEY_INIT_SETTING";
	public static final String VALUE_INIT_SETTING_ALREADY = "1";
	public static final String KEY_HELP = "KEY_HELP";
	public static final String VALUE_HELP = "1";

	public final static String KEY_QIYI_COM = "KEY_QIYI_COM";

	public final static String KEY_ALREADY_REMIND = "KEY_ALREADY_REMIND";
	public static final String VALUE_ALREADY_REMIND = "1";

	public static final String KEY_CURRENT_DAY = "KEY_CURRENT_DAY";

	public final static String KEY_SETTING_PUSH_MSG_OFF = "KEY_SETTING_PUSH_MSG_OFF";
	public final static String VALUE_PUSH_MSG_OFF = "1";

	public final static String KEY_SETTING_FLOATING_SHOW = "KEY_SETTING_FLOATING_SHOW";
	public final static String VALUE_FLOATING_SHOW_NO = "1";

	public static final String KEY_ACTIVATED_PRODUCTION = "KEY_ACTIVATED_PRODUCTION";
	public static final String VALUE_ACTIVATED_PRODUCTION = "1";

	public static final String KEY_VERSION_UPGRADE = "KEY_VERSION_UPGRADE";
	public static final String DEFAULT_VALUE_VERSION_UPGRADE = "3.0";
	public static final String VALUE_INIT_REMIND = "0";

	public final static String DOWNLOAD_COUNT = "DOWNLOAD_COUNT";

	public final static String KEY_SETTING_MINI_LOGOVIEW_X = "KEY_SETTING_MINI_LOGOVIEW_X";
	/**
	 * Default coordinates for the mini views. The four coordinate keys are written with the int
	 * overloads as native int entries, unlike most numeric settings here, which are stored as
	 * strings.
	 */
	public final static int VALUE_MINI_LOGOVIEW_X = 0;
	public final static String KEY_SETTING_MINI_LOGOVIEW_Y = "KEY_SETTING_MINI_LOGOVIEW_Y";
	public final static int VALUE_MINI_LOGOVIEW_Y = 0;
	public final static String KEY_SETTING_MINI_VIDOVIEW_X = "KEY_SETTING_MINI_VIDOVIEW_X";
	public final static int VALUE_MINI_VIDOVIEW_X = 0;
	public final static String KEY_SETTING_MINI_VIDOVIEW_Y = "KEY_SETTING_MINI_VIDOVIEW_Y";
	public final static int VALUE_MINI_VIDOVIEW_Y = 0;

	/**
	 * The string that lands on disk is the literal value, not the constant's name; changing the
	 * literal would leave values already saved under the old string unreachable.
	 */
	public static final String KEY_CREATE_SHORT = "DIALOG_CREATE_SHORT";
	public static final String VALUE_CREATE_SHORT = "1";

	public static final String KEY_CLIENT_TYPE = "CLIENT_TYPE";

	public static final String KEY_CLIENT_OPEN_MESSAGE = "CLIENT_OPEN_MESSAGE";

	public static final String UPGRADE_METHOD_EXECUTE_COUNT = "UPGRADE_METHOD_EXECUTE_COUNT";

	public final static String KEY_PLAY_HAS_SKIP = "KEY_PLAY_HAS_SKIP";
	public final static String VALUE_PLAY_HAS_SKIP = "1";
	public final static String KEY_CURRENT_DAY_DOWNLOAD_COUNT = "KEY_CURRENT_DAY_DOWNLOAD_COUNT";
	public final static String KEY_NEW_UPDATA_VERSION = "KEY_NEW_UPDATA_VERSION";

	// 推送的应用内消息ID
	public final static String PUSH_MSG_ID = "PUSH_MSG_ID";

	// 推送消息中的打开应用类型
	public final static String PUSH_MSG_SERVER_OPEN_TYPE = "PUSH_MSG_SERVER_OPEN_TYPE";

	// 启动图时间
	public final static String BOOT_PIC_START_DATE = "BOOT_PIC_START_DATE";
	public final static String BOOT_PIC_END_DATE = "BOOT_PIC_END_DATE";
	public final static String BOOT_PIC_URL = "BOOT_PIC_URL";

	public final static String SOLO_NEW_CATEGORY_ALBUM_LIST = "SOLO_NEW_CATEGORY_ALBUM_LIST";
	/*
	 * 是否追剧提醒
	 */
	public final static String KEY_CHASE_REMIND = "KEY_CHASE_REMIND";
	/*
	 * 提醒过的追剧ID列表
	 */
	public final static String CHASE_REMINDED_LIST = "CHASE_REMINDED_LIST";
	/**
	 * Integer values for KEY_CHASE_REMIND: 0 means remind and 1 means do not. setChaseRemind
	 * stores them as the strings "0" and "1".
	 */
	public final static int VALUE_CHASE_REMIND = 0;
	public final static int VALUE_CHASE_NOT_REMIND = 1;

	/*
	 * 注册短信发送数量
	 */
	public final static String REGISTER_SMS_SEND_NUMBER = "REGISTER_SMS_SEND_NUMBER";

	// 优质广告位
	public final static String AD_INFO = "AD_INFO";
	// 标签的更新时间
	public final static String CATEGORY_TAG_UPTIME = "CATEGORY_TAG_UPTIME";
	public final static String VIP_VR = "VIP_VR";

	/**
	 * Stores a long, the only long entry handled here, using the same file-per-key layout as the
	 * generic set overloads; nothing is written when mContext is null.
	 */
	public final static void setQIYICOM(Context mContext, long value) {
		if (mContext != null) {
			SharedPreferences.Editor dateEditor = mContext.getSharedPreferences(KEY_QIYI_COM, Context.MODE_PRIVATE)
					.edit();
			dateEditor.putLong(KEY_QIYI_COM, value);
			dateEditor.commit();
		}
	}

	/**
	 * Returns _defaultValue unchanged when mContext is null or the key was never written. An entry
	 * stored under this key with another type would make getLong throw ClassCastException.
	 */
	public final static long getQIYICOM(Context mContext, long _defaultValue) {
		if (mContext != null) {
			SharedPreferences spf = mContext.getSharedPreferences(KEY_QIYI_COM, Context.MODE_PRIVATE);
			if (spf != null) {
				_defaultValue = spf.getLong(KEY_QIYI_COM, _defaultValue);
			}
		}
		return _defaultValue;

	}

	public final static void setDownloadCount(Context mContext, String value) {
		set(mContext, DOWNLOAD_COUNT, value);
	}

	public final static String getDownloadCount(Context mContext, String _defaultValue) {
		return get(mContext, DOWNLOAD_COUNT, _defaultValue);
	}

	public final static void setHelp(Context mContext, String value) {
		set(mContext, KEY_HELP, value);
	}

	public final static String getHelp(Context mContext, String _defaultValue) {
		return get(mContext, KEY_HELP, _defaultValue);
	}

	public final static void setSettingAlreadyRemind(Context mContext, String value) {
		set(mContext, KEY_ALREADY_REMIND, value);
	}

	public final static String getSettingAlreadyRemind(Context mContext, String _defaultValue) {
		return get(mContext, KEY_ALREADY_REMIND, _defaultValue);
	}

	/**
	 * Always writes VALUE_CREATE_SHORT "1" under the key string DIALOG_CREATE_SHORT; there is no
	 * argument to clear it, so undoing it takes remove.
	 */
	public final static void setCreateShort(Context mContext) {
		set(mContext, KEY_CREATE_SHORT, VALUE_CREATE_SHORT);
	}

	public final static void setPlaySkip(Context mContext, String value) {
		set(mContext, KEY_PLAY_HAS_SKIP, value);
	}

	public final static void setSettingRemain(Context mContext, String value) {
		set(mContext, KEY_SETTING_REMIND, value);
	}

	public final static void setSettingFloatingShow(Context mContext, String value) {
		set(mContext, KEY_SETTING_FLOATING_SHOW, value);
	}

	public final static String getSettingFloatingShow(Context mContext, String _defaultValue) {
		return get(mContext, KEY_SETTING_FLOATING_SHOW, _defaultValue);
	}

	public final static void setSettingPushMsgOff(Context mContext, String value) {
		set(mContext, KEY_SETTING_PUSH_MSG_OFF, value);
	}

	public final static String getSettingPushMsgOff(Context mContext, String _defaultValue) {
		return get(mContext, KEY_SETTING_PUSH_MSG_OFF, _defaultValue);
	}

	public final static String getSettingRemain(Context mContext, String _defaultValue) {
		return get(mContext, KEY_SETTING_REMIND, _defaultValue);
	}

	public final static void setSettingAllow(Context mContext, String value) {
		set(mContext, KEY_SETTING_ALLOW, value);
	}

	public final static String getSettingAllow(Context mContext, String _defaultValue) {
		return get(mContext, KEY_SETTING_ALLOW, _defaultValue);
	}

	public final static void setSettingSkip(Context mContext, String value) {
		set(mContext, KEY_SETTING_SKIP, value);
	}

	public final static String getSettingSkip(Context mContext, String _defaultValue) {
		return get(mContext, KEY_SETTING_SKIP, _defaultValue);
	}

	/**
	 * When StringUtils.isEmpty reports the value empty, VALUE_DEVICE_TYPE "2" is stored instead,
	 * so an empty argument ends up saved as "2".
	 */
	public final static void setDeviceType(Context mContext, String value) {
		set(mContext, KEY_DEVICE_TYPE, StringUtils.isEmpty(value) ? VALUE_DEVICE_TYPE : value);
	}

	public final static String getDeviceType(Context mContext, String _defaultValue) {
		return get(mContext, KEY_DEVICE_TYPE, _defaultValue);
	}

	public final static int getCurrentDayDownloadCount(Context mContext, int _defaultValue) {
		// The int default is turned into a string so that a missing key still yields it, e.g. 7
		// travels as "7" into StringUtils.toInt. The literal 0 passed as toInt's second argument
		// is a separate value from _defaultValue.
		return StringUtils.toInt(get(mContext, KEY_CURRENT_DAY_DOWNLOAD_COUNT, "" + _defaultValue), 0);
	}

	/**
	 * Writes the count as a decimal string, e.g. 12 becomes "12", so it must be read back through
	 * the String get or getCurrentDayDownloadCount, never the int get overload.
	 */
	public final static void setCurrentDayDownloadCount(Context mContext, int value) {
		set(mContext, KEY_CURRENT_DAY_DOWNLOAD_COUNT, "" + value);
	}

	public final static String getCurrentDay(Context mContext, String _defaultValue) {
		return get(mContext, KEY_CURRENT_DAY, _defaultValue);
	}

	public final static void setCurrentDay(Context mContext, String value) {
		set(mContext, KEY_CURRENT_DAY, value);
	}

	/**
	 * Same string round trip as the day counter: the int is stored as text and converted back with
	 * StringUtils.toInt.
	 */
	public final static int getPushMsgId(Context mContext, int _defaultValue) {
		return StringUtils.toInt(get(mContext, PUSH_MSG_ID, "" + _defaultValue), 0);
	}

	public final static void setPushMsgId(Context mContext, int value) {
		set(mContext, PUSH_MSG_ID, value + "");
	}

	public final static int getPushMsgServerOpenType(Context mContext, int _defaultValue) {
		// Same string round trip as getPushMsgId, but StringUtils.toInt receives 3 as its second
		// argument instead of 0.
		return StringUtils.toInt(get(mContext, PUSH_MSG_SERVER_OPEN_TYPE, "" + _defaultValue), 3);
	}

	public final static void setPushMsgServerOpenType(Context mContext, int value) {
		set(mContext, PUSH_MSG_SERVER_OPEN_TYPE, value + "");
	}

	public final static String getBootPicStartDate(Context mContext, String _defaultValue) {
		return get(mContext, BOOT_PIC_START_DATE, _defaultValue);
	}

	public final static void setBootPicStartDate(Context mContext, String value) {
		set(mContext, BOOT_PIC_START_DATE, value);
	}

	public final static String getBootPicEndDate(Context mContext, String _defaultValue) {
		return get(mContext, BOOT_PIC_END_DATE, _defaultValue);
	}

	public final static void setBootPicEndDate(Context mContext, String value) {
		set(mContext, BOOT_PIC_END_DATE, value);
	}

	public final static String getBootPicUrl(Context mContext, String _defaultValue) {
		return get(mContext, BOOT_PIC_URL, _defaultValue);
	}

	public final static void setBootPicUrl(Context mContext, String value) {
		set(mContext, BOOT_PIC_URL, value);
	}

	/**
	 * 
	 * 获得最新频道内获取新单集专辑列表
	 */
	public final static String getSoloNewCategoryAlbumList(Context mContext, String _defaultValue) {
		return get(mContext, SOLO_NEW_CATEGORY_ALBUM_LIST, _defaultValue);
	}

	/**
	 * 
	 * 设置最新频道内获取新单集专辑列表
	 */
	public final static void setSoloNewCategoryAlbumList(Context mContext, String value) {
		set(mContext, SOLO_NEW_CATEGORY_ALBUM_LIST, value);
	}

	/**
	 * 从设置中获取是否需要跟剧提醒
	 * 
	 * @param mContext
	 * @param _defaultValue
	 * @return ((0)需要提醒;(1)不需要)
	 */
	public final static int getChaseRemind(Context mContext, int _defaultValue) {
		// Stored as a string, e.g. setChaseRemind(1) saves "1". With no entry the default, such as
		// 0, travels as "0" through StringUtils.toInt.
		return StringUtils.toInt(get(mContext, KEY_CHASE_REMIND, _defaultValue + ""), 0);
	}

	/**
	 * 将追剧提醒的值写入设置中
	 * 
	 * @param mContext
	 * @param value
	 *            ((0)需要提醒;(1)不需要)
	 */
	public final static void setChaseRemind(Context mContext, int value) {
		set(mContext, KEY_CHASE_REMIND, value + "");
	}

	/**
	 * 从设置中获取已提醒的追剧ID列表
	 * 
	 * @param mContext
	 * @param _defaultValue
	 */
	public final static String getChaseRemindedList(Context mContext, String _defaultValue) {
		return get(mContext, CHASE_REMINDED_LIST, _defaultValue);
	}

	/**
	 * 将已提醒过的追剧ID保存
	 * 
	 * @param mContext
	 * @param value
	 */
	public final static void setChaseRemindedList(Context mContext, String value) {
		set(mContext, CHASE_REMINDED_LIST, value);
	}

	/**
	 * 获取最后发送注册短信的号码
	 * 
	 * @param mContext
	 * @param _defaultValue
	 */
	public final static String getRegisterSmsSendNumber(Context mContext, String _defaultValue) {
		return get(mContext, REGISTER_SMS_SEND_NUMBER, _defaultValue);
	}

	/**
	 * 设置最后发送注册短信的号码
	 * 
	 * @param mContext
	 * @param value
	 */
	public final static void setRegisterSmsSendNumber(Context mContext, String value) {
		set(mContext, REGISTER_SMS_SEND_NUMBER, value);
	}

	public final static String getAdInfo(Context mContext, String _defaultValue) {
		return get(mContext, AD_INFO, _defaultValue);
	}

	public final static void setAdInfo(Context mContext, String value) {
		set(mContext, AD_INFO, value);
	}

	public final static String getCategoryTagUpTime(Context mContext, String _defaultValue) {
		return get(mContext, CATEGORY_TAG_UPTIME, _defaultValue);
	}

	public final static void setCategoryTagUpTime(Context mContext, String value) {
		set(mContext, CATEGORY_TAG_UPTIME, value);
	}

	public final static String getVipvr(Context mContext, String _defaultValue) {
		return get(mContext, VIP_VR, _defaultValue);
	}

	public final static void setVipvr(Context mContext, String value) {
		set(mContext, VIP_VR, value);
	}

	public static final String SHOW_CHASE_PROMPT = "Show_Chase_prompt";

	/**
	 * Stored as a native boolean entry, so it must be read with the boolean get overload, as
	 * getShowChasePrompt does.
	 */
	public final static void setShowChasePrompt(Context mContext, boolean value) {
		set(mContext, SHOW_CHASE_PROMPT, value);
	}

	public final static boolean getShowChasePrompt(Context mContext, boolean _defaultValue) {
		return get(mContext, SHOW_CHASE_PROMPT, _defaultValue);
	}

	/**
	 * Written with putInt through the int overload and read back with getInt by getMiniLogoViewX,
	 * which keeps the stored type and the read type matched.
	 */
	public final static void setMiniLogoViewX(Context mContext, int value) {
		set(mContext, KEY_SETTING_MINI_LOGOVIEW_X, value);
	}

	public final static int getMiniLogoViewX(Context mContext, int _defaultValue) {
		return get(mContext, KEY_SETTING_MINI_LOGOVIEW_X, _defaultValue);
	}

	public final static void setMiniLogoViewY(Context mContext, int value) {
		set(mContext, KEY_SETTING_MINI_LOGOVIEW_Y, value);
	}

	public final static int getMiniLogoViewY(Context mContext, int _defaultValue) {
		return get(mContext, KEY_SETTING_MINI_LOGOVIEW_Y, _defaultValue);
	}

	public final static void setMiniVideoViewViewX(Context mContext, int value) {
		set(mContext, KEY_SETTING_MINI_VIDOVIEW_X, value);
	}

	public final static int getMiniVideoViewViewX(Context mContext, int _defaultValue) {
		return get(mContext, KEY_SETTING_MINI_VIDOVIEW_X, _defaultValue);
	}

	public final static void setMiniVideoViewViewY(Context mContext, int value) {
		set(mContext, KEY_SETTING_MINI_VIDOVIEW_Y, value);
	}

	public final static int getMiniVideoViewViewY(Context mContext, int _defaultValue) {
		return get(mContext, KEY_SETTING_MINI_VIDOVIEW_Y, _defaultValue);
	}

	/**
	 * Opens the file named after _key, the same file every set overload writes to, so it reports
	 * whether a value of any type was stored under that key. mContext must be non-null here,
	 * because it is dereferenced without the null check the other helpers make.
	 */
	public final static boolean hasKey(Context mContext, String _key) {
		SharedPreferences spf = mContext.getSharedPreferences(_key, Context.MODE_PRIVATE);
		return spf != null ? spf.contains(_key) : false;
	}

	/**
	 * Each key gets its own private preferences file named after the key, so writes to different
	 * keys never touch the same file. commit() writes synchronously, blocking the calling thread
	 * until the disk write finishes; its boolean result is not checked.
	 */
	public static void set(Context mContext, String _key, String _value) {
		if (mContext != null) {
			SharedPreferences.Editor dateEditor = mContext.getSharedPreferences(_key, Context.MODE_PRIVATE).edit();
			dateEditor.putString(_key, _value);
			dateEditor.commit();
		}
	}

	/**
	 * Stores a native int. Reading it back with the String get would throw ClassCastException, so
	 * keys written here must only be read by the int get overload.
	 */
	public static void set(Context mContext, String _key, int _value) {
		if (mContext != null) {
			SharedPreferences.Editor dateEditor = mContext.getSharedPreferences(_key, Context.MODE_PRIVATE).edit();
			dateEditor.putInt(_key, _value);
			dateEditor.commit();
		}
	}

	/**
	 * Deletes only the entry inside the key's own file and leaves the file in place. Afterwards
	 * every get overload returns its default for this key, and hasKey reports false.
	 */
	public static void remove(Context mContext, String _key) {
		if (mContext != null) {
			SharedPreferences.Editor dateEditor = mContext.getSharedPreferences(_key, Context.MODE_PRIVATE).edit();
			dateEditor.remove(_key);
			dateEditor.commit();
		}
	}

	/**
	 * Returns _defaultValue when mContext is null, when the file is null, or when the key is
	 * absent. A key written with putInt or putBoolean would make getString throw
	 * ClassCastException instead of falling back.
	 */
	public static String get(Context mContext, String _key, String _defaultValue) {
		if (mContext != null) {
			SharedPreferences spf = mContext.getSharedPreferences(_key, Context.MODE_PRIVATE);
			if (spf != null) {
				_defaultValue = spf.getString(_key, _defaultValue);
			}
		}
		return _defaultValue;
	}

	/**
	 * Reads a native int. Keys saved as strings, such as PUSH_MSG_ID or KEY_CLIENT_TYPE, must not
	 * be read through this overload, because getInt on a string entry throws ClassCastException.
	 */
	public static int get(Context mContext, String _key, int _defaultValue) {
		if (mContext != null) {
			SharedPreferences spf = mContext.getSharedPreferences(_key, Context.MODE_PRIVATE);
			if (spf != null) {
				_defaultValue = spf.getInt(_key, _defaultValue);
			}
		}
		return _defaultValue;
	}

	/**
	 * Stores a native boolean in the key's own file and commits synchronously, matching the layout
	 * of the other set overloads.
	 */
	public static void set(Context mContext, String _key, boolean _value) {
		if (mContext != null) {
			SharedPreferences.Editor dateEditor = mContext.getSharedPreferences(_key, Context.MODE_PRIVATE).edit();
			dateEditor.putBoolean(_key, _value);
			dateEditor.commit();
		}
	}

	/**
	 * Falls back to _defaultValue on a null context or a missing key, so a caller passing true, as
	 * VALUE_NEW_FUNC_GPS_DEFAULT suggests, gets true until something is written.
	 */
	public static boolean get(Context mContext, String _key, boolean _defaultValue) {
		if (mContext != null) {
			SharedPreferences spf = mContext.getSharedPreferences(_key, Context.MODE_PRIVATE);
			if (spf != null) {
				_defaultValue = spf.getBoolean(_key, _defaultValue);
			}
		}
		return _defaultValue;
	}

	public final static int getUpgradeMethodExecuteCount(Context mContext, int _defaultValue) {
		// Stored as a string like the other counters, e.g. 2 is saved as "2", and read back
		// through the String get and StringUtils.toInt.
		return StringUtils.toInt(get(mContext, UPGRADE_METHOD_EXECUTE_COUNT, _defaultValue + ""), 0);
	}

	public final static void setUpgradeMethodExecuteCount(Context mContext, int value) {
		set(mContext, UPGRADE_METHOD_EXECUTE_COUNT, value + "");
	}

	/**
	 * Same string-encoded int pattern: the default is stringified for the lookup and then
	 * converted by StringUtils.toInt.
	 */
	public final static int getClientOpenMessage(Context mContext, int _defaultValue) {
		return StringUtils.toInt(get(mContext, KEY_CLIENT_OPEN_MESSAGE, _defaultValue + ""), 0);
	}

	public final static void setClientOpenMessage(Context mContext, int value) {
		set(mContext, KEY_CLIENT_OPEN_MESSAGE, value + "");
	}

	public final static int getClientType(Context mContext, int _defaultValue) {
		return StringUtils.toInt(get(mContext, KEY_CLIENT_TYPE, _defaultValue + ""), 0);
	}

	public final static void setClientType(Context mContext, int value) {
		set(mContext, KEY_CLIENT_TYPE, value + "");
	}

	public final static String KEY_NEW_FUNC_GPS = "KEY_NEW_FUNC_GPS";
	/**
	 * Default for a boolean entry. It only applies when the key is read with the boolean get
	 * overload and no value has been stored.
	 */
	public final static boolean VALUE_NEW_FUNC_GPS_DEFAULT = true;

	public static final String USER_CURRENT_RATE_TYPE = "USER_CURRENT_RATE_TYPE";

	public static int getUserCurrentRateType() {
		// Uses QYVedioLib.s_globalContext instead of a caller's Context. If that field is null,
		// the result is the default 0. The entry is a native int, matching setUserCurrentRateType.
		return SharedPreferencesFactory.get(QYVedioLib.s_globalContext, USER_CURRENT_RATE_TYPE, 0);
	}

	public static void setUserCurrentRateType(int mCurrentRateType) {
		// Writes through the int overload, so the value must stay paired with the int read above;
		// this does nothing while s_globalContext is null.
		SharedPreferencesFactory.set(QYVedioLib.s_globalContext, USER_CURRENT_RATE_TYPE, mCurrentRateType);
	}

	/**
	 * 定向流量参数 channel
	 */
	public final static String DIRECTIONALFLOW_CHANNEL = "DIRECTIONALFLOW_CHNANEL";

	/**
	 * The stored key string is "DIRECTIONALFLOW_CHNANEL" as written in the constant. Returns "1"
	 * when nothing was saved or the global context is null, the same fallback
	 * setDirectionFlowChannel hands to StringUtils.toStr.
	 */
	public static String getDirectionFlowChannel() {
		return get(QYVedioLib.s_globalContext, DIRECTIONALFLOW_CHANNEL, "1");
	}

	/**
	 * 获取定向流量参数 用户编号
	 */
	public final static String DIRECTIONALFLOW_USERCODE = "DIRECTIONALFLOW_USERCODE";

	/**
	 * Defaults to the empty string when no user code was saved or s_globalContext is null.
	 */
	public static String getDirectionFlowUserCode() {
		return get(QYVedioLib.s_globalContext, DIRECTIONALFLOW_USERCODE, "");
	}

	/**
	 * 保存 channelid 字符般
	 * 
	 * @param channelid
	 */
	public static void setDirectionFlowChannel(String channelid) {
		set(QYVedioLib.s_globalContext, DIRECTIONALFLOW_CHANNEL, StringUtils.toStr(channelid, "1"));
	}

	/**
	 * 保存定向流量 usercode
	 * 
	 * @param usercode
	 */
	public static void setDirectionFlowUserCode(String usercode) {
		set(QYVedioLib.s_globalContext, DIRECTIONALFLOW_USERCODE, usercode);
	}

	public final static String DIRECTIONALFLOW_BUTTON = "DIRECTIONALFLOW_BUTTON";

	/**
	 * 保存定向流后的 Button 显示方式
	 * 
	 * @param btnFlag
	 */
	public static void setDirectionFlowButton(int btnFlag) {
		set(QYVedioLib.s_globalContext, DIRECTIONALFLOW_BUTTON, btnFlag);
	}

	/**
	 * 获取定向流后的 Button 显示方式
	 */
	public static int getDirectionFlowButton() {
		// Read as a native int, matching the putInt in setDirectionFlowButton; a missing entry or
		// a null global context yields 0.
		return get(QYVedioLib.s_globalContext, DIRECTIONALFLOW_BUTTON, 0);
	}

	public static final void setInitSetting(Context mContext, String value) {
		set(mContext, KEY_INIT_SETTING, value);
	}

	/**
	 * Stored as a plain string under KEY_INIT_SETTING; VALUE_INIT_SETTING_ALREADY is the "1"
	 * defined for this key.
	 */
	public static final String getInitSetting(Context mContext, String _defaultValue) {
		return get(mContext, KEY_INIT_SETTING, _defaultValue);
	}

}
