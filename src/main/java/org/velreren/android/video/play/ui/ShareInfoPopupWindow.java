/*
 * Shows a full-screen popup over the player where a logged-in user edits a message about the
 * current video and posts it to linked social platforms. show() builds the view once. For a
 * logged-in user it also fetches a ShareConfig in the background, and only when that config parses
 * does refrushShareUI fill in the default text, tick the bound platforms and enable sending.
 * Tapping an unbound platform opens a bind or login web view and closes the popup. Submit checks
 * the selection, starts the share task with each ticked platform's tokens, and closes the popup at
 * once; the result arrives later as a toast.
 */
package org.velreren.android.video.play.ui;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.SNSType;
import org.velreren.android.corejar.model.SNSType.SNSBIND_TYPE;
import org.velreren.android.corejar.model.SNSType.SNSLOGIN_TYPE;
import org.velreren.android.corejar.model.ShareConfig;
import org.velreren.android.corejar.model.ShareMessage;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.thread.IDataTask.AbsOnAnyTimeCallBack;
import org.velreren.android.corejar.thread.impl.IfaceShareConfigTask;
import org.velreren.android.corejar.thread.impl.IfaceShareMsgTask;
import org.velreren.android.corejar.utils.LoadMarkor;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

public class ShareInfoPopupWindow extends ShareView{
	public final static String TAG = "ShareInfoPopupWindow";
	
	/**
	 * Stays null until the config task returns a ShareConfig. doShare reads its uid, and the
	 * submit button is enabled only by refrushShareUI, which runs only after this field is set.
	 */
	private ShareConfig mShareConfig;
	/**
	 * Built once by loadShareUI; init() checks it for null to skip both the config request and the
	 * inflation on later calls.
	 */
	private View mRootView;
	/**
	 * Created after the root view exists, because the window wraps that view; show() checks it for
	 * null to decide whether to run init().
	 */
	private PopupWindow mPopupWindow;

	private CheckBox mCheckBoxQzone;	
	private CheckBox mCheckBoxRenren;	
	private CheckBox mCheckBoxQiyi;
	private CheckBox mCheckBoxWeibo;	
	private CheckBox mCheckBoxQweibo;
	/**
	 * Disabled and filled with the not-logged-in text until a share config arrives.
	 */
	private EditText mShareEditText;
	
	private Button mBtnBack; 
	private Button mBtnSubmit;
    
	public ShareInfoPopupWindow(AbstractUser playerUser) {
		super(playerUser);
	}

	/**
	 * 初始化配置
	 */
	private void initShareConfig() {
		// Kept in a final local so the callback can call paras() on the same task that produced
		// the raw result.
		final IfaceShareConfigTask shareConfigTask = new IfaceShareConfigTask();
		shareConfigTask.todo(QYVedioLib.s_globalContext, TAG,
				new AbsOnAnyTimeCallBack() {
					@Override
					public void onPostExecuteCallBack(Object... obj) {
						// The loading indicator started in init() is paused on both the result
						// path and the network-error path, so a failed request does not leave it
						// on screen.
						LoadMarkor.getInstance().onPause();
						if (StringUtils.isEmptyArray(obj)) {
							UIUtils.toast(QYVedioLib.s_globalContext,
									ResourcesTool
									.getResourceIdForString("toast_account_vip_net_failure"));
						} else {
							// obj[0] is the raw response; paras turns it into a model, and
							// anything other than a ShareConfig is treated as a network failure,
							// leaving the text box and submit button disabled.
							Object vdata = shareConfigTask.paras(
									QYVedioLib.s_globalContext, obj[0]);
							if (vdata == null || !(vdata instanceof ShareConfig)) {
								UIUtils.toast(QYVedioLib.s_globalContext,
										ResourcesTool
										.getResourceIdForString("toast_account_vip_net_failure"));
								return;
							} else {
								mShareConfig = (ShareConfig) vdata;
								refrushShareUI();
							}
						}
					}

					@Override
					public void onNetWorkException(Object... obj) {
						LoadMarkor.getInstance().onPause();
						super.onNetWorkException(obj);
					}
				});
	}
	
