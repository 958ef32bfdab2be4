/*
 * Holds the operation codes that track what a touch gesture is doing, and static screen
 * measurements and pixel thresholds read by ScreenGestureDetectorListener.
 */
package org.velreren.android.video.play.tools;

public class GestureDetectorParams {
    /** 默认 */
    public final static int DEFAULT = 0;
    /** 调节声音 */
    public final static int UPDATE_VOLUMN = 1;
    /** 调节进度条 */
    public final static int UPDATE_SEEK = 2;
    /** 显示浮动面板 */
    public final static int SHOW_PANEL = 3;
    /** 改变为全屏、小屏播放 */
    public final static int CHANGE_VIDEOSIZE = 4;

    /** 一次滑动可跳转的最大时长 */
    public final static int SEEK_TIME = 60;

    /**
     * These statics start at 0 until something assigns them.
     */
    public static int mSreenWidth;
    public static int mScreenHeight;
    public static int mVolumnUpdateByY;
    /**
     * Each mSeekUpdateByX pixels of horizontal travel adds one to the seek amount.
     */
    public static int mSeekUpdateByX;
}
