package org.velreren.android.video.play.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import org.velreren.android.corejar.model.ProductResult;
import org.velreren.android.corejar.model.Register;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.deleteplayersdk.IDelegatePlayerSDK;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.playercontroller.uicontrol.IUiControl;

/**
 * Stand-in for the membership purchase window: this build has no billing, so every user stays
 * unpaid. show() only says that purchases are not available; the register, product, step and
 * login results it would have shown are ignored. The player activity force-pauses playback
 * (message 10) after showing the window, so closing it resumes playback (message 11).
 */
public class ChargePopupWindow {

	/** The user to resume; the activity's current user replaces it on each show(). */
	private AbstractUser mUser;

	private AlertDialog mDialog;

	/** Whether the activity paused playback for this showing. */
	private boolean mResumeOnDismiss;

	public ChargePopupWindow(AbstractUser user) {
		mUser = user;
	}

	/**
	 * The window is built once per activity and reused; a new user is made for every video, so the
	 * user is taken from the activity each time.
	 */
	public void show(View root) {
		Context context = root.getContext();
		if (context instanceof IDelegatePlayerSDK && ((IDelegatePlayerSDK) context).getMUser() != null) {
			mUser = ((IDelegatePlayerSDK) context).getMUser();
		}
		// The activity sends message 10 only while playback is running.
		mResumeOnDismiss = mUser != null && !mUser.isPause();
		if (mDialog == null) {
			mDialog = new AlertDialog.Builder(context)
					.setMessage(ResourcesTool.getResourceIdForString("play_charge_unavailable"))
					.setPositiveButton(ResourcesTool.getResourceIdForString("dialog_default_ok"), null)
					.create();
			mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mResumeOnDismiss && mUser != null && mUser.mControlHandler != null) {
						mUser.mControlHandler.sendEmptyMessage(IUiControl.PLAY_FORCE_RESUME);
					}
					mResumeOnDismiss = false;
				}
			});
		}
		mDialog.show();
	}

	public void dismissPopWindow() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	public void doRegisterResult(Register reg) {
	}

	public void updateCharegeProductView(ProductResult result) {
	}

	public void changeToStep2(Object msg) {
	}

	public void doLoginResult(int msg) {
	}
}
