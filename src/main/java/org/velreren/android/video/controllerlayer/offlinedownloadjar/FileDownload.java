/*
 * Downloads one URL into a local file with several DownloadThread workers, each owning a fixed
 * block of the file, and reports each state change to a DownloadListenter. download_Start sets the
 * state to START and starts a runner thread that calls initFileDownload (network check, total
 * size, storage check, restoring per-thread progress from the comma-separated sharepData string)
 * and then downloading, which starts the workers and polls them every two seconds. Polling ends
 * when every worker is finished or state_download leaves START, which is how pause, release and
 * resume stop a download. state_download and downloadSize are volatile because the runner, the
 * workers' owner and callers all read and write them. The public append, setThreadData and
 * setThreadException methods let progress, per-thread lengths and failures be updated from outside
 * the class.
 */
package org.velreren.android.video.controllerlayer.offlinedownloadjar;

import android.content.Context;
import android.net.NetworkInfo;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.engine.ApnCheckor;
import org.velreren.android.corejar.engine.http.HttpRequestAdapter;
import org.velreren.android.corejar.engine.http.HttpRequestBean;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StorageCheckor;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * 功能：下载文件
 */
public class FileDownload {

	/**
	 * State codes sent through notifyChange; STATE_DOWNLOAD_START also gates both the worker start
	 * loop and the polling loop in downloading.
	 */
	public static final int STATE_PROGRESS = 1;// 进行的进度下载
	public static final int STATE_DOWNLOAD_FILE_FAIL = 2;// 下载文件失败
	public static final int STATE_DOWNLOAD_START = 3;// 开始下载
	public static final int STATE_DOWNLOAD_PAUSE = 4;// 暂停下载
	public static final int STATE_DOWNLOAD_RELEASE = 5;// 取消下载
	public static final int STATE_DOWNLOAD_FINISH = 6;// 完成下载
	public static final int STATE_EXCEED_SDCARD_SIZE = 7;// 超过SDcard容量
	public static final int STATE_NETWORK_OFF = 8;// 无网络 
	public static final int STATE_DOWNLOAD_OTHER = 9;//其他情况导致的下载失败
	
	//设置下载最大的超时时间
	private static final int DOWNLOAD_CONNECTION_TIMEOUT = 30000;   
	/**
	 * Both timeouts apply only to the size request made in getFileSize_Total.
	 */
	private static final int DOWNLOAD_SOCKET_TIMEOUT = 30000;
	
	
	/** 已经下载的大小 */
	private volatile long downloadSize = 0;
	/** 下載文件之大小 */
	private long fileSize_Total = 0;
	/** 下载写入数据的文件 */
	private File saveFile;// 目的下载文件
	/** 设置下载的url地址 */
	private String downloadUrl;
	private DownloadListenter downloadListenter;// 下载文件监听器
	/** 采用多线程下载 */
	private DownloadThread[] threads;
	/**
	 * Rounded up so that threads.length blocks cover the whole file, e.g. 10 bytes with 3 threads
	 * gives 10 % 3 = 1, so block = 3 + 1 = 4 and 3 blocks cover 12 bytes.
	 */
	private long block;// 每条线程下载的大小

	/**
	 * Maps a thread index to the bytes that thread has already written; setThreadData serializes
	 * it into sharepData in index order.
	 */
	private Map<Integer, Long> logThreadData = new ConcurrentHashMap<Integer, Long>();
	
	private String fileName = null;
	
	private String directory = null;//文件路径
	
	private volatile int state_download;//下载的状态
	
	/**
	 * Holds the per-thread lengths joined by commas in thread order, e.g. "100,250,0"; empty means
	 * no saved progress.
	 */
	private volatile String sharepData = null;//共享数据,防止下载的时候,修改操作
	
	/**
	 * Returned by getFileSize_Total so that the negative-size check in initFileDownload treats it
	 * as a failure and retries.
	 */
	private final long NETWORK_ERROR = -11;//网络错误
	private final long APN_ERROR = -12;//apn错误
	
	/** 網絡是否错误 */
	private boolean networkOff = false;
	/** 重试的次数 */
	private int retryCount = 0;
	/**
	 * Once retryCount reaches this, retry reports a final FINISH or FILE_FAIL instead of trying
	 * again.
	 */
	private final static int RETRY_MAX_SIZE = 5;//重试的最大的次数
	
	private HttpRequestAdapter hResquestAdapter;
	
	/** ,是否需要代理方式访问，默许为默许代理访问 */
	private boolean isProxy = true;
	/**
	 * Limits the direct-connection fallback in getFileSize_Total to one attempt per instance.
	 */
	private int proxyCount = 0;
	
