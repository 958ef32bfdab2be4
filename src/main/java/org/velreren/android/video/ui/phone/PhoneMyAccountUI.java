/*
 * Runs the phone account screen: one inflated layout holds five sub-panels (login, logged-in,
 * register, after-register and SMS register), and drawWhat shows exactly one of them by toggling
 * visibility. onCreate fills the view fields, wires click and text listeners, then calls onDraw,
 * which picks the logged-in or login panel from UserInfoController state. Login goes through the
 * user-info controller's password login, whose listener callbacks update the status text, redraw
 * the logged-in panel, return to the previous screen or reopen a login dialog. Registration runs
 * an async register task and keeps the parsed Register in mRegister for drawRegister. A single
 * static instance is kept through getInstance and cleared by onDestroy or reset.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.mvideo.R;

import java.util.Date;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.Register;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.QyBackor;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;
import org.velreren.android.video.ui.AbstractUI;

public class PhoneMyAccountUI extends AbstractUI {
	
	/**
	 * 用于在主线程弹出登录对话框的handler
	 */
	private static Handler mHandler = new Handler();
	
	/**
	 * 展现账号相关界面的view ID列表 账号登录 已登录 注册 未登录 短信注册
	 */
	private Integer[] mViewIDArr = { R.id.phoneMyAccountLoginLayout, R.id.phoneMyAccountUnderLoginLayout, R.id.phoneMyAccountRegisterLayout, R.id.phoneMyAccountUnderRegisterLayout, R.id.phoneMyAccountRegisterBySmsLayout };
	
	/**
	 * 登录成功后是否返回上一个界面
	 */
	private boolean ifUnderLogin2Record = false;
		
	/**
	 * 用户注册ViewDTO
	 */
	private Register mRegister;
		
	/**
	 * 登录电子邮箱输入框View
	 */
	private EditText mPhoneMyAccountEmail;

	/**
	 * 登录密码输出框View
	 */
	private EditText mPhoneMyAccountPwd;

	/**
	 * 限制时间内登录相关View
	 */
	private TextView mPhoneMyAccountLoginLimit, mPhoneMyAccountLoginHint, mPhoneMyAccountRegisterEmail, mPhoneMyAccountRegisterPwd, mPhoneMyAccountUnderRegisterText;
	
	//登陆按钮、注册按钮
	private TextView mPhoneMyAccountLogin,mPphoneMyAccountRegister;
	
	//标识输入框是否有文字输入，默认为无
	private boolean loginEmailFlag = false,loginPswFlag = false,registerMailFlag = false,registerPswFlag = false;
	
	/**
	 * 短信注册的发送号码
	 */
	private String smsRegisterSendNumber;
	
	/**
	 * Protected, so callers in other packages obtain the screen through getInstance, which keeps
	 * one instance in _instance.
	 */
	protected PhoneMyAccountUI(Activity mActivity, Object... objects) {
		super(mActivity, objects);
	}

	public boolean onCreate(Object... objects) {
		setCurrentUI(1);

		includeView = UIUtils.inflateView(mActivity, R.layout.phone_inc_my_account, null);	

		// Only a Boolean first argument is read; an empty array or any other type leaves
		// ifUnderLogin2Record false, so the screen behaves as a normal account page.
		if (!StringUtils.isEmptyArray(objects)) {
			if ((objects[0] instanceof Boolean)) {
				ifUnderLogin2Record = (Boolean) objects[0];
			}
		}

		setReturnView(R.string.title_my_account, 0, 0);

		// Order matters: setEditViewListener and onDraw use the fields filled by findView, and
		// each guards against null. If includeView were null they would skip their work rather
		// than fail.
		findView();
		setOnClickListener();
		setEditViewListener();

		onDraw();
		
		// The view is tagged with this screen only in normal mode; in return-after-login mode the
		// tag is left unset.
		if (!ifUnderLogin2Record) {
			includeView.setTag(this);
		}

		// The extra argument to showUI is passed only in return-after-login mode; both branches
		// use the same first argument.
		if (ifUnderLogin2Record) {
			showUI(1, 123);
		} else {
			showUI(1);
		}
		
		clearHiddenStatusBar();

		return false;
	}

	public boolean findView() {

		// Without an inflated layout every field stays null. The null checks in onDraw,
		// drawUnderLogin, register and setEditViewListener then turn those steps into no-ops.
		if (null != includeView) {

			mPhoneMyAccountEmail = (EditText) includeView.findViewById(R.id.phoneMyAccountEmail);

			mPhoneMyAccountPwd = (EditText) includeView.findViewById(R.id.phoneMyAccountPwd);

			mPhoneMyAccountLoginLimit = (TextView) includeView.findViewById(R.id.phoneMyAccountLoginLimit);

			mPhoneMyAccountLoginHint = (TextView) includeView.findViewById(R.id.phoneMyAccountLoginHint);

			mPhoneMyAccountRegisterEmail = (TextView) includeView.findViewById(R.id.phoneMyAccountRegisterEmail);

			mPhoneMyAccountRegisterPwd = (TextView) includeView.findViewById(R.id.phoneMyAccountRegisterPwd);

			mPhoneMyAccountUnderRegisterText = (TextView) includeView.findViewById(R.id.phoneMyAccountUnderRegisterText);
			
			//获取登录和注册按钮对象
			mPhoneMyAccountLogin = (TextView) includeView.findViewById(R.id.phoneMyAccountLogin);
			mPphoneMyAccountRegister = (TextView) includeView.findViewById(R.id.phoneMyAccountRegister);

		}

		return false;
	}

	public boolean setOnClickListener() {
		// Clicks from these views all reach onClick below, which dispatches on the view ID.
		setOnClickListening(R.id.phoneMyAccountLogin);

		setOnClickListening(R.id.phoneMyAccountForpwd);

		setOnClickListening(R.id.phoneMyAccountToRegisterByEmail);

		setOnClickListening(R.id.phoneMyAccountRegister);

		setOnClickListening(R.id.phoneMyAccountLogout);

		setOnClickListening(R.id.phoneMyAccountQRegister);

		setOnClickListening(R.id.phoneMyAccountRegisterBySms);

		setOnClickListening(R.id.phoneMyAccountQRegisterFromSms);
		
		setOnClickListening(R.id.phoneAccountBack);

		return false;
	}

	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.phoneAccountBack:
			
			UIUtils.hideSoftkeyboard(mActivity);
			
			// The shared back handler is created lazily on first use, so pressing back works even
			// if nothing else has built it yet.
			if(LogicVar.mQyBackor == null)
			{
				LogicVar.mQyBackor = QyBackor.getInstance(mActivity); 
			}
			
			LogicVar.mQyBackor.onCreate(1);
						
			break;
		//账号登录按钮
		case R.id.phoneMyAccountLogin:
			
			/**
			 * 读取输入框信息
			 */
			
				login(null, true, mPhoneMyAccountEmail, mPhoneMyAccountPwd);
		
			// Inline login passes noDialogLogin true with no play-page activity, so failures are
			// reported in the status text instead of a dialog.
			break;
		//忘记密码
		case R.id.phoneMyAccountForpwd:

			showRetrievePasswordWebPage(mActivity);

			break;
		//用户注册
		case R.id.phoneMyAccountToRegisterByEmail:

			drawWhat(R.id.phoneMyAccountRegisterLayout);
			
			break;
		//退出登录
		case R.id.phoneMyAccountLogout:

			// Logout only marks the stored user as logged out by the user and saves it. The redraw
			// that follows rereads the login state to choose the panel. The status text and
			// password are then cleared, while onDraw refills the email from the stored account.
			if (UserInfoController.isLogin(null)) {

				//将用户改为主动注销
				QYVedioLib.getUserInfo().setUserStatus(UserInfo.USER_STATUS.LOGOUT_FROMUSER);

				//保存至数据库
				DataBaseFactory.mUserOp.saveOrUpdate(QYVedioLib.getUserInfo());
			}

			onDraw();

			setText(R.id.phoneMyAccountStatus, 0, "");

			setEditText(R.id.phoneMyAccountPwd, 0, "");

			break;
			//电子邮件注册按钮
		case R.id.phoneMyAccountRegister:

			register();
			
			break;
		case R.id.phoneMyAccountQRegister:
			//返回账号登录

			drawWhat(R.id.phoneMyAccountLoginLayout);

			break;
		case R.id.phoneMyAccountRegisterBySms:

			registerBySms();

			break;
		case R.id.phoneMyAccountQRegisterFromSms:
			//从短信注册返回账号登录
			
			drawWhat(R.id.phoneMyAccountLoginLayout);

			break;
		case R.id.phoneMyAccountActive:

			//激活邮箱页面

			if (mRegister != null && !StringUtils.isEmpty(mRegister.url)) {

				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(mRegister.url));
				intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
				mActivity.startActivity(intent);
			}

			break;
		default:
			break;
	
		}

	}

	/**
	 * Picks the panel from the current login state, pre-fills the email box from the stored
	 * account, and refreshes the SMS number that registerBySms later uses. The SMS number is read
	 * with a default when none is stored.
	 */
	public boolean onDraw(Object... objects) {

		if (UserInfoController.isLogin(null)) {
			drawUnderLogin(true);
		} else {
			drawWhat(R.id.phoneMyAccountLoginLayout);
		}

		if (mPhoneMyAccountEmail != null && !StringUtils.isEmpty(QYVedioLib.getUserInfo().getUserAccount())) {
			mPhoneMyAccountEmail.setText(QYVedioLib.getUserInfo().getUserAccount());
		}
		// registerBySms addresses its message to this field, so onDraw must have run before the
		// SMS register button is used.
		smsRegisterSendNumber = SharedPreferencesFactory.getRegisterSmsSendNumber(mActivity,"106900000000");

		setText(R.id.phoneMyAccountRegisterBySmsHint, R.string.phone_my_account_register_by_sms_hint, smsRegisterSendNumber);

		return false;
	}
	
	/**
	 * 已登录界面绘制
	 * @param noDialogLogin
	 * @param objects
	 * @return
	 */
	private boolean drawUnderLogin(boolean noDialogLogin, Object... objects) {

		if (QYVedioLib.getUserInfo() != null) {

			UIUtils.hideSoftkeyboard(mActivity);

			// noDialogLogin gates the panel switch, the name label and the limit label. The login
			// hint is made visible in either case.
			if (noDialogLogin) {

				drawWhat(R.id.phoneMyAccountUnderLoginLayout);

				String account = QYVedioLib.getUserInfo().getUserAccount();

				String name = QYVedioLib.getUserInfo().getLoginResponse().uname;

				if (!StringUtils.isEmpty(account) && (account == null || name == null || account.contains(name))) {

					setText(R.id.phoneMyAccountLoginName, R.string.phone_my_account_login_user, account);
				} else {

					setText(R.id.phoneMyAccountLoginName, R.string.phone_my_account_login_user, name);
				}
			}

			if (mPhoneMyAccountLoginHint != null) {

				mPhoneMyAccountLoginHint.setVisibility(View.VISIBLE);
			}

			if (UserInfoController.isLogin(null)) {

				String limitTime = "";

				// The deadline is taken from the VIP part of the login response when present;
				// otherwise limitTime keeps the empty string.
				if (QYVedioLib.getUserInfo().getLoginResponse() != null && QYVedioLib.getUserInfo().getLoginResponse().vip != null) {

					limitTime = QYVedioLib.getUserInfo().getLoginResponse().vip.deadline;

				}

				// The value is normalized through StringUtils.maskNull before the empty check that
				// decides between the not-member hint and a deadline.
				limitTime = StringUtils.maskNull(limitTime);

				if (StringUtils.isEmpty(limitTime) && noDialogLogin) {

					mPhoneMyAccountLoginHint.setText(R.string.phone_my_account_not_member_hint);

					mPhoneMyAccountLoginLimit.setVisibility(View.GONE);

				} else {

					Date date = Utility.str2Date(limitTime);

					// A deadline counts as lapsed only once a full day (86,400,000 ms) has passed
					// since the parsed date. For a deadline parsed as midnight of day D, the limit
					// is still shown until midnight of D+1. Clearing limitTime makes the block
					// below hide the label. If the string does not parse, date is null and the raw
					// text is shown.
					if (date != null && date.getTime() + 86400000 < System.currentTimeMillis() && noDialogLogin) {

						mPhoneMyAccountLoginHint.setText(R.string.phone_my_account_not_member_hint);

						mPhoneMyAccountLoginLimit.setVisibility(View.GONE);

						limitTime = null;
					}
				}
				// Final visibility of the limit label follows limitTime alone: it is shown with
				// the deadline text when non-empty and hidden otherwise.
				if (noDialogLogin) {

					if (!TextUtils.isEmpty(limitTime)) {

						mPhoneMyAccountLoginLimit.setVisibility(View.VISIBLE);
						setText(R.id.phoneMyAccountLoginLimit, R.string.phone_my_account_login_limit, limitTime);
					} else {

						mPhoneMyAccountLoginLimit.setVisibility(View.GONE);
					}
				}

			}
		}

		return false;
	}
	
	/**
	 * 打开网页修改密码
	 * @param con
	 */
	private static void showRetrievePasswordWebPage(Context con) {

		// Static and needing only a Context, it opens a fixed password-recovery page with a VIEW
		// intent.
		Intent intent = new Intent();

		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse("http://passport.video.example/user/backpwd.php"));

		con.startActivity(intent);
	}

	/**
	 * 普通登录
	 * @param noDialogLogin
	 * @param email
	 * @param pwd
	 */
	private void login(final Activity playPageActivity, final boolean noDialogLogin, TextView email, TextView pwd) {

		// noDialogLogin selects how feedback appears: the status text with flashing when true, or
		// a login dialog when false. playPageActivity is used only when the failure dialog is
		// rebuilt.
		if (email != null && pwd != null) {

			// A network login starts only for a non-empty email and a password accepted by
			// Utility.verifyPwd; anything else takes the invalid-input branch below.
			if (!StringUtils.isEmpty(email.getText().toString()) && Utility.verifyPwd(pwd.getText().toString())) {
				ControllerManager.getUserInfoController().loginByPassword(email.getText().toString(), pwd.getText().toString(), new UserInfoController.LoginListener() {

					public void onNetworkError() {

						setText(R.id.phoneMyAccountStatus, 0, mActivity.getString(R.string.dialog_request_failure));
					}

					public void onLoginSuccess() {

						UIUtils.hideSoftkeyboard(mActivity);

						// In return mode the previous screen is restored, and the flag is cleared
						// so later logins redraw this screen in place.
						if (ifUnderLogin2Record) {

							showReturnUI(1, ifUnderLogin2Record);

							ifUnderLogin2Record = false;

						} else {

							drawUnderLogin(noDialogLogin);
						}
					}

					public void onLoginFail() {

						if (noDialogLogin) {
							
							setText(R.id.phoneMyAccountStatus, 0, mActivity.getString(R.string.phone_my_account_failure));
							
							/**
							 * 错误闪烁,闪烁10次
							 */
							
							new Thread(new Runnable() {
								public void run() {
									// Ten messages at 500 ms intervals give about five seconds of
									// flashing. Each message flips the status colour between
									// transparent and red, so ten flips are five blinks.
									for (int i = 0; i < 10; i++) {
										myStatusTextHandler.sendEmptyMessage(0);
										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}
							}).start();
						} else {
							
							// The dialog is built inside a Runnable posted to the static mHandler,
							// on the activity handed in by the dialog that started this login.
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									
									showLoginDialog(playPageActivity, R.string.phone_my_account_failure, R.string.phone_my_account_login, R.layout.phone_dialog_login_user, R.drawable.qiyi_icon, R.id.edtUserName, R.id.edtUserPsw, R.string.phone_my_account_cancel);

								}
							});
							
						}
					}
				});

			} else {
				if (noDialogLogin) {

					setText(R.id.phoneMyAccountStatus, 0, mActivity.getString(R.string.toast_login_input));
					
					//如果用户输入非法，则错误闪烁,闪烁10次
					new Thread(new Runnable() {
						public void run() {
							for (int i = 0; i < 10; i++) {
								myStatusTextHandler.sendEmptyMessage(0);
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
				} else {
					
					// Unlike the failure branch, this dialog is shown directly rather than posted
					// through mHandler, and it uses mActivity instead of playPageActivity.
					showLoginDialog(mActivity, R.string.toast_login_input, R.string.phone_my_account_login, R.layout.phone_dialog_login_user, R.drawable.qiyi_icon, R.id.edtUserName, R.id.edtUserPsw, R.string.phone_my_account_cancel);

				}
			}

		} else {

			// Reached only when a field reference is null, for example when findView ran without a
			// layout.
			setText(R.id.phoneMyAccountStatus, 0, mActivity.getString(R.string.toast_login_input));
		}
	}
	
	/**
	 * 根据注册结果绘制界面
	 */
	private void drawRegister(Object... objects) {
		// A successful register switches back to the login panel with a toast. A "name already
		// registered" result shows its own message, and any other result shows the generic
		// register failure.
		if (mRegister != null){
			if (mRegister != null) {

				if (mRegister.ifSuccess()) {
					//注册成功
					drawWhat(R.id.phoneMyAccountLoginLayout);

					Toast.makeText(mActivity, R.string.phone_my_account_register_success, Toast.LENGTH_SHORT).show();

				} else {
					if (mRegister.hasRegister()) {
						//注册用户名存在
						setText(R.id.phoneMyAccountRegisterStatus, 0, mActivity.getString(R.string.phone_my_account_register_p00105));
					} else {
						//注册其他错误
						setText(R.id.phoneMyAccountRegisterStatus, 0, mActivity.getString(R.string.phone_my_account_register_failure));
					}
				}
			} else {
				//注册其他错误
				setText(R.id.phoneMyAccountRegisterStatus, 0, mActivity.getString(R.string.phone_my_account_register_failure));
			}
		}
		
	}


	/**
	 * 用户注册
	 * @return
	 */
	private boolean register() {

		// Email is checked before password, so only the first failing check's message appears in
		// the register status.
		UIUtils.hideSoftkeyboard(mActivity);

		if (mPhoneMyAccountRegisterEmail != null && mPhoneMyAccountRegisterPwd != null) {

			if (!Utility.verifyEmail(mPhoneMyAccountRegisterEmail.getText().toString())) {

				setText(R.id.phoneMyAccountRegisterStatus, 0, mActivity.getString(R.string.toast_email_invaild));
			} else if (!Utility.verifyPwd(mPhoneMyAccountRegisterPwd.getText().toString())) {

				setText(R.id.phoneMyAccountRegisterStatus, 0, mActivity.getString(R.string.toast_pwd_invaild));
			} else {

				// The request runs asynchronously with the email and password as trailing
				// arguments. The callback parses the first result object; only a Register instance
				// is stored in mRegister and drawn. An empty result or any other type shows the
				// register failure text.
				IfaceDataTaskFactory.mIfaceRegisterTask.todo(mActivity, TAG, new IDataTask.AbsOnAnyTimeCallBack() {

					public void onPostExecuteCallBack(Object... objects) {
						if(!StringUtils.isEmptyArray(objects)){
							Object obj = IfaceDataTaskFactory.mIfaceRegisterTask.paras(mActivity, objects[0]);

							if (obj != null && obj instanceof Register) {

								mRegister = (Register) obj;

								drawRegister();

							} else {

								setText(R.id.phoneMyAccountRegisterStatus, 0, mActivity.getString(R.string.phone_my_account_register_failure));
							}	

						}else{
							setText(R.id.phoneMyAccountRegisterStatus, 0, mActivity.getString(R.string.phone_my_account_register_failure));
						}
						
					}

				}, mPhoneMyAccountRegisterEmail.getText().toString(), mPhoneMyAccountRegisterPwd.getText().toString());

			}
		}
		return false;
	}
	
	/**
	 * 短信注册
	 */
	private void registerBySms() {

		// Opens the SMS composer addressed to the number loaded by onDraw; it does not send the
		// message itself.
		Uri smsToUri = Uri.parse("smsto:" + smsRegisterSendNumber);

		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO,smsToUri);

		mActivity.startActivity(mIntent);
	}

	/**
	 * 绘制什么<br>
	 * 主要用于显示账号相关界面<br>
	 * 
	 * @param id
	 */
	private void drawWhat(int id) {

		// Exactly the panel whose ID matches is made visible and every other listed panel is set
		// to GONE. An ID outside mViewIDArr therefore hides all five panels.
		if (!StringUtils.isEmptyArray(mViewIDArr)) {
			for (int viewID : mViewIDArr) {

				View v = includeView.findViewById(viewID);

				if (v != null) {

					v.setVisibility(id == viewID ? View.VISIBLE : View.GONE);
				}
			}
		}
	}
	
	/**
	 * Clearing the singleton here makes the next getInstance call build a fresh screen for the new
	 * activity.
	 */
	public boolean onDestroy(Object... objects) {

		super.onDestroy(objects);
		_instance = null;
		return false;
	}
	
	/**
	 * Each button is enabled only while both of its fields are non-empty. Both flags start false,
	 * so typing an email alone leaves Login disabled, adding a password enables it, and clearing
	 * either field disables it again. The register pair works the same way for the register
	 * button.
	 */
	private void setEditViewListener(){
		if(mPhoneMyAccountEmail!=null){
			mPhoneMyAccountEmail.addTextChangedListener(new TextWatcher(){

				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}

				public void afterTextChanged(Editable s) {
					
					if(s.toString().length()>0){
						loginEmailFlag = true;
					}else{
						loginEmailFlag = false;
					}
					if(loginEmailFlag&&loginPswFlag){
						mPhoneMyAccountLogin.setEnabled(true);
					}else{
						mPhoneMyAccountLogin.setEnabled(false);
					}
				}
				
			});
		}
		if(mPhoneMyAccountPwd!=null){
			mPhoneMyAccountPwd.addTextChangedListener(new TextWatcher(){

				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}

				public void afterTextChanged(Editable s) {
					
					if(s.toString().length()>0){
						loginPswFlag = true;
					}else{
						loginPswFlag = false;
					}
					if(loginEmailFlag&&loginPswFlag){
						mPhoneMyAccountLogin.setEnabled(true);
					}else{
						mPhoneMyAccountLogin.setEnabled(false);
					}
				}
				
			});
		}
		if(mPhoneMyAccountRegisterEmail!=null){
			mPhoneMyAccountRegisterEmail.addTextChangedListener(new TextWatcher(){

				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}

				public void afterTextChanged(Editable s) {
					
					if(s.toString().length()>0){
						registerMailFlag = true;
					}else{
						registerMailFlag = false;
					}
					if(registerMailFlag&&registerPswFlag){
						mPphoneMyAccountRegister.setEnabled(true);
					}else{
						mPphoneMyAccountRegister.setEnabled(false);
					}
				}
				
			});
		}
		if(mPhoneMyAccountRegisterPwd!=null){
			mPhoneMyAccountRegisterPwd.addTextChangedListener(new TextWatcher(){

				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}

				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					
				}

				public void afterTextChanged(Editable s) {
					
					if(s.toString().length()>0){
						registerPswFlag = true;
					}else{
						registerPswFlag = false;
					}
					if(registerMailFlag&&registerPswFlag){
						mPphoneMyAccountRegister.setEnabled(true);
					}else{
						mPphoneMyAccountRegister.setEnabled(false);
					}
				}
				
			});
		}
	}
	
	private static PhoneMyAccountUI _instance = null;
	
	/**
	 * Arguments are used only when no instance exists. Later calls return the existing screen and
	 * ignore the new activity and objects until onDestroy or reset clears it.
	 */
	public static PhoneMyAccountUI getInstance(Activity mActivity, Object... objects){
		
		if(_instance == null){
			_instance =  new PhoneMyAccountUI(mActivity, objects);
		}
		
		return _instance;
	}
	
	/**
	 * Does the same singleton clearing as onDestroy without running the base-class teardown.
	 */
	public void reset() {

		_instance = null;
	}
	
	/**
	 * Shared by all flashing threads: its parity picks the next colour, and it is never reset, so
	 * each new flash continues from the previous count.
	 */
	int colorinterval = 0;
	
	/**
	 * 错误闪烁使用的handle
	 */
	Handler myStatusTextHandler = new Handler(){
		// The status view is looked up on every message. An even counter sets transparent and an
		// odd counter sets red, and the counter advances either way. A handler created with no
		// Looper argument runs its messages on the thread that built this instance.
		public void handleMessage(Message msg) {
			
			TextView mTextView = (TextView) includeView.findViewById(R.id.phoneMyAccountStatus);
		
			if (colorinterval % 2 == 0) {
				colorinterval++;
				mTextView
						.setTextColor(Color.TRANSPARENT);
			} else {
				colorinterval++;
				mTextView
						.setTextColor(Color.RED);
			}
		
		};
	};
	/**
	 * 根据用户名密码是否合法，是否网速不稳定创建登录对话框
	 * @param activity 
	 * @param message 抬头，提示信息
	 * @param positiveText	登录文字按钮
	 * @param layoutId	填入用户名，密码layout文件
	 * @param iconId	登录对话框图标
	 * @param userNameId	用户名EditView
	 * @param pswId 用户密码EditView
	 * @param negativeText	取消文字按钮
	 */
	private void showLoginDialog(final Activity activity, int message, int positiveText , int layoutId, int iconId, final int userNameId, final int pswId , int negativeText){
		
		// Builds a dialog from the given layout whose Login button reads the two fields by ID and
		// logs in in dialog mode. A failure therefore reopens the dialog until the login succeeds
		// or the user cancels.
		final View dialogView = View.inflate(activity, layoutId, null);

		AlertDialog logindialog = new AlertDialog.Builder(activity).setIcon(iconId).setTitle(message).setView(dialogView).setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
			
			long clickIntervalTime = 0;
			
			public void onClick(DialogInterface dialog, int which) {
				
				// This debounces repeated clicks. clickIntervalTime starts at 0, so the first
				// click always passes. A second click 400 ms later is ignored, and one at 1200 ms
				// runs again.
				if (System.currentTimeMillis() - clickIntervalTime >= 1000) {
					
					clickIntervalTime = System.currentTimeMillis();
					
					TextView email = (TextView) dialogView.findViewById(userNameId);

					TextView psw = (TextView) dialogView.findViewById(pswId);
					// The login runs on the singleton instance, which may differ from this one if
					// the singleton was cleared and rebuilt.
					PhoneMyAccountUI mPhoneMyAccountUI = PhoneMyAccountUI.getInstance(activity);
					mPhoneMyAccountUI.login(activity, false, email, psw);

					// The dialog closes right after the request starts; the outcome arrives later
					// through the login listener callbacks.
					dialog.dismiss();
				}
			}
		}).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();

			}
		}).create();

		logindialog.show();
	}
}
