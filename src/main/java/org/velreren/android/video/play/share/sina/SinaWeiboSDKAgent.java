/*
 * Drives Weibo sharing from the player. getConfigParam fetches the share config, Authorization
 * opens the Weibo login dialog with its key, secret and redirect URL, and AuthDialogListener
 * stores the token, looks up uid and screen name, and passes them to the main program through
 * doEvent. mAuthorizeType chooses what follows a login and is reset to NONE on every completed
 * dialog. shareWeiboMessage posts text and, on a token response, restarts config and login so the
 * pending sharemsg is posted afterwards. One shared instance holds this state, so mActivity and
 * mHandler must be set (by initSinaWeiboSDKAgent) before getConfigParam.
 */
package org.velreren.android.video.play.share.sina;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.weibo.net.AccessToken;
import com.weibo.net.DialogError;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;
import com.weibo.net.WeiboException;
import com.weibo.net.WeiboParameters;

import hessian._T;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.ShareConfig;
import org.velreren.android.corejar.model.ShareMessage;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.impl.IfaceShareConfigTask;
import org.velreren.android.corejar.thread.impl.IfaceShareMsgTask;
import org.velreren.android.corejar.utils.LoadMarkor;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.coreplayer.AbstractPlayActivity;

public class SinaWeiboSDKAgent {

	protected final String TAG = getClass().getSimpleName();
	
	private static SinaWeiboSDKAgent _instance;
	public Handler mHandler;	
	public ShareConfig mQIYIShareconfig;
	
	
	private AccessToken mAccessToken;
	
	private final String WEIBO_GET_UID_URL = "https://api.weibo.com/2/account/get_uid.json";
	private final String WEIBO_GET_USER_INFO_URL = "https://api.weibo.com/2/users/show.json";
	
	private View mRootLayout;
	
	private final String DEFAULT_REDIRECT_URL = "http://www.sina.com";
	protected WeiboDialogListener mWeiboDialogListener;
	
	private AbstractPlayActivity mActivity;
	private AUTHORIZETYPE mAuthorizeType = AUTHORIZETYPE.AUTHORIZE_NONE;
	
	/**
	 * Chooses the step after a completed login. NO_DISPLAY_SHARE opens the share UI and shows the
	 * account name, and DISPLAY_SHARE posts sharemsg at once. NONE and CHANGE_ID do neither and
	 * only reset the type.
	 */
	public enum AUTHORIZETYPE
	{
		AUTHORIZE_NONE,
		AUTHORIZE_NO_DISPLAY_SHARE,	
		AUTHORIZE_DISPLAY_SHARE,		
		AUTHORIZE_CHANGE_ID,
	}
	
	
	/**
	 * Sent as the last argument of every share request; stays true unless a caller changes it.
	 */
	public Boolean isHhareAttention=true;
	
	/**
	 * Pending share text. It is cleared after a successful post or when a different video is set.
	 */
	public String sharemsg;
	public _T mT;
	public String mMainActor;
	
	public SinaWeiboSDKAgent(){		
	}

	public static synchronized SinaWeiboSDKAgent getInstance(){
		if(_instance == null){
			_instance = new SinaWeiboSDKAgent();
		}
		return _instance;
	}
	
	public void initSinaWeiboSDKAgent(AbstractPlayActivity myActivity,Handler handler,_T  t,View rootLayout,String mainActor)
	{		
		mActivity = myActivity;
		mHandler = handler;
		
		// A change of video id drops the pending text. t must be non-null here when an earlier
		// video exists, since t._id is read.
		if((mT != null)&&(t._id != mT._id))
		{
			sharemsg = null;
			mMainActor = null;
		}
		
		mT = t;
		mMainActor = mainActor;
		
		mRootLayout = rootLayout;

	}
	
