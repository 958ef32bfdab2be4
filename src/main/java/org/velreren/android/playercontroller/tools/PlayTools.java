/*
 * Static helpers for the player: process-wide volume state for normal playback and for ads, a
 * stored battery level, lookups over a download map keyed "albumId~episodeId", parsing of the
 * default stream type, and finishing or replacing the player activity. The volume methods share
 * static fields. They lazily capture the device volume on first query, fall back to half the
 * maximum when nothing was captured, and push the result through Utility.setVolume. Every download
 * helper reads keys in the format written by update, so their prefix and suffix tests depend on
 * that "~" layout.
 */
package org.velreren.android.playercontroller.tools;

import static org.velreren.android.playercontroller.eventid.PlayerLogicControlEventId.EVENT_GET_PLAY_TYPE;
import static org.velreren.android.playercontroller.eventid.PlayerLogicControlEventId.MSG_GET_SPECIAL_TOPIC_TYPE;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import java.util.HashMap;
import java.util.Iterator;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.utils.LoadMarkor;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.playercontroller.VideoController;

/**
 * 播放模块的一些公用方法
 */
public class PlayTools
{
   
    private static final String TAG = PlayTools.class.getSimpleName();
    
    /**
     * Holds the last non-zero playback volume; it is kept while muted, so unmuting restores it.
     */
    private static int mCurrentVolume;
    private static boolean sSlience = false;
    /**
     * Ads counterpart of mCurrentVolume; getSlience also borrows it when the device reports zero.
     */
    private static int sAdsCurrentVolume;
    private static boolean sAdsSlience = false;
    private static float mBatteryPercent;
    
    public static void setAdsSlience(boolean bAdsSlience) {
        sAdsSlience = bAdsSlience;
        setAdsVolume();
    }

    /**
     * The first time this is read while unmuted and no level is stored, it records the device
     * volume, so a later setAdsVolume restores that level instead of the half-maximum default.
     */
    public static boolean getAdsSlience() {
        if (!sAdsSlience && 0 == sAdsCurrentVolume) {
            sAdsCurrentVolume = org.velreren.android.corejar.utils.Utility.getCurrentVolume(QYVedioLib.s_globalContext);
        }
        return sAdsSlience;
    }

    public static void setAdsVolume() {
        // With a maximum of 15, integer division gives a default of 7.
        if (0 == sAdsCurrentVolume) {
            sAdsCurrentVolume = org.velreren.android.corejar.utils.Utility.getMaxVolume(QYVedioLib.s_globalContext) / 2;
        }
        org.velreren.android.corejar.utils.Utility.setVolume(QYVedioLib.s_globalContext, sAdsSlience ? 0
                : sAdsCurrentVolume);
    }

    public static boolean getSlience() {

        // If the device is also at 0, the ads volume is borrowed; if that is 0 too, setVolume
        // later falls back to half the maximum.
        if (!sSlience && 0 == mCurrentVolume) {
            mCurrentVolume = org.velreren.android.corejar.utils.Utility.getCurrentVolume(QYVedioLib.s_globalContext);
            if (0 == mCurrentVolume)
                mCurrentVolume = sAdsCurrentVolume;
        }
        return sSlience;
    }

    public static void setSlience(boolean bslience) {
        sSlience = bslience;
        setVolume();
    }

    /**
     * A positive length sets the volume, clamped to the device maximum, so 20 with a maximum of 15
     * gives 15. A length of 0 mutes but keeps the stored level, and a negative length unmutes at
     * the stored level.
     */
    public static void changeCurrentVolume(int length) {
        mCurrentVolume = (length > 0 ? length : mCurrentVolume);
        if (mCurrentVolume > org.velreren.android.corejar.utils.Utility.getMaxVolume(QYVedioLib.s_globalContext))
            mCurrentVolume = org.velreren.android.corejar.utils.Utility.getMaxVolume(QYVedioLib.s_globalContext);
        if (0 == length)
            sSlience = true;
        else
            sSlience = false;

        setVolume();
    }

    public static int getCurrentVolume() {
        return mCurrentVolume;
    }

    private static void setVolume() {
        // This prevents unmuting to silence when no level was ever captured.
        if (!sSlience && 0 == mCurrentVolume) {
            mCurrentVolume = org.velreren.android.corejar.utils.Utility.getMaxVolume(QYVedioLib.s_globalContext) / 2;
        }
        org.velreren.android.corejar.utils.Utility.setVolume(QYVedioLib.s_globalContext, sSlience ? 0 : mCurrentVolume);

    }
    
    public static void setBatteryPercent(float percent){
        mBatteryPercent = percent;
    }
    
    public static float getBatteryPercent(){
        return mBatteryPercent;
    }
    
    public static boolean checkTvHasDownload(HashMap<String, DownloadObject> mDownloadMap, int _id){
    	boolean flag = false;
        if (mDownloadMap == null || mDownloadMap.size() == 0)
        	return flag;
        Iterator<String> iterator = mDownloadMap.keySet().iterator();
        while (iterator.hasNext()) {
            String keyString = iterator.next();
            // Keys have the form "albumid~id" as written by update(), e.g. update(map, 5, 12)
            // stores "5~12". This looks for "~" plus the id at the end of a key.
            if (keyString.endsWith("~" + _id)){
                flag = true;
                break;
            }
        }
        return flag;
    }
    
