/*
 * Shared int constants: the msg.what codes that UserHandler switches on to call AbstractUser, plus
 * timing values in milliseconds. The codes must stay distinct, because each one selects a single
 * case in that switch.
 */
package org.velreren.android.playercontroller.uicontrol;

public interface IUiControl {
	/**
	 * Delay before UserHandler reposts PROGRESS_CHANGED, giving one progress tick per second.
	 */
	int	TIMER_RATE					= 1000;																								// 进度控件刷新频率
	int	PLAY_NORMAL_ID				= 2;																								// 播放id
	int	HIDE_CONTROLER				= 5;																								// 隐藏控件id
	int	PROGRESS_CHANGED			= 6;																								// 进度条改变消息
	int	BUFFER_PERCENT				= 3;																								// 缓冲百分比
	int	DELAY_MILLIS_CONTROLLER_VIEW= 5000;																								// 隐藏控件延迟时长
	int	SHOW_CONTROLER				= 0x04;																							// 控件显示
	int	PLAY_ONDESTROY				= 0x08;
	int	UPDATE_CONTROLER_DETAIL		= 9;
	int	PLAY_FORCE_PAUSE			= 10;																							// 强制暂停
	int	PLAY_FORCE_RESUME			= 11;																							// 强制播放
	int	NETWORK_OFF					= 12;																							// 断网
	int	NETWORK_RESUME				= 13;																							// 断网后恢复
	int	ADS_PROGRESS_CHANGED		= 0x0E;
	int	REFRESH_BATTERY				= 15;
	int	CHANGE_VIDEOSIZE			= 16;
	int	VOLUME_UP					= 17;
	int	VOLUME_DOWN					= 18;
	int	FAST_FORWARD				= 20;
	int	FAST_BACKFORWARD			= 19;
	int	SHOW_OR_HIDDEN_PANEL		= 21;
	int	VOLUME_HIDDEN				= 22;
	int	FAST_HIDDEN					= 23;
}
