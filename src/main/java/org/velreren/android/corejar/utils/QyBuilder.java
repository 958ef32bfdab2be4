package org.velreren.android.corejar.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Alert dialogs built from texts; the default button texts are the app's dialog_default_ok and
 * dialog_default_cancel. An empty title means no title. Nothing is shown for a null or
 * finishing activity (null is returned then); listeners may be null.
 */
public class QyBuilder {

	public static AlertDialog call(Activity activity, String title, String posText, String negText, String message,
			DialogInterface.OnClickListener posListener, DialogInterface.OnClickListener negListener) {
		if (!canShow(activity)) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(posText, posListener).setNegativeButton(negText, negListener);
		if (!StringUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		return builder.show();
	}

	/**
	 * A confirmation with an OK button running okListener and a cancel button that only closes.
	 */
	public static AlertDialog call(Activity activity, String title, String message,
			DialogInterface.OnClickListener okListener) {
		if (!canShow(activity)) {
			return null;
		}
		return call(activity, title, activity.getString(getOkRes()), activity.getString(getCancelRes()), message,
				okListener, null);
	}

	/**
	 * No title, the default OK and cancel texts.
	 */
	public static AlertDialog call(Activity activity, String message, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		if (!canShow(activity)) {
			return null;
		}
		return call(activity, "", activity.getString(getOkRes()), activity.getString(getCancelRes()), message,
				okListener, cancelListener);
	}

	/**
	 * A dialog with one button that cannot be cancelled.
	 *
	 * @param titleRes 0 for no title
	 * @param message  a CharSequence, or an Integer string resource id
	 */
	public static AlertDialog call_single(Activity activity, int titleRes, int buttonRes, Object message,
			DialogInterface.OnClickListener listener) {
		if (!canShow(activity)) {
			return null;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(false)
				.setPositiveButton(buttonRes, listener);
		if (titleRes != 0) {
			builder.setTitle(titleRes);
		}
		if (message instanceof Integer) {
			builder.setMessage((Integer) message);
		} else if (message != null) {
			builder.setMessage(String.valueOf(message));
		}
		return builder.show();
	}

	private static int getOkRes() {
		return ResourcesTool.getResourceIdForString("dialog_default_ok");
	}

	private static int getCancelRes() {
		return ResourcesTool.getResourceIdForString("dialog_default_cancel");
	}

	private static boolean canShow(Activity activity) {
		return activity != null && !activity.isFinishing();
	}
}
