/*
 * Prompts the user to update the app from the version data in QYVedioLib.mInitApp, then downloads
 * the package, writes it to app storage and starts the system installer. updateAPK picks the
 * dialog from Version.type. Accepting creates an UpdateUtils bound to the activity, whose
 * updataApp runs the download task; its callback calls saveToLocal and then install. saveToLocal
 * records in saveSdcard where the file went and install reads that flag to rebuild the path, so
 * both must run on the same instance in that order.
 */
package org.velreren.android.video.controllerlayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.InitApp;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.LoadMarkor;
import org.velreren.android.corejar.utils.QyBuilder;
import org.velreren.android.corejar.utils.StorageCheckor;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;

public class UpdateUtils {
    private Activity mActivity;
    protected static final String N = "\n";
    private static final String APK_NAME = "QIYIClient.apk";
    public UpdateUtils(Activity mActivity){
        this.mActivity = mActivity;
    }
    
    /**
     * Cleared when a non-forced update is declined; while false, updateAPK skips the dialog and
     * goes straight to the listener for the rest of the process.
     */
    static public boolean gUpdatePrompt = true;  
    public static void updateAPK(final Activity mActivity,final DialogInterface.OnClickListener listener,int resId_updateInfo ,int resid_updateforce ,int resid_updatechanges ,int resid_btn_default_ok,int resid_btn_update_btn,final int resid_loading){
        // A prompt is shown only with initialized app data, a version entry, a non-empty download
        // url and prompting still enabled.
        if(null != QYVedioLib.mInitApp && null != QYVedioLib.mInitApp.version && !StringUtils.isEmpty(QYVedioLib.mInitApp.version.url) && gUpdatePrompt){
            final InitApp.Version mVersion = QYVedioLib.mInitApp.version;
            StringBuffer msg = new StringBuffer();
            // Type 1 adds the update notice and type 2 the forced notice; other types add no
            // heading. Example: type 2 yields forced text, newline, changes label, newline,
            // changes.
            switch(mVersion.type) {
            case 1:
                msg.append(getStrByResId(mActivity, resId_updateInfo)).append(N);
                break;
            case 2:
                msg.append(getStrByResId(mActivity, resid_updateforce)).append(N);
                break;
            default:
                break;
            }
            msg.append(getStrByResId(mActivity, resid_updatechanges)).append(N).append(mVersion.changes);
            // Type -1 shows only mVersion.changes in a single-button dialog whose button ends the
            // activity and kills the process.
            if(-1 == mVersion.type ){
                QyBuilder.call_single(mActivity, resid_btn_default_ok, resid_btn_update_btn, mVersion.changes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mActivity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            } else {
                QyBuilder.call(mActivity, msg.toString(), 
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(null != mVersion) {
                            // A fresh instance carries the activity through download, save and
                            // install; SDPath is passed empty.
                            new UpdateUtils(mActivity).updataApp("", mVersion.url, getStrByResId(mActivity, resid_loading));
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining a forced update ends the app; any other type disables later
                        // prompts and passes the click on to listener.
                        if(2 == mVersion.type) {
                            mActivity.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } else {
                            gUpdatePrompt = false;
                            if(null != listener){
                                listener.onClick(dialog, which);
                            }
                        }
                    }
                });
            }
        } else {
            if(null != listener){
                // With no prompt, the listener still runs, with a null dialog and which 0, so
                // callers can continue their flow.
                listener.onClick(null, 0);
            }
        }
    }
    private static String getStrByResId(Context ctx, int resId) {
        return ctx.getString(resId);
    }
    //更新版本
    private void updataApp(String SDPath,String url,String strLoading){
        // The loading indicator is shown before the task starts and hidden first in the callback,
        // whatever the result.
        LoadMarkor.getInstance().onShow(mActivity,strLoading);
        IfaceDataTaskFactory.mUpdateTask.todo(mActivity, SDPath, new IDataTask.AbsOnAnyTimeCallBack() {
            @Override
            public void onPostExecuteCallBack(Object... result) {
                LoadMarkor.getInstance().onPause();
                // Only a ByteArrayInputStream first result is treated as the package; an empty or
                // other result ends without saving or installing.
                if(!StringUtils.isEmptyArray(result) && result[0] instanceof ByteArrayInputStream){
                    InputStream in=(InputStream) result[0]; 
                    if(saveToLocal(mActivity, in)){//保存到本地 
                        install();
                    }
                }
            }
        }, url);
    }
    /**
     * Set by saveToLocal when the package goes to external app storage; install reads it to pick
     * the matching directory.
     */
    private boolean saveSdcard = false;
    /**
     * 将安装包写到SD卡，空间不足时写到内部存储
     * @return 是否保存成功
     */
    protected boolean saveToLocal(Activity mActivity, InputStream in){
        boolean rt = false;
        if(null != in) {
            OutputStream out = null;
            try {
                // For the ByteArrayInputStream passed by updataApp, available() gives the full
                // remaining length, so it serves as the package size.
                long available = in.available();
                // External storage is preferred, and internal is used only when external lacks
                // space. False is returned when neither fits, and finally still closes in.
                // Example: a 30 MB package with 20 MB external and 100 MB internal free goes to
                // internal.
                if(available >= StorageCheckor.getAvailableExternalMemorySize()){
                    if(available >= StorageCheckor.getAvailableInternalMemorySize()){
                        return false;
                    } else {
                        out = mActivity.openFileOutput(APK_NAME, android.content.Context.MODE_PRIVATE);
                    }
                } else {
                    File file = new File(mActivity.getExternalFilesDir(null), APK_NAME);
                    if(!file.exists()){
                        file.createNewFile();
                    }
                    out  = new FileOutputStream(file);
                    saveSdcard = true;
                }
                // Copies in 1 KB chunks until read returns -1; an exception mid-copy leaves rt
                // false.
                byte[] buffer = new byte[1024];
                int temp = 0;
                while((temp = in.read(buffer)) != -1){
                    out.write(buffer,0,temp);
                }   
                out.flush();  
                rt =  true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally{
                if(null != in){
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if(null != out){
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return rt;
    }
    
    //安装
    private void install(){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = null;
        // Must mirror the location chosen in saveToLocal, which is why the same instance and flag
        // are used.
        if(saveSdcard) {
            file = new File(mActivity.getExternalFilesDir(null),APK_NAME);
        } else {
            file = new File(mActivity.getFilesDir(),APK_NAME);
        }
        try{
            if(!saveSdcard) {
                // A file written with MODE_PRIVATE is readable only by this app, so its mode is
                // widened before the installer opens it; waitFor blocks until chmod finishes.
                String oganAP = "chmod 755 "+file.getAbsolutePath(); 
                Runtime runtime=Runtime.getRuntime(); 
                runtime.exec(oganAP).waitFor();
            }
            // The package-archive MIME type lets the system route the intent to its package
            // installer.
            intent.setDataAndType(Uri.fromFile(file),
            "application/vnd.android.package-archive");
            mActivity.startActivity(intent);
            mActivity.finish();
        }catch (Exception e) {
            e.printStackTrace();
        }finally{
            // The process is killed after starting the installer and also when any step throws, so
            // install never returns to a running app.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
    
}