	/**
	 * A user who is not logged in gets the view without a config request, so for them the text box
	 * and submit button stay disabled.
	 */
	private void init() {
		if (mRootView == null) {
			if(QYVedioLib.getUserInfo().getUserStatus() == UserInfo.USER_STATUS.LOGIN)
			{
				LoadMarkor.getInstance().onShow(mUser.getActivity(),ResourcesTool.getResourceIdForString("loading_net"));
				initShareConfig();
			}
			// The request is started before the view is inflated; refrushShareUI depends on the
			// widgets assigned in this call.
			loadShareUI();			
		}
	}

	private void loadShareUI() {
		if (mRootView == null) {
			mRootView = LayoutInflater.from(mUser.getActivity()).inflate(
					ResourcesTool.getResourceIdForLayout("main_player_share"),
					null);

			mCheckBoxQiyi=(CheckBox)mRootView.findViewById(ResourcesTool.getResourceIdForID("checkbox_qiyi"));
			mCheckBoxQweibo=(CheckBox)mRootView.findViewById(ResourcesTool.getResourceIdForID("checkbox_qweibo"));
			mCheckBoxQzone=(CheckBox)mRootView.findViewById(ResourcesTool.getResourceIdForID("checkbox_qzone"));
			mCheckBoxWeibo=(CheckBox)mRootView.findViewById(ResourcesTool.getResourceIdForID("checkbox_weibo"));
			mCheckBoxRenren=(CheckBox)mRootView.findViewById(ResourcesTool.getResourceIdForID("checkbox_renren"));
			
			//分享内容文本
			mShareEditText=(EditText)mRootView.findViewById(ResourcesTool.getResourceIdForID("share_text"));
			// Editing and submitting stay off here; refrushShareUI turns both on once a share
			// config has loaded.
			mShareEditText.setEnabled(false);
			mShareEditText.setText(ResourcesTool.getResourceIdForString("sns_share_nologin"));
			
			mBtnBack = (Button) mRootView.findViewById(ResourcesTool
					.getResourceIdForID("btn_back"));
			mBtnSubmit = (Button) mRootView.findViewById(ResourcesTool
					.getResourceIdForID("btn_share_submit"));
			mBtnSubmit.setEnabled(false);
			mBtnSubmit.setOnClickListener(mSubmitOnClickListener);
			mBtnBack.setOnClickListener(mBackOnClickListener);
			mCheckBoxWeibo.setOnClickListener(mWeiboOnClickListener);
			mCheckBoxQweibo.setOnClickListener(mQweiboOnClickListener);
			mCheckBoxQzone.setOnClickListener(mQzoneOnClickListener);
			mCheckBoxRenren.setOnClickListener(mRenrenOnClickListener);
		}

		// Checked separately from mRootView so a window is still created when the view already
		// exists.
		if (mPopupWindow == null) {
			createPopupWindow();
		}
	}
	
