/*
 * Starts a native P2P kernel through FFMpegPlayer once per process and rewrites play addresses so
 * playback goes through it on the loopback address. initP2P must run first, because it sets the
 * shared static flag and port that the other methods read. getLocalPlayAddr, pauseP2P and stopP2P
 * do nothing until the kernel has been started.
 */
package org.velreren.android.coreplayer.utils;

import android.content.Context;

import com.media.ffmpeg.FFMpegPlayer;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.Utility;

public class P2PTools {
    private static boolean mIsOpen = false;
    private static String mP2PFilePath;
    private final static int mTimeOut = 10;
    private static int mPort;   

    private final static int MODE_302 = 1;
    private final static int MODE_HTTP = 2;
    private final static int MODE_P2P = 3;
    private final static int MODE_HTTP_AND_P2P = 4;
    private static String mQiyiAppTag = "Gphone";
    
    public static void initP2P(Context mCon){
        // mIsOpen becomes true only when both library checks pass, so a call that fails them lets
        // a later call try again, and the tag suffix is appended at most once.
        if (!mIsOpen){
            DebugLog.log("P2PTools initP2P", "doinit");        
            if (QYVedioLib.isSupportHWDecodeUseNative && (QYVedioLib.mInitApp.open_p2p == 1)){
                mIsOpen = true;
                mP2PFilePath = mCon.getFilesDir().getAbsolutePath();
                mQiyiAppTag = mQiyiAppTag + "-"+ QYVedioLib.getClientVersion(mCon) +"-" + Utility.getIMEI(mCon);
                FFMpegPlayer.p2p_kernel_start(mP2PFilePath, mTimeOut, mQiyiAppTag);
                FFMpegPlayer.p2p_kernel_setmode(MODE_HTTP_AND_P2P);    
                mPort = FFMpegPlayer.p2p_kernel_getPort();
            }            
        }
    }

    private final static String LOCALHOST = "127.0.0.1";
    public static String getLocalPlayAddr(String mPlayAddr){
        if (mIsOpen && (mPort != -1) && (mPlayAddr.indexOf("meta.video.vendor.example") > -1)){
            return mPlayAddr.replace("meta.video.vendor.example", LOCALHOST + ":" + mPort);
        }else{
            return mPlayAddr;
        }
    }
    
    public static void pauseP2P(){
        if (mIsOpen){
            FFMpegPlayer.p2p_kernel_pause();
        }        
    }  
    
    public static void stopP2P(){
        if (mIsOpen){
            FFMpegPlayer.p2p_kernel_stop();
        }        
    }  
    
    public static boolean isOpen(){
        return mIsOpen;
    }
}
