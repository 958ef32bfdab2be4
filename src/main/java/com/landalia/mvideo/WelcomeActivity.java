/*
 * Runs the launch screen. It reads the stored device type and checks for an available network,
 * then either shows an exit-or-retry dialog or starts the startup work. That work sends an
 * init/login request, sends statistics and requests the index view data, but only the index data
 * decides what happens next. The index-data callbacks don't touch the UI; they post message codes
 * to mHandler, which either starts PhoneMainActivity with the loaded ViewObject or shows a dialog.
 * Each retry button reruns checkNetWorkStatus, so the sequence repeats until the index data
 * arrives or the user exits.
 */
package com.landalia.mvideo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import hessian.ViewObject;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.HWDecodeUtils;
import org.velreren.android.corejar.utils.QyBuilder;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.video.PhoneMainActivity;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.StatisticsUtil;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;

public class WelcomeActivity extends Activity {
    /**
     * Intent extra key under which the loaded ViewObject is handed to PhoneMainActivity.
     */
    public static final String INTENT_DATA_VIEWOBJECT = "INTENT_DATA_VIEWOBJECT";
    private final String TAG = "WelcomeActivity";
    /**
     * Result of the latest network check, recomputed on every call to checkNetWorkStatus.
     */
    private boolean ifNetWork = false;// 默认为无网络状态

    /**
     * Parsed from the "init_type" string extra with 0 as the fallback given to StringUtils.toInt,
     * and forwarded unchanged to the init request.
     */
    private int initType = 0;

    /**
     * Message codes handled by mHandler: launch the main screen, show the no-network dialog, or
     * show the retry dialog.
     */
    private final int INTENT_MAIN_ACTIVITY = 0x100; // Main Activity
    private final int INTENT_DISPLAY_DIALOG = 0x101; // Display Dialog
    private final int INTENT_RETRY_DIALOG = 0x102; // Retry Dialog
    /**
     * Set once the init request returns a non-empty result. Retries rerun underNetWork, so this
     * flag stops the init request from being sent again after it has succeeded.
     */
    private boolean sInitAppSuccess;

    /**
     * Assigned by the index-data callback before INTENT_MAIN_ACTIVITY is posted, so the handler
     * reads the freshly loaded object.
     */
    private ViewObject mViewObject = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utility.getResolution(this);

