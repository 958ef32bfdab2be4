/*
 * Runs the landscape video player screen. On creation it turns the launching intent, or a
 * share-link URI, into a PlayExtraObject, passes it with the handler agents to the VideoController
 * singleton, builds the layout, and registers connectivity, unlock and screen-off receivers.
 * Playback then goes through init and preparePlayMethod. These either play a downloaded file
 * through an OffUser or ask the controller for album data, after which playMp4 creates a Mp4User.
 * The controller calls back through the IDelegatePlayerSDK methods to drive the charge popup, the
 * info panel, rate switching and network-flow checks. mUser is the one playback object all these
 * paths share: lifecycle callbacks and the lock receivers pause, resume or destroy it, and a null
 * mUser means nothing is playing yet.
 */
package org.velreren.android.video.play.impl.mp4;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import hessian._A;
import hessian._T;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.model.ProductResult;
import org.velreren.android.corejar.model.Register;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.ImageDataAsyncTask;
import org.velreren.android.corejar.utils.DirectionalFlowTools;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.NetWorkTypeUtils.NetworkStatus;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UITools;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.utils.P2PTools;
import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.BaseHandlerAgent;
import org.velreren.android.playercontroller.BaseHandlerMoneyAgent;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.qiyiadvertising.AdsClientController;
import org.velreren.android.playercontroller.tools.PlayTools;
import org.velreren.android.playercontroller.uicontrol.AbstractPlayActivity;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.video.play.impl.HandlerAgent;
import org.velreren.android.video.play.impl.HandlerMoneyAgent;
import org.velreren.android.video.play.impl.off.OffUser;
import org.velreren.android.video.play.receiver.PlayNetWorkReciever;
import org.velreren.android.video.play.tools.GestureDetectorParams;
import org.velreren.android.video.play.tools.ScreenRegionalism;
import org.velreren.android.video.play.ui.ChargePopupWindow;
import org.velreren.android.video.play.ui.VideoInfoView;

public class Mp4PlayActivity extends AbstractPlayActivity implements IDelegatePlayerSDK {

    /**
     * Only read in the code shown here. getClientType returns it, and setPreviewImage uses it to
     * choose the image field, taking v2_img when it equals MUSIC.
     */
    protected Constants.CLIENT_TYPE mClientType;

    /**
     * Download entries keyed by string. They are written and read only through onDelegateSetDList
     * and onDelegateGetDList, and dropped in onDestroyMethod.
     */
    protected HashMap<String, DownloadObject> mDownloadMap;

    // 播放开始的时间，3秒内按返回键不响应
    protected long mStartTime;
    // 点击播放按钮后添加 Waterful条，显示视频相关信息，一旦获取到信息，就去掉Watefull条
    private RelativeLayout mProgressView, mProgress_indicator_left;
    /**
     * Right-hand part of the loading view. setLoadingInfo clears its children and puts the
     * VideoInfoView detail view in their place.
     */
    private LinearLayout mProgress_indicator_right;
    /**
     * Created lazily by setLoadingInfo and set back to null by resetUser and onDestroyMethod, so
     * the next loading screen builds a fresh one. Every reader checks it for null first, including
     * the async image callback.
     */
    private VideoInfoView mVideoInfoView;

    //处理网络情况
    protected PlayNetWorkReciever mNetWorkReciever;


    /**
     * Dialog still waiting for an answer. onPauseMethod hides it and onResume shows it again while
     * mUser is null; handlers that start playback reset it to null so it stops being re-shown.
     */
    private AlertDialog mAlertDialog;


    //是否已经在baidu搜索进入
    private boolean isPlayFromBaiduSearch;
    //微信版相关
    private boolean isPlayFromWeiXinShare;
    /**
     * True when the intent carried EXTRA_NAME_CODE_RATE. It makes initPlayData skip event 1006 and
     * makes init keep the intent's rate type. removeVideoInfo clears it.
     */
    private boolean isFromMini;

    /**
     * Built on first use by getChargePopupWindow and bound to whatever mUser held at that moment;
     * it is not rebuilt when mUser changes.
     */
    private ChargePopupWindow mChargePopupWindow;

    /**
     * Looked up in setContentView. The charge popup is shown against it, and
     * onDelegateGetPlayRootLayout hands it out.
     */
    protected View mPlayRootLayout;

    //屏幕锁屏
    protected boolean mScreenLocked = false;
    //用户是否需要pause
    protected boolean mRuningOnScreen = true;
    //记录以下创建的广播，防止在自定的广播接受器里重新实例化适配器和初始化时重复注册
    protected Map<String, BroadcastReceiver> receiverMap;

    @Override
    public void set_E(PlayExtraObject _e) {
    }

