/*
 * Runs the on-screen control overlay of the video player: it binds the views under the activity's
 * "playControlRootLayout", wires their clicks to the VideoController singleton and to the
 * AbstractUser, and keeps the pause icon, progress bar, clock, battery, network icon, quality list
 * and volume bar in step with playback. The constructor finds the root view, looks up the children
 * in findView, then runs onDraw; the host then drives onCreate, onResume, onPause and onDestroy.
 * The handler myUpdateTimeHandler carries two self-scheduled jobs, the clock refresh and the
 * gesture-guide timeout. The quality list and the sound bar are kept mutually exclusive, and
 * onDestroy clears most view fields, so the null checks on them turn later calls into no-ops.
 */
package org.velreren.android.video.play.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import hessian._R;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.ScreenTools;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.abstractUI.AbstractPlayControlPanel;
import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.video.play.ui.adapter.RateListItemAdapter;
import org.velreren.android.video.view.BatteryLevelView;
import org.velreren.android.video.view.SoundSeekBar;

public class PlayControlPanel extends AbstractPlayControlPanel {

    /**
     * Message code for the clock refresh; each handled message posts the next one 50 seconds
     * later, for as long as mControlTime is set.
     */
    private final int HANDLER_TIME = 272;
    /**
     * Message code for the gesture-guide timeout, which initGestureGuide posts 5 seconds after it
     * shows the guide.
     */
    private final int HIDDEN_GESTUREDUIDE = 273;
    /**
     * Heights in pixels of the top and bottom background bitmaps, measured once in findView;
     * onTouch treats the screen bands of these heights as bar areas.
     */
    private int bottomHeight;
    private int topHeight;
    /**
     * Cleared in the constructor when the controller has no E or E has no A; while false, onDraw
     * never builds mFunctionButtonsView and hiddingWhat never toggles it.
     */
    public boolean ADD_FUNC = true;
    private TextView mProgressTimeView;

    private SeekBar mPlayProgressBar;
    private Button mBtnBump;
    private AbstractUser mUser;
    private Activity mActivity;
    private Constants.CLIENT_TYPE mClientType;
    private Button mBtnBack;
    private Button mBtnPause;
    private Button mBtnShare;
    private TextView mFavorChase;
    private TextView mCurrentTitle;
    private TextView mCurrentTime;
    private TextView mDuration;
    private BatteryLevelView mplayContrloBatteryFillImg;
    /**
     * Chase prompt, hidden in onCreate, shown by showChasePrompt, and hidden again when tapped or
     * by dismissChasePrompt.
     */
    private TextView mShowChase;

    private Button mBtnRate;
    private Button mBtnVolume;
    /**
     * The quality popup and its list; initRateView fills the list only when more than one
     * resolution exists.
     */
    private View rateLayout;
    private ListView rateListView;

    private View mTopView;
    private View mControlView;
    private FunctionButtonsView mFunctionButtonsView;
    private TextView mControlTime;

    private SoundSeekBar mSoundBar;

    private View mSoundbarLayout;

    private Button mBtnToMini;
    private Button mbtn_dlna_push;
    private Button mbtn_srs_switch;

    /**
     * Percentage label shown while a volume gesture is in progress, driven by gestureUpdateVolumn.
     */
    private TextView mGestorVolumn;
    private View mGestureGuide;
    private View.OnClickListener playControlRateClickListener = new View.OnClickListener() {

        // Opens the quality list when it is not visible and closes it otherwise; rateShowOrHidden
        // also closes the sound bar, so at most one popup is open.
        public void onClick(View v) {
            mUser.refreshHidenTime();
            rateShowOrHidden(rateLayout.getVisibility() != View.VISIBLE);
        }
    };