        initType = StringUtils.toInt(getIntent().getStringExtra("init_type"), 0);
        DebugLog.log(TAG, "initType = " + initType);
        setContentView(R.layout.main_launch);
        launch();
    }

    /**
     * Loads the saved device type, falling back to "-1" when none has been stored, before the
     * first network check.
     */
    private void launch() {
        QYVedioLib.mInitApp.device_type = SharedPreferencesFactory.getDeviceType(getThis(), "-1");
        checkNetWorkStatus();
    }

    /**
     * Called only when a network is available. The three calls are made back to back without
     * waiting on each other, and only loadFocusData's outcome moves the screen on.
     */
    private void underNetWork() {
        requestInitInfo(getThis());
        StatisticsUtil.send();
        loadFocusData();
    }

    /**
     * Shown when no network is found. The first listener kills the process outright. The second
     * runs the network check again, which either starts the startup work or brings this dialog
     * back.
     */
    private void off() {
        QyBuilder.call(getThis(), "", getString(R.string.dialog_exit),
                getString(R.string.dialog_request_retry), getString(R.string.dialog_network_off),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkNetWorkStatus();
                    }
                });
    }

    /**
     * Offers the same two actions as off(), with a message for a failed index-data request instead
     * of a missing network.
     */
    private void retry() {
        QyBuilder.call(getThis(), "", getString(R.string.dialog_exit),
                getString(R.string.dialog_request_retry),
                getString(R.string.dialog_network_retry_submit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int pid = android.os.Process.myPid();
                        android.os.Process.killProcess(pid);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkNetWorkStatus();
                    }
                });
    }

    /**
     * Skipped when an earlier attempt already succeeded, or when the sync request manager refuses
     * another request for the "WelcomeActivity" tag.
     */
    private void requestInitInfo(final Activity mContext) {
        if (!sInitAppSuccess
                && QYVedioLib.mSyncRequestManager
                .isCanRequest("WelcomeActivity")) {
            // The arguments after the callback are: initType; the login state as a USER_STATUS
            // ordinal; a fixed timestamp string; an empty string; and the encoded hardware-decode
            // type. Then come the account, password and cookie, each replaced by "" when the user
            // is not logged in. The cookie is also "" when the login response is null or its
            // cookie_qencry is empty.
            IfaceDataTaskFactory.mIfaceInitLoginAppTask.todo(
                    QYVedioLib.s_globalContext,
                    "WelcomeActivity",
                    new IDataTask.AbsOnAnyTimeCallBack() {

                        @Override
                        public void onPostExecuteCallBack(Object... objects) {
                            // Only a non-empty result marks success and is handed to paras. An
                            // empty array leaves the flag false, so a later retry sends the
                            // request again.
                            if (!StringUtils.isEmptyArray(objects)) {
                                sInitAppSuccess = true;
                                IfaceDataTaskFactory.mIfaceInitLoginAppTask.paras(mContext, objects[0]);
                            }
                        }

                        @Override
                        public void onNetWorkException(Object... objects) {
                            // On a network error the device type is forced to "2" and saved, so
                            // the next launch() reads "2" instead of the "-1" fallback.
                            QYVedioLib.mInitApp.device_type = "2";
                            SharedPreferencesFactory.setDeviceType(mContext, QYVedioLib.mInitApp.device_type);
                        }
                    },
                    initType,
                    UserInfoController.isLogin(null) ? UserInfo.USER_STATUS.LOGIN.ordinal()
                            : UserInfo.USER_STATUS.LOGOUT.ordinal(), "2013-02-18-16-15-22",
                    "", StringUtils.encoding(HWDecodeUtils.getHWDecodeTypeUseNative()),
                    UserInfoController.isLogin(null) ? QYVedioLib.getUserInfo().getUserAccount() : "",
                    UserInfoController.isLogin(null) ? QYVedioLib.getUserInfo().getPassword() : "",
                    UserInfoController.isLogin(null)
                            && QYVedioLib.getUserInfo().getLoginResponse() != null
                            && !StringUtils.isEmpty(QYVedioLib.getUserInfo().getLoginResponse()
                            .cookie_qencry) ? QYVedioLib.getUserInfo()
                            .getLoginResponse().cookie_qencry : ""
            );
        }


    }

    /**
     * Posts with zero delay instead of starting the activity directly. This way the launch runs in
     * mHandler's handleMessage on the handler's thread, whichever thread delivered the data
     * callback.
     */
    private void lauchMainActivity() {
        Message msg = new Message();
        msg.what = INTENT_MAIN_ACTIVITY;
        mHandler.sendMessageDelayed(msg, 0);
    }

    private Activity getThis() {
        return this;
    }

    /**
     * Swallows the back key by returning true, so the launch screen cannot be left with back;
     * every other key gets default handling. The switch reads event.getKeyCode(), not the keyCode
     * parameter.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (event.getKeyCode()) {

            case KeyEvent.KEYCODE_BACK:
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Entry point for the first attempt and for every retry button. Without a network it posts
     * INTENT_DISPLAY_DIALOG rather than calling off() directly.
     */
    private void checkNetWorkStatus() {
        ifNetWork = (null != getAvailableNetWorkInfo(getThis()));
        if (ifNetWork) {
            underNetWork();
        } else {
            Message msg = mHandler.obtainMessage(INTENT_DISPLAY_DIALOG);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Returns the active network only if it exists and reports itself available, otherwise null,
     * which checkNetWorkStatus treats as offline.
     */
    public static NetworkInfo getAvailableNetWorkInfo(Context content) {
        ConnectivityManager cm = (ConnectivityManager) content
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        DebugLog.log("check", "getAvailableNetWorkInfo start");
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            DebugLog.log("check", "getAvailableNetWorkInfo ok");
        } else {
            DebugLog.log("check", "getAvailableNetWorkInfo no");
            info = null;
        }
        return info;
    }

    private void loadFocusData() {

        // Requests the index category view data with fixed arguments. Any outcome other than a
        // non-empty ViewObject, including a network error or a cancellation, ends in the retry
        // dialog.
        ControllerManager.getIface2DataHessianHandler().handGetViewObjectRequstForMusic(
                "WelcomeActivity",
                CategoryFactory.INDEX,
                (byte) 1,
                0,
                false,
                null,
                new IDataTask.AbsOnAnyTimeCallBack() {
                    @Override
                    public void onPostExecuteCallBack(Object... objects) {
                        if (StringUtils.isEmptyArray(objects, 0)
                                || ViewObjectFactory.isEmptyViewObject(objects[0])) {
                            Message msg = mHandler.obtainMessage(INTENT_RETRY_DIALOG);
                            mHandler.sendMessage(msg);
                        } else {
                            mViewObject = (ViewObject) objects[0];
                            lauchMainActivity();
                        }

                    }

                    @Override
                    public void onNetWorkException(Object... objects) {
                        Message msg = mHandler.obtainMessage(INTENT_RETRY_DIALOG);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onCancelledCallBack(Object... objects) {
                        Message msg = mHandler.obtainMessage(INTENT_RETRY_DIALOG);
                        mHandler.sendMessage(msg);
                    }
                });

    }

    /**
     * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
     * constructing the activity. Message codes other than the three constants are ignored.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INTENT_MAIN_ACTIVITY:

                    Intent intent = new Intent(getThis(), PhoneMainActivity.class);
                    intent.putExtra(INTENT_DATA_VIEWOBJECT, (ViewObject) mViewObject);
                    startActivity(intent);
                    // Calling finish() right after startActivity removes the launch screen, so
                    // back from the main screen does not return here.
                    finish();
                    break;
                case INTENT_DISPLAY_DIALOG:
                    off();
                    break;
                case INTENT_RETRY_DIALOG:
                    retry();
                    break;
            }
        }

    };
}
