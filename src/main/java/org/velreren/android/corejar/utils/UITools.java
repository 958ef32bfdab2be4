/*
 * Builds and shows AlertDialogs from string resource ids, and adds a toast and a visibility setter
 * that ignore null. Every dialog method first passes canShow, so a null or finishing activity
 * shows nothing. The two-button form taking a message id resolves it to text and delegates to the
 * String form. Each dialog is shown at once by the builder's show().
 */
package org.velreren.android.corejar.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

/**
 * Alert dialogs built from resource ids. Nothing is shown for a null or finishing activity (the
 * alertDialog methods then return null); listeners may be null.
 */
public class UITools {

	public static AlertDialog alertDialog(Activity activity, int msgRes, int okRes,
			DialogInterface.OnClickListener okListener) {
		if (!canShow(activity)) {
			return null;
		}
		// Single-button form with no title; the returned dialog lets the caller dismiss it later.
		return new AlertDialog.Builder(activity).setMessage(msgRes).setPositiveButton(okRes, okListener).show();
	}

	public static AlertDialog alertDialog(Activity activity, int titleRes, int msgRes, int okRes,
			DialogInterface.OnClickListener okListener) {
		if (!canShow(activity)) {
			return null;
		}
		return new AlertDialog.Builder(activity).setTitle(titleRes).setMessage(msgRes)
				.setPositiveButton(okRes, okListener).show();
	}

	public static AlertDialog alertDialog(Activity activity, int msgRes, int posRes, int negRes,
			DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener) {
		if (!canShow(activity)) {
			return null;
		}
		// Resolves the message id to text and reuses the String form, which runs canShow again.
		return alertDialog(activity, activity.getString(msgRes), posRes, negRes, posListener, negListener);
	}

	public static AlertDialog alertDialog(Activity activity, String msg, int posRes, int negRes,
			DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener) {
		if (!canShow(activity)) {
			return null;
		}
		return new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton(posRes, posListener)
				.setNegativeButton(negRes, negListener).show();
	}

	public static void showToast(Activity activity, int resId) {
		if (activity == null) {
			return;
		}
		// Only null is checked here, so unlike the dialogs a toast still shows for a finishing
		// activity.
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}

	public static void setVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

	/**
	 * Returns nothing; the dismiss listener runs whenever the dialog closes, by its button or
	 * otherwise.
	 */
	public static void showSingleButtonDialogWithResId(Activity activity, int titleRes, int msgRes, int btnRes,
			DialogInterface.OnClickListener btnListener, DialogInterface.OnDismissListener dismissListener) {
		if (!canShow(activity)) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(titleRes).setMessage(msgRes).setPositiveButton(btnRes, btnListener)
				.setOnDismissListener(dismissListener).show();
	}

	/**
	 * Same as the single-button form, with a negative button added before the dismiss listener.
	 */
	public static void showDoubleButtonDialogWithResId(Activity activity, int titleRes, int msgRes, int posRes,
			DialogInterface.OnClickListener posListener, int negRes, DialogInterface.OnClickListener negListener,
			DialogInterface.OnDismissListener dismissListener) {
		if (!canShow(activity)) {
			return;
		}
		new AlertDialog.Builder(activity).setTitle(titleRes).setMessage(msgRes).setPositiveButton(posRes, posListener)
				.setNegativeButton(negRes, negListener).setOnDismissListener(dismissListener).show();
	}

	/**
	 * Shared guard for every dialog method here.
	 */
	private static boolean canShow(Activity activity) {
		return activity != null && !activity.isFinishing();
	}
}
