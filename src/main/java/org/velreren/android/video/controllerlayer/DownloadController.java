/*
 * Coordinates offline video downloads for a background service by wrapping a DownloadTaskManager
 * and deciding when tasks may start. Before a task reaches the manager, it is checked against the
 * network type, the user's mobile-network settings and a per-day download quota kept in shared
 * preferences. Public addDownloadTask calls run the SD card and list-size checks and pick a
 * download URL. They then queue a database lookup, and its callback counts the download, resumes
 * an existing task or creates a new DownloadObject. Outcomes go back through the caller's Handler
 * as what=1003 messages, with an arg1 code and usually a string resource name as obj. Call
 * setSingleBackgroundTask, setDownloadStatusNotification and setStringId before adding tasks, and
 * pair onServiceCreate with onServiceDestroy, since later calls read what these set.
 */
package org.velreren.android.video.controllerlayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.widget.Toast;

import hessian._A;
import hessian._R;
import hessian._T;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.oldcache.Utils;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.DirectionalFlowTools;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.NetWorkTypeUtils.NetworkStatus;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StorageCheckor;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UITools;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.controllerlayer.database.AlbumRecordOperator;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskDeleteDownloadObject;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetDowloadObject;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveAlbumByMore;
import org.velreren.android.video.controllerlayer.offlinedownload.DownloadObjectFactory;
import org.velreren.android.video.controllerlayer.offlinedownload.DownloadTask;
import org.velreren.android.video.controllerlayer.offlinedownload.DownloadTaskManager;
import org.velreren.android.video.controllerlayer.offlinedownload.IDownloadStatusNotification;
import org.velreren.android.video.controllerlayer.offlinedownload.ISingleBackgroundTask;
import org.velreren.android.video.controllerlayer.offlinedownloadjar.SimpleUtils;
import org.velreren.android.video.controllerlayer.utils.CommonMethod;

public class DownloadController {

	private Context mContext;
	
	private static final String TAG = "DownloadController";
	
	/**
	 * Running-task limit handed to the task manager in the constructor; changing this static later
	 * does not reach a manager that already exists.
	 */
	private static int CURRENT_DOING_RUNING_MAX_SIZE = 1;
	private DownloadTaskManager mTaskManager;
	
	private ISingleBackgroundTask mSingleBackgroundTask;
	private IDownloadStatusNotification mNotification;
	
	/**
	 * Local-device download count for the current day, used as the count while nobody is logged in
	 * and as the seed for a logged-in user's count.
	 */
	private int currentDayDownloadCount;
	/**
	 * Day of the last quota check, in yyyy-MM-dd form; checkCurrentDay compares it with today to
	 * decide whether the count resets.
	 */
	private String currentDay;
	
	public DownloadController(Context context) {
		mContext = context;
		mTaskManager = new DownloadTaskManager(mContext);
		mTaskManager.setRuningTaskLimit(CURRENT_DOING_RUNING_MAX_SIZE);
		currentDayDownloadCount = SharedPreferencesFactory.getCurrentDayDownloadCount(mContext, 0);
		// The empty default means the first reachUpperLimit call on a fresh install sees a
		// different day and resets the count to 0.
		currentDay = SharedPreferencesFactory.getCurrentDay(mContext, "");
	}
	
	private BroadcastReceiver receiver;
	/**
	 * Keeps the receiver in a field because onServiceDestroy needs the same instance to unregister
	 * it.
	 */
	public void onServiceCreate(BroadcastReceiver receiver){
		
		mTaskManager.onServiceCreate();
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.receiver = receiver;
		mContext.registerReceiver(receiver, intentFilter);
		
	}
	