	/**
	 * Fills the text from the config template, replacing each "##" with the current video's title:
	 * template "Watching ## now" with title "Movie" becomes "Watching Movie now". If the config,
	 * the template or the title is missing, the not-logged-in text stays, but editing and submit
	 * are still enabled. The Qiyi box is then set to match the Sina box.
	 */
	private void refrushShareUI() {
		if (mShareConfig != null && mShareConfig.defmsg != null 
				&& VideoController.getInstance().getE() != null 
				&& VideoController.getInstance().getE().getT() != null
				&& VideoController.getInstance().getE().getT()._n != null) {
			//分享文本默认内容
			mShareEditText.setText(mShareConfig.defmsg.replace("##", VideoController.getInstance().getE().getT()._n));
		}
		mShareEditText.setEnabled(true);
		mBtnSubmit.setEnabled(true);
		//判断有没无绑定播客平台
		if(QYVedioLib.getUserInfo().mBindMap != null)
		{
			// The bind map is keyed by the platform ordinal as a string, so an ordinal of 2 is
			// looked up as "2". The Tencent Weibo box is not ticked here.
			mCheckBoxWeibo.setChecked(QYVedioLib.getUserInfo().mBindMap.containsKey(""+ SNSBIND_TYPE.SINA.ordinal()));
			mCheckBoxQzone.setChecked(QYVedioLib.getUserInfo().mBindMap.containsKey(""+ SNSBIND_TYPE.QZONE.ordinal()));
			mCheckBoxRenren.setChecked(QYVedioLib.getUserInfo().mBindMap.containsKey(""+ SNSBIND_TYPE.RENREN.ordinal()));
		}
		//奇艺播客同步
		//同步到新浪微博
		mCheckBoxQiyi.setChecked(mCheckBoxWeibo.isChecked());
	}
	
