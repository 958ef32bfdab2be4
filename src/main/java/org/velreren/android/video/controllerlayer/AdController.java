/*
 * Builds the shared ad-server settings on QYVedioLib.mInitApp. It parses the JSON cached in shared
 * preferences when one is stored, and uses a default AdServer otherwise; each init call replaces
 * mAdServer.
 */
package org.velreren.android.video.controllerlayer;

import android.content.Context;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.AdServer;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * 广告控制类
 */
public class AdController {

    protected static AdController _instance;
    /**
     * Synchronized so that concurrent first calls create one instance, which is then kept for the
     * process lifetime.
     */
    public static synchronized AdController getInstance(){
        if(_instance  == null) {
            _instance = new AdController();
        }
        return _instance;

    }

    /**
     * QYVedioLib.mInitApp must already be set, since both branches write its mAdServer field.
     */
    public void init(Context mContext) {
        // An empty cached string means nothing is stored, so parsing is skipped.
        if(StringUtils.isEmpty(SharedPreferencesFactory.getAdInfo(mContext, ""))){
            QYVedioLib.mInitApp.mAdServer = new AdServer();
        } else {
            QYVedioLib.mInitApp.mAdServer = new AdServer().Json2AdServer(mContext, SharedPreferencesFactory.getAdInfo(mContext, ""));
            DebugLog.log("ad_log", "AdController","from sharedPref : "+QYVedioLib.mInitApp.mAdServer.toString());
        }
    }

}