    /**
     * Registered for USER_PRESENT in registerBroad and stored in receiverMap under that action, so
     * onStop unregisters it along with the others.
     */
    protected BroadcastReceiver unlockReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.USER_PRESENT")) {
                unlockReceiverMethod();
            }
            DebugLog.log("locked unlockReceiver", mScreenLocked);
        }

    };

    /**
     * Registered for SCREEN_OFF. Setting mScreenLocked here makes playMp4 and onResumeMethod hold
     * off until the unlock receiver clears it.
     */
    protected BroadcastReceiver lockReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.SCREEN_OFF")) {
                lockReceiverMethod();
            }
            DebugLog.log("locked lockReceiver", mScreenLocked);
        }

    };

    /**
     * Clears the lock flag first, then either resumes the existing user or starts playback. mUser
     * can be null because playMp4 refuses to create a user while the screen is off or locked. The
     * local path is chosen when E exists and ifNullDObject() returns false; otherwise the online
     * player starts.
     */
    protected void unlockReceiverMethod() {
        mScreenLocked = false;

        if (mUser != null) {
            DebugLog.log("locked lockReceiver1", mScreenLocked);
            mUser.onUserResume();
        } else {
            DebugLog.log("locked lockReceiver2", mScreenLocked);
            playVideo(VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullDObject());

        }
        // Registers each receiver in receiverMap again, passing false so actions already in the
        // map are not skipped; onStopMethod had unregistered them all.
        reRegisterBroadCast();
    }

    /**
     * The flag is set before pausing so a later onResumeMethod does not resume the user while the
     * screen is still off.
     */
    protected void lockReceiverMethod() {
        mScreenLocked = true;
        if (mUser != null) {
            mUser.onUserPause();
        }
    }

    /**
     * After a restore, E is broadcast again with start key type 2 so the data can be prepared once
     * more.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DebugLog.log("lifecycle", "onRestoreInstanceState");
        rePrepareDataBroadcast();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.log("lifecycle", "onSaveInstanceState");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        DebugLog.log("Mp4PlayActivity", "onCreate");
        // P2P is set up with the application context once per creation and stopped again in
        // onDestroyMethod.
        super.onCreate(savedInstanceState);
        P2PTools.initP2P(this.getApplicationContext());
        onCreateMethod();
    }

    /**
     * With no player logic control in the controller, the activity falls back to the welcome
     * screen and finishes. Otherwise the order is: parse the intent and initialize the controller,
     * check E, build the layout, keep the screen on, register receivers, and only then start the
     * play data. Receivers must exist before initPlayData because playMp4 attaches the user to
     * mNetWorkReciever.
     */
    public void onCreateMethod() {
        if (VideoController.getInstance().getPlayerLogicControl() == null) {
            sendStartWelcomeActivityBroadCast();
        } else {
            // onResumeMethod sends the same event 1029 with false, and onPauseMethod sends it with
            // true.
            VideoController.getInstance().doEvent(1029, false);
            initIntentOnActivityCreate(getIntent());
            // E is read only after initIntentOnActivityCreate has handed the parsed object to
            // VideoController.init; if E is still null the play activity is closed.
            if (VideoController.getInstance().getE() == null) {
                PlayTools.finishPlayActivity(getThis());
            } else {
                setContentView();
                acquireWakeLock();
                // 注册广播
                registerBroad();
                initPlayData();

                // Screen size is measured only once: a ScreenRegionalism is built only while
                // either dimension stored in GestureDetectorParams is still zero.
                if (GestureDetectorParams.mScreenHeight == 0 || GestureDetectorParams.mSreenWidth == 0) {
                    new ScreenRegionalism(this);
                }
                VideoController.getInstance().doEvent(1028);
                VideoController.getInstance().doEvent(1023);
            }
        }

    }

    /**
     * The BASE_LINE_PAD client type loads the pad layout and every other type loads the phone
     * layout. Both must contain playRootLayout, which is looked up right after.
     */
    protected void setContentView() {
        switch (QYVedioLib.getInstance().getClientType()) {
            case BASE_LINE_PAD:
                setContentView(ResourcesTool.getResourceIdForLayout("pad_main_play_mp4"));
                break;
            default:
                setContentView(ResourcesTool.getResourceIdForLayout("main_play_mp4"));
                break;
        }
        mPlayRootLayout = findViewById(ResourcesTool.getResourceIdForID("playRootLayout"));
    }

    protected void registerBroad() {
        // 监听网络变化情况
        mNetWorkReciever = new PlayNetWorkReciever(this, null);
        // All three receivers go through registerBroadCast so they land in receiverMap and can be
        // unregistered and registered again as a group.
        registerBroadCast(mNetWorkReciever, ConnectivityManager.CONNECTIVITY_ACTION);
        registerBroadCast(unlockReceiver, "android.intent.action.USER_PRESENT");
        registerBroadCast(lockReceiver, "android.intent.action.SCREEN_OFF");
    }

    //判断是否是本地播放
    protected void initPlayData() {

        // Only a launch carrying a code rate (isFromMini) starts playback directly through init.
        // Every other launch sends event 1006 to the controller instead.
        if (!isFromMini) {
            VideoController.getInstance().doEvent(1006);
        } else {
            init(VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullDObject());
        }
    }

    /**
     * Derives the starting rate type from string 1017 before the controller is initialized. The
     * last init argument is true only when that string is non-empty. A stored rate of 0 is
     * replaced: with an empty string it becomes 1. Otherwise "4" is tested before "128", so
     * "4,128" gives 4 and "128" alone gives 128. A string containing neither leaves the stored 0
     * in place.
     */
    protected void initIntentOnActivityCreate(Intent intent) {
        PlayExtraObject extraObject = initIntent(intent);
        String ts_type = VideoController.getInstance().getString(1017);
        if (StringUtils.isEmpty(ts_type)) {
            if (SharedPreferencesFactory.getUserCurrentRateType() == 0) {
                SharedPreferencesFactory.setUserCurrentRateType(1);
            }
            VideoController.getInstance().init(getThis(), extraObject, getHandlerAgent(), getHandlerMoneyAgent(), false);
        } else {
            if (SharedPreferencesFactory.getUserCurrentRateType() == 0) {
                if (ts_type.indexOf("4") > -1) {
                    SharedPreferencesFactory.setUserCurrentRateType(4);
                } else if (ts_type.indexOf("128") > -1) {
                    SharedPreferencesFactory.setUserCurrentRateType(128);
                }
            }
            VideoController.getInstance().init(getThis(), extraObject, getHandlerAgent(), getHandlerMoneyAgent(), true);
        }
    }

    /**
     * Overridable factory: a new HandlerAgent is built on each call, and
     * initIntentOnActivityCreate calls it once per init.
     */
    protected BaseHandlerAgent getHandlerAgent() {
        return new HandlerAgent(this);
    }

    /**
     * Overridable factory, used the same way as getHandlerAgent but for the money handler.
     */
    protected BaseHandlerMoneyAgent getHandlerMoneyAgent() {
        return new HandlerMoneyAgent(this);
    }

    // 初始化Intent取值部分
    protected PlayExtraObject initIntent(Intent intent) {
        if (intent == null)
            finish();
        // 处理百度搜索
        resetIsInBaiDuAladin();
        // Both entry flags are reset first, so values from an earlier intent delivered through
        // onNewIntent do not carry over.
        resetIsInWeiXinShare();

        String bdString = VideoController.getInstance().getString(1041);
        // The search-entry flag is set only when controller string 1041 is exactly "1".
        if ("1".equals(bdString)) {
            isPlayFromBaiduSearch = true;
        }

        // 微信分享
        PlayExtraObject _e = getIntentDataFromWeiXin(intent);
        // 判断微信对象是否存在
        if (_e != null) {
            // A share-link object takes precedence: when one is built, the serialized extras are
            // not read at all.
            isPlayFromWeiXinShare = true;
        } else {
            // 接受Intent中的参数-------------------------------
            _e = (PlayExtraObject) intent.getSerializableExtra("EXTRA_NAME_FORSTATISTICS");

            if (_e == null)
                finish();
            // A code-rate extra marks the launch as isFromMini. A missing value falls back to 0,
            // and init later replaces 0 with the stored rate.
            if (intent.hasExtra("EXTRA_NAME_CODE_RATE")) {
                VideoController.getInstance().setCurRateType(intent.getIntExtra("EXTRA_NAME_CODE_RATE", 0));
                isFromMini = true;
            }

        }
        return _e;
    }


    //微信播放相关 fromweixin

    private PlayExtraObject getIntentDataFromWeiXin(Intent intent) {
        // 如果是微信版的话，从intent中获取对应的唯一标示对象
        Uri uri = intent.getData();
        // Builds a PlayExtraObject only from a data URI whose identifier parameter equals
        // weixinv1; any other URI, or none, returns null.
        PlayExtraObject vo = null;
        if (uri == null) {
            vo = null;
        } else {
            DebugLog.log("getIntentInfoFromWeiXin", "weixin:" + uri.toString());
            // 判断是否为微信打开的文件
            if ("weixinv1".equals(uri.getQueryParameter("identifier"))) {
                _A _a = new _A();
                // The second argument of each toInt or toLong call is its fallback, so a missing
                // aid, cid or offset becomes 0. An offset of 0 means the play time starts at the
                // beginning.
                _a._id = StringUtils.toInt(uri.getQueryParameter("aid"), 0);
                _a._cid = StringUtils.toInt(uri.getQueryParameter("cid"), 0);
                _a._pc = StringUtils.toInt(uri.getQueryParameter("vip_pc"), 0);//是否需要vip
                _a.t_pc = StringUtils.toInt(uri.getQueryParameter("vip_tpc"), 0);
                _T _t = new _T();
                _t._id = StringUtils.toInt(uri.getQueryParameter("tvid"), 0);
                _t._od = StringUtils.toInt(uri.getQueryParameter("order"), 0);
                _t.vid = uri.getQueryParameter("vid");
                long playTime = StringUtils.toLong(uri.getQueryParameter("offset"), 0L);
                // Only slot 0 of the four-slot statistics array is filled, with 27.
                Object[] forStatistics = new Object[4];
                forStatistics[0] = 27;
                vo = new PlayExtraObject();
                vo.setA(_a);
                vo.setT(_t);
                vo.setForStatistics(forStatistics);
                // 起始位置
                vo.setPlayTime(playTime);
                // A link with vip_pc of 2 opened by a non-VIP user sends the start key type 3
                // broadcast and returns null, so initIntent falls back to the intent extras. Every
                // other link sends the type 1 broadcast.
                if (_a._pc == 2 && !isVip()) {
                    sendVipBroadCast(uri);
                    vo = null;
                } else {
                    if (vo != null) {
                        sendPreareDataBroadCastForWeiXin(uri);
                    }
                }
            }
        }
        return vo;
    }

    protected boolean isVip() {
        // Reads controller boolean 1042.
        return VideoController.getInstance().getBoolean(1042);
    }


    //此方法是在 系统资源不够的情况下  ，为之所存的准备数据的方法
    protected void rePrepareDataBroadcast() {
        // Shares its action with the two share-link broadcasts; receivers tell them apart by
        // mp4activity_start_key_type (1 prepare, 2 restore, 3 VIP). This one carries the
        // serialized E under data_e.
        Intent intent = new Intent("android.intent.action.qiyivideo.startplayerfromhtmlweixin");
        Bundle bundle = new Bundle();
        bundle.putSerializable("data_e", VideoController.getInstance().getE());
        DebugLog.log("Mp4PlayActivity", "rePrepareDataBroadcast E :" + VideoController.getInstance().getE().toString());

        bundle.putInt("mp4activity_start_key_type", 2);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    //如果是 非vip
    private void sendVipBroadCast(Uri uri) {
        // 发送广播
        Intent intent = new Intent("android.intent.action.qiyivideo.startplayerfromhtmlweixin");
        // Carries the full link URI as identifier, so the receiver gets every query parameter.
        intent.putExtra("identifier", uri.toString());
        intent.putExtra("mp4activity_start_key_type", 3);
        sendBroadcast(intent);
    }

    private void sendPreareDataBroadCastForWeiXin(Uri uri) {
        // 发送广播
        Intent intent = new Intent("android.intent.action.qiyivideo.startplayerfromhtmlweixin");
        // Carries the same identifier as the VIP broadcast but with start key type 1.
        intent.putExtra("identifier", uri.toString());
        intent.putExtra("mp4activity_start_key_type", 1);
        sendBroadcast(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 此处是已经启动了Activity后转换别的视频的播放请求
        super.onNewIntent(intent);
        DebugLog.log("Mp4PlayActivity", "onNewIntent");
        // A new play request while the activity already exists goes through the same intent
        // parsing as onCreate.
        PlayExtraObject _e = initIntent(intent);
        // The current user is kept only for a code-rate launch of the same album while a user
        // exists: E is swapped and the loading info is refreshed. In every other case the user is
        // torn down and the load flow starts over.
        if (PlayTools.isContainSameAlbum(VideoController.getInstance().getE(), _e) && isFromMini && getUser_2() != null) {
            // 重新初始化数据
            VideoController.getInstance().setE(_e);
            setLoadingInfo(VideoController.getInstance().getE().ifNullDObject());
        } else {
            // 释放User
            resetUser();
            // 重新初始化数据
            VideoController.getInstance().setE(_e);
            // 播放数据加载流程
            initPlayDataFromOther();
        }
    }

    protected void initPlayDataFromOther() {
        // Event 1006 is sent only when none of the code-rate, share-link or search-entry flags is
        // set. Any of them starts init directly, with the local flag taken from E's D object.
        if (!isFromMini && !isPlayFromWeiXinShare && !isPlayFromBaiduSearch) {
            VideoController.getInstance().doEvent(1006);
        } else {
            init(VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullDObject());
        }
    }

    /**
     * Tears down the user step by step: pause the panel, zero the progress, pause playback, hide
     * it, destroy it, clear the controller's stats. mVideoInfoView is dropped so setLoadingInfo
     * builds a new one. getUser_2() must be non-null here.
     */
    protected void resetUser() {
        getUser_2().panelOnPause();
        getUser_2().onProgressDrawing(0);
        getUser_2().onClickPause(true);
        getUser_2().setCanShowing(false);
        getUser_2().onUserDestroy(true);
        VideoController.getInstance().clearStat();
        mVideoInfoView = null;
    }

    protected void setLoadingInfo(boolean isAlbumPlay) {
        // The three loading views are looked up once, guarded by mProgressView, and reused
        // afterwards.
        if (mProgressView == null) {
            mProgressView = (RelativeLayout) findViewById(ResourcesTool.getResourceIdForID("progress_indicator"));
            mProgress_indicator_right = (LinearLayout) findViewById(ResourcesTool
                    .getResourceIdForID("progress_indicator_right"));
            mProgress_indicator_left = (RelativeLayout) findViewById(ResourcesTool.getResourceIdForID("leftRelativeLayout"));
        }

        // A non-album play stretches the left part to fill the view and returns without changing
        // the progress view's visibility or the info panel.
        if (!isAlbumPlay) {
            mProgress_indicator_left.setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            return;
        } else {
            mProgress_indicator_left.setLayoutParams(new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            mProgressView.setVisibility(View.VISIBLE);
            // The first call creates the info view and puts its detail view into the emptied right
            // panel. Later calls only refresh it through setViewInfos(false).
            if (mVideoInfoView == null) {
                mVideoInfoView = new VideoInfoView(true);
                mProgress_indicator_right.removeAllViews();
                mProgress_indicator_right.addView(mVideoInfoView.getDetailView());
            } else {
                mVideoInfoView.setViewInfos(false);
            }
            // Event 1021 is sent only when E and its A object exist and the A category id is
            // neither 6 nor 14.
            if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullAObject()
                    && VideoController.getInstance().getE().getA()._cid != 6
                    && VideoController.getInstance().getE().getA()._cid != 14) {
                VideoController.getInstance().doEvent(1021);
            }
            mProgress_indicator_right.setVisibility(View.VISIBLE);
        }
    }


    /**
     * A Bitmap passed in is shown straight away, as long as the info view exists. Anything else,
     * including null, starts an async load. Its callback checks mVideoInfoView again because
     * resetUser or onDestroyMethod may have cleared it meanwhile.
     */
    protected void setPreviewImage(Object object) {
        // 当图片存在的时候直接取缓存，不存在的时候，再去下载
        if (object != null && object instanceof Bitmap && mVideoInfoView != null) {
            mVideoInfoView.setPreviewImage((Bitmap) object, 0);
            return;
        }

        ImageDataAsyncTask imageDataAsyncTask = new ImageDataAsyncTask(getThis(), new IDataTask.AbsOnAnyTimeCallBack() {

            @Override
            public void onPostExecuteCallBack(Object... objects) {
                if (!StringUtils.isEmptyArray(objects)
                        && objects[0] instanceof Bitmap && mVideoInfoView != null) {
                    mVideoInfoView.setPreviewImage((Bitmap) objects[0], 0);
                }
            }
        }, null, null);
        // Passes the album image URL (v2_img for the MUSIC client type, _img otherwise) and the
        // phone_album_default drawable id to the task.
        imageDataAsyncTask.execute(mClientType == Constants.CLIENT_TYPE.MUSIC ? VideoController.getInstance().getE().getA().v2_img : VideoController.getInstance().getE().getA()._img, ResourcesTool.getResourceIdForDrawable("phone_album_default"));
    }

    private ChargePopupWindow getChargePopupWindow() {
        // Never returns null, so the null checks in onDelegateShowChargePopupWindow and
        // onDelegateChargePopupWindowIsNULL always see an instance.
        if (mChargePopupWindow == null)
            mChargePopupWindow = new ChargePopupWindow(mUser);
        return mChargePopupWindow;
    }

    /**
     * 检查网络情况，返回true说明走完流程反之手动操作
     */
    private boolean checkNetWork() {
        // Returns true only for WIFI, or for a status other than OFF, MOBILE_3G and MOBILE_2G.
        // Each of those three runs its handler and returns false, leaving the next step to that
        // handler's dialog.
        boolean result = true;
        NetworkStatus mNetworkStatus = NetWorkTypeUtils.getNetworkStatus(getThis());
        if (mNetworkStatus != NetworkStatus.WIFI) {
            if (mNetworkStatus == NetworkStatus.OFF) {
                networkStatusIsOFF();
                result = false;
            } else if (mNetworkStatus == NetworkStatus.MOBILE_3G) {
                networkStatusIs3G();
                result = false;
            } else if (mNetworkStatus == NetworkStatus.MOBILE_2G) {
                networkStatusIs2G();
                result = false;
            }
        }
        return result;
    }

    protected void networkStatusIs2G() {
        // On 2G a message is shown and confirming finishes the activity; playback is not started.
        UITools.alertDialog(getThis(), ResourcesTool.getResourceIdForString("dialog_nosupport_msg"),
                ResourcesTool.getResourceIdForString("dialog_2g3g_ok"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }

                });
    }

    protected void networkStatusIs3G() {
        // On 3G the decision goes to the directional-flow check, which may start init itself.
        checkDirectionFlow();
    }

    protected void networkStatusIsOFF() {
        // With no network, the dialog's only button finishes the activity.
        UITools.alertDialog(getThis(), ResourcesTool.getResourceIdForString("dialog_network_off"),
                ResourcesTool.getResourceIdForString("dialog_ok_i_know"), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }

                });
    }

    /**
     * objects[0], when present, must be a Boolean local flag. Local playback skips the network
     * check. For example, {true} calls init straight away, while an empty array runs checkNetWork
     * and calls init only on WIFI.
     */
    protected void initByCheckNetwork(Object... objects) {
        boolean isLocal = false;
        if (!StringUtils.isEmptyArray(objects)) {
            isLocal = (Boolean) objects[0];
        }
        if (isLocal || checkNetWork()) {
            init(objects);
        }
    }

    protected void init(Object... objects) {
        // This timestamp starts the three-second window in which keyBackMethod ignores the back
        // key.
        mStartTime = System.currentTimeMillis();
        boolean isLocal = false;
        if (!StringUtils.isEmptyArray(objects)) {
            isLocal = (Boolean) objects[0];
        }
        initStat();
        VideoController.getInstance().setFlowFlag(false);
        VideoController.getInstance().doEvent(1036);
        // VIP status here is whether Utility.getVipUid() is non-empty, separate from the isVip
        // check used for share links. The user type comes from the SNS_LOGIN_TYPE preference, with
        // -1 as the fallback.
        VideoController.getInstance().getStat().setIsVip(!StringUtils.isEmpty(Utility.getVipUid()));
        VideoController.getInstance().getStat().setUserType(SharedPreferencesFactory.get(QYVedioLib.s_globalContext, "SNS_LOGIN_TYPE", -1));
        // Both ids start at 0 and are filled by preparePlayMethod from E.
        int tv_id = 0;
        int album_id = 0;

        // 数据统计 -- 播放质量
        if (isFromMini) {
            // A code-rate launch keeps the intent's rate and falls back to the stored rate only if
            // that is 0. It also turns off ads and records the rate for statistics. Other launches
            // always take the stored rate.
            if (VideoController.getInstance().getCurRateType() == 0)
                VideoController.getInstance().setCurRateType(SharedPreferencesFactory.getUserCurrentRateType());
            AdsClientController.getInstance().setNotPlayAD();
            VideoController.getInstance().getStat().statIsAlbumSkipOnPlayFromMini();
            VideoController.getInstance().getStat().statResTypeOnPrepareData(VideoController.getInstance().getCurRateType());
        } else {
            VideoController.getInstance().setCurRateType(SharedPreferencesFactory.getUserCurrentRateType());
        }
        preparePlayMethod(tv_id, album_id, isLocal);
    }

    /**
     * Splits on E's D object. Without one, this is an online play: the album loading view is shown
     * and E must carry an A object, or the activity closes. With one, this is a downloaded file:
     * it is played at once through playOffMp4. In both cases, unless the network is OFF, album
     * data is then requested.
     */
    protected void preparePlayMethod(int tv_id, int album_id, boolean isLocal) {
        if (VideoController.getInstance().getE() == null || VideoController.getInstance().getE().ifNullDObject()) {
            setLoadingInfo(true);
            if (VideoController.getInstance().getE() == null || VideoController.getInstance().getE().ifNullAObject()) {
                // 消息使用不当，必须接受A值
                PlayTools.finishPlayActivity(getThis());
                return;
            }
            // 准备路径
            if (VideoController.getInstance().getE().getT() != null) {
                // tv_id stays 0 when E has no T object, which later switches the album request to
                // use the episode order.
                tv_id = VideoController.getInstance().getE().getT()._id;
            }
            album_id = VideoController.getInstance().getE().getA()._id;
        } else {
            setLoadingInfo(false);
            // 本地资源
            isLocal = true;
            tv_id = VideoController.getInstance().getE().getD().tvId;
            album_id = VideoController.getInstance().getE().getD().albumId;
            if (VideoController.getInstance().getE().getT() != null) {
                // The downloaded title is copied into T, and the duration too when it is positive,
                // so the info view shows local values.
                VideoController.getInstance().getE().getT()._n = VideoController.getInstance().getE().getD().text;
                if (VideoController.getInstance().getE().getD().videoDuration > 0) {
                    VideoController.getInstance().getE().getT()._dn = VideoController.getInstance().getE().getD().videoDuration + "";
                }
            }
            // The play address is the download directory followed directly by the file name, with
            // nothing between: "/dl/" and "a.mp4" give "/dl/a.mp4".
            VideoController.getInstance().getE().setPlayAddr(VideoController.getInstance().getE().getD().downloadFileDir + VideoController.getInstance().getE().getD().fileName);
            // Local playback starts here; if a network exists, the album request below still runs
            // with isLocal forced to true.
            playOffMp4();
        }
        // 检查是否有网络，若没有网络则不请求任何内容
        if (NetWorkTypeUtils.getNetworkStatus(getThis()) == NetworkStatus.OFF) {
            VideoController.getInstance().getStat().setAlbumId(album_id);
        } else {
            // 数据统计 -- 播放质量
            if (isFromMini && !VideoController.getInstance().getE().ifNullTObject()
                    && VideoController.getInstance().getE().getT().res != null) {
                if (VideoController.getInstance().getE() == null || VideoController.getInstance().getE().ifNullDObject()) {
                    if (VideoController.getInstance().getStat() != null) {
                        VideoController.getInstance().getStat().statIsStartLoadSuccess();
                        VideoController.getInstance().getStat().statLoadTimeOnStartLoad();
                        VideoController.getInstance().getStat().setAlbumId(album_id);
                    }
                    playMp4();
                }
                return;
            }
            // When E has no A object, or its category id is 4 or 12, and T exists, the request
            // uses tv_id if positive and otherwise T's order. For example, tv_id 0 with _od 3
            // calls getAlbum(album_id, isLocal, null, 3). All other cases request by tv_id.
            if ((VideoController.getInstance().getE().ifNullAObject()
                    || VideoController.getInstance().getE().getA()._cid == 4
                    || VideoController.getInstance().getE().getA()._cid == 12)
                    && VideoController.getInstance().getE().getT() != null) {

                if (tv_id > 0) {
                    VideoController.getInstance().getAlbum(album_id, isLocal, tv_id);
                } else {
                    VideoController.getInstance().getAlbum(album_id, isLocal, null, VideoController.getInstance().getE().getT()._od);
                }
            } else {
                VideoController.getInstance().getAlbum(album_id, isLocal, tv_id);
            }
        }
    }

    // 应放到所有地址准备好之后进行调用
    protected void playVideo(boolean isLocal) {
        // true plays the downloaded file through OffUser, false the online stream through Mp4User.
        if (isLocal)
            playOffMp4();
        else
            playMp4();
    }


    protected void playMp4(Object... objects) {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A user is created only while the screen is on and no SCREEN_OFF has been seen since the
        // last unlock. Otherwise mUser is set to null, and the unlock receiver starts playback
        // later.
        if (!mScreenLocked && pm.isScreenOn()) {
            mUser = new Mp4User(this);
            // 注册广播，绑定对象
            mNetWorkReciever.setUser(mUser);
            mUser.onUserCreate();
        } else {
            mUser = null;
        }
    }

    /**
     * Unlike playMp4, this does not check the screen or lock state; it records a play statistic
     * and creates the OffUser at once.
     */
    private void playOffMp4(Object... objects) {
        // 数据统计 -- 播放总次数
        statOnPlayOffMp4();
        mUser = new OffUser(this);
        mUser.onUserCreate();
    }

    /**
     * 从百度阿拉丁进入的播放页
     */
    @Override
    public boolean getIsInBaiDuAladin() {
        // Set by initIntent when controller string 1041 is "1", or by onDestroyMethod when string
        // 1024 parses to 261.
        return isPlayFromBaiduSearch;
    }

    @Override
    protected void resetIsInBaiDuAladin() {
        isPlayFromBaiduSearch = false;
    }


    /**
     * 从微信版进入的播放页
     */
    @Override
    protected boolean getIsInWeiXinShare() {
        // Set when a share link produced the PlayExtraObject, or by onDestroyMethod when string
        // 1024 parses to 262.
        return isPlayFromWeiXinShare;
    }

    /**
     * 重置从微信版进入的播放页
     */
    @Override
    protected void resetIsInWeiXinShare() {
        isPlayFromWeiXinShare = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onDestroyMethod();
    }

    /**
     * Fields are cleared and P2P is stopped before event 1020. String 1024 is read before
     * VideoController.onDestroy runs.
     */
    protected void onDestroyMethod() {
        mDownloadMap = null;
        mVideoInfoView = null;
        mAlertDialog = null;
        P2PTools.stopP2P();
        VideoController.getInstance().doEvent(1020);
        // The value falls back to 257 when it cannot be parsed: "261" sets the search flag, "262"
        // the share flag, and anything else sets neither.
        if (StringUtils.toInt(VideoController.getInstance().getString(1024), 257) == 261) {
            isPlayFromBaiduSearch = true;
        } else if (StringUtils.toInt(VideoController.getInstance().getString(1024), 257) == 262) {
            isPlayFromWeiXinShare = true;
        }
        VideoController.getInstance().onDestroy();
        // 回收
        if (receiverMap != null) {
            receiverMap = null;
        }
        if (mPlayRootLayout != null) {
            mPlayRootLayout = null;
        }
    }


    //--------------------操作---------------------//

    protected boolean keyBackMethod() {
        // Returns true while the key is ignored or the direction-flow dialog is shown. It returns
        // false after handing off to checkIfShowMainActivity with controller string 1048.
        boolean result = true;

        // A back press 2500 ms after init does nothing; one 3500 ms after goes on to the dialog
        // check.
        if (System.currentTimeMillis() - mStartTime < 3000) {
            // 播放时间小于3秒点击无反应
        } else {
            //是否需要显示开启免流量的对话框，如果显示则不做其他操作
            if (!showOpenDirectionFlowButton()) {
                String action = VideoController.getInstance().getString(1048);
                PlayTools.checkIfShowMainActivity(getThis(), action);
                result = false;
            }
        }
        return result;
    }

    protected boolean keyVolumeMethod(KeyEvent event) {
        // Without a user the volume key is reported as unhandled.
        boolean result = false;
        if (mUser != null) result = mUser.onUserActionSoundEvent(event);
        return result;
    }

    protected void removeVideoInfo() {
        // isFromMini is cleared only when an info view exists to be removed.
        if (mVideoInfoView != null) {
            isFromMini = false;
            mVideoInfoView.removeAll();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for every key code, so the system's own handling, such as finishing on
        // back, never runs; leaving goes through keyBackMethod's paths.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DebugLog.log("onkeydown", System
                        .currentTimeMillis() - mStartTime);
                keyBackMethod();
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                keyVolumeMethod(event);
                break;
            default:
                break;
        }
        return true;
    }


    private VideoInfoView getVideoInfoView() {
        return mVideoInfoView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches reach the user first; the base class still gets the event and decides the return
        // value.
        if (mUser != null)
            mUser.onTouch(event);
        return super.onTouchEvent(event);
    }

    /*
     * 界面生命周期的处理
     */


    @Override
    protected void onResume() {
        // Landscape is requested before super.onResume on every resume.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onResume();
        // A pending dialog with no user is shown again instead of resuming, since playback is
        // waiting on that dialog's answer.
        if (mAlertDialog != null && mUser == null)
            mAlertDialog.show();
        else {
            onResumeMethod();
        }
    }


    protected void onResumeMethod() {
        // Mirrors the true value onPauseMethod sends for event 1029.
        VideoController.getInstance().doEvent(1029, false);
        // Resuming happens only when the screen is not flagged as locked and the keyguard is not
        // in restricted input mode; otherwise the unlock receiver resumes later.
        if (!mScreenLocked) {
            mRuningOnScreen = true;
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            boolean isKey = km.inKeyguardRestrictedInputMode();
            DebugLog.log("lifecycle", "onResume mUser :" + mUser);
            if (!isKey) {
                if (mUser != null) {
                    DebugLog.log("lifecycle", "onResume mUser.onUserResume()");
                    // A true result means the network type changed and directionFlowChange already
                    // destroyed or rerouted the user, so resuming it would act on a stale player.
                    if (!directionFlowChange())
                        mUser.onUserResume();
                }
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.log("lifecycle", "onPause");
        onPauseMethod();

    }

    protected void onPauseMethod() {
        VideoController.getInstance().doEvent(1029, true);
        // Hidden rather than dismissed so onResume can show the same dialog again.
        if (mAlertDialog != null && mAlertDialog.isShowing())
            mAlertDialog.hide();
        if (mUser != null) {
            // The charge popup is dismissed only while a user exists, together with pausing that
            // user.
            if (mChargePopupWindow != null)
                mChargePopupWindow.dismissPopWindow();
            mUser.onUserPause();
            DebugLog.log("lifecycle", "onPause mUser.onUserPause()");

        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        DebugLog.log("lifecycle", "onStop");
        onStopMethod();

    }

    protected void onStopMethod() {
        // Unregisters every receiver while keeping receiverMap intact, so reRegisterBroadCast can
        // restore the same set.
        mRuningOnScreen = false;
        unRegisterBroadCast();
    }

    /*
     * 注册广播
     */
    protected void registerBroadCast(final BroadcastReceiver br, String action, boolean isFrist) {
        // receiverMap需先实例化
        if (receiverMap.containsKey(action) && isFrist) {
            // 存在及返回
            return;
        }

        // receiverMap must already exist. An action already in the map is skipped when isFrist is
        // true, which keeps one receiver per action. With false, the receiver is stored and
        // registered again. The instanceof test only fails for a null receiver.
        if (br instanceof BroadcastReceiver) {
            receiverMap.put(action, br);
            registerReceiver(br, new IntentFilter(action));
            DebugLog.log("registerBroadCast", action);
        }
    }

    protected void registerBroadCast(final BroadcastReceiver br, String action) {
        // Most callers use this overload: it creates the map on first use and never replaces a
        // receiver already stored under the same action.
        if (receiverMap == null) {
            receiverMap = new HashMap<String, BroadcastReceiver>();
        }
        registerBroadCast(br, action, true);
    }

    /*
     * 删除广播，广播可以异常退出
     */
    private void unRegisterBroadCast() {
        // Exceptions from each unregister, such as the platform's IllegalArgumentException for a
        // receiver that is not registered, are logged and skipped so the rest are still removed.
        // Entries stay in the map.
        if (receiverMap == null || receiverMap.size() == 0) {
            return;
        }
        for (String object : receiverMap.keySet()) {
            try {
                unregisterReceiver(receiverMap.get(object));
                DebugLog.log("unRegisterBroadCast", object);
            } catch (Exception e) {
                DebugLog.log("unRegisterBroadCast", object);
            }
        }
    }

    private void reRegisterBroadCast() {
        // Does nothing when no receiver was ever registered.
        if (receiverMap == null || receiverMap.size() == 0) {
            return;
        }
        for (String object : receiverMap.keySet()) {
            registerBroadCast(receiverMap.get(object), object, false);
        }
    }

    /*
     * 退化机制，退化为开启欢迎界面
     */
    private void sendStartWelcomeActivityBroadCast() {
        // 发送广播到欢迎界面
        Intent intent = new Intent("android.intent.action.qiyivideo.welcomeactivity");
        // The broadcast goes out before finish, so the welcome screen can take over from this
        // closed player.
        intent.putExtra("BaiduDataString", true);
        sendBroadcast(intent);
        finish();
    }

    protected void acquireWakeLock() {
        // 当活动获取焦点，屏幕常亮
        try {
            // Uses the window's keep-screen-on flag instead of a PowerManager wake lock, so it
            // lasts only while this window is shown. Failures are only printed.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Constants.CLIENT_TYPE getClientType() {
        return mClientType;
    }

    /**
     * Lets overrides and inner listeners refer to this activity.
     */
    protected Activity getThis() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return getThis();
    }

    @Override
    public AbstractUser getMUser() {
        return mUser;
    }

    @Override
    public void onDelegateDoRegister(Message msg) {
        // msg.obj must be a Register.
        Register reg = (Register) msg.obj;
        getChargePopupWindow().doRegisterResult(reg);
    }

    @Override
    public boolean onDelegateShowChargePopupWindow() {
        if (getChargePopupWindow() == null) return false;
        getChargePopupWindow().show(mPlayRootLayout);
        // Shows the popup against the root layout and, if playback is running, sends message 10 to
        // the user's control handler. getMUser() must be non-null here.
        if (!getMUser().isPause()) {
            getMUser().mControlHandler.sendEmptyMessage(10);
        }
        return true;
    }

    @Override
    public void onDelegateDoVipChargeGroup(Message msg) {
        // msg.obj must be a ProductResult; this is the same path as
        // onDelegateUpdateCharegeProductView.
        ProductResult result = (ProductResult) msg.obj;
        getChargePopupWindow().updateCharegeProductView(result);
    }

    @Override
    public void onDelegateDoGetChargeMsg(Message msg) {
        getChargePopupWindow().changeToStep2(msg.obj);
    }

    @Override
    public HashMap<String, DownloadObject> onDelegateGetDList() {
        return mDownloadMap;
    }

    @Override
    public void onDelegateSetDList(HashMap<String, DownloadObject> dList) {
        mDownloadMap = dList;
    }

    @Override
    public void onDelegateSetViewInfos(boolean sendMsg) {
        if (getVideoInfoView() != null) {
            getVideoInfoView().setViewInfos(sendMsg);
        }

    }

    @Override
    public void onDelegateSetPreviewImage(Object object) {
        setPreviewImage(object);

    }

    @Override
    public void onDelegateRemoveVideoInfo() {
        removeVideoInfo();
    }

    @Override
    public void onDelegateInit(Object... objects) {
        init(objects);
    }

    @Override
    public void onDelegateInitByCheckNetwork(Object... objects) {
        initByCheckNetwork(objects);
    }

    @Override
    public void onDelegatePlayMp4(int what) {
        // 6006 and any unlisted code start the online player, 6008 only shows a toast, and 6007
        // asks first.
        switch (what) {
            case 6006:
                playMp4();
                break;
            case 6007:
                // In this dialog one button closes the play activity. The other starts playMp4 and
                // clears mAlertDialog so onResume stops showing it again.
                mAlertDialog = UITools.alertDialog(getThis(), ResourcesTool.getResourceIdForString("text_authentication_fail"), ResourcesTool
                                .getResourceIdForString("dialog_default_ok"),
                        ResourcesTool.getResourceIdForString("dialog_2g3g_ok_2"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                PlayTools.finishPlayActivity(getThis());
                            }
                        }, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                playMp4();
                                mAlertDialog = null;
                            }
                        });
                break;
            case 6008:
                UIUtils.toast(getActivity(), ResourcesTool.getResourceIdForString("text_flow_lower"));
                break;
            default:
                playMp4();
                break;
        }
    }

    @Override
    public View onDelegateGetPlayRootLayout() {
        return mPlayRootLayout;
    }

    @Override
    public boolean onDelegateIsScreenLocked() {
        return mScreenLocked;
    }

    @Override
    public void onDelegateRegisterBroadCast(BroadcastReceiver br, String action) {
        registerBroadCast(br, action);
    }

    @Override
    public boolean onDelegateChargePopupWindowIsNULL() {
        return getChargePopupWindow() == null;
    }

    @Override
    public void onDelegateDoLoginResult(int msg) {
        getChargePopupWindow().doLoginResult(msg);
    }

    @Override
    public void onDelegateUpdateCharegeProductView(Message msg) {
        ProductResult result = (ProductResult) msg.obj;
        getChargePopupWindow().updateCharegeProductView(result);
    }

    @Override
    public void onDelegateChangeToStep2(Message msg) {
        getChargePopupWindow().changeToStep2(msg.obj);
    }

    @Override
    public void onDelegateRateChanage(QYVedioLib.VIDEO_DECODE_TYPE videoType) {
        // mProgressView must already exist, which setLoadingInfo ensures. A hidden loading view is
        // shown again while the stream changes.
        if (mProgressView.getVisibility() == View.GONE) {
            setLoadingInfo(true);
            mProgressView.setVisibility(View.VISIBLE);
        }
        VideoController.getInstance().getStat().statResTypeOnPrepareData(VideoController.getInstance().getCurRateType());
        switch (videoType) {
            case TYPE_TSHW:
            case TYPE_TS:
                // For TS types, a play address containing "php" anywhere goes through VIP
                // authentication; any other address restarts playMp4. MP4 asks the controller for
                // a new MP4 address, and other types do nothing.
                if (VideoController.getInstance().getE().getPlayAddr().indexOf("php") > -1) {
                    VideoController.getInstance().changeRateForVipAuthen(VideoController.getInstance().getE().getPlayAddr());
                } else {
                    playMp4();
                }
                break;
            case TYPE_MP4:
                VideoController.getInstance().changeRateForMp4URL();
                break;
            default:
                break;
        }
    }

    private void checkDirectionFlow() {
        // Acts only when E exists and ifNullDObject() is true, meaning no downloaded file is
        // involved. If the flow service is open (1), the controller checks it by user code;
        // otherwise P2P is paused and the 3G prompt runs.
        if (VideoController.getInstance().getE() != null && VideoController.getInstance().getE().ifNullDObject()) {
            if (DirectionalFlowTools.getInstance().getIsOpen() == 1) {
                VideoController.getInstance().checkDirectionalFlowByUsercode();
            } else { // 没有开通
                P2PTools.pauseP2P();
                alertDialog3g(false);
            }
        }
    }

    /**
     * Shows the 3G prompt when forced or when the receiver asks for it, and returns false. One
     * button calls init and clears mAlertDialog; the other closes the activity. With no prompt,
     * init runs at once and the result is true.
     */
    private boolean alertDialog3g(boolean ishow) {
        boolean result = false;
        if (ishow || mNetWorkReciever.isPromptRemainWithNetworkChange()) {
            mAlertDialog = UITools.alertDialog(getThis(), ResourcesTool.getResourceIdForString("dialog_2g3g"), ResourcesTool
                            .getResourceIdForString("dialog_2g3g_ok"),
                    ResourcesTool.getResourceIdForString("dialog_2g3g_cancelplay"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            init();
                            mAlertDialog = null;
                        }
                    }, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int id) {
                            PlayTools.finishPlayActivity(getThis());
                        }
                    });
        } else {
            init();
            result = true;
        }
        return result;
    }


    @Override
    public void onDelegateDirectionFlow(int msg) {

        // Cases 0 and 5 re-check the flow order; 2, 3 and 6 call init. Case 1 offers the details
        // (event 1020 with 1, then finish), and its cancel button forces the 3G prompt. Case 4
        // offers closing or calling init. Other codes do nothing.
        DebugLog.log("DirectionalTool msg:", msg + ":::" + VideoController.getInstance().getE().getPlayAddr());
        switch (msg) {
            case 0:
                VideoController.getInstance().checkDirectionFlowOrder();
                break;
            case 1:
                mAlertDialog = UITools.alertDialog(getThis(), ResourcesTool.getResourceIdForString("text_player_no_order"),
                        ResourcesTool.getResourceIdForString("btn_text_detail"), ResourcesTool.getResourceIdForString("dialog_default_cancel"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                VideoController.getInstance().doEvent(1020, 1);
                                finish();
                            }
                        }, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                alertDialog3g(true);
                            }
                        });
                break;
            case 2:
            case 3:
                init();
                break;
            case 4:
                mAlertDialog = UITools.alertDialog(getThis(), ResourcesTool.getResourceIdForString("text_authentication_fail"), ResourcesTool
                                .getResourceIdForString("dialog_default_ok"),
                        ResourcesTool.getResourceIdForString("dialog_2g3g_ok_2"),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                PlayTools.finishPlayActivity(getThis());
                            }
                        }, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int id) {
                                init();
                            }
                        });
                break;
            case 5:
                VideoController.getInstance().checkDirectionFlowOrder();
                break;
            case 6:
                init();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true only when the receiver's last status differs from the current one and the new
     * status is WIFI or MOBILE_3G; in both cases the user is destroyed before rerouting. A null
     * stored status, no change, or a switch to any other status returns false. For that last case,
     * an online play is paused and checkNetWork decides what follows.
     */
    public boolean directionFlowChange() {
        boolean result = true;
        DebugLog.log("DirectionalFlowTools", mNetWorkReciever.getCurrentNetworkStatus() + "=======" + NetWorkTypeUtils.getNetworkStatus(getThis()));
        if (mNetWorkReciever.getCurrentNetworkStatus() == null) return false;
        if (mNetWorkReciever.getCurrentNetworkStatus() != NetWorkTypeUtils.getNetworkStatus(getThis())) {
            if (NetWorkTypeUtils.getNetworkStatus(getThis()) == NetworkStatus.WIFI) {
                if (mUser != null) mUser.onUserDestroy(true);
                VideoController.getInstance().setFlowFlag(false);
                VideoController.getInstance().directionFlowChangeToDefault();
            } else if (NetWorkTypeUtils.getNetworkStatus(getThis()) == NetworkStatus.MOBILE_3G) {
                if (mUser != null) mUser.onUserDestroy(true);
                // Order statuses 2 and 3 ask the controller for a flow URL; any other status falls
                // back to the normal network dialogs.
                if (DirectionalFlowTools.getInstance().getOrderStatus() == 3
                        || DirectionalFlowTools.getInstance().getOrderStatus() == 2) {
                    VideoController.getInstance().checkDirectionFlowURL();
                } else checkNetWork();
            } else {
                if (VideoController.getInstance().getE().ifNullDObject()) {
                    if (mUser != null) mUser.onUserPause();
                    checkNetWork();
                }
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 是否需要显示开启免流量的对话框
     */
    private boolean showOpenDirectionFlowButton() {
        // Returns true and shows the dialog only when the flow service is not open (0) and the
        // show_open preference is 0. Both buttons save the checkbox state and finish, and only the
        // details button sends event 1020 with 1 first.
        boolean mBooleanRet = true;
        if ((DirectionalFlowTools.getInstance().getIsOpen() == 0)
                && StringUtils.toInt(SharedPreferencesFactory.get(QYVedioLib.s_globalContext, "show_open", 0), 0) == 0) {//0:显示，1不显示
            AlertDialog.Builder mDialog = new AlertDialog.Builder(getThis());
            View view =
                    UIUtils.inflateView(getThis(),
                            ResourcesTool.getResourceIdForLayout("directionflow_open_checklayout"), null);
            final CheckBox mcheckBox = (CheckBox) view.findViewById(ResourcesTool.getResourceIdForID("showDirectionTimes"));
            // Pre-checked, so closing with it untouched stores 1 and the dialog does not appear on
            // the next back press.
            mcheckBox.setChecked(true);
            mDialog.setView(view);
            mDialog.setMessage(ResourcesTool.getResourceIdForString("text_player_exit_3g"));
            mDialog.setNegativeButton(ResourcesTool.getResourceIdForString("dialog_default_cancel"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferencesFactory.set(QYVedioLib.s_globalContext, "show_open", mcheckBox.isChecked() ? 1 : 0);
                            finish();
                        }
                    });
            mDialog.setPositiveButton(ResourcesTool.getResourceIdForString("btn_text_detail"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SharedPreferencesFactory.set(QYVedioLib.s_globalContext, "show_open", mcheckBox.isChecked() ? 1 : 0);
                    VideoController.getInstance().doEvent(1020, 1);
                    finish();
                }
            });
            // Not cancelable, so the user can leave it only through one of its two buttons.
            mDialog.setCancelable(false);
            mDialog.show();
        } else {
            mBooleanRet = false;
        }
        return mBooleanRet;
    }
}