	/**
	 * Full-screen and focusable, so the popup receives key input, including the text box's
	 * keyboard.
	 */
	private void createPopupWindow() {
		mPopupWindow = new PopupWindow(mRootView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);
		// A background drawable is set because on older Android versions PopupWindow handles
		// back-key and outside-touch dismissal only when it has one.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setAnimationStyle(ResourcesTool.getResourceIdForStyle("playerPopupRight"));
		// Every close runs through here, whether from Back, hidden() after sharing or binding, or
		// a system dismissal, and each one asks the player to resume.
		mPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				sendPlayerResume();
			}
		});
	}

	/**
	 * The first call builds everything; later calls reuse the same window and widgets, so the text
	 * and checkbox states from the last showing remain.
	 */
	public void show() {
		if (mPopupWindow == null)
			init();
		mPopupWindow.showAtLocation(getLocalView(), Gravity.CENTER, 0, 0);
		mPopupWindow.update();
	}

	/**
	 * Dismissing fires the OnDismissListener set in createPopupWindow.
	 */
	private void hidden() {
		if (mPopupWindow != null)
			mPopupWindow.dismiss();
	}
	
	/**
	 * The four platform listeners share one pattern. A bound platform just flips the view's
	 * selected state. An unbound one starts the bind or login flow through doBind, which closes
	 * this popup.
	 */
	private OnClickListener mRenrenOnClickListener=new OnClickListener(){
		public void onClick(View view)
		{
			if(doCheckBind(SNSBIND_TYPE.RENREN.ordinal())){
				view.setSelected(!view.isSelected());
			}
			else{
				doBind(SNSBIND_TYPE.RENREN.ordinal());
			}
			
		}
	};
	private OnClickListener mQzoneOnClickListener=new OnClickListener(){
		public void onClick(View view)
		{
			if(doCheckBind(SNSBIND_TYPE.QZONE.ordinal())){
				view.setSelected(!view.isSelected());
			}
			else{
				doBind(SNSBIND_TYPE.QZONE.ordinal());
			}
			
		}
	};
	private OnClickListener mWeiboOnClickListener=new OnClickListener(){
		public void onClick(View view)
		{
			if(doCheckBind(SNSBIND_TYPE.SINA.ordinal())){
				view.setSelected(!view.isSelected());
			}
			else{
				// Unlike the other platforms, Sina is marked selected before leaving for the bind
				// flow.
				view.setSelected(true);
				doBind(SNSBIND_TYPE.SINA.ordinal());
			}
		}
	};
	private OnClickListener mQweiboOnClickListener=new OnClickListener(){
		public void onClick(View view)
		{						
			if(doCheckBind(SNSBIND_TYPE.QWEIBO.ordinal())){
				view.setSelected(!view.isSelected());
			}
			else{
				doBind(SNSBIND_TYPE.QWEIBO.ordinal());
			}
		}
	};
	/**
	 * Reachable only after refrushShareUI has enabled the button.
	 */
	private OnClickListener mSubmitOnClickListener=new OnClickListener(){
		public void onClick(View view)
		{			
			if(checkSharaData())
				doShare();
		}
	};
	private OnClickListener mBackOnClickListener=new OnClickListener(){
		public void onClick(View view)
		{
			mPopupWindow.dismiss();
		}
	}; 
	
	/**
	 * True only for a logged-in user whose bind map has the platform's ordinal string as a key. A
	 * logged-out user, a null map or an empty map all give false, which sends the click to doBind.
	 */
	private boolean doCheckBind(int sns)
	{		
		if(QYVedioLib.getUserInfo().getUserStatus() == UserInfo.USER_STATUS.LOGIN)
		{
			if(QYVedioLib.getUserInfo().mBindMap == null || QYVedioLib.getUserInfo().mBindMap.size() < 1){
				return false;
			}
			else{				
				return QYVedioLib.getUserInfo().mBindMap.containsKey(""+sns);
			}
		}
		return false;
	}
	
	/**
	 * Shows a toast and returns false on the first rule that fails. Empty text is rejected only
	 * when Qzone is ticked, so other platforms can receive an empty message. Ticking the Qiyi box
	 * alone does not count as choosing a platform.
	 */
	private boolean checkSharaData()
	{
		//检查是否有分享内容信息
		if(StringUtils.isEmpty(mShareEditText.getText().toString().trim()) && mCheckBoxQzone.isChecked()){
			UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("sns_play_sharemsg_null"));
			return false;
		}
		
		//检查是否设置分享的SNS平台
		if((!mCheckBoxQzone.isChecked()) && (!mCheckBoxRenren.isChecked())&& (!mCheckBoxWeibo.isChecked())&& (!mCheckBoxQweibo.isChecked())){
			UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("sns_play_snstype_null"));
			return false;
		}
		
		return true;
	}
	
	/**
	 * Each ticked platform passes its access token from the bind map; Tencent Weibo, Qzone and
	 * Renren also pass their user ids, and unticked platforms pass null. No user id is sent for
	 * Sina.
	 */
	private void doShare()
	{		
		final IfaceShareMsgTask mShareMsgTask = new IfaceShareMsgTask();
		mShareMsgTask.todo(QYVedioLib.s_globalContext, TAG, new AbsOnAnyTimeCallBack(){

			@Override
			public void onPostExecuteCallBack(Object... obj) {
				// An empty result shows no toast at all.
				if (!StringUtils.isEmptyArray(obj)) 
				{
					Object vdata = mShareMsgTask.paras(mUser.getActivity(), (String)obj[0]);
					if (vdata == null) {
						UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("sns_share_fail"));
					} 
					if (vdata instanceof ShareMessage) {						
						// Success is reported when any one platform field equals 0, so a share
						// with one success and three failures still shows the success toast. A
						// null parse result shows the failure toast.
						if ((((ShareMessage) vdata).qzone == 0) 
								|| (((ShareMessage) vdata).sina == 0) 
								|| (((ShareMessage) vdata).qweibo == 0) 
								|| (((ShareMessage) vdata).renren == 0)){							
							UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("sns_share_success"));
						}
						else{
							UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("sns_share_fail"));
						}
					}						
				}
			}
		},
		mShareEditText.getText().toString().trim(),
		""+VideoController.getInstance().getE().getT()._id,
		QYVedioLib.getUserInfo().getLoginResponse().getUserId(),
		mShareConfig.uid,
		mCheckBoxQiyi.isChecked(),
		mCheckBoxWeibo.isChecked()? QYVedioLib.getUserInfo().mBindMap.get(""+ SNSBIND_TYPE.SINA.ordinal()).getAtoken():null,
		mCheckBoxQweibo.isChecked()? QYVedioLib.getUserInfo().mBindMap.get(""+ SNSBIND_TYPE.QWEIBO.ordinal()).getAtoken():null,
		mCheckBoxQzone.isChecked()? QYVedioLib.getUserInfo().mBindMap.get(""+ SNSBIND_TYPE.QZONE.ordinal()).getAtoken():null,
		mCheckBoxRenren.isChecked()? QYVedioLib.getUserInfo().mBindMap.get(""+ SNSBIND_TYPE.RENREN.ordinal()).getAtoken():null,
		mCheckBoxQweibo.isChecked()? QYVedioLib.getUserInfo().mBindMap.get(""+ SNSBIND_TYPE.QWEIBO.ordinal()).getOuid():null,
		mCheckBoxQzone.isChecked()? QYVedioLib.getUserInfo().mBindMap.get(""+ SNSBIND_TYPE.QZONE.ordinal()).getOuid():null,
		mCheckBoxRenren.isChecked()? QYVedioLib.getUserInfo().mBindMap.get(""+ SNSBIND_TYPE.RENREN.ordinal()).getOuid():null);
		
		//添加分享让分享显示出来
		UIUtils.toast(QYVedioLib.s_globalContext, ResourcesTool.getResourceIdForString("sns_share_msg_add"));
		// The popup closes as soon as the task is started; the task's callback reports the outcome
		// later as a toast.
		hidden();
	}
	
	/**
	 * Maps a bind-type ordinal to the platform's bind type, login type, config name and token
	 * name; Qzone and Tencent Weibo both use the QQ login type. An ordinal that matches none of
	 * the four leaves the SNSType fields at their defaults.
	 */
	private void doBind(int sns)
	{
		SNSType snsType = new SNSType();
		if(sns == SNSBIND_TYPE.RENREN.ordinal()){
			snsType.bind_type = SNSBIND_TYPE.RENREN.ordinal();
			snsType.login_type = SNSLOGIN_TYPE.RENREN.ordinal();
			snsType.config_name = "renren";
			snsType.share_name = "renrentk";
		}else if(sns == SNSBIND_TYPE.QZONE.ordinal()){
			snsType.bind_type = SNSBIND_TYPE.QZONE.ordinal();
			snsType.login_type = SNSLOGIN_TYPE.QQ.ordinal();
			snsType.config_name = "qzone";
			snsType.share_name = "qzonetk";
		}
		if(sns == SNSBIND_TYPE.QWEIBO.ordinal()){
			snsType.bind_type = SNSBIND_TYPE.QWEIBO.ordinal();
			snsType.login_type = SNSLOGIN_TYPE.QQ.ordinal();
			snsType.config_name = "qweibo";
			snsType.share_name = "qweibotk";
		}
		if(sns == SNSBIND_TYPE.SINA.ordinal()){
			snsType.bind_type = SNSBIND_TYPE.SINA.ordinal();
			snsType.login_type = SNSLOGIN_TYPE.SINA.ordinal();
			snsType.config_name = "weibo";
			snsType.share_name = "sinatoken";
		}
		
		// Set before hidden(), whose dismiss listener calls sendPlayerResume(), while the web view
		// opened next is on screen.
		setPlayerResume(false);
		// A logged-in user only needs to bind the platform; otherwise SNSLoginWebview opens so the
		// user can log in through that platform.
		if(QYVedioLib.getUserInfo().getUserStatus() == UserInfo.USER_STATUS.LOGIN){
			SNSBindWebview snsBindWebview = new SNSBindWebview(mUser, snsType);
			snsBindWebview.setLocalView(getLocalView());
			snsBindWebview.show();
		}
		else{
			SNSLoginWebview snsLoginWebview = new SNSLoginWebview(mUser, snsType,true);	
			snsLoginWebview.setLocalView(getLocalView());
			snsLoginWebview.show();
		}
		
        hidden();
	}
}
