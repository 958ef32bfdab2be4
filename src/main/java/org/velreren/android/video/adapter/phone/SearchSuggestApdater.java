/*
 * Turns one comma-separated suggestion string into list rows. Each row shows one suggestion in a
 * text view and carries that suggestion as the row's tag.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.mvideo.R;

import hessian.ViewObject;

import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.adapter.AbstractBaseAdapter;

/**
 * 手机--搜索优化的适配器
 */
public class SearchSuggestApdater extends AbstractBaseAdapter {

	private String[] mSuggestStrArr;

	public SearchSuggestApdater(Activity mActivity, String mSuggestStr) {
		super(mActivity, null);
		setData(mSuggestStr);
	}

	public SearchSuggestApdater(Activity mActivity, ViewObject mViewObject) {
		super(mActivity, mViewObject);
	}

	@Override
	public boolean setData(Object... mObjArr) {
		if (!StringUtils.isEmptyArray(mObjArr)) {
			String mSuggestStr = (String) mObjArr[0];
			if (!StringUtils.isEmpty(mSuggestStr)) {
				// For example "a,b,c" gives three rows. An empty or null string keeps the earlier
				// array, and String.split drops trailing empty entries.
				mSuggestStrArr = mSuggestStr.split(",");
			}
		}
		return false;
	}

	@Override
	public int getCount() {
		return StringUtils.isEmptyArray(mSuggestStrArr) ? 0
		    : mSuggestStrArr.length;
	}

	@Override
	public String getItem(int nPos) {
		// Returns null only while no suggestions are loaded; positions come from getCount, so they
		// stay within the array.
		return StringUtils.isEmptyArray(mSuggestStrArr) ? null
		    : mSuggestStrArr[nPos];
	}

	@Override
	public long getItemId(int nPos) {
		return nPos;
	}

	@Override
	public View getView(int nPos, View mView, ViewGroup arg2) {

		if (mView == null) {
			mView = UIUtils.inflateView(mActivity,
			    R.layout.phone_adapter_search_suggest, null);
		}
		String mSuggestStr = getItem(nPos);
		// An empty entry, such as the middle of "a,,b", returns the inflated or recycled view
		// unchanged.
		if (StringUtils.isEmpty(mSuggestStr)) {
			return mView;
		}

		TextView mPhoneAdapterSearchText = (TextView) mView
		    .findViewById(R.id.phoneAdapterSearchText);

		if (mPhoneAdapterSearchText != null) {
			mPhoneAdapterSearchText.setText(mSuggestStr);
			// These padding values are in pixels, since View.setPadding takes pixels.
			mPhoneAdapterSearchText.setPadding(10, 20, 0, 20);
		}

		mView.setTag(mSuggestStr);

		return mView;
	}
}