	/**
	 * Expects params in order: app key, secret, redirect URL, AUTHORIZETYPE, Boolean.
	 * mQIYIShareconfig must already be set, because its secret is overwritten here and read again
	 * when the dialog completes.
	 */
	public Object Authorization(AbstractPlayActivity activity,Handler handler,Object ...params)
	{	
		mActivity = activity;
		mHandler = handler;
		
		Weibo weibo = Weibo.getInstance();
		weibo.setupConsumerConfig((String)params[0],(String)params[1]);
		
		mQIYIShareconfig.sercret = (String)params[1];
		
		String initUrl = (String) params[2];
		// A null or empty redirect falls back to the default URL.
		if(TextUtils.isEmpty(initUrl)){
			weibo.setRedirectUrl(DEFAULT_REDIRECT_URL);
		}else{
			weibo.setRedirectUrl((String)params[2]);
		}
		mAuthorizeType = (AUTHORIZETYPE)params[3];
		// The Boolean in params[4] is passed straight to authorize as its third argument.
		if((Boolean)params[4]){
			weibo.authorize(activity, new AuthDialogListener(),true);
		}else{
			weibo.authorize(activity, new AuthDialogListener(),false);
		}
		
		return null;
	}	
	
	private void getUserName(AccessToken accessToken) throws Exception {
		WeiboParameters bundle = new WeiboParameters();
		bundle.add("access_token", accessToken.getToken());

		try {
					String respons = Weibo.getInstance().request(mActivity, WEIBO_GET_UID_URL, bundle, "GET", accessToken);
				
					WeiboParameters bundle1 = new WeiboParameters();                                  
			        bundle1.add("access_token",accessToken.getToken());  
			        // The uid is taken from the text after the first colon with its last character
			        // cut. For {"uid":123} the split gives {"uid" and 123}, which yields 123.
			        String tmp[] = respons.split(":");     
			        bundle1.add("uid", tmp[1].substring(0,tmp[1].length() - 1));
			        mSinaLocalUid = tmp[1].substring(0,tmp[1].length() - 1);
			        DebugLog.log("uid:", ":"+tmp[1].substring(0,tmp[1].length() - 1));
					
					String resStr = Weibo.getInstance().request(mActivity, WEIBO_GET_USER_INFO_URL, bundle1, "GET",accessToken);
					// A null user-info response leaves mSinaScreen_name unchanged. WeiboException
					// is printed and swallowed, so the caller continues either way.
					if (resStr != null) {
						String result = resStr;
						
						JSONObject resObj = new JSONObject(result);
						mSinaScreen_name = readString(resObj, "screen_name");	

						DebugLog.log("IfaceShareConfigTask", "IfaceShareConfigTask", "LogicVar.mShareInfo.screen_name = " + mSinaScreen_name);
					}					
			
				
		} catch (WeiboException e) {
			e.printStackTrace();
		}		
	}
	
	private String readString(JSONObject jObj, String key) {
		return readString(jObj, key, "");
	}

