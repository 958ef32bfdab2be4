/*
 * Uses reflection to swap the button handler inside an AlertDialog's controller for one that holds
 * the dialog only weakly. Button messages are then delivered through the proxy. Reflection
 * failures are swallowed, and the same dialog is returned so calls can be chained.
 */
package org.velreren.android.video.controllerlayer.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class ClearDismissUtility {

	/**
	 * dialog关闭时防止显示dialog BadTokenException
	 */
	public static AlertDialog clearDismiss(AlertDialog mAlert) {
		if (mAlert != null) {
			try {
				// 这里反射获取mAlert变量
				Field field = mAlert.getClass().getDeclaredField("mAlert");
				// mAlert is private in AlertDialog, so access must be opened before the controller
				// can be read.
				field.setAccessible(true);
				Object obj = field.get(mAlert);// 得到AlertController这个对象
				field = obj.getClass().getDeclaredField(
						"mHandler");
				field.setAccessible(true);

				// 修改mHandler变量
				// ButtonHandler extends Handler
				field.set(obj, new ButtonHandler(mAlert));
			} catch (Exception e) {
			}
		}
		// Always the same instance, unchanged when null or when reflection failed.
		return mAlert;
	}

	/**
	 * 代理Handler，防止dialog销毁后点击，而抛出没有window token的异常 替代ButtonHandler 这里的obj，
	 * what,要按照源码传递
	 */
	private static class ButtonHandler extends Handler {
		private WeakReference<DialogInterface> mDialog;

		public ButtonHandler(DialogInterface dialog) {
			mDialog = new WeakReference<DialogInterface>(dialog);
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			// msg.obj must be the OnClickListener the controller posted, or the cast fails; if the
			// dialog was collected, the listener receives a null dialog.
			case DialogInterface.BUTTON1:
			case DialogInterface.BUTTON2:
			case DialogInterface.BUTTON3:
				// 这里源码作了instanceof，所以要传DialogInterface
				((DialogInterface.OnClickListener) msg.obj).onClick(
						mDialog.get(), msg.what);
				break;
			}

		}
	}

}
