package org.velreren.android.coreplayer;

/**
 * <h3>IControl Class</h3> <br/>
 * IControl is a class which contains static final int value reference, thus you can regard it as some what like a
 * properties file
 */
public interface IControl {

	/**
	 * Handler message codes. Each must stay distinct from other codes sent to the same handler.
	 */
	int SHOW_CONTROLER = 4;

	int HIDE_CONTROLER = 5;

	int PROGRESS_CHANGED = 6;

	int SHOW_DETAIL_POPUP = 7;

	int UPDATE_CONTROLER_DETAIL = 9;

	int PLAY_LOADING_DATA = 1;

	int PLAY_NORMAL_ID = 2;

	int PLAY_ONDESTROY = 8;

	int PLAY_FORCE_PAUSE = 10;

	int PLAY_FORCE_RESUME = 11;

	int NETWORK_OFF = 12;

	int NETWORK_RESUME = 13;

	int MSG_TEST = 16;
	
	int REFRESH_BATTERY = 17;

	int VIDEO_HISTORY_INIT = -100;

	int VIDEO_HISTORY_FINISH = -1000;

	int VIDEO_HISTORY_COMPLETE = 0;

	int BUFFER_PERCENT = 3;

	/**
	 * These share numbers with message codes such as SHOW_CONTROLER and PLAY_ONDESTROY, so they
	 * form a separate set.
	 */
	int R_T_4 = 4;

	int R_T_8 = 8;

	int R_T_16 = 16;

	int R_T_128 = 128;

	/**
	 * Milliseconds before panelOnCreate hides the panel again.
	 */
	int DELAY_MILLIS_CONTROLLER_VIEW = 5000;

	int DELAY_MILLIS_PLAY_POSITION = 1000;

	int TIMER_RATE = 1000;

	int PAGE_SIZE = 100;
}
