/*
 * Runs the control bar of the music player screen. It binds the buttons, progress bar, volume
 * slider and title found under the activity's "playControlRootLayout" view, and turns taps into
 * calls on the VideoController singleton (doEvent with numeric codes) and on the AbstractUser
 * passed in. The lifecycle callbacks show, refresh, hide and release those views. Auto-hiding goes
 * through mUser.mControlHandler: most interactions call refreshHidenTime, which pushes message 5
 * back to 5 s from now. Progress reports are turned into per-mille positions on the seek bar. The
 * isDetailShow flag is shared by the title tap listener, the detail popup's dismiss listener and
 * dissmissDetail.
 */
package org.velreren.android.video.play.music;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import hessian._R;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.ScreenTools;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.abstractUI.AbstractPlayControlPanel;
import org.velreren.android.playercontroller.qiyiadvertising.AdsClientController;
import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.video.play.music.phoneui.MusicVideoInfoView;
import org.velreren.android.video.play.music.phoneui.VerticalSeekBar;
import org.velreren.android.video.play.ui.FunctionButtonsView;
import org.velreren.android.video.play.ui.SNSSharePopupWindow;

public class MusicPlayControlPanel extends AbstractPlayControlPanel {
    public boolean ADD_FUNC = false;
    private Activity mActivity;
    private AbstractUser mUser;
    private View mControlView;
    private Constants.CLIENT_TYPE mClientType;

    private Button mBtnBack, mBtnPause, mBtnShare, mBtnCollect, mBtnDelete,mBtnNext,mBtnReplay;

    private TextView mDuration, mCurrentTime, mCurrentTitle;

    private SeekBar mPlayProgressBar;

    private Button mBtnVolume;
    private VerticalSeekBar mSoundBar;
    private View mSoundbarLayout;

    private TextView mBtnDrop;

    /**
     * Built lazily by the first doShowDetail call and reused after that. dissmissDetail closes it,
     * and onDestroy drops the reference.
     */
    private PopupWindow mPopupWindow; // 详情

    /**
     * View IDs that hiddingWhat sets to GONE on each onCreate. The constructor creates it empty.
     */
    private List<Integer> mHiddingList;

    private FunctionButtonsView mFunctionButtonsView;

    /**
     * Width and height of the back-button bitmap, measured once when the detail popup is first
     * built. offX is trimmed from both sides of the popup width, and offY is the popup's distance
     * from the top.
     */
    int offX = 0;
    int offY = 0;

    private ListView rateListView;

    /**
     * Created on the first share tap made while the network is on, then reused for later taps.
     */
    private SNSSharePopupWindow mSNSSharePopupWindow; // 分享页面

    public MusicPlayControlPanel(Activity pa, AbstractUser user) {
        mActivity = pa;
        mUser = user;
        mClientType = QYVedioLib.getInstance().getClientType();

        // 初始化标记位，获取当前音量
        PlayTools.setSlience(PlayTools.getSlience());

        if (null == mHiddingList) {
            mHiddingList = new ArrayList<Integer>();
        }
        // Looked up in the activity's current content, so the activity must already have set a
        // layout containing this ID. If it is null, findView binds nothing and onCreate and
        // onPause do nothing.
        mControlView = mActivity.findViewById(ResourcesTool.getResourceIdForID("playControlRootLayout"));

        if (VideoController.getInstance().getE() == null || VideoController.getInstance().getE().getA() == null) {
            ADD_FUNC = false;
        }
        // findView must run before onDraw, because onDraw uses mBtnVolume and mSoundBar, which
        // findView assigns.
        findView();
        onDraw();
    }

