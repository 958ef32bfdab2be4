/*
 * Turns touch gestures on the player into handler messages. A double tap posts 16, a single tap
 * posts 21 when nothing else happened, vertical scrolls step up or down (17/18), and horizontal
 * scrolls post backward or forward seeks (19/20). doWhat carries the gesture's mode across
 * callbacks and is reset by onDown, so once a gesture adjusts one axis the other is blocked.
 * onFling then repeats the final seek and posts delayed follow-up messages (23, 22).
 */
package org.velreren.android.video.play.tools;

import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import org.velreren.android.playercontroller.uicontrol.IUiControl;

public class ScreenGestureDetectorListener extends GestureDetector.SimpleOnGestureListener
        implements IUiControl {

    private Handler mHandler;
    /** 上一次触发调节时的坐标值 */
    public float onScrollDistance;
    /** 上一次调节时的垂直滑动距离 */
    private float mDistance;
    /** 需要跳转的时长 */
    private int mSeekTo;
    /** 操作类型 */
    private int doWhat;

    public ScreenGestureDetectorListener(Handler mhandler) {
        super();
        mHandler = mhandler;
    }

    public boolean onDoubleTap(MotionEvent e) {
        doWhat = GestureDetectorParams.CHANGE_VIDEOSIZE;
        mHandler.sendEmptyMessage(16);
        return super.onDoubleTap(e);
    }

    public boolean onDown(MotionEvent e) {
        // Clearing the mode and step positions per gesture is what lets a new gesture pick any
        // axis.
        doWhat = GestureDetectorParams.DEFAULT;
        onScrollDistance = 0;
        mDistance = 0;
        return super.onDown(e);
    }

    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // 19: 后退, 20: 快进
        if (doWhat == 19 || doWhat == 20) {
            mHandler.obtainMessage(doWhat, mSeekTo, 1).sendToTarget();
            mHandler.sendEmptyMessageDelayed(23, 1000);
        }
        if (doWhat == GestureDetectorParams.UPDATE_VOLUMN) {
            mHandler.sendEmptyMessageDelayed(22, 1000);
        }
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // Multi-finger scrolls are swallowed on FROYO and later.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO
                && e1.getPointerCount() > 1) {
            return true;
        }
        // The dominant axis is judged by total travel from the gesture's start.
        if (Math.abs(e1.getRawY() - e2.getRawY()) > Math.abs(e1.getRawX() - e2.getRawX())) {
            // 判断是否在调节声音/亮度范围
            if (Math.abs(e2.getRawY() - onScrollDistance) > GestureDetectorParams.mVolumnUpdateByY
                    && doWhat != 19 && doWhat != 20) {
                // 判断是滑动方向
                if (e1.getRawY() > e2.getRawY()) {
                    mHandler.obtainMessage(
                            mDistance > (e1.getRawY() - e2.getRawY()) ? 18
                                    : 17, 1,
                            0).sendToTarget();
                } else {
                    mHandler.obtainMessage(
                            mDistance < (e1.getRawY() - e2.getRawY()) ? 17
                                    : 18, 1,
                            0).sendToTarget();
                }
                onScrollDistance = e2.getRawY();
                mDistance = e1.getRawY() - e2.getRawY();
                doWhat = GestureDetectorParams.UPDATE_VOLUMN;
            }
        } else {

            // 判断是否在快进后退范围
            if (Math.abs(e2.getRawX() - onScrollDistance) > GestureDetectorParams.mSeekUpdateByX
                    && doWhat != GestureDetectorParams.UPDATE_VOLUMN) {
                // 按水平滑动距离计算跳转时长
                mSeekTo =
                        (int) Math.abs(e1.getRawX() - e2.getRawX())
                                / GestureDetectorParams.mSeekUpdateByX;
                mSeekTo = mSeekTo > GestureDetectorParams.SEEK_TIME ? GestureDetectorParams.SEEK_TIME : mSeekTo;
                // Dragging left seeks backward (19), dragging right seeks forward (20).
                if (e1.getRawX() > e2.getRawX()) {
                    mHandler.obtainMessage(19, mSeekTo,
                            0).sendToTarget();
                    doWhat = 19;
                } else {
                    mHandler.obtainMessage(20, mSeekTo,
                            0).sendToTarget();
                    doWhat = 20;
                }
            }
        }
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    public void onShowPress(MotionEvent e) {
        super.onShowPress(e);
    }

    public boolean onSingleTapUp(MotionEvent e) {
        // The panel only shows when the gesture did nothing else first.
        if (doWhat == GestureDetectorParams.DEFAULT) {
            doWhat = GestureDetectorParams.SHOW_PANEL;
            mHandler.obtainMessage(21).sendToTarget();
        }
        return super.onSingleTapUp(e);
    }

}
