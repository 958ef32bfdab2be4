package org.velreren.android.video.controllerlayer.mymainshowui;

import android.content.Context;
import android.content.Intent;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.video.PhoneSettingActivity;

/**
 * Opens the "My" page from code that has no screen of its own, such as the download dialogs.
 * The listener can be replaced; getInstance installs one that starts PhoneSettingActivity, the
 * activity hosting the "My" page.
 */
public class MymainShowUi {

	public interface MymainListenter {
		void showMyMainUi();
	}

	private static MymainShowUi _instance;

	public static MymainListenter mymainListenter;

	private MymainShowUi() {
	}

	public static synchronized MymainShowUi getInstance() {
		if (_instance == null) {
			_instance = new MymainShowUi();
		}
		if (mymainListenter == null) {
			mymainListenter = new MymainListenter() {
				@Override
				public void showMyMainUi() {
					Context context = QYVedioLib.s_globalContext;
					Intent intent = new Intent(context, PhoneSettingActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			};
		}
		return _instance;
	}
}
