/*
 * Keeps a queue of app download tasks keyed by id, held by the getInstance singleton, and runs a
 * background scan thread that starts waiting tasks while fewer than two are active and reports
 * finished or failed ones. Callers add tasks through addOrUpdateDownloadObject and then call
 * startScanThread. Each pass of the loop counts the active tasks, starts one waiting task if a
 * slot is free, removes at most one finished or failed task and posts a message about it to
 * AlertHandler, then sleeps a second while anything is still active. When nothing is active, the
 * pass asks QYADController to stop the download service. onTaskDestory ends the loop and empties
 * the queue.
 */
package org.velreren.android.video.controllerlayer.appdownload;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.QYADController;
import org.velreren.android.video.controllerlayer.appdownload.DownLoadADAppData.DownloadStatus;

/**
 * @Description: 下载任务的调度类
 */
public class SingleBackgroundDownloadAppTask implements ISingleBackgroundDownloadAppTask {
    private static final String LOG_CLASS_NAME = "SingleBackgroundDownloadAppTask";
    /**
     * Slot limit. The run loop compares it with the active count, while checkDownloadListExceedMax
     * compares it with the total queue size.
     */
    private static final int MAXNUMBER = 2;

    private Context mContext;
    /**
     * Of these codes, AlertHandler logs only FINISH and ERROR. DOWNLOADING and NO_REFREASHUI are
     * delivered but ignored.
     */
    private static final int MESSAGE_DOWNLOADING = 1;
    private static final int MESSAGE_DOWNLOAD_FINISH = 2;
    private static final int MESSAGE_DOWNLOAD_NO_REFREASHUI = 3;
    private static final int MESSAGE_DOWNLOAD_ERROR = 4;

    private static SingleBackgroundDownloadAppTask _instance;

    private boolean runningDownload;
    /**
     * Keyed by task _id. A ConcurrentHashMap lets the scan thread iterate, and remove through the
     * iterator, while other threads add tasks, without ConcurrentModificationException.
     */
    private Map<String, DownloadAppThread> _downloadList;
    /**
     * Static monitor shared by every instance. notifyUnlocking and the idle branch of the scan
     * loop both synchronize on it.
     */
    private static Object lockObj = new Object();

    private Thread scanThread;
    /**
     * True keeps the scan loop going. scanDownloadList sets it and onTaskDestory clears it;
     * volatile lets the scan thread see the change.
     */
    private volatile boolean isStop = true;

    public SingleBackgroundDownloadAppTask(Context context)
    {
        this.mContext = context;
        _downloadList = new ConcurrentHashMap<String, DownloadAppThread>();
    }

    /**
     * Synchronized so concurrent first calls build a single instance. The context of the first
     * call is kept and later contexts are ignored.
     */
    public static synchronized SingleBackgroundDownloadAppTask getInstance(Context context) {
        if (_instance == null) {
            _instance = new SingleBackgroundDownloadAppTask(context);
        }
        return _instance;
    }

    public int getMaxNumber() {
        return MAXNUMBER;
    }

    public Map<String, DownloadAppThread> getRunningList() {
        return _downloadList;
    }

    public boolean checkDownloadListExceedMax() {
        // Counts every entry, waiting ones included, so one downloading task plus one waiting task
        // already gives true.
        return (_downloadList != null && _downloadList.size() >= MAXNUMBER);
    }

    public void removeDownloadObjectFromDownloadList(DownloadAppThread dObj) {}

    public void updateFinishedList(DownloadAppThread dObj) {}

    /**
     * When true, publishProgress neither removes finished or failed entries nor posts their
     * messages, so those entries stay counted as active by checkExistRunningCount.
     */
    private boolean noRefreshUnDownloadUi = false;

    public void noRefreshUnDownloadUi(boolean noRefreshUnDownload) {
        this.noRefreshUnDownloadUi = noRefreshUnDownload;
    }

    public void notifyUnlocking() {
        DebugLog.log(LOG_CLASS_NAME, "notifyUnlocking.");
        // The monitor must be held to call notify, otherwise IllegalMonitorStateException is
        // thrown. The call wakes at most one thread waiting on lockObj.
        synchronized (lockObj){
            lockObj.notify();
        }
    }

    public int addOrUpdateDownloadObject(DownloadAppThread dObj) {
        // A second task with an existing _id replaces the earlier entry rather than adding one.
        // The returned size counts waiting and not yet removed finished entries too.
        this.addRunningDownloadList(dObj._id, dObj);
        return (_downloadList != null) ? _downloadList.size() : 0;
    }


    public void refreshUI(){

    }

