/*
 * Shows the "my" menu screen: a list whose rows open the favourites, account, settings and
 * feedback screens by position. onCreate inflates the layout only once per instance and tries a
 * background password login when a stored account is in the logged-out state. It then draws;
 * onDraw calls findView itself, so views are looked up and listeners set again on each draw. One
 * static instance is reused until reset.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.mvideo.R;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.adapter.AbstractBaseAdapter;
import org.velreren.android.video.adapter.phone.MyMainAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.ui.AbstractUI;

public class PhoneMyMainUI  extends AbstractUI{
	private ListView mPhoneMyMainListView;
	private AbstractBaseAdapter mMyMainAdapter;
	private TextView mPhoneHomeLeft;

	private static PhoneMyMainUI _instance = null;

	public static PhoneMyMainUI getInstance(Activity mActivity,
			Object... params) {
		if (_instance == null) {
			_instance = new PhoneMyMainUI(mActivity, params);
		}
		return _instance;
	}

	public void reset() {
		_instance = null;
	}

	protected PhoneMyMainUI(Activity mActivity, Object... params) {
		super(mActivity, params);
	}

	public boolean onCreate(Object... params) {
		setCurrentUI(1);
		// Inflated only once, so repeated onCreate calls reuse the same view tree.
		if (includeView == null)
			includeView = UIUtils.inflateView(mActivity,
					R.layout.phone_inc_my, null);
		setReturnView(R.string.title_my, 0, 0);
		// Re-login requires user info, a non-empty stored account and LOGOUT status; it passes the
		// stored password with a null callback.
		if (null!=QYVedioLib.getUserInfo()&&!StringUtils.isEmpty(QYVedioLib.getUserInfo().getUserAccount())&&QYVedioLib.getUserInfo().getUserStatus() == UserInfo.USER_STATUS.LOGOUT) {
			ControllerManager.getUserInfoController().loginByPassword(QYVedioLib.getUserInfo().getUserAccount(),QYVedioLib.getUserInfo().getPassword(),null);
		}
		onDraw();
		includeView.setTag(this);
		showUI(1);
		return false;
	}

	public boolean findView() {
		if (includeView != null) {
			mPhoneMyMainListView = (ListView) includeView
					.findViewById(R.id.phoneMyMainListView);
		}
		// Needs includeView already inflated, as onCreate ensures before it calls onDraw.
		mPhoneHomeLeft = (TextView) includeView.findViewById(R.id.phoneHomeLeft);
		mPhoneHomeLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left header button closes the whole activity rather than going back one
				// screen.
				mActivity.finish();
			}
		});
		return false;
	}

	public boolean onDraw(Object... params) {
		findView();
		if (mPhoneMyMainListView != null) {
			// The adapter is created once and reused on later draws.
			if (mMyMainAdapter == null) {
				mMyMainAdapter = new MyMainAdapter(mActivity);
			}
			mPhoneMyMainListView.setAdapter(mMyMainAdapter);
			mPhoneMyMainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Position 0 opens favourites, 1 the account, 2 settings and 3 feedback; other
					// positions do nothing. mAbstractView reaches a screen only when getInstance
					// creates it.
					switch (position) {
					case 0: 
						PhoneMyFavorUI.getInstance(mActivity, mAbstractView).onCreate();
						break;
					case 1:
						PhoneMyAccountUI.getInstance(mActivity, mAbstractView).onCreate();
						break;
					case 2:
						PhoneMySettingUI.getInstance(mActivity, mAbstractView).onCreate();
						break;
					case 3: 
						PhoneMyFeedbackUI.getInstance(mActivity, mAbstractView).onCreate();
						break;
					default:
						break;
					}
				}
			});
		}
		return false;
	}

	public boolean onResume(Object... params) {
		return false;
	}

	public boolean onDestroy(Object... params) {
		super.onDestroy(params);
		return false;
	}
}