	private Context context;
	
	/** The thread that download() starts; it runs the wait loop. */
	private Thread runner;
	
	/**
	 * @param context
	 *            应用Application
	 * @param downloadUrl
	 *            下载路径
	 * @param directory
	 *            存放路径
	 * @param fileName
	 *            下载文件名字
	 * @param threadNum
	 *            下载启动的线程数量
	 * @param sharepData
	 *            共享进度条内容数据
	 */
	public FileDownload(Context context, String downloadUrl, String directory,
			String fileName, int threadNum, String sharepData) {

		this.context = context;
		this.downloadUrl = downloadUrl;// 下载的地址
		// The thread count fixes the length of threads; saved progress is reused only when its
		// entry count equals this length.
		threads = new DownloadThread[threadNum];// 线程数量
		this.fileName = fileName;
		this.directory = directory;
		this.sharepData = sharepData;
	}

	public void setDownloadListenter(DownloadListenter listener) {
		this.downloadListenter = listener;
	}

	/**
	 * Runs init and download off the caller's thread; when init fails, downloading is skipped
	 * here, though retry may already have run it itself.
	 */
	private void download() {
		runner = new Thread(new Runnable() {
			public void run() {
				if(!initFileDownload())
					return;
				downloading();
			}
		});
		runner.start();
	}

	/**
	 * Waits three seconds, then re-runs initFileDownload and downloading on the current thread;
	 * since a failed init calls retry again, the recursion stops when retryCount reaches
	 * RETRY_MAX_SIZE.
	 */
	private void retry() {
		
		try {
			
			Thread.sleep(3000);
			if(retryCount < RETRY_MAX_SIZE) {
				++retryCount;
				if(initFileDownload()) {
					downloading();
				}
			}else {
				if(downloadSize == fileSize_Total){
					setNnotification(STATE_DOWNLOAD_FINISH);
				}else {
					setNnotification(STATE_DOWNLOAD_FILE_FAIL);
				}
			}
			
		} catch (Exception e) {
			
			if(downloadSize == fileSize_Total){
				setNnotification(STATE_DOWNLOAD_FINISH);
			}else {
				setNnotification(STATE_DOWNLOAD_FILE_FAIL);
			}
		}
	}
	
	public boolean initFileDownload(){
		
		try {
			// STATE_NETWORK_OFF is sent only when going from online to offline, so repeated
			// retries while offline do not repeat it.
			final NetworkInfo activeNetInfo= NetWorkTypeUtils.getAvailableNetWorkInfo(context);
			if (activeNetInfo == null) {
				if(!networkOff) {
					setNnotification(STATE_NETWORK_OFF);
				}
				networkOff = true;
			} else {
				networkOff = false;
			}
			
			String fileToPath = SimpleUtils.getDownloadFilePath(directory, fileName);
			
			saveFile = new File(fileToPath);//下载的路径
			
			
			//当下载了部分，长安下载键的时候,需要马上删除原来的文件,防止下载数据错乱,从而导致下载不可播放
			if(StringUtils.isEmpty(sharepData) && saveFile.exists()){
				deleteUnfinishedFile_init();//删除还未完成的文件
			}
			
			
			//获取文件的长度,第一次启动下载，此文件肯定不存在,直接获取值
			if(saveFile.exists()){
				fileSize_Total = saveFile.length();
			}else {
				sharepData = null;//第一次下载，忽略之前下载的缓存数据,以新的文件为准
				downloadSize = 0;
				fileSize_Total = getFileSize_Total(downloadUrl);//获取api网络接口的文件长度
			}
			
			
			// A negative size covers NETWORK_ERROR, a negative adapter error code and a missing or
			// unparsable Content-Length.
			if(fileSize_Total < 0 || networkOff){ //如果返回的错误为负数,或者是网络错误,返回
				
				retry();
				
				return false;
				
			}else if(StorageCheckor.checkExceedSdcardSize(fileSize_Total)){//超过了sdcard文件容量,
				
				setNnotification(STATE_EXCEED_SDCARD_SIZE);
				
				return false;
			}
			
			// START is reported before any worker starts; the listener can still pause before the
			// threads are launched.
			setNnotification(STATE_DOWNLOAD_START);//开始下载,准备多线程下载
			
			/**
			 * 返回结果:
			 * <
			 * 第一次启动下载的时候,logThreadData为空
			 * 如果暂停后,再次启动,则logThreadData.size()为itemNum数量,分别分配之前下载的数据
			 * >
			 */
			logThreadData = new ConcurrentHashMap<Integer, Long>(getThreadData(sharepData));
			
			if(logThreadData.size() >0) {
				for(Map.Entry<Integer, Long> entry :logThreadData.entrySet()) {
					logThreadData.put(entry.getKey(), entry.getValue());
				}
			}
			
			// 计算每条线程下载的大小
			block = (fileSize_Total % threads.length)==0? fileSize_Total/ threads.length:fileSize_Total/ threads.length+1;
			
			
			// 等于线程象征,说明不是第一次下载,对每个线程设置之前停留的数据
			if(logThreadData.size() == threads.length){
				
				downloadSize = 0;// 标识立马开始下载,开始进度。
				for(int i=0;i<threads.length;i++){
					downloadSize += logThreadData.get(i);// 获得每条线程已经下载的大小
				}
				
				setNnotification(STATE_PROGRESS);
				
				DebugLog.log("download","已经下载的长度"+ downloadSize);
			}
			
		
			return true;
			
		} catch (Exception e) {
			
			if(downloadSize == fileSize_Total){
				setNnotification(STATE_DOWNLOAD_FINISH);
			}else {
				setNnotification(STATE_DOWNLOAD_FILE_FAIL);
			}
			
			return false;
		}
	}