    /**
     * Matches on the album id before the "~". For example, id 5 matches "5~12" but not "15~12". A
     * null or empty map gives false.
     */
    public static boolean checkAlbumHasDownload(HashMap<String, DownloadObject> mDownloadMap , int _id){
        boolean flag = false;
        if (mDownloadMap == null || mDownloadMap.size() == 0)
        	return flag;
        Iterator<String> iterator = mDownloadMap.keySet().iterator();
        while (iterator.hasNext()) {
            String keyString = iterator.next();
            if (keyString.startsWith(_id + "~")){
                flag = true;
                break;
            }
        }
        return flag;
    }
    
    /**
     * If several albums hold the same episode id, the answer comes from whichever key HashMap
     * iteration reaches first, and that order is not defined.
     */
    public static boolean isFinishDownload(HashMap<String, DownloadObject> mDownloadMap,int _id){
        if (mDownloadMap == null || mDownloadMap.size() == 0)
            return false;
        Iterator<String> iterator = mDownloadMap.keySet().iterator();
        while (iterator.hasNext()) {
            String keyString = iterator.next();
            if (keyString.endsWith("~" + _id)) {
                // 只看第一个匹配项的下载状态
                return mDownloadMap.get(keyString).status == DownloadObject.DownloadStatus.FINISHED;
            }
        }
        return false;
    }
    
    //添加"专辑id~剧集id"的下载记录
    public static HashMap<String, DownloadObject> update(HashMap<String, DownloadObject> mDownloadMap, int albumid, int _id){
        if(mDownloadMap==null){
            mDownloadMap = new HashMap<String, DownloadObject>();
        }
        mDownloadMap.put(albumid + "~" + _id, new DownloadObject());
        return mDownloadMap;
    }
    
    //设置数据中心的默认清晰度
    public static void setCurTSType(String ts_type){
        // Only the part before the first comma is used, so "2,4" sets 2. An empty string sets 0,
        // and 0 is passed as the fallback when parsing fails.
        if(StringUtils.isEmpty(ts_type)){
            VideoController.getInstance().setCurTSType(0);
        }else if(ts_type.indexOf(",")>-1){
            VideoController.getInstance().setCurTSType(StringUtils.toInt(ts_type.subSequence(0, ts_type.indexOf(",")), 0));
        }else{
            VideoController.getInstance().setCurTSType(StringUtils.toInt(ts_type, 0));
        }
    }
    
    /**
     * Exceptions from finish are swallowed and the result is always false, so the return value
     * does not show whether the activity closed.
     */
    public static boolean finishPlayActivity(Activity mActivity){
        if (mActivity != null && !mActivity.isFinishing()) {
            try {
                mActivity.finish();
            } catch (Exception e) {
            }
        }
        return false;
    }
    
    public static void checkIfShowMainActivity(final Activity mActivity, final String action){
        // A special-topic value of 1 only closes the activity and launches nothing; mActivity must
        // be non-null on every path.
        if(StringUtils.toInt(VideoController.getInstance().getString(MSG_GET_SPECIAL_TOPIC_TYPE), 0)==1){
            mActivity.finish();
        } else if (StringUtils.toInt(VideoController.getInstance().getString(EVENT_GET_PLAY_TYPE),
                257) == 258
                || StringUtils.toInt(VideoController.getInstance().getString(EVENT_GET_PLAY_TYPE),
                        257) == 259
                || StringUtils.toInt(VideoController.getInstance().getString(EVENT_GET_PLAY_TYPE),
                        257) == 260) {
            
            // For play types 258 to 260, the method shows a loading indicator and launches after
            // 500 ms. The Handler binds to the calling thread's Looper, so the method must run on
            // a thread that has one, such as the main thread.
            LoadMarkor.getInstance().onShow(mActivity, "正在载入...");
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(action);
                    intent.putExtra("KEY_INTENT_LOCAL_DATA", true);
                    intent.setData(Uri.parse("video://"));
                    mActivity.startActivity(intent);
                    LoadMarkor.getInstance().onDestory();
                    mActivity.finish();
                }
            }, 500);
        } else {
            // Any other play type, including the 257 fallback, launches the same intent
            // immediately with no loading indicator.
            Intent intent = new Intent(action);
            intent.putExtra("KEY_INTENT_LOCAL_DATA", true);
            intent.setData(Uri.parse("video://"));
            mActivity.startActivity(intent);
            mActivity.finish();
        }
        
    }

    /**
     * Returns true only when both objects and their getA() results are non-null and the _id fields
     * are equal; any null gives false.
     */
    public static boolean isContainSameAlbum (PlayExtraObject eObjPlaying,PlayExtraObject eObjFromOnNewIntent){
        
        if (       eObjPlaying != null 
                && eObjPlaying.getA() != null
                && eObjFromOnNewIntent != null
                && eObjFromOnNewIntent.getA() != null
                && eObjPlaying.getA()._id == eObjFromOnNewIntent.getA()._id){ 
            return true;
        }
        
        return false;
        
    }
}
