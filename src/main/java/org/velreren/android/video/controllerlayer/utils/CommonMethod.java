/*
 * Runs the app-start init request once per process and applies its response: client type, boot
 * image, category tags and the user's login state. The outcome is reported through an optional
 * InitAppCallBack and through a one-shot Handler message (200 success, 201 failure).
 * sInitAppSuccess latches once a response passes the check near the end of the success path. After
 * that, requestInitInfo only logs. A handler registered after init has already succeeded still
 * gets the success message from setInitDataHandler. Each message send releases the handler, so it
 * receives at most one result.
 */
package org.velreren.android.video.controllerlayer.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.DirectionalFlowTools;
import org.velreren.android.corejar.utils.HWDecodeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.ICallBack;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveUserInfo;

public class CommonMethod {

	/**
	 * Set only inside the init success callback and never reset here.
	 */
	static boolean sInitAppSuccess = false;
	
	public static final int MESSAGE_INITAPP_SUCCESS = 200;
	public static final int MESSAGE_INITAPP_FAIL = 201;
	private static final String TAG = "CommonMethod";

	/**
	 * objects is positional: [0] an Integer request selector, [1] a location key taken via
	 * toString, [2] a Context for the client type. For example, (cb, 3, "k", ctx) sends which=3
	 * and locationKey "k".
	 */
	public static synchronized void requestInitInfo(final InitAppCallBack mInitAppCallBack, final Object... objects) {
		if (!sInitAppSuccess && QYVedioLib.mSyncRequestManager.isCanRequest("CommonMethod")) {
		
			int which = 0;

			// A first element that is not an Integer leaves which at 0; the switch has only a
			// default branch.
			if (StringUtils.isEmptyArray(objects)) {
				which = 0;
			} else if (objects[0] instanceof Integer) {
				switch ((Integer) objects[0]) {
				default:
					which = (Integer) objects[0];
					break;
				}
			}
			
			/** gps */
			String locationKey = "";
			if (!StringUtils.isEmptyArray(objects, 2) && !StringUtils.isEmpty(objects[1].toString())) {
				locationKey = objects[1].toString();
			}

			// Account, password and cookie are sent only when the user is logged in; otherwise
			// empty strings are passed.
			IfaceDataTaskFactory.mIfaceInitLoginAppTask.todo(QYVedioLib.s_globalContext, "CommonMethod", new IDataTask.AbsOnAnyTimeCallBack() {

				public void onPostExecuteCallBack(Object... results) {
					
					if (!StringUtils.isEmptyArray(results)) {
						// Parses results[0] into QYVedioLib.mInitApp; every later step here reads
						// fields of that parsed object, so it must run first.
						IfaceDataTaskFactory.mIfaceInitLoginAppTask.paras(QYVedioLib.s_globalContext, results[0]);
						/** Set client style */
						if (ClientTypeMethod.isServicePrameControl && !StringUtils.isEmptyArray(objects, 3) && !StringUtils.isEmpty(objects[2].toString())) {
							if (QYVedioLib.mInitApp.gpad == 1) {
								ClientTypeMethod.clientType((Context)objects[2], ClientTypeMethod.CLIENT_TYPE_PAD_PHONE);
							} else {
								ClientTypeMethod.clientType((Context)objects[2], ClientTypeMethod.CLIENT_TYPE_PHONE);
							}
						}
						
						/**Boot Image*/
						if (!StringUtils.isEmpty(QYVedioLib.mInitApp.start.p_url) && 
								ControllerManager.getBootImageController() != null) {
							ControllerManager.getBootImageController().saveBootImageInfo();
						}
						
						// The latch also needs a non-Integer result and a non-empty
						// download_limit. Otherwise a later call can retry, although the success
						// callback and message below still fire.
						if (results[0] != null && 
								!(results[0] instanceof Integer) &&
								!StringUtils.isEmpty(QYVedioLib.mInitApp.download_limit)) {
							sInitAppSuccess = true;
						}

						String upTime = SharedPreferencesFactory.getCategoryTagUpTime(QYVedioLib.s_globalContext, "0");
				    	DebugLog.log(TAG, "requestInitInfo upTime:" + upTime);
				    	DebugLog.log(TAG, "requestInitInfo QYVedioLib.mInitApp.taguptime:" + QYVedioLib.mInitApp.taguptime);
				    	// Compares stored and server tag times as strings, with "0" when nothing
				    	// is stored. Tags are refetched only when the stored value sorts before
				    	// the server's, and the empty callback ignores the result.
				    	if(QYVedioLib.mInitApp.taguptime != null && upTime.compareTo(QYVedioLib.mInitApp.taguptime) < 0) {
				    		DebugLog.log(TAG, "requestInitInfo handGetCategoryTags start");
				    		ControllerManager.getIface2DataHessianHandler().handGetCategoryTags(CategoryFactory.INDEX, "CommonMethod", new ICallBack<Object>(){
								public void onCallBack(int which, Object... objects) {
								}
							});
	                    }
				    	
						DirectionalFlowTools.getInstance().getUserCode();
						
						DebugLog.log(TAG, "requestInitInfo QYVedioLib.mInitApp.mUid:" + QYVedioLib.mInitApp.mUid);
						// With a uid, the server's auth, name and vip values are copied into the
						// login response. Any login code other than "A00000" marks the user logged
						// out, and the user info is then saved.
						if (!StringUtils.isEmpty(QYVedioLib.mInitApp.mUid)) {
							UserInfo.LoginResponse ls = QYVedioLib.getUserInfo().getLoginResponse();
							ls.cookie_qencry = QYVedioLib.mInitApp.mAuth;
							ls.uname = QYVedioLib.mInitApp.mUname;
							ls.vip = QYVedioLib.mInitApp.mVip;
							DebugLog.log(TAG, "requestInitInfo QYVedioLib.mInitApp.mUserLoginCode:" + QYVedioLib.mInitApp.mUserLoginCode);
							if (!QYVedioLib.mInitApp.mUserLoginCode.equals("A00000")) {
								QYVedioLib.getUserInfo().setUserStatus(UserInfo.USER_STATUS.LOGOUT_FROMUSER);
							}
							ControllerManager.getRequestController().addDBTask(
									new DBTaskSaveUserInfo(QYVedioLib.getUserInfo(), null));
						} else if (!StringUtils.isEmpty(QYVedioLib.mInitApp.mUserLoginCode) && !QYVedioLib.mInitApp.mUserLoginCode.equals("A00000")) {
							QYVedioLib.getUserInfo().setUserStatus(UserInfo.USER_STATUS.LOGOUT_FROMUSER);
							ControllerManager.getRequestController().addDBTask(
									new DBTaskSaveUserInfo(QYVedioLib.getUserInfo(), null));
						} 
						if (mInitAppCallBack != null) {
							mInitAppCallBack.onInitAppSuccessCallBack();
						}
						sendInitDataMessage(MESSAGE_INITAPP_SUCCESS);
					} else {
						if (mInitAppCallBack != null) {
							mInitAppCallBack.onInitAppFailCallBack();
						}
						sendInitDataMessage(MESSAGE_INITAPP_FAIL);
					}
				}

				// Sets and stores device type "2" and reports failure to the callback only. No
				// handler message is sent, so a registered handler stays registered.
				public void onNetWorkException(Object... results) {
					QYVedioLib.mInitApp.device_type = "2";
					SharedPreferencesFactory.setDeviceType(QYVedioLib.s_globalContext, QYVedioLib.mInitApp.device_type);
					if (mInitAppCallBack != null) {
						mInitAppCallBack.onInitAppFailCallBack();
					}
				}

			}, which,
			UserInfoController.isLogin(null) ? UserInfo.USER_STATUS.LOGIN.ordinal() : UserInfo.USER_STATUS.LOGOUT.ordinal(),
					"2013-02-18-16-15-22", locationKey, StringUtils.encoding(HWDecodeUtils.getHWDecodeTypeUseNative()),
					UserInfoController.isLogin(null) ? QYVedioLib.getUserInfo().getUserAccount() : "",
					UserInfoController.isLogin(null) ? QYVedioLib.getUserInfo().getPassword() : "",
					(UserInfoController.isLogin(null) && QYVedioLib.getUserInfo().getLoginResponse() != null
							&& !StringUtils.isEmpty(QYVedioLib.getUserInfo().getLoginResponse().cookie_qencry)) ? 
							QYVedioLib.getUserInfo().getLoginResponse().cookie_qencry : "");
		} else {
			DebugLog.log("CommonMethod", "CommonMethod................................................." + sInitAppSuccess);
		}
	}
	
