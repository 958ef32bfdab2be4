/*
 * Declares the event and message codes, with the four methods, through which a mini player's logic
 * is driven: each call carries one of the constants below as its type, plus optional arguments,
 * and doEventMini and getList also take a Handler. The event ids run one after another from 1000
 * to 1027, so a new event should take the next free number, because a single switch telling the
 * codes apart cannot handle two events that share one.
 */
package org.velreren.android.video.controllerlayer.mini;

import android.os.Handler;

import org.velreren.android.corejar.model.PlayExtraObject;

public interface MiniPlayerLogicControl {

	final int EVENT_ID_FLOATING_LOGO_CLICK = 1000;

	final int EVENT_INITDATA = 1001;
	/**
	 * These values and NEXT_TV_ARG1_HAVE_NOT are result codes tied to the event declared just
	 * above them, not event ids, so they reuse small numbers such as 1.
	 */
	final int INITDATA_ARG1_SUCCESS = 1;
	final int INITDATA_ARG1_DATA_ERROR = 2;
	final int INITDATA_ARG1_NETWORK_ERROR = 3;

	final int EVENT_SWITCH_TO_BASELINE_PLAYER = 1002;
	final int EVENT_SWITCH_TO_BASELINE_HOMEPAGE = 1003;

	final int EVENT_NEXT_TV = 1004;
	final int NEXT_TV_ARG1_HAVE_NOT = 1;

	final int EVENT_CHOSE_CATEGORY = 1005;
	final int EVENT_PLAY_COMPLETE = 1006;

	final int EVENT_SAVE_RC = 1007;
	final int EVENT_GET_INT_DOWNLOAD_PROGRESS = 1008;
	final int EVENT_SERVER_SUCCESS = 1009;
	final int EVENT_SETTING_FLOATING_SHOW = 1010;
	final int EVENT_CLOSE_LOGO_VIEW = 1011;
	final int EVENT_SWITCH_TO_SETTING_SHOW = 1012;
	final int EVENT_CLOSE_MAIN_VIEW = 1013;
	final int EVENT_OPEN_LOGO_VIEW = 1014;
	final int HANDLE_CHECK_ACTIVITY = 1015;
	final int EVENT_CLOSE_FLOAT = 1016;
	final int EVENT_OPEN_MINIOPERAT_FLOAT = 1017;
	final int EVENT_GET_RECORD_LIST_FLOAT = 1018;
	final int EVENT_GET_DOWNLOAD_LIST_FLOAT = 1019;
	final int EVENT_SWITCH_FLOAT = 1020;
	final int EVENT_GET_CHANNEL_LIST_FLOAT = 1021;
	final int EVENT_COMPLETION = 1022;
	final int MSG_COMPLETION_CONTINUE_RECOMMENT = 1023;
	final int MSG_EXIT_PLAYER = 1024;
	final int MSG_COMPLETION_LOCAL_NETWORK = 1025;

	final int EVENT_MINI_BAIDU_SDK_GET_GPSDATA=1026;
	final int MSG_COMPLETION_CONTINUE_SPECIAL=1027;

	public abstract void doEventMini(int mMessageType, PlayExtraObject mPeo, Handler mvHandle, Object... args);

	public abstract void getList(int mMessageType, Handler mvWorkHandler, Object[] args);

	public abstract int getInt(int mMessage, Object... args);

	public abstract String getString(int mMessage, Object... args);

}