    private View.OnClickListener playControlBtnToMiniplayClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            mUser.changeToMini();
        }
    };
    private View.OnClickListener playSoundOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Restarts the auto-hide countdown before toggling, so the controls stay up while the
            // user works the volume.
            mUser.refreshHidenTime();
            if (mBtnVolume != null) {
                soundBarShowOrHidden(mSoundbarLayout.getVisibility() != View.VISIBLE);
            }
        }
    };
    private View.OnClickListener playControlShareClickListener = new View.OnClickListener() {

        // The event is recorded before the network check, so it is sent even when the share is
        // refused with the offline toast.
        public void onClick(View v) {
            VideoController.getInstance().doEvent(1004, 21031);
            if (NetWorkTypeUtils.getNetworkStatus(mUser.getActivity()) == NetWorkTypeUtils.NetworkStatus.OFF) {
                UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("toast_network_off"));
            } else {
                // The share popup is created on the first tap and reused afterwards; onDestroy
                // drops it.
                if (mPopupWindow == null) {
                    mPopupWindow = new SNSSharePopupWindow(mUser);
                }
                mPopupWindow.show(v);
            }
        }
    };
    private View.OnClickListener playControlFavorClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            VideoController.getInstance().doEvent(1005);
        }
    };
    private View.OnClickListener playControlBackerClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            String action = VideoController.getInstance().getString(1048);
            PlayTools.checkIfShowMainActivity(mActivity, action);
        }
    };
    private View.OnClickListener playControlBumpClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // 先记录当前播放位置，再交给控制器处理
            if (VideoController.getInstance().getE() != null && mUser != null) {
                // The position string is parsed with a fallback of 0, so a missing or non-numeric
                // position is stored as 0.
                VideoController.getInstance().getE().setPlayTime(StringUtils.toLong(mUser.mCurrentPlayPosition, 0L));
            }
            VideoController.getInstance().doEvent(1034, mActivity);
        }
    };
    private View.OnClickListener playControlPauseClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            changePlayOrPause();
        }
    };

    private SoundSeekBar.OnSoundChangeListening playOnSoundChangeListen = new SoundSeekBar.OnSoundChangeListening() {

        // Applies the new level and picks the icon from it, for example 0 shows "play_ctrl_metu"
        // and 3 shows "play_ctrl_volume"; the hide countdown is refreshed even after onDestroy has
        // cleared mBtnVolume.
        public void onSoundChange(int mCurrentVolume) {
            if (mBtnVolume != null) {
                PlayTools.changeCurrentVolume(mCurrentVolume);
                mBtnVolume.setBackgroundResource(ResourcesTool
                        .getResourceIdForDrawable(mCurrentVolume > 0 ? "play_ctrl_volume" : "play_ctrl_metu"));
            }
            mUser.refreshHidenTime();
        }
    };
    private TextView mLocalPlayerTextView, mNetworkStatus;

    /**
     * Created lazily by the share listener and cleared in onDestroy.
     */
    private SNSSharePopupWindow mPopupWindow;

    //屏幕滑动手势相关
    private boolean isTouching;
    /**
     * Start and latest positions of the first two pointers of a pinch; isTouching is set while a
     * two-finger gesture is being followed.
     */
    private float startX1, startX2, endX1, endX2, startY1, startY2, endY1, endY2;

    /**
     * Order matters: mControlView must be looked up before findView, which binds nothing without
     * it, and ADD_FUNC must be decided before onDraw builds the function buttons. The mute flag is
     * written back through PlayTools.setSlience with its own current value.
     */
    public PlayControlPanel(Activity activity, AbstractUser user) {
        mActivity = activity;
        mUser = user;
        mClientType = QYVedioLib.getInstance().getClientType();
        PlayTools.setSlience(PlayTools.getSlience());
        mControlView = activity.findViewById(ResourcesTool.getResourceIdForID("playControlRootLayout"));
        if (VideoController.getInstance().getE() == null || VideoController.getInstance().getE().getA() == null) {
            ADD_FUNC = false;
        }
        findView();
        onDraw();


    }

    /**
     * All lookups and listener wiring happen only when the root view was found; otherwise every
     * view field stays null and the null checks elsewhere skip work.
     */
    private void findView() {

        if (mControlView != null) {
            // The two background bitmaps are decoded only to read their heights and are recycled
            // at once.
            Bitmap b1 = UIUtils.resource2Bitmap(mActivity, ResourcesTool.getResourceIdForDrawable("play_ctrl_top_bg"));
            Bitmap b2 = UIUtils.resource2Bitmap(mActivity, ResourcesTool.getResourceIdForDrawable("play_ctrl_bottom_bg"));
            topHeight = b1.getHeight();
            bottomHeight = b2.getHeight();
            b1.recycle();
            b2.recycle();
            mTopView = mControlView.findViewById(ResourcesTool.getResourceIdForID("playControlEpisodeTitleLayout"));
            mBottomView = (View) mControlView.findViewById(ResourcesTool.getResourceIdForID("playControlMainLayout"));
            mGestorVolumn = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("play_gesture_volumnview"));
            mGestureGuide = mControlView.findViewById(ResourcesTool.getResourceIdForID("gesture_guide"));

            mBtnBack = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_back"));
            mBtnBump = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("qisheng_btn_bump"));
            // The bump button is shown, and wired at the later check, only when the controller
            // string 1035 parses to 1; an unparsable value counts as 0 and leaves it in its layout
            // state.
            if (1 == StringUtils.toInt(VideoController.getInstance().getString(1035), 0)) {
                mBtnBump.setVisibility(View.VISIBLE);
            }

            mBtnPause = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_pause"));
            mBtnShare = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_share"));
            mFavorChase = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_favor"));
            mCurrentTime = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("currentTime"));
            mDuration = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("durationTime"));
            mCurrentTitle = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("title"));
            mPlayProgressBar = (SeekBar) mControlView.findViewById(ResourcesTool.getResourceIdForID("play_progress"));
            mBtnVolume = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_volume"));
            mShowChase = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("show_chase_prompt"));
            // The seek bar starts disabled and only becomes draggable when setProgressEnable(true)
            // is called.
            this.setProgressEnable(false);

            mBtnToMini = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_tomini"));

            mControlTime = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("playControlTime"));

            mplayContrloBatteryFillImg = (BatteryLevelView) mControlView.findViewById(ResourcesTool.getResourceIdForID("playContrloBatteryFillImg"));
            mSoundBar = (SoundSeekBar) mControlView.findViewById(ResourcesTool.getResourceIdForID("play_soundbar"));

            mbtn_dlna_push = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_dlna_push"));
            mbtn_srs_switch = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_srs_switch"));
            // The clock is drawn now and refreshed by the handler, first after 50 seconds and then
            // every 50 seconds.
            mControlTime.setText(Utility.getCurrentTimeBy24Hour());
            myUpdateTimeHandler.sendEmptyMessageDelayed(HANDLER_TIME, 50000);
            if (1 == StringUtils.toInt(VideoController.getInstance().getString(1035), 0)) {
                mBtnBump.setOnClickListener(playControlBumpClickListener);
            }
            mBtnRate = (Button) mControlView.findViewById(ResourcesTool.getResourceIdForID("btn_rate"));
            rateLayout = (View) mControlView.findViewById(ResourcesTool.getResourceIdForID("rateselectedLayout"));
            rateListView = (ListView) mControlView.findViewById(ResourcesTool.getResourceIdForID("ratelistView"));
            mSoundbarLayout = mControlView.findViewById(ResourcesTool.getResourceIdForID("soundbarLayout"));
            mLocalPlayerTextView = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("text_local"));
            mProgressTimeView = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("play_progress_time"));
            mNetworkStatus = (TextView) mControlView.findViewById(ResourcesTool.getResourceIdForID("network_status"));

            // The drag-time label stays hidden until setProgressTime shows it.
            mProgressTimeView.setVisibility(View.GONE);

            mBtnBack.setOnClickListener(playControlBackerClickListener);

            mSoundBar.setOnSoundChangeListening(playOnSoundChangeListen);

            mBtnToMini.setOnClickListener(playControlBtnToMiniplayClickListener);
            mBtnPause.setOnClickListener(playControlPauseClickListener);
            mBtnShare.setOnClickListener(playControlShareClickListener);
            mFavorChase.setOnClickListener(playControlFavorClickListener);
            mBtnVolume.setOnClickListener(playSoundOnClickListener);
            mShowChase.setOnClickListener(showChaseClickListener);
            mGestureGuide.setOnClickListener(gestureDuideOnclickListener);


            mbtn_dlna_push.setOnClickListener(DLNA_push_ClickListener);

            // Both calls read the same controller string 1024, so at most one of them hides the
            // mini-play and share buttons.
            setUIForBaiduAladdin();
            setUIForWeixinShare();
        }
    }

    @Override
    public void onDraw(Object... objects) {
        if (VideoController.getInstance().getE() != null && mControlView != null) {
            VideoController.getInstance().doEvent(1009);
            mplayContrloBatteryFillImg.setFillPercent(PlayTools.getBatteryPercent());
            mplayContrloBatteryFillImg.invalidate();
            if (ADD_FUNC && mFunctionButtonsView == null) {
                mFunctionButtonsView = new FunctionButtonsView(mActivity, mUser, VideoController.getInstance().getE().getA());
            }
            mControlView.setVisibility(View.VISIBLE);
            rateShowOrHidden(false);
            soundBarShowOrHidden(false);

            if (mBtnVolume != null) {
                if (!PlayTools.getSlience()) {
                    mSoundBar.updateVolume(PlayTools.getCurrentVolume());
                }
                mBtnVolume.setBackgroundResource(ResourcesTool
                        .getResourceIdForDrawable(PlayTools.getSlience() ? "play_ctrl_metu" : "play_ctrl_volume"));
            }

            setEpisodeTitle();
        }

    }


    @Override
    public void onCreate(Object... objects) {
        if (mControlView != null) {
            initGestureGuide();
            hiddingWhat(true);
            mShowChase.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume(Object... objects) {

        // With no arguments it resets the icon to "pause" and resumes a paused player; onSound
        // calls it this way, so a volume key press also resumes playback. With a Boolean first
        // argument it only sets the icon, "play_ctrl_player" for true.
        if (mBtnPause != null && StringUtils.isEmptyArray(objects)) {
            if (mActivity != null) {
                mBtnPause.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_pause"));
                if (mUser.isPause()) {
                    mUser.onClickPause(false);
                }
            }
        } else if (!StringUtils.isEmptyArray(objects)) {
            if (objects[0] instanceof Boolean) {
                boolean isPause = (Boolean) objects[0];
                mBtnPause.setBackgroundResource(ResourcesTool
                        .getResourceIdForDrawable(isPause ? "play_ctrl_player" : "play_ctrl_pause"));
            }
        }
        // mNetworkStatus is only non-null when findView ran, so both initialisations need the
        // bound views.
        if (mNetworkStatus != null) {
            initNetWorkStatus();
            initRateView();
        }

        if (mUser != null && mUser.mControlHandler != null) {
            // Pending message 5 is removed before message 4 is sent, so the earlier request cannot
            // run after this one.
            mUser.mControlHandler.removeMessages(5);
            mUser.mControlHandler.sendEmptyMessage(4);
        }
        setEpisodeTitle();

    }

    @Override
    public void onPause(Object... objects) {
        if (mControlView != null) {
            hiddingWhat(false);
            rateShowOrHidden(false);
            soundBarShowOrHidden(false);
        }
    }

    @Override
    public void onDestroy(Object... objects) {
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
            mPopupWindow = null;
        }
        if (mFunctionButtonsView != null) {
            mFunctionButtonsView.destory();
        }

        if (playSoundOnClickListener != null) {
            playSoundOnClickListener = null;
        }
        if (myUpdateTimeHandler != null) {
            myUpdateTimeHandler.removeMessages(HANDLER_TIME);
            myUpdateTimeHandler.removeMessages(HIDDEN_GESTUREDUIDE);
            myUpdateTimeHandler = null;
        }
        if (mControlView != null) {
            mControlView.setVisibility(View.GONE);
            mControlView = null;
        }

        // The activity reference is dropped last, after every step that needed it.
        mActivity = null;
    }

    private void changePlayOrPause() {

        // onClickPause is called first and the new state is read afterwards, so the icon reflects
        // the state after the toggle: paused shows "play_ctrl_player", playing shows
        // "play_ctrl_pause".
        mUser.onClickPause(false);
        boolean isPause = mUser.isPause();

        if (mBtnPause != null) {
            mBtnPause.setBackgroundResource(ResourcesTool
                    .getResourceIdForDrawable(isPause ? "play_ctrl_player" : "play_ctrl_pause"));
        }
    }

    /**
     * Shows or hides the top and bottom bars together, plus the function buttons when enabled; the
     * return value is always false.
     */
    private boolean hiddingWhat(boolean ishow) {
        mTopView.setVisibility(ishow ? View.VISIBLE : View.GONE);
        mBottomView.setVisibility(ishow ? View.VISIBLE : View.GONE);
        if (ADD_FUNC && mFunctionButtonsView != null) {
            mFunctionButtonsView.setShow(ishow);
        }
        return false;
    }

    @Override
    public void updatePanel() {
        // Rebinds the function buttons to the controller's current A and rebuilds them, then
        // restarts the auto-hide countdown.
        if (mFunctionButtonsView != null) {
            mFunctionButtonsView.setA(VideoController.getInstance().getE().getA());
            mFunctionButtonsView.initButtons(true);
        }
        mUser.refreshHidenTime();

    }

    /**
     * A null or empty title is ignored, so the previous title stays on screen.
     */
    private void setEpisodeTitle(String mTitle) {
        if (mCurrentTitle != null && !StringUtils.isEmpty(mTitle)) {
            mCurrentTitle.setText(mTitle);
        }
    }

    @Override
    public void updateRecommend(Object obj) {
        if (mFunctionButtonsView != null) {
            mFunctionButtonsView.updateRecommendList(obj);
        }
    }

    /**
     * A finished download's text wins; otherwise E.getT()._n is used when non-empty; when neither
     * applies the title is left unchanged.
     */
    private void setEpisodeTitle() {
        if ((VideoController.getInstance().getE()) != null
                && !VideoController.getInstance().getE().ifNullDObject()
                && VideoController.getInstance().getE().getD().status == DownloadObject.DownloadStatus.FINISHED) {
            this.setEpisodeTitle(VideoController.getInstance().getE().getD().text);
        } else if ((VideoController.getInstance().getE()) != null
                && !VideoController.getInstance().getE().ifNullTObject()
                && !StringUtils.isEmpty(VideoController.getInstance().getE().getT()._n)) {
            this.setEpisodeTitle(VideoController.getInstance().getE().getT()._n);
        }
    }


    @Override
    public void setProgressMax(int mMax) {
        if (mPlayProgressBar != null) {
            mPlayProgressBar.setMax(mMax);
        }
    }

    @Override
    public void setPlaySeekBarCtrlListening(SeekBar.OnSeekBarChangeListener l) {
        if (mPlayProgressBar != null) {
            mPlayProgressBar.setOnSeekBarChangeListener(l);
        }
    }

    @Override
    public void progressChanged(Object... objects) {
        // Runs only when StringUtils.isEmptyArray(objects, 3) is false, then reads index 0 as
        // position, 1 as duration and 3 as the TS flag, all by cast.
        if (!StringUtils.isEmptyArray(objects, 3)) {
            int position = (Integer) objects[0];
            int duration = (Integer) objects[1];
            boolean isTsAddr = (Boolean) objects[3];

            if (mPlayProgressBar != null && duration > 0) {
                // Progress is per mille of the duration, computed in long so 1000 × position
                // cannot overflow: position 30000 with duration 120000 gives 250, and the
                // secondary bar then reads 260, or 255 for a TS source. A duration of 0 skips the
                // bar but still updates the texts.
                long pos = 1000L * position / duration;
                mPlayProgressBar.setProgress((int) pos);
                if (!isTsAddr) {
                    mPlayProgressBar.setSecondaryProgress((int) pos + 10);
                } else {
                    mPlayProgressBar.setSecondaryProgress((int) pos + 5);
                }
            }
            changeCurrentTimeByTouch(position);
            if (mDuration != null) {
                mDuration.setText(StringUtils.stringForTime(duration));
            }
        }

    }

    /**
     * Shared by progressChanged and by the host during seeking; the value is formatted with
     * StringUtils.stringForTime.
     */
    public void changeCurrentTimeByTouch(int process) {
        if (mCurrentTime != null)
            mCurrentTime.setText(StringUtils.stringForTime(process));
    }

    @Override
    public void onTouch(MotionEvent mEvent, boolean ishowing) {
        //top bar区域和bottom bar区域点击的时候，重置控制器消失定时器

        if ((mEvent.getRawY() < topHeight) || mEvent.getRawY() > (ScreenTools.getHeight(mActivity) - bottomHeight)) {
            mUser.resetHiddenControlTime(5000);
            return;
        }

        // 详情面板打开时不处理手势
        if (mFunctionButtonsView != null && mFunctionButtonsView.isOpenDetail()) {
            return;
        }

        // 双指捏合时切换到小窗播放
        if (mEvent.getAction() == MotionEvent.ACTION_MOVE && Build.VERSION.SDK_INT >= 8) {
            // The pinch start is recorded when a move first carries two pointers; later moves
            // update the end positions, and a move with one pointer ends tracking after one last
            // comparison.
            int counts = mEvent.getPointerCount();
            if (counts > 1 && !isTouching) {
                isTouching = true;
                startX1 = mEvent.getX();
                startX2 = mEvent.getX(1);
                startY1 = mEvent.getY();
                startY2 = mEvent.getY(1);
            } else if (isTouching) {
                if (counts >= 2) {
                    endX1 = mEvent.getX();
                    endY1 = mEvent.getY();
                    endX2 = mEvent.getX(1);
                    endY2 = mEvent.getY(1);
                } else {
                    //单手手势
                    isTouching = false;
                }

                // Squared distances are compared, which avoids a square root and keeps the order:
                // fingers 100 apart at start (10000) and 60 apart now (3600) trigger the switch to
                // mini play.
                if (((endX1 - endX2) * (endX1 - endX2) + (endY1 - endY2) * (endY1 - endY2)) <
                        ((startX1 - startX2) * (startX1 - startX2) + (startY1 - startY2) * (startY1 - startY2))) {
                    mUser.changeToMini();
                }
            }
        }

    }

    /**
     * Bottom control bar, bound in findView and toggled with mTopView by hiddingWhat.
     */
    private View mBottomView;

    /**
     * Resource lookups by name through ResourcesTool; getAdapterXML returns the same layout name
     * as a plain string.
     */
    public int getLayout() {
        return ResourcesTool.getResourceIdForLayout("main_play_control");
    }

    public int getAnimStyle() {
        return ResourcesTool.getResourceIdForStyle("PopupAnimation");
    }

    public String getAdapterXML() {
        return "main_play_control";
    }

    @Override
    public void refreshBattery(int level, int scale) {
        if (mplayContrloBatteryFillImg != null) {
            mplayContrloBatteryFillImg.setFillPercent(PlayTools.getBatteryPercent());
            mplayContrloBatteryFillImg.invalidate();
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that builds the panel.
     */
    Handler myUpdateTimeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TIME:
                    // The chain stops by itself once mControlTime is null, because the next
                    // message is only posted inside this check.
                    if (mControlTime != null) {
                        mControlTime.setText(Utility.getCurrentTimeBy24Hour());
                        sendEmptyMessageDelayed(HANDLER_TIME, 50000);
                    }
                    break;
                case HIDDEN_GESTUREDUIDE:
                    if (mGestureGuide != null) {
                        // The guide is marked as seen before it is hidden, so initGestureGuide
                        // will not show it again; message 11 is then sent to the user's control
                        // handler.
                        SharedPreferencesFactory.set(QYVedioLib.s_globalContext, "GUSTURE_GUIDE" , 1);
                        mGestureGuide.setVisibility(View.GONE);
                        mUser.mControlHandler.sendEmptyMessage(11);
                    }
                    break;
            }
        }

    };


    /**
     * 更新下载标识
     */
    @Override
    public void updateDownloadFlag() {
        if (mFunctionButtonsView != null) {
            mFunctionButtonsView.updateDownloadFlag();
        }
    }

    @Override
    public void updateFavorFlag(int favorStatus) {
        // Each status code picks a favorite icon; codes 21045 and 21046 also show a cancel toast;
        // any other code leaves the icon unchanged.
        switch (favorStatus) {
            case 21042:
                mFavorChase.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_favor_bg"));
                break;
            case 21043:
                mFavorChase.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_has_favor"));
                break;
            case 21044:
                mFavorChase.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_has_chase"));
                break;
            case 21045:
                mFavorChase.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_favor_bg"));
                UIUtils.toast(mActivity, ResourcesTool.getResourceIdForString("toast_cancel_favor"));
                break;
            case 21046:
                mFavorChase.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_favor_bg"));
                UIUtils.toast(mActivity, ResourcesTool.getResourceIdForString("toast_cancel_chase"));
            default:
                break;
        }

    }


    @Override
    public void showChasePrompt() {
        mShowChase.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissChasePrompt() {
        mBtnRate.setSelected(false);
        mBtnVolume.setSelected(false);
        rateLayout.setVisibility(View.GONE);
        mSoundbarLayout.setVisibility(View.GONE);
        SharedPreferencesFactory.setShowChasePrompt(QYVedioLib.s_globalContext, true);
        mShowChase.setVisibility(View.GONE);
    }


    /**
     * Unlike changePlayOrPause, the icon follows the argument and not the state read from the user
     * after onClickPause.
     */
    public void refreshPlayButton(boolean isPause) {
        mUser.onClickPause(false);

        if (mBtnPause != null) {
            mBtnPause.setBackgroundResource(ResourcesTool
                    .getResourceIdForDrawable(isPause ? "play_ctrl_player" : "play_ctrl_pause"));
        }
    }


    @Override
    public void setProgressEnable(boolean isHasChased) {
        if (mPlayProgressBar != null) {
            mPlayProgressBar.setEnabled(isHasChased);
        }
    }

    @Override
    public void onSound(KeyEvent mEvent) {
        if (mSoundBar == null) {
            switch (mEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    PlayTools.changeCurrentVolume(PlayTools.getCurrentVolume() + 1);
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    PlayTools.changeCurrentVolume(PlayTools.getCurrentVolume() - 1);
                    break;
            }
            if (mBtnVolume != null) {
                mBtnVolume.setBackgroundResource(ResourcesTool
                        .getResourceIdForDrawable(PlayTools.getSlience() ? "play_ctrl_metu" : "play_ctrl_volume"));
            }
        } else {
            onResume();
            soundBarShowOrHidden(true);
            switch (mEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    PlayTools.changeCurrentVolume(PlayTools.getCurrentVolume() + 1);
                    mSoundBar.receiver(1);
                    if (mSoundBar.getCurrentVolume() > 0) {
                        mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_volume"));
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    PlayTools.changeCurrentVolume(PlayTools.getCurrentVolume() - 1);
                    mSoundBar.receiver(2);
                    if (mSoundBar.getCurrentVolume() == 0) {
                        mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_metu"));
                    }
                    break;
            }
        }
    }

    /**
     * When controller string 1024 parses to 261 the mini-play and share buttons are hidden; an
     * unparsable value falls back to 257, which leaves them.
     */
    private void setUIForBaiduAladdin() {
        if (StringUtils.toInt(VideoController.getInstance().getString(1024), 257) == 261) {
            if (mBtnToMini != null) {
                mBtnToMini.setVisibility(View.GONE);
            }
            if (mBtnShare != null) {
                mBtnShare.setVisibility(View.GONE);
            }
        }

    }

    /**
     * push the DLNA
     */
    private View.OnClickListener DLNA_push_ClickListener = new View.OnClickListener() {

        // The controller event is sent before the user is asked to push.
        public void onClick(View v) {
            VideoController.getInstance().doEvent(21053);
            mUser.onPushDLNA();
        }
    };
    private View.OnClickListener SRS_switch_ClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            VideoController.getInstance().doEvent(21054);
            mUser.onSwitchSRS();
        }
    };
    private View.OnClickListener showChaseClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            // Hides only the tapped view and stores nothing, so the prompt can come back.
            v.setVisibility(View.GONE);
        }
    };

    private void setUIForWeixinShare() {
        // Same rule as setUIForBaiduAladdin, for the value 262.
        if (StringUtils.toInt(VideoController.getInstance().getString(1024), 257) == 262) {
            if (mBtnToMini != null) {
                mBtnToMini.setVisibility(View.GONE);
            }
            if (mBtnShare != null) {
                mBtnShare.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void refreshSoundBar() {
        mSoundBar.refreshVolume();
    }

    /**
     * Three cases: with the flow flag both the quality button and the local label are hidden; a
     * finished download shows the local label; otherwise the quality button is shown and labelled.
     */
    private void initRateView() {
        if (VideoController.getInstance().getFlowFlag()) {
            mBtnRate.setVisibility(View.GONE);
            mLocalPlayerTextView.setVisibility(View.GONE);
        } else if ((VideoController.getInstance().getE()) != null
                && !VideoController.getInstance().getE().ifNullDObject()
                && VideoController.getInstance().getE().getD().status == DownloadObject.DownloadStatus.FINISHED) {
            mBtnRate.setVisibility(View.GONE);
            mLocalPlayerTextView.setVisibility(View.VISIBLE);
        } else {
            mBtnRate.setVisibility(View.VISIBLE);
            mLocalPlayerTextView.setVisibility(View.GONE);
            if (VideoController.getInstance().getCurRateType() > 0) {
                // The label resource name is built from the decode type and current quality, for
                // example MP4 with quality 2 gives "play_rate_mp4_2"; a lookup result of 0 leaves
                // the label as it was.
                int id = ResourcesTool.getResourceIdForString("play_rate_"
                        + (VideoController.getInstance().getPlayType() == QYVedioLib.VIDEO_DECODE_TYPE.TYPE_MP4 ? "mp4" : "ts") + "_"
                        + VideoController.getInstance().getCurRateType());
                if (id != 0)
                    mBtnRate.setText(id);
            }
            // The list opens only when the matching resolution list (res for MP4, ts_res
            // otherwise) has more than one entry; with zero or one the button is made unclickable.
            boolean ishowRateSelector = true;
            if (VideoController.getInstance().getPlayType() == QYVedioLib.VIDEO_DECODE_TYPE.TYPE_MP4) {
                if (VideoController.getInstance().getE().getT().res == null || VideoController.getInstance().getE().getT().res.size() <= 1) {
                    ishowRateSelector = false;
                }
            } else {
                if (VideoController.getInstance().getE().getT().ts_res == null || VideoController.getInstance().getE().getT().ts_res.size() <= 1) {
                    ishowRateSelector = false;
                }
            }
            if (ishowRateSelector) {
                mBtnRate.setOnClickListener(playControlRateClickListener);
                RateListItemAdapter rateListItemAdapter = new RateListItemAdapter(
                        VideoController.getInstance().getPlayType());
                rateListView.setAdapter(rateListItemAdapter);
                rateListView.setDivider(UIUtils.
                        resource2Drawable(mActivity, ResourcesTool.getResourceIdForDrawable("play_rate_select_line")));
                // Adapter, divider and item listener are set on every call that shows the
                // selector, replacing the previous adapter.
                rateListView.setDividerHeight(2);
                rateListView.setOnItemClickListener(reteListOnItemClickListener);
            } else {
                mBtnRate.setClickable(false);
            }
        }
    }

    @Override
    public boolean currentIsMinRate() {
        boolean isMinRate = true;
        String ts_type = VideoController.getInstance().getString(1017);
        if (!StringUtils.isEmpty(ts_type)) {
            if (ts_type.contains("128")) {
                if (rateListView.getCount() > 1 && VideoController.getInstance().getCurRateType() != 128) {
                    isMinRate = false;
                }
            } else if (ts_type.contains("4")) {
                if (rateListView.getCount() > 1 && VideoController.getInstance().getCurRateType() != 4) {
                    isMinRate = false;
                }
            }
        }
        return isMinRate;
    }




    /**
     * Opening or closing the quality list always closes the sound bar and deselects the volume
     * button.
     */
    public void rateShowOrHidden(boolean ishow) {

        if (rateLayout != null) {
            rateLayout.setVisibility(ishow ? View.VISIBLE : View.GONE);
            mBtnRate.setSelected(ishow);
            mBtnVolume.setSelected(false);
            mSoundbarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of rateShowOrHidden: the sound bar is shown or hidden and the quality list is always
     * closed.
     */
    public void soundBarShowOrHidden(boolean ishow) {
        if (mSoundbarLayout != null) {
            mSoundbarLayout.setVisibility(ishow ? View.VISIBLE : View.GONE);
            mBtnVolume.setSelected(ishow);
            mBtnRate.setSelected(false);
            rateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The video view and user state are torn down first, the chosen rate is saved, and only then
     * is event 1043 sent with the current E.
     */
    public void changeCurrentRateType(_R res) {
        mUser.releaseVideoView(true);
        mUser.onUserDestroy(true);
        mUser.saveCurrentRateType(res);
        VideoController.getInstance().doEvent(1043, VideoController.getInstance().getE());
    }


    @Override
    public void setProgressTime(long time) {
        mProgressTimeView.setText(StringUtils.stringForTime((int) time));
        mProgressTimeView.setVisibility(View.VISIBLE);

    }

    @Override
    public void hiddenProgressTime() {
        mProgressTimeView.setVisibility(View.GONE);
    }

    private void initNetWorkStatus() {
        NetWorkTypeUtils.NetworkStatus mStatus = NetWorkTypeUtils.getNetworkStatus(mActivity);
        // Only MOBILE_3G is told apart, with a separate drawable when the flow flag is set; every
        // other status, OFF included, shows the wifi drawable.
        switch (mStatus) {
            case MOBILE_3G:
                if (VideoController.getInstance().getFlowFlag()) {
                    mNetworkStatus.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("network_3g_free"));
                } else {
                    mNetworkStatus.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("network_3g"));
                }
                break;
            default:
                mNetworkStatus.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("network_wifi"));
                break;
        }

    }

    private AdapterView.OnItemClickListener reteListOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the _R stored as the clicked row's tag and switches to it.
            changeCurrentRateType((_R) view.getTag());
        }
    };

    @Override
    public void gestureUpdateVolumn(int percent, boolean isUp) {
        // With percent 0 the label is only shown while isUp. Otherwise it shows "100%" at the
        // maximum, "0%" when muted, or current × 100 / max + percent: with current 7, max 15 and
        // percent 5 that is 46 + 5, so "51%". Afterwards the sound bar and volume icon are
        // refreshed.
        if (percent == 0) {
            mGestorVolumn.setVisibility(!isUp ? View.GONE : View.VISIBLE);
        } else {
            mGestorVolumn.setVisibility(isUp ? View.VISIBLE : View.GONE);
            if (Utility.getMaxVolume(QYVedioLib.s_globalContext) == PlayTools.getCurrentVolume()) {
                mGestorVolumn.setText("100%");
            } else {
                mGestorVolumn.setText((!PlayTools.getSlience() ? (PlayTools.getCurrentVolume() * 100
                        / Utility.getMaxVolume(QYVedioLib.s_globalContext) + percent)
                        : 0) + "%");
            }
            mSoundBar.refreshVolume();
            if (mSoundBar.getCurrentVolume() > 0) {
                mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_volume"));
            } else {
                mBtnVolume.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_metu"));
            }
        }

    }

    /**
     * Marks the guide as seen and hides it; the pending 5-second timeout still fires later,
     * storing the flag again and sending message 11.
     */
    private View.OnClickListener gestureDuideOnclickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SharedPreferencesFactory.set(QYVedioLib.s_globalContext, "GUSTURE_GUIDE", 1);
            mGestureGuide.setVisibility(View.GONE);
        }
    };

    private void initGestureGuide() {
        // A missing flag reads as 0, so the guide shows until either the tap or the timeout stores
        // 1; showing it also sends message 10 and schedules the timeout.
        int isShown = SharedPreferencesFactory.get(QYVedioLib.s_globalContext, "GUSTURE_GUIDE", 0);
        if (isShown == 0) {
            mGestureGuide.setVisibility(View.VISIBLE);
            mUser.mControlHandler.sendEmptyMessage(10);
            myUpdateTimeHandler.sendEmptyMessageDelayed(HIDDEN_GESTUREDUIDE, 5000);
        }
    }
}
