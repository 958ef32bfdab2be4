/*
 * Empty base implementation of IUiControl for a playback control panel. Every lifecycle, progress,
 * volume, battery, favourite and recommendation hook does nothing, so a subclass overrides only
 * the hooks it needs and callers can invoke any hook without checks.
 */
package org.velreren.android.playercontroller.abstractUI;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.playercontroller.uicontrol.IUiControl;

public class AbstractPlayControlPanel implements IUiControl {
    
	public AbstractPlayControlPanel() {
	}
	
	/**
	 * Both arguments are ignored and nothing is stored, so a subclass must keep its own references
	 * to the activity and the user.
	 */
	public AbstractPlayControlPanel(Activity mActivity,AbstractUser mUser) {
	    
	}
	
	/**
	 * The lifecycle hooks take varargs so callers may pass any arguments; this base class ignores
	 * them.
	 */
	public void onCreate(Object... objs){}
	public void onPause(Object... objs){}
	public void onDestroy(Object... objs){}
	public void onResume(Object... objs){}
	
	
	
	/** 播放时间相关**/
	public void progressChanged(Object... objs){}
	public void hiddenProgressTime(){};
	public void setProgressTime(long position){}
    /**
     * Returns true unless a subclass overrides it.
     */
    public boolean currentIsMinRate(){return true;}
    public void onTouch(MotionEvent event,boolean isPlaying){}
    public void setProgressMax(int mMax){}
    public void setPlaySeekBarCtrlListening(SeekBar.OnSeekBarChangeListener l){}
    public void updatePanel(){}
    public void refreshBattery(int level, int scale){}
    public void onSound(KeyEvent event){}
    //更新下载标志
    public void updateDownloadFlag(){}
    //更新收藏标志
    public void updateFavorFlag(int is_chased){};
    //显示追剧提示
    public void showChasePrompt(){}
    //取消显示追剧
    public void dismissChasePrompt(){}
    //更新声音
    public void refreshSoundBar(){}
    //更新推荐
    public void updateRecommend(Object mRecommendVideoInfoList){}
    //绘制
    public void onDraw(Object... canvas){}
    //进度条是否可拖动
    public void setProgressEnable(boolean enable){}
    public void gestureUpdateVolumn(int percent,boolean isPlayingState){}
}
