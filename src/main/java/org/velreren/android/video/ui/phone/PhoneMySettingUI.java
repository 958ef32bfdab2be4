/*
 * Shows a settings screen with three mutually exclusive network-reminder options, stored through
 * SharedPreferencesFactory as "1", "2" or "3". onCreate inflates the layout and registers clicks,
 * and onDraw marks the option that matches the stored value. A click writes the new value and then
 * marks the clicked view. One static instance is kept until reset or onDestroy.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.view.View;

import com.landalia.mvideo.R;

import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.QyBackor;
import org.velreren.android.video.ui.AbstractUI;

public class PhoneMySettingUI extends AbstractUI {
	/**
	 * Parallel to mNetworkViewArr: value i belongs to view i. The String overload walks this array
	 * and indexes the view array, so both need the same order and length.
	 */
	private final static String[] mNetworkShareValueArr = { "1", "2", "3" };
	private final static Integer[] mNetworkViewArr = {
			R.id.phoneMySettingNetworkEach, R.id.phoneMySettingNetworkOnce,
			R.id.phoneMySettingNetworkNever };

	private static PhoneMySettingUI _instance = null;

	public static PhoneMySettingUI getInstance(Activity mActivity,
			Object... params) {
		if (_instance == null) {
			_instance = new PhoneMySettingUI(mActivity, params);
		}
		return _instance;
	}

	public void reset() {
		_instance = null;
	}

	protected PhoneMySettingUI(Activity mActivity, Object... params) {
		super(mActivity, params);
	}

	@Override
	public boolean onCreate(Object... params) {
		setCurrentUI(1);
		includeView = UIUtils.inflateView(mActivity,
				R.layout.phone_inc_my_setting, null);
		setReturnView(R.string.title_my_setting, 0, 0);
		findView();
		setOnClickListener();
		onDraw();
		includeView.setTag(this);
		showUI(1);
		return false;
	}

	@Override
	public boolean findView() {
		// Empty body: views are looked up on demand in setNetworkRadioSelected.
		if (includeView != null)
			;
		return false;
	}

	@Override
	public boolean setOnClickListener() {
		setOnClickListening(R.id.phoneMySettingNetworkEach);
		setOnClickListening(R.id.phoneMySettingNetworkOnce);
		setOnClickListening(R.id.phoneMySettingNetworkNever);

		setOnClickListening(R.id.phoneSettingBack);

		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneSettingBack:
			if (LogicVar.mQyBackor == null) {
				LogicVar.mQyBackor = QyBackor.getInstance(mActivity);
			}
			LogicVar.mQyBackor.onCreate(1);
			break;
		case R.id.phoneMySettingNetworkEach:
			SharedPreferencesFactory.setSettingRemain(mActivity, "1");
			break;
		case R.id.phoneMySettingNetworkOnce:
			SharedPreferencesFactory.setSettingRemain(mActivity, "2");
			// Choosing the once option also writes "0" to the already-remind setting on every
			// click.
			SharedPreferencesFactory.setSettingAlreadyRemind(mActivity, "0");
			break;
		case R.id.phoneMySettingNetworkNever:
			SharedPreferencesFactory.setSettingRemain(mActivity, "3");
			break;
		default:
			break;
		}
		// Runs for every click, including back; the back id matches none of the three options, so
		// all three are deselected.
		setNetworkRadioSelected(v.getId());
	}

	@Override
	public boolean onDraw(Object... params) {
		// The default "-1" matches no stored value, so nothing is selected when the setting was
		// never written.
		setNetworkRadioSelected(SharedPreferencesFactory.getSettingRemain(
				mActivity, "-1"));

		return false;
	}

	/**
	 * Selects by view id: the view whose id equals id is selected, and the others are deselected.
	 */
	private void setNetworkRadioSelected(int id) {
		if (StringUtils.isEmptyArray(mNetworkViewArr)
				|| StringUtils.isEmptyArray(mNetworkShareValueArr)) {
			return;
		}
		for (int vId : mNetworkViewArr) {
			View v = includeView.findViewById(vId);
			if (v != null)
				v.setSelected(vId == id);
		}
	}

	/**
	 * Selects by stored value; for example, key "2" selects phoneMySettingNetworkOnce and
	 * deselects the other two.
	 */
	private void setNetworkRadioSelected(String key) {
		if (StringUtils.isEmptyArray(mNetworkViewArr)
				|| StringUtils.isEmptyArray(mNetworkShareValueArr)) {
			return;
		}
		for (int i = 0; i < mNetworkShareValueArr.length; i++) {
			View v = includeView.findViewById(mNetworkViewArr[i]);
			if (v != null)
				v.setSelected(mNetworkShareValueArr[i].equals(key));
		}
	}

	@Override
	public boolean onDestroy(Object... params) {
		super.onDestroy(params);
		// Clears the singleton so the next getInstance builds a new screen.
		_instance = null;
		return false;
	}
}