	/**
	 * 功能：下载功能方法，采用分段下载,对多条线程都是对同样的IO流进行控制
	 */
	private void downloading() {
		
		try {
			
			// Preallocating the full length lets each worker write at its own block offset and
			// lets a later init read the size from the file.
			if (!saveFile.exists()) {//文件不存在，则创建一个文件
				
				RandomAccessFile randOut1 = new RandomAccessFile(saveFile,"rw");
				
				try {
					if (fileSize_Total > 0){
						randOut1.setLength(fileSize_Total);// //具体的文件总长度
					}
				} finally {
					randOut1.close();
				}
			}
			
			URL url = new URL(downloadUrl);
			
			// On a first run or a changed thread count, every thread starts from zero.
			if(logThreadData.size() != threads.length) {
				logThreadData.clear();
				for (int i = 0; i < threads.length; i++) {
					logThreadData.put(i, (long) 0);
				}
			}
			
			for (int i = 0; i < threads.length; i++) {// 开启线程进行下载,分配下载的线程数量
				
				// Checked before each start so a pause or release during startup stops launching
				// further workers.
				if(state_download != STATE_DOWNLOAD_START) {
					break;
				}
				
				// 通过特定的线程ID获取该尚未完成的线程已经下载的大小
				long itemSize = logThreadData.get(i);
				
				// A thread whose saved length already reached block is complete and stays null,
				// which the polling loop treats as finished.
				if (itemSize < block && downloadSize< fileSize_Total) {

					threads[i] = new DownloadThread(context, this, url, saveFile,block, itemSize, i);
					threads[i].setPriority(7);
					threads[i].start();
				} else {
					threads[i] = null;
				}

			}
			
			// Each pass replaces any unfinished worker whose getDownLength is -1 with a new one
			// resuming from its saved length in logThreadData.
			boolean notfinished = true;// 下载未完成
			
			while (notfinished && state_download == STATE_DOWNLOAD_START) {// 循环判断,直到完成下载
				Thread.sleep(2000);
				notfinished = false;// 假定全部线程下载完成
				
				for (int i = 0; i < threads.length; i++) {
					if(state_download != STATE_DOWNLOAD_START) {
						break;
					}
					
					if (threads[i] != null && !threads[i].isFinish()) {// 如果发现线程未完成下载
						notfinished = true;// 设置标志为下载没有完成
						if (threads[i].getDownLength() == -1) {// 如果下载失败,再重新下载
							threads[i] = new DownloadThread(context, this, url,saveFile, block, logThreadData.get(i), i);
							threads[i].setPriority(7);
							threads[i].start();
						}

					}
				}
				
				// Sent every two seconds; the listener reads the value through getProgress.
				setNnotification(STATE_PROGRESS);// 通知目前已经下载完成的数据长度
			}
			
			// Set whatever ended the loop; assignDownloadState tells completion from pause or
			// release by the current state.
			notfinished = false;//下载完成
			assignDownloadState(notfinished);//通知线程完成
			
		} catch (Exception e) {
			
			if(downloadSize == fileSize_Total){
				setNnotification(STATE_DOWNLOAD_FINISH);
			}else {
				setNnotification(STATE_DOWNLOAD_FILE_FAIL);
			}
		}

	}
	
	
	/**
	 * 功能:判断下载状态,在线程的下载，暂停，完成和失败之前的下载状态
	 */
	private void assignDownloadState(boolean notfinished){
		
		// Other states, such as OTHER set by resume or setThreadException, produce no notification
		// here.
		if (!notfinished) {// 判断一下是否全部下载完成
			
			switch (state_download) {
				case STATE_DOWNLOAD_START:
					download_finish();
					break;
				case STATE_DOWNLOAD_PAUSE:
					
					clearThreadTask();
					setNnotification(state_download);
					break;
				case STATE_DOWNLOAD_RELEASE:
					
					clearThreadTask();
					setNnotification(state_download);
					break;
			}
		}
	}
	
