package org.velreren.android.video.play.ui;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.playercontroller.uicontrol.IUiControl;
import org.velreren.android.playercontroller.uicontrol.UserHandler;

/**
 * Stand-in for the player's sign-in window (opened from the download-limit dialogs): the form is
 * real, but this build has no sign-in service behind it. "Log in" hands the entered email and
 * password to the player controller as EVENT_LOGIN (1007), which the music app's agent ignores.
 * HandlerAgent force-pauses running playback (message 10) when it opens the window, so closing the
 * window then resumes playback (message 11).
 */
public class LoginPopupWindow {

	private Activity mActivity;
	private View mLocalView;
	private UserHandler mHandler;

	private PopupWindow mPopupWindow;
	private EditText mUserName, mPassWord;
	/** Whether playback was running, and so gets paused, when the window opened. */
	private boolean mResumeOnDismiss;

	public LoginPopupWindow(Activity activity, View localView, UserHandler handler) {
		mActivity = activity;
		mLocalView = localView;
		mHandler = handler;
	}

	/**
	 * Builds the form once and shows it over the local view.
	 */
	public PopupWindow createPopupWindow() {
		AbstractUser user = mActivity instanceof IDelegatePlayerSDK ? ((IDelegatePlayerSDK) mActivity).getMUser() : null;
		mResumeOnDismiss = user != null && !user.isPause();
		if (mPopupWindow == null) {
			View contentView = UIUtils.inflateView(mActivity,
					ResourcesTool.getResourceIdForLayout("phone_dialog_login_user"), null);
			mUserName = (EditText) contentView.findViewById(ResourcesTool.getResourceIdForID("edtUserName"));
			mPassWord = (EditText) contentView.findViewById(ResourcesTool.getResourceIdForID("edtUserPsw"));
			Button cancel = (Button) contentView.findViewById(ResourcesTool.getResourceIdForID("btn_cancel"));
			Button login = (Button) contentView.findViewById(ResourcesTool.getResourceIdForID("btn_login"));
			// Focusable, so the fields take keyboard input and the back key closes the form.
			mPopupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);
			mPopupWindow.setOutsideTouchable(false);
			// Dims the player behind the form.
			mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x70000000));
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					if (mResumeOnDismiss && mHandler != null) {
						mHandler.sendEmptyMessage(IUiControl.PLAY_FORCE_RESUME);
					}
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
			login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doLogin();
				}
			});
		}
		mPopupWindow.showAtLocation(mLocalView, Gravity.CENTER, 0, 0);
		return mPopupWindow;
	}

	/**
	 * An empty email or password gets a hint toast and nothing is sent.
	 */
	private void doLogin() {
		String userName = mUserName.getText().toString().trim();
		if (StringUtils.isEmpty(userName)) {
			UIUtils.toast(mActivity, ResourcesTool.getResourceIdForString("phone_my_account_email_hint"));
			return;
		}
		String password = mPassWord.getText().toString().trim();
		if (StringUtils.isEmpty(password)) {
			UIUtils.toast(mActivity, ResourcesTool.getResourceIdForString("phone_my_account_pwd_hint"));
			return;
		}
		VideoController.getInstance().doEvent(1007, userName, password);
		mPopupWindow.dismiss();
	}
}