	public void onServiceDestroy(){
		mTaskManager.onServiceDestroy();
		// Catching here lets the notification cancel below still run if unregistering throws, for
		// example when onServiceCreate never registered the receiver.
		try{
		mContext.unregisterReceiver(receiver);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Requires setDownloadStatusNotification to have been called, or this dereferences a null
		// field.
		mNotification.notificationCancel();
	}
	public ISingleBackgroundTask getSingleBackgroundTask() {
		return mSingleBackgroundTask;
	}
	
	public void onNetworkOff(){
		mTaskManager.onNetworkOff();
	}
	
	public void onNetworkResume(){
		mTaskManager.onNetworkResume();
	}
	
	public void onSDCardUnmounted(){
		mTaskManager.cancelAllRunnungTask();
	}
	
	public void onSDCardMounted(){
		// On remount only one paused download is restarted; the rest stay in the running list
		// until something else starts them.
		startFirstPauseDownloadObject();
	}
	
	/**
	 * Takes index 0 of the background task's running list and routes it through addTaskToTaskList,
	 * so the mobile-network checks still apply. Any exception from the list access or the add is
	 * swallowed, so a failed restart leaves the download paused without a report.
	 */
	private void startFirstPauseDownloadObject()
	{
		List<DownloadObject> list = mSingleBackgroundTask.getRunningList();
		if(list != null && list.size() > 0)
		{	
			try{
				DownloadObject dObj = list.get(0);
				if(dObj != null)
				{
					addTaskToTaskList(dObj);
				}
			}catch(Exception e){}
		}	
	}
	
	public void cancelAllRunnungTask(){
		mTaskManager.cancelAllRunnungTask();
	}
	
	
	public boolean checkDoingRuningExceedMax(){
		return mTaskManager.checkDoingRuningExceedMax();
	}
	
	public boolean checkAllMobileNetwork(){
		return checkAllMobileNetwork(null);
	}
	
	/**
	 * Returns false when the network is off, with only a handler message and no toast. On 2G/3G it
	 * returns false with a toast and message if settings forbid mobile downloads. Any other status
	 * returns true. For example, MOBILE_3G with mobile downloads allowed returns true and posts
	 * nothing. A null handler, as from the no-argument overload, suppresses the messages but not
	 * the toast.
	 */
	public boolean checkAllMobileNetwork(Handler handler){
		boolean isAllow = false;
		
		NetworkStatus netstatus = NetWorkTypeUtils.getNetworkStatus(mContext);
		
		if(NetworkStatus.OFF == netstatus){
			if(handler != null)
				handler.obtainMessage(1003, 
						21029, 
						0,
						netstatus).sendToTarget();
		}else if(NetworkStatus.MOBILE_2G == netstatus 
				|| NetworkStatus.MOBILE_3G == netstatus){
			DebugLog.log(TAG, "checkAllMobileNetwork current network is mobile(2G/3G).");
			if(!SettingController.allowMobileNetworkDownloadFromSetting(mContext)){
				if(handler != null)
					handler.obtainMessage(1003, 
							21029, 
							0,
							netstatus).sendToTarget();
				Toast.makeText(mContext, ResourcesTool.getResourceIdForString("phone_download_notification_mobile_net_content2"),  Toast.LENGTH_SHORT).show();
				isAllow = false;
			}else{
				isAllow = true;
			}
		}else{
			isAllow = true;
		}
		
		return isAllow;
	}
	
	public void addTaskToTaskList(DownloadObject dObj){
		
		addTaskToTaskList(null, dObj, false);
	}
	
	public void addTaskToTaskList(Activity activity, DownloadObject dObj, boolean isDownloadUi){
		// A null dObj is dropped without any message to the caller.
		if(dObj != null)
			checkAllowMobileNetworkAndAddTask(activity, dObj, isDownloadUi);
	}
	
	/**
	 * Only 2G/3G is gated. When settings forbid mobile downloads, the user gets a toast and the
	 * task is not added. When they allow it, the directional-flow path uses the six direction
	 * string ids. Otherwise the user is asked to confirm if the prompt setting is on, or the task
	 * is added directly. Every other network status, including OFF, adds the task straight away.
	 */
	private void checkAllowMobileNetworkAndAddTask(
			final Activity activity,
			final DownloadObject dObj,
			boolean isDownloadUi){
		
		NetworkStatus netstatus = NetWorkTypeUtils.getNetworkStatus(mContext);
		if(NetworkStatus.MOBILE_2G == netstatus 
				|| NetworkStatus.MOBILE_3G == netstatus){
			DebugLog.log(TAG, "addTaskToTaskList current network is mobile(2G/3G).");
			if(!SettingController.allowMobileNetworkDownloadFromSetting(mContext)){
				UIUtils.toast(mContext, mStringIdNetSetting);
			}else{
				if(DirectionalFlowTools.getInstance().checkDirectionFlow()){
					mTaskManager.doAddTaskToTaskList_3G(
							activity, 
							dObj, 
							download_direction_msg, 
							download_direction_detail, 
							download_direction_continue, 
							download_direction_line_msg, 
							download_direction_ok, 
							download_direction_cacel,
							isDownloadUi);
				}else if(SettingController.isPromptRemainWithNetworkChange(mContext)){
					// Confirming starts the task; cancelling cancels it by its request URL, so a
					// declined download is not left queued in the manager.
					UITools.alertDialog(activity, mStringIdDialog2g3g, mStringIdDialogOk, mStringIdDialogCancel, 
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									mTaskManager.doAddTaskToTaskList(dObj);
								}
							}, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									mTaskManager.cancelTaskWithFUrl(dObj.fDownloadRequestUrl);								
								}
							});
				}else{
					mTaskManager.doAddTaskToTaskList(dObj);
				}
			}
		}else{
			mTaskManager.doAddTaskToTaskList(dObj);
		}
	}
	
	/**
	 * Resource ids supplied by setStringId; until that call they are 0 and the toasts and dialogs
	 * above have no valid string.
	 */
	int mStringIdNetSetting;
	int mStringIdDialogOk;
	int mStringIdDialogCancel;
	int mStringIdDialog2g3g;
	
	/**
	 * The first four ids are used by the mobile-network toast and confirm dialog. The other six
	 * are forwarded unchanged to the manager's directional-flow dialog, so argument order must
	 * match the field names.
	 */
	public void setStringId(int NetSetting, int DialogOk, int Cancel, int _2g3g, 
			int download_direction_msg, int download_direction_detail, int download_direction_continue, int download_direction_line_msg, int download_direction_ok, int download_direction_cacel){
		mStringIdNetSetting = NetSetting;
		mStringIdDialogOk = DialogOk;
		mStringIdDialogCancel = Cancel;
		mStringIdDialog2g3g = _2g3g;
		this.download_direction_msg = download_direction_msg;
		this.download_direction_detail = download_direction_detail;
		this.download_direction_continue = download_direction_continue;
		this.download_direction_line_msg = download_direction_line_msg;
		this.download_direction_ok = download_direction_ok;
		this.download_direction_cacel = download_direction_cacel;
	}
	
	public boolean existRunningTaskList(String fDownloadRequestUrl){
		return mTaskManager.existRunningTaskList(fDownloadRequestUrl);
	}
	
	public boolean resumeTaskWithFUrl(String fDownloadRequestUrl){
		return mTaskManager.resumeTaskWithFUrl(fDownloadRequestUrl);
	}
	
	public void cancelTaskWithDobj(DownloadObject dObject){
		mTaskManager.cancelTaskWithDobj(dObject);
	}
	
	public void removeTaskWithFUrl(String fDownloadRequestUrl, 
			boolean isAutoNext, 
			ArrayList<Integer> removeVideoId, 
			boolean startNextTask, 
			String downloadFileDir){
		mTaskManager.removeTaskWithFUrl(fDownloadRequestUrl, isAutoNext, removeVideoId, startNextTask, downloadFileDir);
	}
	
	public boolean existRunningTask(){
		return mTaskManager.existRunningTask();
	}
	
	public int getRunningTaskProgress(){

		return mTaskManager.getRunningTaskProgress();
	}
	
	public Map<String, DownloadTask> getRunningList(){
		return mTaskManager.getRunningList();
	}
	
	/**
	 * Returns true when today's count has reached the limit that applies. That limit is
	 * download_limit when logged out, vldl for a logged-in VIP and nldl for other logged-in users.
	 * Each limit is parsed with default 0, and a limit of 0 or less means unlimited. Besides
	 * returning the result, this resets or reloads the day's count and stores today's date. A VIP
	 * over the limit gets true with no message, and msgs is passed through as the message obj.
	 */
	public boolean reachUpperLimit(Handler handler, Object ... msgs){
		
		boolean flag = false;
		
		int normalLimit = StringUtils.toInt(QYVedioLib.mInitApp.nldl, 0);
		int viplimit = StringUtils.toInt(QYVedioLib.mInitApp.vldl, 0); 
		int noLoginLimit = StringUtils.toInt(QYVedioLib.mInitApp.download_limit, 0);
		
		boolean isLogin = UserInfoController.isLogin(null);
		
		boolean isVip = false;
		// VIP status is only asked for when the login response and its vip field exist; otherwise
		// the user is treated as non-VIP.
		if(isLogin && QYVedioLib.getUserInfo().getLoginResponse() != null &&
				QYVedioLib.getUserInfo().getLoginResponse().vip != null){
			isVip = UserInfoController.isVip(null);
		}
		
		// A zero normal limit for anyone who is not a logged-in VIP triggers a fresh init-info
		// request, though this call still goes on with the 0 values.
		if(normalLimit == 0 && (!isLogin || !isVip)){
			CommonMethod.requestInitInfo();
		}
		
		//同一天数据不同,刷新计数
		boolean equalsDay = checkCurrentDay();
		
		// On a new day both the stored count and the in-memory count go to 0, and a logged-in
		// user's own count is cleared too.
		if(!equalsDay){
			SharedPreferencesFactory.setCurrentDayDownloadCount(mContext, 0);
			if(isLogin){
				QYVedioLib.getUserInfo().setCurrentDayDownloadCount(0);
				currentDayDownloadCount = 0;
			}else{
				currentDayDownloadCount = 0;
			}
		}else{
			// On the same day the count is reloaded from preferences, which picks up increments
			// written by the private addDownloadTask callback.
			currentDayDownloadCount = SharedPreferencesFactory.getCurrentDayDownloadCount(mContext, 0);
		}
		// Today is stored on every call, so the reset above happens at most once per day.
		currentDay = getToday();
		SharedPreferencesFactory.setCurrentDay(mContext, currentDay);
		
		//登录后升级
		int limitTemp = noLoginLimit;
		int count = currentDayDownloadCount;
		
		if(isLogin){

			if(isVip)
				limitTemp = viplimit;
			else 
				limitTemp = normalLimit;
			
			// A logged-in user whose count is 0 is seeded from the local count. For example, with
			// 3 downloads made before login and nldl 3, count becomes 3, and 3 >= 3 returns true.
			if(QYVedioLib.getUserInfo().getCurrentDayDownloadCount() == 0){
				QYVedioLib.getUserInfo().setCurrentDayDownloadCount(currentDayDownloadCount);
			}
			count = QYVedioLib.getUserInfo().getCurrentDayDownloadCount();
		}
		
		// Worked case: logged out, download_limit 5 and count 4 gives false; after one more
		// download the count is 5, the method returns true and sends code 21025.
		if(limitTemp > 0 && count >= limitTemp){
			if(isLogin && !isVip && ControllerManager.getUserInfoController().isSuccessLogin()){
				if(handler != null)
					handler.obtainMessage(1003, 
							21028, 
							0, 
							msgs).sendToTarget();
			}else if(!isLogin){
				if(handler != null)
					handler.obtainMessage(1003, 
							21025, 
							0, 
							msgs).sendToTarget();
			}
			flag = true;
		}
		
		return flag;
	}
	
	private boolean checkCurrentDay(){
		// An empty stored day is treated as a different day, which forces a reset.
		return StringUtils.isEmpty(currentDay) ? false : currentDay.equals(getToday());
	}
	
	/**
	 * Uses the device's default time zone, so the quota day rolls over at local midnight.
	 */
	private String getToday(){
	    SimpleDateFormat sDateFormat = new SimpleDateFormat( "yyyy-MM-dd");
	    return sDateFormat.format(new Date());
	}
	
	/**
	 * Checks run in order: null objects, SD card, download-list size, then getFDownloadUrl. Each
	 * failure posts one message and stops, so handler must not be null. On success the lookup and
	 * the album save by aObj._id are both queued as database tasks; the save does not wait for the
	 * lookup's callback.
	 */
	public void addDownloadTask(final Handler handler, final _A aObj, final _T tObj, final String realAddress, final Activity mActivity){
		
		if(aObj != null && tObj != null){
			
			if(!StorageCheckor.checkSdcard(mContext)){
				handler.obtainMessage(1003, 21036, -1, R_ID_NO_SDCARD).sendToTarget();
				return;
			}
			
			if(mSingleBackgroundTask.checkDownloadListExceedMax()){
				handler.obtainMessage(1003,
						21037, -1, 
						new Object[]{R_ID_LIMIT_MAXTASK, mSingleBackgroundTask.getMaxNumber()}).sendToTarget();
				return;
			}
			
			String fdownloadUrl = getFDownloadUrl(handler, aObj, tObj);
			
			if(fdownloadUrl != null){
			addDownloadTask(handler, 
					aObj._id, 
					tObj._id, 
					aObj._img, 
					fdownloadUrl, 
					tObj._n, 
					tObj._od, 
					realAddress,
					tObj._dn,mActivity);
			
			HashMap<Integer, Object> hashMap = new HashMap<Integer, Object>();
			hashMap.put(aObj._id, aObj);
			ControllerManager.getRequestController().addDBTask(new DBTaskSaveAlbumByMore(hashMap, null, null));
			}
			
		}else{
			handler.obtainMessage(1003, 21035, -1, R_ID_DATA_ERROR).sendToTarget();
		}
	
	}
	
	/**
	 * Returns null after posting exactly one error message if any check fails. The checks are that
	 * aObj._dl equals 1, that tObj.len fits on the SD card and that tObj.res is not empty.
	 * Otherwise it returns a non-empty URL.
	 */
	private String getFDownloadUrl(Handler handler, _A aObj, _T tObj){
		
		String fdownloadUrl = null;
		
		if(aObj._dl != 1){
			handler.obtainMessage(1003, 21038, -1, R_ID_NO_AUTHORITY).sendToTarget();
		}else if(StorageCheckor.checkExceedSdcardSize(tObj.len)){
			handler.obtainMessage(1003, 21039, -1, R_ID_SDCARD_FULL).sendToTarget();
		}else if(StringUtils.isEmptyList(tObj.res)){
			handler.obtainMessage(1003, 21035, -1, R_ID_DATA_ERROR2).sendToTarget();
		}else{
			
			if(QYVedioLib.mInitApp == null || StringUtils.isEmptyList(QYVedioLib.mInitApp.mDpList)){
				// Without a preference list, tObj.url is used even though resource entries exist.
				fdownloadUrl = tObj.url;
			}else{
				// take the first resource matching the preferred definitions, in their order
				for(int i = 0;i < QYVedioLib.mInitApp.mDpList.size(); i++){
					for(int j = 0; j < tObj.res.size(); j++){
						_R rObj = tObj.res.get(j);	
						if(rObj != null && QYVedioLib.mInitApp.mDpList.get(i).intValue() == rObj.r_t){
							fdownloadUrl = rObj.url;
							break;
						}
					}
					if(!StringUtils.isEmpty(fdownloadUrl)){
						break;
					}
				}
			}
			if(StringUtils.isEmpty(fdownloadUrl)){
				handler.obtainMessage(1003, 21035, -1, R_ID_DATA_ERROR3).sendToTarget();
				// An empty URL is turned into null, so callers need only a null check.
				fdownloadUrl = null;
			}
		}
		
		return fdownloadUrl;
	}
	
	/**
	 * Fetches the album first when only ids are known. A non-zero tvId is sent as the episode id;
	 * a tvId of 0 sends order instead. Message 1015 is posted before the request, and 1016 arrives
	 * with the callback whatever the result.
	 */
	public void addDownloadTask(final Handler handler, final int albumId, final int tvId, final int order,final Activity mActivity){
		
		if(!StorageCheckor.checkSdcard(mContext)){
			handler.obtainMessage(1003, 21036, -1, R_ID_NO_SDCARD).sendToTarget();
			return;
		}
		
		if(mSingleBackgroundTask.checkDownloadListExceedMax()){
			handler.obtainMessage(1003,
					21037, -1, 
					new Object[]{R_ID_LIMIT_MAXTASK, mSingleBackgroundTask.getMaxNumber()}).sendToTarget();
			return;
		}
		
		handler.obtainMessage(1015, "loading_data").sendToTarget();
		ControllerManager.getIface2DataHessianHandler().handGetAlbumRequest(
				TAG, 
				String.valueOf(albumId), 
				tvId != 0 ? String.valueOf(tvId) : null, 
				tvId == 0 ? String.valueOf(order) : null, 
				AlbumRecordOperator.getAlbum_needFieldArray, 
				new IDataTask.AbsOnAnyTimeCallBack() {
					
					@Override
					public void onPostExecuteCallBack(Object... paras) {
						handler.obtainMessage(1016).sendToTarget();
						if(!StringUtils.isEmptyArray(paras) && paras[0] instanceof _A){
							_A aObj = (_A)paras[0];
							if(aObj != null && !StringUtils.isEmptyMap(aObj.tv)){ 
								Map<String, Object> tMap = aObj.tv;
								if(!StringUtils.isEmptyMap(tMap) && tMap.get(0) != null){
									// Only the tv map's entry for key 0 is used, and it goes
									// through the same URL selection as the other public overload,
									// with no realAddress.
									_T tObj = (_T)tMap.get(0);
									String url = getFDownloadUrl(handler, aObj, tObj);
									if(url != null)
									addDownloadTask(handler, aObj._id, tObj._id, aObj._img, url, tObj._n, tObj._od, null,tObj._dn,mActivity);
								}else{
									handler.obtainMessage(1003, 21035, -1, R_ID_DATA_ERROR).sendToTarget();
								}
							}
						}else{
							handler.obtainMessage(1003, 21035, -1, R_ID_DATA_ERROR).sendToTarget();
						}
					}
				});
	}
	
	/**
	 * String resource names carried as message objects, resolved by name in the same way as the
	 * toast text above.
	 */
	static final String R_ID_ALREADY_EXIST = "phone_download_limit_already_finish";
	static final String R_ID_SUCCESS = "phone_download_addtask_sucess";
	static final String R_ID_DATA_ERROR = "phone_download_error_data";
	static final String R_ID_DATA_ERROR2 = "phone_download_error_data2";
	static final String R_ID_DATA_ERROR3 = "phone_download_error_data3";
	static final String R_ID_NO_AUTHORITY = "phone_download_error_nocan";
	static final String R_ID_NO_SDCARD = "phone_download_error_nosdcard";
	static final String R_ID_SDCARD_FULL = "phone_download_scard_space_no";
	static final String R_ID_LIMIT_MAXTASK = "phone_download_limit_maxtask";
	
	/**
	 * Runs on the database lookup's callback. A FINISHED object whose file exists with a positive
	 * length equal to fileSize is reported as already downloaded and is not counted. Every other
	 * case increments today's count before checking the running list, so resuming an existing task
	 * also uses quota.
	 */
	private void addDownloadTask(final Handler handler, 
								final int albumId, 
								final int tvId, 
								final String imgUrl, 
								final String fDownloadRequestUrl,
								final String title, 
								final int episode, 
								final String realAddress, final String videoDuration, final Activity mActivity){
		
		ControllerManager.getRequestController().addDBTask(
			new DBTaskGetDowloadObject(albumId, tvId, new AbstractTask.CallBack() {
				
				@Override
				public void callBack(final int address, Object data) {
					
					final DownloadObject dObj = (DownloadObject)data;
					boolean isFinishDownload = false;
					if(dObj != null && dObj.status == DownloadObject.DownloadStatus.FINISHED){
						File tempFile = new File(SimpleUtils.getDownloadFilePath(dObj.downloadFileDir, dObj.fileName));
						if(tempFile.exists()){
							long length = tempFile.length();
							// A zero-length file never counts as finished, even when the recorded
							// fileSize is also 0.
							if(length>0&&length == dObj.fileSize)
								isFinishDownload = true;
						}else{
							// A FINISHED record whose file is gone is reset to DEFAULT with
							// progress 0, so it counts as not finished. A file of the wrong size
							// is not reset here.
							dObj.status = DownloadObject.DownloadStatus.DEFAULT;
							dObj.progress = 0.0f;
						}
					}
					if(isFinishDownload){
						handler.obtainMessage(1003, 21041, -1, R_ID_ALREADY_EXIST).sendToTarget();
					}else{
						if(UserInfoController.isLogin(null)){
							// A logged-in user's counter is incremented and its value written to
							// preferences, so the shared preference holds whichever counter was
							// bumped last.
							QYVedioLib.getUserInfo().setCurrentDayDownloadCount(QYVedioLib.getUserInfo().getCurrentDayDownloadCount() + 1);
							SharedPreferencesFactory.setCurrentDayDownloadCount(mContext, QYVedioLib.getUserInfo().getCurrentDayDownloadCount());
						}else{
							currentDayDownloadCount++;
							SharedPreferencesFactory.setCurrentDayDownloadCount(mContext, currentDayDownloadCount);
						}
						if(existRunningTaskList(fDownloadRequestUrl)){
							// A task already in the manager is resumed only while under the
							// running limit; either way the caller is told it already exists.
							if(!checkDoingRuningExceedMax() && ControllerManager.getDownloadController().resumeTaskWithFUrl(fDownloadRequestUrl)){
								mSingleBackgroundTask.notifyUnlocking();
							}
							handler.obtainMessage(1003, 21041, -1, R_ID_ALREADY_EXIST).sendToTarget();
						}else{
							// A new object starts with an empty file name, the disk cache path as
							// its directory and DEFAULT status.
							final DownloadObject dObject = DownloadObjectFactory.createDownLoadObject("", Utils.getDiskCachePath(mContext, ""), 0, DownloadObject.DownloadStatus.DEFAULT,
									albumId, tvId, imgUrl, title, fDownloadRequestUrl, episode, videoDuration);
								
							mSingleBackgroundTask.addOrUpdateDownloadObject(dObject);
							
							// It is added to the background list first, so a task over the running
							// limit stays queued there instead of being lost.
							if(!checkDoingRuningExceedMax()){
								addTaskToTaskList(mActivity,dObject,false);
							}
							// The preference defaults to true, so only the first successful add
							// ever sends 21040; later adds send 21027 with the success key and the
							// object.
							if(SharedPreferencesFactory.get(mContext, "KEY_DOWNLOAD_SUCCESS_FIRST", true)){
								handler.obtainMessage(1003, 21040, -1, dObject).sendToTarget();
								SharedPreferencesFactory.set(mContext, "KEY_DOWNLOAD_SUCCESS_FIRST", false);
							}else{
								handler.obtainMessage(1003, 21027, -1,new Object[]{R_ID_SUCCESS, dObject}).sendToTarget();
							}
						}
					}
				}
			}));
	}
	
	public void setSingleBackgroundTask(ISingleBackgroundTask singleBackgroundTask) {
		this.mSingleBackgroundTask = singleBackgroundTask;
	}
	
	/**
	 * Null or empty input does nothing. The list is copied so the loops are unaffected if the
	 * caller's list changes. Every task is cancelled first, with a 20 ms pause after each and its
	 * id collected. Then each is removed from the manager and the background list, and one
	 * database task deletes all the records.
	 */
	public void removeDownloadTask(List<DownloadObject> list){
		if(list != null && list.size() >= 1){
			List<DownloadObject> tmp = new ArrayList<DownloadObject>();
			tmp.addAll(list);
			DownloadObject dObject = null;
			int count = tmp.size();
			ArrayList<Integer> removeVideoId = new ArrayList<Integer>();
			boolean startNextTask = false;
			boolean isAutoNext = true;
			
			DebugLog.log("kkk", "tmp.size() = " + tmp.size());
			
			// If the removed items include every running entry, as judged by
			// DownloadObject.equals, no next task is started; an empty running list also makes
			// isAutoNext false.
			if(tmp.containsAll(mSingleBackgroundTask.getRunningList())){
				isAutoNext = false;
			}
			
			DebugLog.log("kkk", "isAutoNext = " + isAutoNext);
			
			
			for (int i = 0; i < count; i++) {
				dObject = tmp.get(i);
				cancelTaskWithDobj(dObject);
				try{
					Thread.sleep(20);
				}catch(InterruptedException e){
					e.printStackTrace();
				}
				removeVideoId.add(dObject._id);
			}
			

			for (int i = 0; i < count; i++) {
				dObject = tmp.get(i);
				DebugLog.log("kkk", "dObject.fDownloadRequestUrl = " + dObject.fDownloadRequestUrl);
				// Only the last removal may start the next task. For example, removing 3 items
				// while another stays running gives startNextTask false, false, true.
				if(isAutoNext && i == count - 1){
					startNextTask = true;
				}else{
					startNextTask = false;
				}
				removeTaskWithFUrl(dObject.fDownloadRequestUrl, isAutoNext, removeVideoId, startNextTask, dObject.downloadFileDir + dObject.fileName);
				mSingleBackgroundTask.removeDownloadObjectFromDownloadList(dObject);
			}
			ControllerManager.getRequestController().addDBTask(new DBTaskDeleteDownloadObject(tmp, null));
		}
	}
	
	public IDownloadStatusNotification getDownloadStatusNotification() {
		return this.mNotification;
	}
	
	public void setDownloadStatusNotification(
			IDownloadStatusNotification mNotification) {
		this.mNotification = mNotification;
	}
	
	public HashMap<Integer, Long> getcurrentDownloadFinishVideoId() {
		return mTaskManager.getcurrentDownloadFinishVideoId();
	}
	
	public HashMap<Integer, Long> removecurrentDownloadFinishVideoId() {
		return mTaskManager.removecurrentDownloadFinishVideoId();
	}
	
	public DownloadObject getCancelDownloadTaskObject() {
		return mTaskManager.getCancelDownloadTaskObject();
	}
	
	public DownloadObject removeCancelDownloadTaskObject() {
		return mTaskManager.removeCancelDownloadTaskObject();
	}
	
	public DownloadObject getAddlDownloadTaskObject() {
		return mTaskManager.getAddlDownloadTaskObject();
	}
	
	public DownloadObject removeAddlDownloadTaskObject() {
		return mTaskManager.removeAddlDownloadTaskObject();
	}
	
	int download_direction_msg ; //流量定向功能提示框消息
	int download_direction_detail;//流量定向功能提示框详情
	int download_direction_continue; //流量定向功能提示框继续button
	int download_direction_line_msg; //饼状线"流量简介" 
	int download_direction_ok;  //流量定向功能提示框确定button
	int download_direction_cacel;//流量定向功能提示框取消button
}