	/**
	 * The returned string can be stored and passed back to the constructor to resume from the same
	 * per-thread lengths.
	 */
	public String getThreadData() {
		return sharepData;
	}
	
	
	/**
	 * 功能:保存下载的线程数据,用字符串组成,如果分配的下载线程数改变,则需要初始化之前保存的数据
	 * @param threadId
	 * @param threadDownloadLength
	 */
	public void setThreadData(int threadId ,long threadDownloadLength) {
		
		// Only an index below the map size is updated; e.g. map {0:100, 1:200} with
		// setThreadData(1, 250) yields "100,250".
		String temp = "";
		for(int i=0;i<logThreadData.size();i++) {
			
			if(threadId == i) {
				logThreadData.put(i, threadDownloadLength);
			}
			
			temp += logThreadData.get(i) + ",";
		}
		
		sharepData = temp.substring(0, temp.length()-1);
	}

	/**
	 * 功能:获取线程下载的数据,如果之前下载过了部分数据,则继续下载
	 */
	private Map<Integer, Long> getThreadData(String sharepData) {
		
		// Entries are keyed by position, so the first value belongs to thread 0.
		Map<Integer, Long> data = new HashMap<Integer, Long>();
		
		if(!StringUtils.isEmpty(sharepData)) {
			String []threadData = sharepData.split(",");
			
			for(int i=0;i<threadData.length;i++) {
				data.put(i, Long.parseLong(threadData[i]));
			}
			
			return data;
		}
		
		return data;
	}
	
	/**
	 * 获取下载的数据长度,即各线程已下载长度之和
	 */
	public static long getDownloadSize(String sharepData){
		
		long data = 0;
		
		if(!StringUtils.isEmpty(sharepData)) {
			String []threadData = sharepData.split(",");
			
			for(int i=0;i<threadData.length;i++) {
				data += Long.parseLong(threadData[i]);
			}
			
			return data;
		}
		return data;
	}

	/**
	 * 获取文件的大小
	 * 
	 * @param downloadRequestUrl
	 */
	private long getFileSize_Total(String downloadRequestUrl) throws Exception{

		// Declared outside the try so the catch block can check whether the APN was CTWAP.
		ApnCheckor.ApnTag apnTag = null;
		
		try {
			
			final HttpRequestBean request = new HttpRequestBean();
			
			final NetworkInfo activeNetInfo= NetWorkTypeUtils.getAvailableNetWorkInfo(context);
			if (activeNetInfo == null) {
				
				if(!networkOff) {
					setNnotification(STATE_NETWORK_OFF);
					networkOff = true;
				}
				
				return NETWORK_ERROR;
			}
				
			apnTag = ApnCheckor.getCurrentUsedAPNTag(context);
			
			// The APN tag is attached only while isProxy holds; the CTWAP fallback clears it for
			// all later requests from this instance.
			if(isProxy) {
				request.setApnTag(apnTag);
			}
			
			
			request.setRequestUrl(downloadRequestUrl); 
			request.setMethod("GET");
			request.addHeader("Connection", "Keep-Alive");
			request.setConnectionTimeout(DOWNLOAD_CONNECTION_TIMEOUT);
			request.setSocketTimeout(DOWNLOAD_SOCKET_TIMEOUT);
			
			hResquestAdapter = new HttpRequestAdapter(request);
			final int errorCode = hResquestAdapter.request();
			final HttpResponse response = hResquestAdapter.getHttpResponse();
			
			// A negative adapter code is returned as the size, which initFileDownload treats as a
			// failure.
			if (errorCode < 0) {
				return errorCode;
			}

			Header header = response.getFirstHeader("Content-Length");// 获取文件大小
			// Returns -1 when the header is missing or its value cannot be parsed; the caller
			// treats this as an error.
			if (header == null) {
				return -1;
			}
			try {
				return Long.parseLong(header.getValue().trim());
			} catch (NumberFormatException nfe) {
				return -1;
			}
			
		} catch (Exception e) {
			
			// CTWAP下代理访问失败时,改为不走代理重试一次
			if(proxyCount < 1){
				if(ApnCheckor.ApnTag.CTWAP.equals(apnTag)){
					++proxyCount;
					isProxy = false;
					return getFileSize_Total(downloadRequestUrl);
				}else {
					throw e;
				}
			}else {
				throw e;
			}
		}
	}

