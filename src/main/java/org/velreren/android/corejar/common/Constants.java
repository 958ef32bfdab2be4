package org.velreren.android.corejar.common;

/**
 * Enumerations shared by the core library and the clients built on it.
 */
public class Constants
{
	/** 客户端类型 (DOCUMENTAEY is spelt as the callers spell it) */
	public enum CLIENT_TYPE
	{
		BASE_LINE_PHONE, BASE_LINE_PAD, MUSIC, DOCUMENTAEY, SELECTION, BAIDU_PLAYER_SDK, CARTOON
	}

	/** 平台类型 */
	public enum PLATFORM_TYPE
	{
		GPHONE, GPAD
	}

	/**
	 * 屏幕状态. The ordinal is sent as screen_status=, so SCREEN_DEFAULT stays first (0).
	 */
	public enum SCREEN_STATUS
	{
		SCREEN_DEFAULT
	}
}
