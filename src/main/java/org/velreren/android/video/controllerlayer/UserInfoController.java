/*
 * Logs a user in through the shared login data task and records the outcome on the library-wide
 * UserInfo object. The three loginBy methods all funnel into loginByParam, which fails at once
 * when both password and auth are empty. Otherwise it runs the task, whose callback parses the
 * response, fills in UserInfo, syncs the SNS login type with shared preferences, queues a database
 * save and reports to the listener. isVip and isLogin read the global UserInfo when given null.
 * logout resets that object only if isLogin reports a login.
 */
package org.velreren.android.video.controllerlayer;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.IfaceResultCode;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveUserInfo;

public class UserInfoController implements IfaceResultCode {
	
	private final static String TAG = "UserInfoController";
	
	/**
	 * Written by the login callback and cleared by logout; it belongs to this instance, so a
	 * separate UserInfoController never sees another's result.
	 */
	private boolean mIsSuccessLogin;
	
	public UserInfoController() {
		
	}

	/**
	 * loginByParam reports its outcome through these callbacks; a null listener simply receives
	 * nothing.
	 */
	public interface LoginListener {
		void onLoginSuccess();
		void onLoginFail();
		void onNetworkError();						
	}
	
	/**
	 * Empty user name and password leave the auth token as the only credential.
	 */
	public void loginByAuth(String auth,final LoginListener listener) {	
		loginByParam("", "", auth, listener);
	}
	
	public void loginByAuth(String userName,String auth,final LoginListener listener) {	
		loginByParam(userName, "", auth, listener);
	}
	
	public void loginByPassword(String useName, String password,final LoginListener listener) {
		loginByParam(useName, password, "", listener);
	}
	
	public void loginByParam(final String useName, final String password, final String auth,final LoginListener listener) {
				
		// A call with neither credential never reaches the network, e.g. loginByPassword("u", "")
		// reports onLoginFail straight away.
		if (StringUtils.isEmpty(password) && StringUtils.isEmpty(auth)) {
			if(listener != null){
        		listener.onLoginFail();
        	}
        	return;
        }
		
		// The task receives user name, password, the literal "1" and auth, in that order.
		IfaceDataTaskFactory.mIfaceLoginTask.todo(QYVedioLib.s_globalContext,TAG,
					new IDataTask.AbsOnAnyTimeCallBack(){
						
	        	@Override
				public void onPostExecuteCallBack(Object... params) {
					// A missing or null first result counts as a network error rather than a
					// rejected login, and UserInfo is left untouched.
					if(StringUtils.isEmptyArray(params) || null==params[0]){
						if(listener != null){
							listener.onNetworkError();
						}
                	  	return ;
                 	}
						
					Object t =IfaceDataTaskFactory.mIfaceLoginTask.paras(QYVedioLib.s_globalContext,params[0]);
					// Only a parsed LoginResponse counts as success; any other parse result marks
					// the user LOGOUT_FROMUSER.
					if(null!=t&&t instanceof UserInfo.LoginResponse){
						mIsSuccessLogin = true;
                		QYVedioLib.getUserInfo().setLoginResponse((UserInfo.LoginResponse)t);
						// Credentials are stored exactly as passed, so an auth-only login saves an
						// empty account and password.
						QYVedioLib.getUserInfo().setUserAccount(useName);
						QYVedioLib.getUserInfo().setPassword(password);
						QYVedioLib.getUserInfo().setAuth(auth);
						QYVedioLib.getUserInfo().setUserStatus(UserInfo.USER_STATUS.LOGIN);
                			
						// -1 means no SNS type has been stored yet: the first login persists the
						// current type, and later logins overwrite the in-memory type with the
						// stored one.
						if(SharedPreferencesFactory.get(QYVedioLib.s_globalContext,"SNS_LOGIN_TYPE",-1) == -1)
                		{
                			SharedPreferencesFactory.set(QYVedioLib.s_globalContext, "SNS_LOGIN_TYPE", QYVedioLib.getUserInfo().getSNSType());
                		}
						else{
								QYVedioLib.getUserInfo().setSNSType(SharedPreferencesFactory.get(QYVedioLib.s_globalContext,"SNS_LOGIN_TYPE",-1));
						}
                			
						/**save user info **/
						ControllerManager.getRequestController().addDBTask(new DBTaskSaveUserInfo(QYVedioLib.getUserInfo(),null));
						if(listener != null){
	                		listener.onLoginSuccess();
	                	}
						
					}else{
						mIsSuccessLogin = false;
						QYVedioLib.getUserInfo().setUserStatus(UserInfo.USER_STATUS.LOGOUT_FROMUSER);
						if(listener != null){
	                		listener.onLoginFail();
	                	}
					}
                 }
						
	        	@Override
				public void onNetWorkException(Object... params) {
					if(listener != null){
						listener.onNetworkError();
					}
                 }					
			},useName,password,"1", auth);
	}
	
	public boolean isSuccessLogin() {
		return mIsSuccessLogin;
	}
	
	/**
	 * A null argument falls back to the global UserInfo; the result is true only when vip.code
	 * equals "A00000" and vip.v_type equals "1".
	 */
	public static boolean isVip(UserInfo mUserInfo) {
    	if (mUserInfo == null) {
        	mUserInfo = QYVedioLib.getUserInfo();
    	}
    	if (mUserInfo != null
    			&& mUserInfo.getLoginResponse() != null
    			&& mUserInfo.getLoginResponse().vip != null
        		&& !StringUtils.isEmpty(mUserInfo.getLoginResponse().vip.code)
        		&& !StringUtils.isEmpty(mUserInfo.getLoginResponse().vip.v_type)
        		&& "A00000".equals(mUserInfo.getLoginResponse().vip.code)
        		&& "1".equals(mUserInfo.getLoginResponse().vip.v_type)) {
        	return true;
            }
    	return false;    			
	}
	
	/**
	 * Not a pure query: any status other than LOGIN also clears the login response on the checked
	 * object.
	 */
	public static boolean isLogin(UserInfo mUserInfo) {
		if (mUserInfo == null) {
    		mUserInfo = QYVedioLib.getUserInfo();
    	}
    	if (mUserInfo != null) {
    		if(mUserInfo.getUserStatus() == UserInfo.USER_STATUS.LOGIN) {
	    		return true;
    		}else{
                mUserInfo.setLoginResponse(null);// not logged in: drop any stale login response
    		}
        }
    	return false;
	}
	     
	/**
	 * The flag is cleared in every case, but UserInfo is reset only while logged in. Resetting the
	 * SNS type to -1 in memory and in preferences lets the next login persist a fresh type.
	 */
	public void logout() {
		mIsSuccessLogin = false;
		if (isLogin(null)) {
            QYVedioLib.getUserInfo().setUserStatus(UserInfo.USER_STATUS.LOGOUT_FROMUSER);
            QYVedioLib.getUserInfo().mBindMap = null;
            QYVedioLib.getUserInfo().setLoginResponse(null);
			QYVedioLib.getUserInfo().setUserAccount("");
			QYVedioLib.getUserInfo().setSNSType(-1);
			SharedPreferencesFactory.set(QYVedioLib.s_globalContext,"SNS_LOGIN_TYPE",-1);
            /**clear user info**/
			ControllerManager.getRequestController().addDBTask(new DBTaskSaveUserInfo(QYVedioLib.getUserInfo(),null));     
            ControllerManager.getPayFunctionController().endPollingLogin();
        }
	}
}
