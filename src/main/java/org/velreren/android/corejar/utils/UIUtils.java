package org.velreren.android.corejar.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * Small view helpers: toasts, inflating, resource images, the soft keyboard and dp sizes.
 */
public class UIUtils {

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static View inflateView(Context context, int layoutId, ViewGroup root) {
		return LayoutInflater.from(context).inflate(layoutId, root);
	}

	public static Bitmap resource2Bitmap(Context context, int drawableId) {
		return BitmapFactory.decodeResource(context.getResources(), drawableId);
	}

	public static Drawable resource2Drawable(Context context, int drawableId) {
		return context.getResources().getDrawable(drawableId, context.getTheme());
	}

	/**
	 * Hides the soft keyboard shown for the activity's focused view, if any.
	 */
	public static void hideSoftkeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		if (focus == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static int dip2px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * A fling speed that moves a gallery on by one item (towards the next one).
	 */
	public static float getGalleryVelocity(Activity activity) {
		return -ScreenTools.getWidth(activity) * 2;
	}
}
