/*
 * Sets up shared state when the process starts. It stores the application context in two library
 * statics, prepares the reservation database from a raw resource, and initializes the controllers
 * for the music client type. It then attaches a player agent to the player controller.
 */
package com.landalia.mvideo;

import android.app.Application;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.database.adapter.PrestrainDatabase;
import org.velreren.android.video.playagent.PlayerAgent;

/**
 * ApplicationManager 应用管理器
 */
public class VideoApplication extends Application {
    protected final String TAG = getClass().getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        // init mkey
        QYVedioLib.param_mkey_phone = "YOUR_MKEY_PHONE";
        LogicVar.globalContext = getApplicationContext();
        QYVedioLib.s_globalContext = getApplicationContext(); // 全局context
        // 初始化预约数据库
        PrestrainDatabase.checkAndUpdata(getApplicationContext(), R.raw.qyvideo_backup);
        ControllerManager.initControllers(getApplicationContext(), Constants.CLIENT_TYPE.MUSIC);
        // The player controller is looked up only after initControllers on the line above has run.
        ControllerManager.getPlayerController().setPlayAgent(new PlayerAgent());
    }
}