    /**
     * Binds every child view and its listener, and measures the top and bottom background images
     * so onTouch can tell when a touch lands on the bars. Nothing is bound when mControlView is
     * null.
     */
    private void findView() {

        if (mControlView != null) {

            // The two bitmaps are decoded only to read their heights, and they are recycled right
            // after that.
            Bitmap mBitmapTop = UIUtils.resource2Bitmap(mActivity,
                    ResourcesTool.getResourceIdForDrawable("music_play_ctrl_top_bg"));
            Bitmap mBitmapBottom = UIUtils.resource2Bitmap(mActivity,
                    ResourcesTool.getResourceIdForDrawable("music_play_ctrl_bottom_bg"));
            topHeight = mBitmapTop.getHeight();
            bottomHeight = mBitmapBottom.getHeight();
            mBitmapTop.recycle();
            mBitmapBottom.recycle();
            mBtnBack = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_back"));
            mBtnPause = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_pause"));
            mBtnShare = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_share"));

            mCurrentTime = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("currentTime"));
            mDuration = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("durationTime"));
            mCurrentTitle = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("title"));

            mPlayProgressBar = (SeekBar) mControlView.findViewById(ResourcesTool.getResourceIdForID("play_progress"));
            mBtnVolume = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_volume"));
            mBtnDrop = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("drop_icon"));
            // The seek bar starts disabled and stays that way until a caller passes true to
            // setProgressEnable.
            setProgressEnable(false);

            mSoundBar = (VerticalSeekBar) mControlView.findViewById(ResourcesTool.getResourceIdForID("play_soundbar"));
            mSoundbarLayout = (View) mControlView.findViewById(ResourcesTool.getResourceIdForID("soundbarLayout"));

            mBtnBack.setOnClickListener(playControlBackerClickListener);
            mSoundBar.setOnSoundChangeListening(playOnSoundChangeListen);
            mBtnPause.setOnClickListener(playControlPauseClickListener);
            mBtnVolume.setOnClickListener(playSoundOnClickListener);
            mBtnDrop.setOnClickListener(playControlPlayInfoOnClickListener);
            // The drop icon and the title share one listener, so both toggle the same isDetailShow
            // flag.
            mCurrentTitle.setOnClickListener(playControlPlayInfoOnClickListener);
            mBtnCollect = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_collect"));
            mBtnDelete = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_delete"));
            mBtnNext = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_next"));
            mBtnReplay= (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_replay"));
            // A like status of 1 shows the "has collect" image, and any other value shows the
            // plain one. The click listener below uses the same rule.
            mBtnCollect.setBackgroundResource(ResourcesTool
                    .getResourceIdForDrawable(VideoController.getInstance().getE().getLikeStatus() == 1 ? "play_ctrl_has_collect"
                            : "play_ctrl_collect"));
            mBtnReplay.setOnTouchListener(playControlReplayTouchListener);
            mBtnShare.setOnClickListener(playControlShareClickListener);

            mBtnCollect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the status: 1 becomes 0 and any other value becomes 1. For example,
                    // status 0 becomes 1, the button switches to the "has collect" image, and
                    // event 1012 is sent with the new value 1.
                    VideoController.getInstance().getE()
                            .setLikeStatus(VideoController.getInstance().getE().getLikeStatus() == 1 ? 0 : 1);

                    v.setBackgroundResource(ResourcesTool
                            .getResourceIdForDrawable(VideoController.getInstance().getE().getLikeStatus() == 1 ? "play_ctrl_has_collect"
                                    : "play_ctrl_collect"));
                    VideoController.getInstance().doEvent(
                            1012,
                            VideoController.getInstance().getE().getLikeStatus());
                    // Tapping the button restarts the hide countdown so the bar stays visible.
                    refreshHidenTime();
                }
            });
            mBtnDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mUser != null) {
                        // Sends event 1013 with the current position widened to long through
                        // string parsing. It then clears the replay state and tears down playback
                        // with onUserDestroy(true). The Next button below follows the same steps
                        // with code 1014.
                        VideoController.getInstance().doEvent(
                                1013,
                                Long.parseLong("" + VideoController.getInstance().getCurrentPosition()));
                        setReplayUnPressed();
                        mUser.onUserDestroy(true);
                    }
                }
            });
            mBtnNext.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mUser != null) {
                        VideoController.getInstance().doEvent(
                                1014,
                                Long.parseLong("" + VideoController.getInstance().getCurrentPosition()));
                        setReplayUnPressed();
                        mUser.onUserDestroy(true);
                    }
                }
            });
        }

    }


    /**
     * Uses the button's own pressed state as the replay flag. The listener returns true for every
     * event, so the view's default touch handling never runs and cannot clear the pressed state on
     * ACTION_UP. Only ACTION_DOWN toggles the state. setReplayUnPressed is the other place that
     * clears it.
     */
    private android.view.View.OnTouchListener playControlReplayTouchListener  = new android.view.View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            DebugLog.log("mBtnReplay","onTouch");
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                boolean isReplay = mBtnReplay.isPressed();
                DebugLog.log("playControlReplayClickListener","isPressed:"+ mBtnReplay.isPressed());
                // When already pressed, the tap shows the cancel toast and unpresses. Otherwise it
                // shows the replay toast and presses. Event 1047 is sent on every toggle,
                // whichever way it goes.
                if(isReplay){
                    // 取消选中
                    Toast.makeText(
                            mActivity,
                            ResourcesTool
                                    .getResourceIdForString("phone_music_cancel_replay"),
                            Toast.LENGTH_SHORT).show();
                    mBtnReplay.setPressed(false);
                    DebugLog.log("playControlReplayClickListener","isPressed 2:"+ mBtnReplay.isPressed());
                }else{
                    Toast.makeText(
                            mActivity,
                            ResourcesTool
                                    .getResourceIdForString("phone_music_replay"),
                            Toast.LENGTH_SHORT).show();
                    mBtnReplay.setPressed(true);
                }
                refreshHidenTime();
                VideoController.getInstance().doEvent(1047);

            }
            return true;
        }
    };

    /**
     * On the first call, builds the popup with width equal to the screen width minus twice the
     * back bitmap's width, and a height of 150 dip. For example, a 1080 px screen and a 90 px
     * bitmap give a popup 900 px wide. The cast means mActivity must be a MusicPlayerActivity, or
     * a ClassCastException is thrown.
     */
    private void doShowDetail() {
        if (mPopupWindow == null) {
            Bitmap bt = UIUtils.resource2Bitmap(
                    mActivity,
                    ResourcesTool
                            .getResourceIdForDrawable("music_play_btn_back"));
            offX = bt.getWidth();
            offY = bt.getHeight();

            mPopupWindow = new PopupWindow(
                    (new MusicVideoInfoView(false,true)).getDetailView(),
                    ScreenTools.getWidth(mActivity) - offX * 2,
                    ((MusicPlayerActivity) mActivity).dip2px(150.0F));
            mPopupWindow.setBackgroundDrawable(UIUtils
                            .resource2Drawable(
                                    mActivity,
                                    ResourcesTool
                                            .getResourceIdForDrawable("music_details_bg")));
            mPopupWindow.setOutsideTouchable(true);
            // Any dismissal, including an outside touch allowed by setOutsideTouchable, resets the
            // flag so the next title tap opens the popup again.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isDetailShow = false;
                }
            });
            bt.recycle();
        }
        // Centered at the top of the anchor's window and moved down by offY. Event 1033 is sent
        // each time the popup is shown.
        mPopupWindow.showAtLocation(mCurrentTitle, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
                offY);
        VideoController.getInstance().doEvent(1033);
    }

    private View.OnClickListener playControlPlayInfoOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A tap that turns the flag off only flips it. Closing is left to the popup's own
            // dismissal and to dissmissDetail.
            isDetailShow = !isDetailShow;
            if (isDetailShow) {
                refreshHidenTime();
                doShowDetail();
            }
        }
    };

    private View.OnClickListener playControlShareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Event 1004 is sent before the network check, so it fires even when the device is
            // offline and only the toast is shown.
            VideoController.getInstance().doEvent(1004, 21031);
            if (NetWorkTypeUtils.getNetworkStatus(mUser.getActivity()) == NetWorkTypeUtils.NetworkStatus.OFF) {
                UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("toast_network_off"));
            } else {
                if (mSNSSharePopupWindow == null) {
                    mSNSSharePopupWindow = new SNSSharePopupWindow(mUser);
                }
                mSNSSharePopupWindow.show(v);
            }
        }
    };

    private View.OnClickListener playSoundOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            refreshHidenTime();
            if (mBtnVolume != null) {
                // The slider's visibility decides the action: a visible slider is hidden, and a
                // hidden or gone one is shown.
                soundBarShowOrHidden(mSoundbarLayout.getVisibility() != View.VISIBLE);
            }
        }
    };

    private View.OnClickListener playControlBackerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // getString(1048) is called for its effect, and its return value is not used. The
            // activity is then finished.
            VideoController.getInstance().getString(1048);
            mActivity.finish();
        }
    };

    private View.OnClickListener playControlPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changePlayOrPause();
        }
    };

    private VerticalSeekBar.OnSoundChangeListening playOnSoundChangeListen = new VerticalSeekBar.OnSoundChangeListening() {

        @Override
        public void onSoundChange(int currentVolume) {
            if (mBtnVolume != null) {
                PlayTools.changeCurrentVolume(currentVolume);
                mBtnVolume.setBackgroundResource(ResourcesTool
                        .getResourceIdForDrawable(currentVolume > 0 ? "play_ctrl_volume"
                                : "play_ctrl_metu"));
            }
            refreshHidenTime();
        }
    };

    /**
     * True from a title tap that opens the popup until the popup is dismissed or dissmissDetail
     * resets it.
     */
    boolean isDetailShow;

    @Override
    public void onDraw(Object... attrs) {
        if (VideoController.getInstance().getE() != null) {
            VideoController.getInstance().doEvent(1009);
            soundBarShowOrHidden(false);
            if (mBtnVolume != null) {
                if (!PlayTools.getSlience()) {
                    mSoundBar.updateVolume(PlayTools.getCurrentVolume());
                }
                mBtnVolume.setBackgroundResource(ResourcesTool
                        .getResourceIdForDrawable(PlayTools.getSlience() ? "play_ctrl_metu"
                                : "play_ctrl_volume"));
            }
            setEpisodeTitle();
        }
    }

    @Override
    public void onCreate(Object... attrs) {
        if (mControlView != null) {
            hiddingWhat();
            dissmissDetail(false);
            mControlView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume(Object... attrs) {
        if (mBtnPause != null && StringUtils.isEmptyArray(attrs)) {
            if (mActivity != null) {
                mBtnPause.setBackgroundResource(ResourcesTool
                        .getResourceIdForDrawable("play_ctrl_pause"));
                if (mUser.isPause()) {
                    mUser.onClickPause(false);
                }
            }
        } else if (!(StringUtils.isEmptyArray(attrs))
                && (attrs[0] instanceof Boolean)) {
            boolean isPause = (Boolean) attrs[0];
            mBtnPause.setBackgroundResource(ResourcesTool
                    .getResourceIdForDrawable(isPause ? "play_ctrl_player"
                            : "play_ctrl_pause"));
        }
        if (mUser != null && mUser.mControlHandler != null) {
            mUser.mControlHandler.removeMessages(5);
            mUser.mControlHandler.sendEmptyMessage(4);
        }

        setEpisodeTitle();

    }

    @Override
    public void onPause(Object... attrs) {
        if (mControlView != null) {
            dissmissDetail(false);
            mControlView.setVisibility(View.GONE);
            soundBarShowOrHidden(false);
        }
    }

    @Override
    public void onDestroy(Object... attrs) {
        if (mSoundBar != null) {
            mSoundBar = null;
        }
        if (mPlayProgressBar != null) {
            mPlayProgressBar.setProgress(0);
            mPlayProgressBar = null;
        }
        if (mBtnVolume != null) {
            mBtnVolume = null;
        }
        if (mPopupWindow != null) {
            dissmissDetail(false);
            mPopupWindow = null;
        }

        if (mSNSSharePopupWindow != null) {
            mSNSSharePopupWindow = null;
        }
        if (playSoundOnClickListener != null) {
            playSoundOnClickListener = null;
        }

        if (mControlView != null) {
            mControlView.setVisibility(View.GONE);
            mControlView = null;
        }

        mActivity = null;

    }

    /**
     * onClickPause(false) runs first, so isPause() afterwards reports the new state. Paused shows
     * the play image, and playing shows the pause image.
     */
    private void changePlayOrPause() {
        mUser.onClickPause(false);
        boolean isPause = mUser.isPause();
        if (mBtnPause != null) {
            mBtnPause.setBackgroundResource(ResourcesTool
                    .getResourceIdForDrawable(isPause ? "play_ctrl_player"
                            : "play_ctrl_pause"));
        }
    }

    /**
     * Pixel heights of the top and bottom background images, set in findView and used by onTouch
     * as touch bands.
     */
    private int topHeight, bottomHeight;
    /**
     * Screen positions of the first two pointers when a two-finger move starts (start) and at its
     * latest move (end).
     */
    private float startX1, startX2, startY1, startY2, endX1, endX2, endY1, endY2;
    private boolean isTouching;

    @Override
    public void onTouch(MotionEvent event ,boolean ishowing) {
        if(event.getRawY() < topHeight || event.getRawY() >  (ScreenTools.getHeight(mActivity) -bottomHeight)){
            /*** 保持控制栏不消失 ***/
            mUser.resetHiddenControlTime(5000);
            return;
        }


        if(mFunctionButtonsView!=null && mFunctionButtonsView.isOpenDetail()){
            if(!(event.getRawX()>= ScreenTools.getWidth(mActivity)-UIUtils.dip2px(mActivity, 250.0F))){
                mUser.mControlHandler.sendEmptyMessage(!ishowing?4:5);
            }
            return ;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mUser.mControlHandler.sendEmptyMessage(!ishowing?4:5);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 记录双指间距
            if (Build.VERSION.SDK_INT >= 8) {
                int count = event.getPointerCount();
                // A second pointer starts tracking and records the start positions. While two or
                // more pointers remain, the end positions are updated. Dropping below two ends
                // tracking.
                if (count > 1 && !isTouching) {
                    isTouching = true;
                    startX1 = event.getX();
                    startX2 = event.getX(1);
                    startY1 = event.getY();
                    startY2 = event.getY(1);
                } else if (isTouching) {
                    if (count >= 2) {
                        endX1 = event.getX();
                        endY1 = event.getY();
                        endX2 = event.getX(1);
                        endY2 = event.getY(1);
                    } else {
                        isTouching = false;
                    }
                    if ((endX1 - endX2) * (endX1 - endX2)
                            + (endY1 - endY2) * (endY1 - endY2) < (startX1 - startX2)
                            * (startX1 - startX2) + (startY1 - startY2)
                            * (startY1 - startY2)) {
                    }
                }
            }
        }

    }

    public String getAdapterXML() {
        return "main_play_control";
    }

    public int getLayout() {
        // Resolves the same layout name that getAdapterXML returns into a resource ID.
        return ResourcesTool.getResourceIdForLayout("main_play_control");
    }

    public int getAnimStyle() {
        return ResourcesTool.getResourceIdForStyle("PopupAnimation");
    }

    @Override
    public void refreshBattery(int level, int scale) {
    }

    @Override
    public void updateDownloadFlag() {

    }

    @Override
    public void updateFavorFlag(int id) {

    }

    @Override
    public void updatePanel() {
        // Only pushes back the hide countdown.
        refreshHidenTime();
    }

    @Override
    public void setProgressTime(long postion) {

    }

    /**
     * A null or empty message leaves the current title unchanged.
     */
    private void setEpisodeTitle(String msg) {
        if (mCurrentTitle != null && !StringUtils.isEmpty(msg)) {
            mCurrentTitle.setText(msg);
        }
    }

    /**
     * A finished download's text wins. Otherwise getT()._n is used when it is not empty. If
     * neither applies, the title keeps its previous text.
     */
    private void setEpisodeTitle() {
        if (VideoController.getInstance().getE() != null
                && !VideoController.getInstance().getE().ifNullDObject()
                && VideoController.getInstance().getE().getD().status == DownloadObject.DownloadStatus.FINISHED) {
            setEpisodeTitle(VideoController.getInstance().getE().getD().text);
        } else if (VideoController.getInstance().getE() != null
                && !VideoController.getInstance().getE().ifNullTObject()
                && !StringUtils.isEmpty(VideoController.getInstance().getE().getT()._n)) {
            setEpisodeTitle(VideoController.getInstance().getE().getT()._n);
        }
    }

    @Override
    public void hiddenProgressTime() {

    }

    @Override
    public void setProgressMax(int max) {
        if (mPlayProgressBar != null) {
            mPlayProgressBar.setMax(max);
        }
    }

    @Override
    public void setPlaySeekBarCtrlListening(SeekBar.OnSeekBarChangeListener onSeekbarChangListener) {
        if (mPlayProgressBar != null) {
            mPlayProgressBar.setOnSeekBarChangeListener(onSeekbarChangListener);
        }
    }

    /**
     * 根据sd播放时间为当前seeBar设置当前进度
     */
    @Override
    public void progressChanged(Object... obs) {
        // Reads obs[0] as the position, obs[1] as the duration and obs[3] as the flag, so at least
        // four entries are needed. The long multiply avoids int overflow: pos 90000 and duration
        // 180000 give 500. The secondary progress runs 10 ahead, or 5 when the flag is true. A
        // duration of 0 or less leaves the bar untouched but still updates both time labels.
        if (!(StringUtils.isEmptyArray(obs, 3))) {
            int pos = (Integer) obs[0];
            int duration = (Integer) obs[1];
            boolean isTsAddr = (Boolean) obs[3];
            if (mPlayProgressBar != null && duration > 0) {
                int p = (int) (1000l * pos / duration);
                mPlayProgressBar.setProgress(p);
                if (!isTsAddr) {
                    mPlayProgressBar.setSecondaryProgress(p + 10);
                } else {
                    mPlayProgressBar.setSecondaryProgress(p + 5);
                }
            }

            changeCurrentTimeByTouch(pos);

            if (mDuration != null)
                mDuration.setText(StringUtils.stringForTime(duration));
        }
    }

    /**
     * Also called by progressChanged with the reported position. The value goes through
     * StringUtils.stringForTime.
     */
    public void changeCurrentTimeByTouch(int process) {
        if (mCurrentTime != null)
            mCurrentTime.setText(StringUtils.stringForTime(process));
    }

    @Override
    public void onSound(KeyEvent event) {
        if (mSoundBar == null) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    PlayTools
                            .changeCurrentVolume(PlayTools.getCurrentVolume() + 1);
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    PlayTools
                            .changeCurrentVolume(PlayTools.getCurrentVolume() - 1);
                    break;
            }
            mBtnVolume
                    .setBackgroundResource(ResourcesTool.getResourceIdForDrawable(PlayTools.getSlience() ? "play_ctrl_metu"
                            : "play_ctrl_volume"));
        } else {
            onResume();
            soundBarShowOrHidden(true);
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    PlayTools
                            .changeCurrentVolume(PlayTools.getCurrentVolume() + 1);
                    mSoundBar.receiver(1);
                    if (mSoundBar.getCurrentVolume() > 0)
                        mBtnVolume
                                .setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_volume"));
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    PlayTools
                            .changeCurrentVolume(PlayTools.getCurrentVolume() - 1);
                    mSoundBar.receiver(2);
                    if (mSoundBar.getCurrentVolume() == 0)
                        mBtnVolume
                                .setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_metu"));
                    break;
            }
        }
    }

    @Override
    public boolean currentIsMinRate() {
        // Returns false only when the rate string contains "128", more than one rate is listed,
        // and the current type is not 128; likewise for "4". Matching is by substring and "128" is
        // tested first. This panel's layout has no rate list, so it lists no rates.
        boolean isItemPlay = true;
        String ts_type = VideoController.getInstance().getString(1017);
        if (rateListView != null && !StringUtils.isEmpty(ts_type)) {
            if (ts_type.contains("128")) {
                if (rateListView.getCount() > 1
                        && VideoController.getInstance().getCurRateType() != 128) {
                    isItemPlay = false;
                }
            } else if (ts_type.contains("4")) {
                if (rateListView.getCount() > 1
                        && VideoController.getInstance().getCurRateType() != 4) {
                    isItemPlay = false;
                }
            }
        }
        return isItemPlay;
    }

    @Override
    public void showChasePrompt() {
    }

    @Override
    public void dismissChasePrompt() {

        mBtnVolume.setSelected(false);
        mSoundbarLayout.setVisibility(View.GONE);
        SharedPreferencesFactory.setShowChasePrompt(QYVedioLib.s_globalContext, true);
    }

    @Override
    public void updateRecommend(Object obj) {

    }

    /**
     * Removing message 5 before reposting it keeps only one pending. For example, taps at 0 s and
     * 3 s make it fire at 8 s. Nothing happens when the user or its handler is null.
     */
    private void refreshHidenTime() {
        if (mUser != null && mUser.mControlHandler != null) {
            if (mUser.mControlHandler.hasMessages(5)) {
                mUser.mControlHandler.removeMessages(5);
            }
            mUser.mControlHandler.sendEmptyMessageDelayed(5, 5000L);
        }
    }

    /**
     * 刷新音量调节器
     */
    @Override
    public void refreshSoundBar() {
        mSoundBar.refreshVolume();
    }

    /**
     * The icon follows the argument rather than isPause() read after the onClickPause(false) call.
     */
    public void refreshPlayButton(boolean isPause) {
        mUser.onClickPause(false);
        if (mBtnPause != null)
            mBtnPause.setBackgroundResource(ResourcesTool
                    .getResourceIdForDrawable(isPause ? "play_ctrl_player"
                            : "play_ctrl_pause"));

    }

    @Override
    public void setProgressEnable(boolean isEnable) {
        if (mPlayProgressBar != null) {
            mPlayProgressBar.setEnabled(isEnable);
        }
    }

    /**
     * Sets each listed view that exists under mControlView to GONE and skips IDs that are not
     * found. It returns false either way.
     */
    private boolean hiddingWhat() {
        List<Integer> HiddingList = mHiddingList;
        if (!StringUtils.isEmptyList(HiddingList) && mControlView != null) {
            for (int hViewID : HiddingList) {
                if (mControlView != null
                        && mControlView.findViewById(hViewID) != null)
                    mControlView.findViewById(hViewID).setVisibility(View.GONE);
            }
            return false;
        }
        return false;
    }

    /**
     * The volume button's selected state mirrors the slider's visibility. When mSoundbarLayout is
     * set, mBtnVolume must be set too.
     */
    public void soundBarShowOrHidden(boolean isShow) {
        if (mSoundbarLayout != null) {
            mSoundbarLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
            mBtnVolume.setSelected(isShow);
        }
    }

    /**
     * Stops the current playback first. For MP4 it stores the new rate type and swaps the URL on
     * getT(). For other types it clears the ad-playing flag, sets the play address to res.vid,
     * then stores the rate. The rate is saved to preferences after it is set, so the new value is
     * what gets stored. Event 1043 is then sent with getE().
     */
    public void changeCurrentRateType(final _R res) {
        mUser.releaseVideoView(true);
        mUser.onUserDestroy(true);

        // 处理切换画质
        if (VideoController.getInstance().getPlayType() == QYVedioLib.VIDEO_DECODE_TYPE.TYPE_MP4) {
            VideoController.getInstance().setCurRateType(res.r_t);
            VideoController.getInstance().getE().getT().url = res.url;
        } else {
            if (AdsClientController.getInstance().isPlayAD()) {
                AdsClientController.getInstance().setNotPlayAD();
            }
            VideoController.getInstance().getE()
                    .setPlayAddr(res.vid);
            VideoController.getInstance().setCurRateType(res.r_t);
        }

        // 设置选中的清晰度
        SharedPreferencesFactory.setUserCurrentRateType(VideoController.getInstance()
                .getCurRateType());

        VideoController.getInstance().doEvent(
                1043,
                VideoController.getInstance().getE());
    }

    public void setReplayUnPressed(){
        mBtnReplay.setPressed(false);
    }

    /**
     * The flag is set to the argument even when no popup is showing. The popup is dismissed only
     * if it exists and is showing.
     */
    private void dissmissDetail(boolean iShow) {
        isDetailShow = iShow;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }
}
