/*
 * Shows the settings screen built by PhoneMyMainUI and sets LogicVar.mIsBackFromSettingActivity
 * when created. On BACK it lets the shared QyBackor step back through the right return-view list,
 * and finishes the activity only when that list is empty.
 */
package org.velreren.android.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.landalia.mvideo.R;

import org.velreren.android.video.ui.phone.PhoneMyMainUI;

public class PhoneSettingActivity extends Activity {

	private View mSettingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Kept in a field so onDestroy resets the UI with the same view.
		mSettingView = this.getLayoutInflater().inflate(
				R.layout.main_phone_setting, null);
		this.setContentView(mSettingView);

		PhoneMyMainUI.getInstance(this, mSettingView).onCreate();
		LogicVar.mIsBackFromSettingActivity = true;
	}

	@Override
	protected void onDestroy() {
		PhoneMyMainUI.getInstance(this, mSettingView).reset();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// BACK is always consumed; other keys use the default handling.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (LogicVar.mQyBackor == null) {
				LogicVar.mQyBackor = QyBackor.getInstance(this);
			}
			// 1 is the right UI index
			if (LogicVar.mReturnRightViewList != null
					&& LogicVar.mReturnRightViewList.size() > 0) {
				LogicVar.mQyBackor.onCreate(1);
			} else {
				super.finish();
			}
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
