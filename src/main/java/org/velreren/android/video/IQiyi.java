/*
 * Declares shared intent key constants and a lifecycle contract whose five callbacks, onCreate
 * through onDestroy, each accept any number of arguments and return a boolean.
 */
package org.velreren.android.video;

public interface IQiyi {
	public int KEY_INTENT_VERSION_UPDATE = 0x1001;;
	public String KEY_INTENT_VIEWOBJECT = "KEY_INTENT_VIEWOBJECT";
	public String KEY_INTENT_LOCAL_DATA = "KEY_INTENT_LOCAL_DATA";
	public String KEY_INTENT_PHONE_DOWNLOAD = "KEY_INTENT_PHONE_DOWNLOAD";
	public String KEY_INTENT_IS_STORE = "KEY_INTENT_IS_STORE";
	
	public boolean onCreate(Object... objs);
	public boolean onResume(Object... objs);
	public boolean onPause(Object... objs);
	public boolean onDraw(Object... objs);
	public boolean onDestroy(Object... objs);
}
