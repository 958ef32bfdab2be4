/*
 * Shows the search screen. The on-screen back text and the hardware BACK key follow the same rule:
 * create the shared QyBackor if it is null, let it step back through the left return-view list
 * while that list has entries, and finish the activity once it is empty.
 */
package org.velreren.android.video;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.landalia.mvideo.R;

import org.velreren.android.video.ui.TopUI;
import org.velreren.android.video.ui.phone.PhoneSearchUI;

public class PhoneSearchActivity extends Activity {

	private View mSearchView;

	private TextView mBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The inflated view is kept in a field so onDestroy passes the same view to getInstance.
		mSearchView = this.getLayoutInflater().inflate(
				R.layout.main_phone_search, null);
		this.setContentView(mSearchView);
		
		mBack = (TextView)this.findViewById(R.id.back);
		mBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
						
				if (LogicVar.mQyBackor == null) {
					LogicVar.mQyBackor = QyBackor.getInstance(
							PhoneSearchActivity.this);
				}
				// 0 is the left UI index
				if (LogicVar.mReturnLeftViewList != null
						&& LogicVar.mReturnLeftViewList.size() > 0) {
					LogicVar.mQyBackor.onCreate(0);
				} else {
					PhoneSearchActivity.this.finish();
				}
			}
		});
		PhoneSearchUI.getInstance(this, mSearchView).onCreate();
	}

	@Override
	protected void onDestroy() {
		// Resets the search UI and TopUI instances when this screen is destroyed.
		PhoneSearchUI.getInstance(this, mSearchView).reset();
		TopUI.getInstance(this, null).reset();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// BACK is always reported as handled; other keys fall through to the default handling.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_BACK:
			if (LogicVar.mQyBackor == null) {
				LogicVar.mQyBackor = QyBackor.getInstance(this);
			}
			if (LogicVar.mReturnLeftViewList != null
					&& LogicVar.mReturnLeftViewList.size() > 0) {
				LogicVar.mQyBackor.onCreate(0);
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