	public static void requestInitInfo(final Object... objects) {
		requestInitInfo(null, objects);
	}
	
	public static void requestAdInfo() {
		// Fire-and-forget: a non-empty result is parsed into the library's ad data, and an empty
		// one is ignored.
		IfaceDataTaskFactory.mIfaceAdInfo.todo(QYVedioLib.s_globalContext, "CommonMethod", new IDataTask.AbsOnAnyTimeCallBack() {
			
			@Override
			public void onPostExecuteCallBack(Object... objects) {
				
				if (!StringUtils.isEmptyArray(objects)) {
					IfaceDataTaskFactory.mIfaceAdInfo.paras(QYVedioLib.s_globalContext, objects[0]);
				}
			}
		});
	}
	
	public interface InitAppCallBack {
		void onInitAppSuccessCallBack();
		void onInitAppFailCallBack();
	}
	/**
	 * init data *
	 */
	public static boolean getInitAppSuccess() {
		return sInitAppSuccess;
	}
	
	private static Handler mInitDataHandler = null;
	
    public static Handler getInitDataHandler() {
		return mInitDataHandler;
	}

	/**
	 * If the init response is already parsed with respcode 0, success is posted right away and the
	 * handler is released. Otherwise it waits for the next requestInitInfo result.
	 */
	public static void setInitDataHandler(Handler initDataHandler) {
		mInitDataHandler = initDataHandler;
		if(QYVedioLib.mInitApp != null && QYVedioLib.mInitApp.respcode == 0) {
			sendInitDataMessage(MESSAGE_INITAPP_SUCCESS);
		}
	}
	
	/**
	 * Sends only the what code, then drops the handler so it never receives a second result.
	 */
	static void sendInitDataMessage(final int msgWhat) {
		if (getInitDataHandler() != null) {
			Message message = new Message();
			message.what = msgWhat;
			getInitDataHandler().sendMessage(message);
			releaseInitDataHandler();
		}
    }
	
	private static void releaseInitDataHandler() {
		mInitDataHandler = null;
	}
}