	/**
	 * Receives the state code and this instance so the listener can read progress, sizes and
	 * sharepData.
	 */
	public interface DownloadListenter {
		void notifyChange(int downLoadType, FileDownload fileDown);
	}
	
	public String getDownloadUrl() {
		return downloadUrl;
	}
	
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/** 获取目前的进度 */
	public long getProgress() {
		return downloadSize;
	}
	
	/** 累加已经下载的大小 */
	public synchronized void append(int size) {
		downloadSize += size;
	}
	
	/** 获取目前下载的大小 */
	public long getDownload_Size(){
		return downloadSize;
	}
	
	/** 文件的总长度 */
	public long getFile_Size(){
		return fileSize_Total;
	}

	/** 开始下載 */
	public void download_Start() {
		setDownloadState(STATE_DOWNLOAD_START);
		download();
	}
	
	
	/** 恢复下载 */
	public void downlaod_Resume() {
		// Moving the state off START makes a running wait loop and its threads stop; the threads
		// are dropped and a new download begins only once they have.
		setDownloadState(STATE_DOWNLOAD_OTHER);
		// Snapshots the current runner and workers, waits for them to end, then clears the slots
		// and restarts; an interrupt abandons the restart.
		final Thread loop = runner;
		final DownloadThread[] running = threads.clone();
		new Thread(new Runnable() {
			public void run() {
				try {
					if (loop != null)
						loop.join();
					for (DownloadThread thread : running) {
						if (thread != null)
							thread.join();
					}
				} catch (InterruptedException e) {
					return;
				}
				clearThreadTask();
				download_Start();
			}
		}).start();
	}

	/** 暂停下载 */
	public void download_pause() {
		
		// Only changes the state; the polling loop notices within two seconds and
		// assignDownloadState reports PAUSE.
		setDownloadState(STATE_DOWNLOAD_PAUSE);
	}

	/** 释放下载资源 */
	public void download_Realse() {

		// Deletes the partial file so a later start cannot reuse its stale length as the total
		// size.
		setDownloadState(STATE_DOWNLOAD_RELEASE);
		deleteUnfinishedFile();
	}

	/** 下载成功 */
	private void download_finish() {
		
		// Threads are dropped before FINISH is sent, so the listener sees no remaining workers.
		setDownloadState(STATE_DOWNLOAD_FINISH);
		clearThreadTask();
		setNnotification(state_download);
	}
	
	
	/** 获取下载的状态 */
	public int getDownloadState() {
		return state_download;
	}
	
	
	/** 设置下载的状态,暂停,释放,失败 */
	private void setDownloadState(int stateValue) {
		state_download = stateValue;
	}
	
	/**
	 * If all bytes arrived the failure is reported as FINISH; otherwise state OTHER ends polling
	 * without another notification, so only errorCode reaches the listener.
	 */
	public void setThreadException(int errorCode){
		
		if(downloadSize == fileSize_Total){
			/** 完成下载 */
			setNnotification(STATE_DOWNLOAD_FINISH);
		}else {
			setDownloadState(STATE_DOWNLOAD_OTHER);
			clearThreadTask();
			setNnotification(errorCode);
		}
	}

	/** 设置状态回调 */
	private void setNnotification(int stateCode) {

		// With no listener set, every notification is dropped.
		if (downloadListenter != null)
			downloadListenter.notifyChange(stateCode,this);
	}
	
	/** 清空所有的下载任务 */
	private void clearThreadTask(){
		for(int i=0;i<threads.length;i++){
			threads[i] = null;
		}
	}
	
	
	/**
	 * 功能：当文件下载失败的时候，需要把这个文件给删除，以防下载了错误的数据文件容量，导致播放不了视频
	 */
	private void deleteUnfinishedFile() {
		// Deletes on a background thread, so the file may still exist right after this returns.
		if (saveFile != null && saveFile.exists()) {
			new Thread(new Runnable() {
				public void run() {
					saveFile.delete();
				}
			}).start();
		}
	}
	
	
	/**
	 * 功能:在初始化的时候，删除未完成的文件
	 */
	private void deleteUnfinishedFile_init() {
		
		// Deletes synchronously because the exists check that follows in initFileDownload must see
		// the file gone.
		if (saveFile != null && saveFile.exists()) {
			saveFile.delete();
		}
	}
}
