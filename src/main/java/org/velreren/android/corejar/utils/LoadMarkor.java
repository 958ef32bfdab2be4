package org.velreren.android.corejar.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one loading (progress) dialog of the app. Showing a new one replaces the one shown; every
 * method may be called any number of times.
 */
public class LoadMarkor {

	private static LoadMarkor mInstance;

	private ProgressDialog mDialog;

	private LoadMarkor() {
	}

	public static synchronized LoadMarkor getInstance() {
		if (mInstance == null) {
			mInstance = new LoadMarkor();
		}
		return mInstance;
	}

	/**
	 * Shows the dialog with text, only when ctx is an activity that is not finishing.
	 */
	public void onShow(Context ctx, String text) {
		dismiss();
		if (!(ctx instanceof Activity) || ((Activity) ctx).isFinishing()) {
			return;
		}
		mDialog = new ProgressDialog(ctx);
		mDialog.setMessage(text);
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.show();
	}

	public void onShow(Context ctx, int textResId) {
		if (ctx == null) {
			return;
		}
		onShow(ctx, ctx.getString(textResId));
	}

	/** Closes the dialog. */
	public void onPause() {
		dismiss();
	}

	/** Closes the dialog and lets it go. */
	public void onDestory() {
		dismiss();
	}

	private void dismiss() {
		if (mDialog != null) {
			try {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// the window of a destroyed activity is gone already
			}
			mDialog = null;
		}
	}
}