    public synchronized void scanDownloadList() {
        // Set before starting so that a loop stopped by onTaskDestory runs again in the new
        // thread.
        isStop = true;
        scanThread = new Thread() {

            protected void publishProgress(String finishedId) {
                                // finishedId comes from checkDownloadFinishAndError and is null
                                // when no task finished or failed. In that case no entry matches
                                // and only MESSAGE_DOWNLOADING is posted.
                                if (_downloadList == null || _downloadList.isEmpty())
                    {
                    	return;
                    }

                    Iterator<Entry<String, DownloadAppThread>> iter = _downloadList.entrySet().iterator();

                        DebugLog.log(LOG_CLASS_NAME, "_downloadList = " + _downloadList.size());

                    if (!noRefreshUnDownloadUi)
                    {
                        while (iter.hasNext()) {
                            Entry<String, DownloadAppThread> entry = iter.next();
                            DownloadAppThread dObj = entry.getValue();
                            if (dObj == null) {
                                continue;
                            }
                                             // Both the id and the status must match before the
                                             // entry is removed through the iterator. Removing it
                                             // frees its slot for the next pass of the loop.
                                             if (dObj._id.equals(finishedId) && dObj.getCurrentDownloadStatus() == DownloadStatus.FINISHED) {
                                iter.remove();
                                    DebugLog.log(LOG_CLASS_NAME, "scanDownloadList() scanThread download finish:" + dObj);
                                Message message = new Message();
                                message.what = MESSAGE_DOWNLOAD_FINISH;
                                message.obj = dObj;
                                AlertHandler.sendMessage(message);
                                         } else if (dObj._id.equals(finishedId) && dObj.getCurrentDownloadStatus() == DownloadStatus.ERROR) {
                                iter.remove();
                                        DebugLog.log(LOG_CLASS_NAME, "scanDownloadList() scanThread download finish:" + dObj);
                                Message message = new Message();
                                message.what = MESSAGE_DOWNLOAD_ERROR;
                                message.obj = dObj;
                                AlertHandler.sendMessage(message);
                            }
                        }
                        AlertHandler.sendEmptyMessageDelayed(MESSAGE_DOWNLOADING, 0);
                    }
                    else
                    {
                        AlertHandler.sendEmptyMessageDelayed(MESSAGE_DOWNLOAD_NO_REFREASHUI, 0);
                    }

            }
            @Override
            public void run() {
                // Order per pass is: count, start, pick a finished id, publish, recount. Example:
                // A DOWNLOADING, B FINISHED, C WAITING gives count 2, so C is not started; B is
                // removed, and on the next pass the count is 1 and C starts.
                while (isStop) {
                    runningDownload = true;
                    int runcount = checkExistRunningCount();
                    if (runcount < getMaxNumber()) {
                        updataRungingTask(runcount);
                    }
                    updateDownloadList();
                    publishProgress(checkDownloadFinishAndError());
                    // Only this value decides the sleep below; the assignments made earlier in the
                    // pass, including the one in checkDownloadFinishAndError, are overwritten
                    // here.
                    runningDownload = isExistRunning();
                    if (!runningDownload)
                    {
                                              DebugLog.log(LOG_CLASS_NAME, "scan downloadList lock object.");
                        // stopDownLoadService runs while lockObj is held, so a concurrent
                        // notifyUnlocking waits until it returns. Without the sleep, the next pass
                        // begins at once.
                        synchronized (lockObj)
                        {
                            stopDownLoadService();
                        }
                    }
                    try {
                        if (runningDownload) {
                            Thread.sleep(1000);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        DebugLog.log(LOG_CLASS_NAME, "scanThread............." + scanThread);
        scanThread.start();
    }

       private void stopDownLoadService()
    {
        DebugLog.log(LOG_CLASS_NAME, "stopDownLoadService............in singlebackgrounddownloadthread........");
        QYADController.getInstance(mContext).stopDownloadappService();
    }

    /** Starts at most one waiting task per call. */
    @SuppressWarnings("rawtypes")
    private void updataRungingTask(int runcount) {
        if (_downloadList != null) {
            // The only caller passes runcount below MAXNUMBER, so canStartCount is at least 1. The
            // status is set to DOWNLOADING before stratDownLoad so that the next count already
            // includes this task.
            int canStartCount = getMaxNumber() - runcount;
            Iterator iter = _downloadList.entrySet().iterator();
            while (iter.hasNext()) {
                Entry entry = (Entry)iter.next();
                DownloadAppThread dObj = (DownloadAppThread)entry.getValue();
                if (canStartCount > 0 && dObj != null) {
                    if ((dObj.getCurrentDownloadStatus() == DownloadStatus.WAITING || dObj.getCurrentDownloadStatus() == DownloadStatus.DEFAULT)
                        && dObj != null) {
                        dObj.setCurrentDownloadStatus(DownloadStatus.DOWNLOADING);
                        dObj.stratDownLoad();
                        return;
                     }
                }
            }
        }
    }

    @SuppressWarnings("rawtypes")
    private boolean isExistRunning() {
        boolean running = false;
        if (_downloadList != null) {
            Iterator iter = _downloadList.entrySet().iterator();
            while (iter.hasNext()) {
                Entry entry = (Entry)iter.next();
                DownloadAppThread dObj = (DownloadAppThread)entry.getValue();
                // Any status other than WAITING or DEFAULT counts, so FINISHED and ERROR entries
                // keep the loop sleeping and the service running until publishProgress removes
                // them.
                if (dObj != null
                    && (dObj.getCurrentDownloadStatus() != DownloadStatus.WAITING && dObj
                        .getCurrentDownloadStatus() != DownloadStatus.DEFAULT)) {
                    running = true;
                    break;
                }
            }
        }
        return running;
    }

    @SuppressWarnings("rawtypes")
    private void updateDownloadList() {
    }

    @SuppressWarnings("rawtypes")
    private String checkDownloadFinishAndError() {
        // Only one id is reported per pass, the last match in iteration order. Example: A FINISHED
        // then B ERROR returns B, and A is reported on the next pass.
        String finishedTargetId = null;
        if (_downloadList == null) {
            return null;
        }
        Iterator iter = _downloadList.entrySet().iterator();
        while (iter.hasNext()) {
            Entry entry = (Entry)iter.next();
            DownloadAppThread dObj = (DownloadAppThread)entry.getValue();
            if (dObj != null) {
                if ((dObj.getCurrentDownloadStatus() == DownloadStatus.DEFAULT)
                    || (dObj.getCurrentDownloadStatus() == DownloadStatus.DOWNLOADING)
                    || (dObj.getCurrentDownloadStatus() == DownloadStatus.WAITING)) {
                    runningDownload = true;
                }
                if (dObj.getCurrentDownloadStatus() == DownloadStatus.FINISHED) {
                    finishedTargetId = dObj._id;
                } else if (dObj.getCurrentDownloadStatus() == DownloadStatus.ERROR) {
                    finishedTargetId = dObj._id;
                }
            }
        }
        return finishedTargetId;
    }

    @SuppressWarnings("rawtypes")
    private int checkExistRunningCount() {
        int count = 0;
        if (_downloadList != null) {
            Iterator iter = _downloadList.entrySet().iterator();
            while (iter.hasNext()) {
                Entry entry = (Entry)iter.next();
                DownloadAppThread dObj = (DownloadAppThread)entry.getValue();
                // Same rule as isExistRunning: finished and failed entries occupy a slot until
                // they are removed.
                if (dObj != null
                    && (dObj.getCurrentDownloadStatus() != DownloadStatus.WAITING
                    && dObj.getCurrentDownloadStatus() != DownloadStatus.DEFAULT)) {
                    count ++;
                }
            }
        }
        return count;
    }

    @SuppressWarnings("rawtypes")
    public synchronized void addRunningDownloadList(String key, DownloadAppThread dobj) {
        if (_downloadList == null) {
            _downloadList = new ConcurrentHashMap<String, DownloadAppThread>();
        }
        // An empty key or a null task is skipped without any error.
        if ((!StringUtils.isEmpty(key)) && dobj != null) {
            _downloadList.put(key, dobj);
        }
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs this object, so messages
     * posted from the scan thread are handled on that thread. Returning true marks each message as
     * consumed.
     */
    private Handler AlertHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch(msg.what)
            {
                case MESSAGE_DOWNLOAD_FINISH:
                        DebugLog.log(LOG_CLASS_NAME, "scanDownloadList() MESSAGE_DOWNLOAD_FINISH:::" + ((DownloadAppThread) msg.obj)._id);
                break;
                case MESSAGE_DOWNLOAD_ERROR:
                        DebugLog.log(LOG_CLASS_NAME, "scanDownloadList() MESSAGE_DOWNLOAD_ERROR:::" + ((DownloadAppThread) msg.obj)._id);
            }
            return true;
        }
    });

    @Override
    public boolean isScanThreadCanStart() {
        // Also true after onTaskDestory has set scanThread to null, or after the previous thread
        // has ended.
        return scanThread == null || scanThread.isInterrupted() || !scanThread.isAlive();
    }

    @Override
    public void startScanThread() {
        // While a scan thread is alive, no second thread is created; only a notify on lockObj is
        // sent.
        if(isScanThreadCanStart()){
            DebugLog.log(LOG_CLASS_NAME,
                    "startScanThread.......................................................");
            scanDownloadList();
        } else {
            notifyUnlocking();
        }
    }

    @Override
    public void onTaskDestory() {
        // The loop exits after its current pass. The interrupt below only cuts short the
        // one-second sleep.
        isStop = false;

        if (scanThread != null){
            try {
                scanThread.interrupt();
            } catch (Exception e) {
                scanThread = null;
            } finally {
                scanThread = null;
            }
        }
       
        if (_downloadList != null){
            _downloadList.clear();
            // Callers that kept the map returned by getRunningList still hold the old, now empty
            // map, not this new one.
            _downloadList = new ConcurrentHashMap<String, DownloadAppThread>();
        }
    }
}