	/**
	 * Returns the default when the object is null, the key is empty or absent, or reading throws;
	 * otherwise returns the value after maskNull.
	 */
	private String readString(JSONObject jObj, String key, String _defaultValue) {
		String rtnStr = _defaultValue;

		if (jObj == null || StringUtils.isEmpty(key)) {
			return rtnStr;
		}

		try {
			if (jObj.has(key)) {
				rtnStr = jObj.optString(key, _defaultValue);
				rtnStr = StringUtils.maskNull(rtnStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return rtnStr;
	}
	
	class AuthDialogListener implements WeiboDialogListener {
		@Override
		public void onComplete(Bundle values) {
			// The token is built with the stored config secret, then uid and screen name are
			// fetched. A failure there is only printed, so the data is still forwarded and the
			// follow-up step still runs.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			mAccessToken = new AccessToken(token,mQIYIShareconfig.sercret);
			mAccessToken.setExpiresIn(expires_in);
			
			mSinaToken = mAccessToken.getToken();
			
			try {
				getUserName(mAccessToken);
			} catch (Exception e) {
				e.printStackTrace();
			}			
			passGlobalDataToMainpro();
			
			// Each branch resets the type first, so a later completed dialog without a new type
			// does nothing extra.
			if(mAuthorizeType == AUTHORIZETYPE.AUTHORIZE_NO_DISPLAY_SHARE){			
				
				mAuthorizeType = AUTHORIZETYPE.AUTHORIZE_NONE;
				
				WeiboShareUI.getInstance().showWeiboUI(mActivity,mRootLayout);	
				displayPopwindowName(mSinaScreen_name);
				
			}else if(mAuthorizeType == AUTHORIZETYPE.AUTHORIZE_DISPLAY_SHARE){
			
				mAuthorizeType = AUTHORIZETYPE.AUTHORIZE_NONE;
				shareWeiboMessage(mAccessToken.getToken(), sharemsg, "",String.valueOf(mT._id));
				
			}else{
				mAuthorizeType = AUTHORIZETYPE.AUTHORIZE_NONE;
			}
		}

		@Override
		public void onCancel() {
			
			// Cancel, dialog error and Weibo error each send message 11 to the supplied handler
			// and show a toast.
			mHandler.sendEmptyMessage(11);
			Toast.makeText(mActivity, ResourcesTool.getResourceIdForString("phone_weibo_cancel"), Toast.LENGTH_SHORT)
					.show();

		}

		@Override
		public void onError(DialogError e) {
			mHandler.sendEmptyMessage(11);
			Toast.makeText(mActivity, ResourcesTool.getResourceIdForString("toast_data_error"), Toast.LENGTH_LONG)
			.show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			mHandler.sendEmptyMessage(11);
			Toast.makeText(mActivity, ResourcesTool.getResourceIdForString("toast_data_error"), Toast.LENGTH_LONG)
					.show();
		}
	}
	
	
	public void displayPopwindowName(String sinaScreen_name){
		
		// Reads the mSinaScreen_name field set during login, not the argument.
		if(mSinaScreen_name != null){
			WeiboShareUI.getInstance().mMainUserName.setText(mActivity.getText(ResourcesTool.getResourceIdForString("account_of_weibo")) +"："+ mSinaScreen_name);
		}
	}
	

	/**
	 * Forces a fresh login; CHANGE_ID lands in the plain reset branch after the new account data
	 * is forwarded.
	 */
	public void shareWeiboEndSession(String message) {
		getConfigParam(AUTHORIZETYPE.AUTHORIZE_CHANGE_ID,true);
	}
	
	public String mSinaToken;
	public String mSinaScreen_name;
	public String mSinaLocalUid;

	public void getConfigParam(AUTHORIZETYPE authorizeType,Boolean forceLogin)
	{

		final AUTHORIZETYPE mauthorizeType = authorizeType;
		final Boolean mforceLogin = forceLogin;
		
		// Both callbacks hide this loader first. An empty result hides it and does nothing else,
		// with no message 11 and no toast.
		LoadMarkor.getInstance().onShow(mActivity, mActivity.getString(ResourcesTool.getResourceIdForString("loading_net")));
			
		final IfaceShareConfigTask ifaceShareConfigTask = new IfaceShareConfigTask();
		ifaceShareConfigTask.todo(mActivity, TAG, new IDataTask.AbsOnAnyTimeCallBack()
		{
			@Override
			public void onPostExecuteCallBack(Object... arg1)
			{
				LoadMarkor.getInstance().onPause();
				if(!StringUtils.isEmptyArray(arg1))
				{
					
					mQIYIShareconfig = (ShareConfig)ifaceShareConfigTask.paras(mActivity, arg1[0]);
					if(mQIYIShareconfig != null)
					{
						// Only respcode 0 proceeds to login with the fetched key, secret and
						// callback URL. Any other code, or an unparsed config, sends message 11
						// and an error toast.
						if(mQIYIShareconfig.respcode == SinaWeiboSDKAgent.CONFIG_RESPCODE)
						{
							Authorization(mActivity,mHandler,mQIYIShareconfig.app_key,mQIYIShareconfig.sercret,mQIYIShareconfig.callback_url,mauthorizeType,mforceLogin);
						}
						else
						{
							mHandler.sendEmptyMessage(11);
							Toast.makeText(mActivity, ResourcesTool.getResourceIdForString("toast_data_error"), Toast.LENGTH_LONG)
									.show();
						}
					}
					else
					{
						mHandler.sendEmptyMessage(11);
						Toast.makeText(mActivity, ResourcesTool.getResourceIdForString("toast_data_error"), Toast.LENGTH_LONG)
							.show();
					}

				}
			}
			@Override
			public void onNetWorkException(Object... arg1) 
			{
				LoadMarkor.getInstance().onPause();
				mHandler.sendEmptyMessage(11);
				Toast.makeText(mActivity, ResourcesTool.getResourceIdForString("toast_data_error"), Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * Codes compared with ShareConfig.respcode, ShareMessage.respcode and ShareMessage.sina; 0
	 * means success in all three checks.
	 */
	public static final int TOKEN_RESPCODE = 1;
	public static final int EXCEPTION_RESPCODE = 2;	
	public static final int OUT_OF_LIMIT_RESPCODE = 3;
	public static final int CONFIG_RESPCODE = 0;
	public static final int ERROR_RESPCODE = -999;
	
	public void shareWeiboMessage(String token,String message,String messageImageUri,String tvid) {
		LoadMarkor.getInstance().onShow(mActivity, mActivity.getString(ResourcesTool.getResourceIdForString("loading_net")));
		final IfaceShareMsgTask mIfaceShareMsgTask = new IfaceShareMsgTask();
		
		mIfaceShareMsgTask.todo(
    	 mActivity, 
    	 TAG,
    	 new IDataTask.AbsOnAnyTimeCallBack()
		 {
			@Override
			public void onPostExecuteCallBack(Object... arg1)
			{
				LoadMarkor.getInstance().onPause();
				// This default object is replaced by the parsed result whenever arg1 is non-empty.
				// A null parse then shows nothing.
				ShareMessage shareResult = new ShareMessage();
				if(!StringUtils.isEmptyArray(arg1))
				{
					shareResult = (ShareMessage)mIfaceShareMsgTask.paras(mActivity, arg1[0]);
					if(shareResult != null)
					{
						if(shareResult.respcode == CONFIG_RESPCODE)
						{
							// The outer respcode only says the request was handled; the sina field
							// carries the posting outcome.
							switch (shareResult.sina) {
							case CONFIG_RESPCODE:
								sharemsg = null;
								Toast.makeText(mActivity, ResourcesTool.getResourceIdForString("toast_share_ok"), Toast.LENGTH_LONG)
										.show();
								WeiboShareUI.getInstance().onDestroy();
								break;
							case TOKEN_RESPCODE:
								// A token problem re-runs config and login without forcing it;
								// DISPLAY_SHARE then posts sharemsg again once login completes.
								getConfigParam(AUTHORIZETYPE.AUTHORIZE_DISPLAY_SHARE,false);
								break;
							case OUT_OF_LIMIT_RESPCODE:
								Toast.makeText(mActivity, ResourcesTool.getResourceIdForString("toast_share_too_much"), Toast.LENGTH_LONG)
									.show();
								break;
							case ERROR_RESPCODE:
								Toast.makeText(mActivity, ResourcesTool.getResourceIdForString("toast_data_error"), Toast.LENGTH_LONG)
								.show();
							break;
							default:
								Toast.makeText(mActivity, ResourcesTool.getResourceIdForString("toast_data_error"), Toast.LENGTH_LONG)
									.show();
								break;
							}
						}
						else
						{
							Toast.makeText(mActivity, ResourcesTool.getResourceIdForString("toast_data_error"), Toast.LENGTH_LONG)
							.show();
						}
					}
				}
				
			}

			@Override
			public void onNetWorkException(Object... arg1) 
			{
				LoadMarkor.getInstance().onPause();
				Toast.makeText(mActivity, ResourcesTool.getResourceIdForString("toast_data_error"), Toast.LENGTH_LONG)
				.show();
			}    	 	 
		 },
		     token,
		     message+" ",
		     messageImageUri,
		     tvid,
		     mSinaLocalUid,
		     mQIYIShareconfig.uid,
		     isHhareAttention
		    );

	}
           
     
	private void passGlobalDataToMainpro()
	{
		// Forwards config, uid, screen name and token in one event, so values from a failed lookup
		// are passed as they stand.
		mActivity.doEvent(1004, 21032,mQIYIShareconfig,mSinaLocalUid,mSinaScreen_name,mSinaToken);
	}
	/*从主程序获取必要的数据*/
	private void getGlobalDataFromMainpro()
	{
		mActivity.doEvent(1004, 21033);
	}
}
