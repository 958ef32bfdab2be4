/*
 * Fills a fixed four-row menu whose label and icon come from parallel resource arrays. Rows take
 * no external data.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.mvideo.R;

import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.adapter.AbstractBaseAdapter;

public class MyMainAdapter extends AbstractBaseAdapter {

	/**
	 * Index i of this array pairs with index i of MY_DRAWABLE. getCount uses this array's length,
	 * so both arrays must stay the same length.
	 */
	private static final int[]	MY_STRING	= { R.string.phone_my_favor,
			R.string.phone_my_account, R.string.phone_my_setting,
			R.string.phone_my_feedback };
	private static final int[]	MY_DRAWABLE	= { R.drawable.phone_mv_my_qiyi_collect,
			R.drawable.phone_mv_my_qiyi_account,
			R.drawable.phone_mv_my_qiyi_set, R.drawable.phone_mv_my_qiyi_help_feedback };

	public MyMainAdapter(Activity aActivity) {
		super(aActivity, null);
		setData();
	}

	@Override
	public boolean setData(Object... aParams) {
		return false;
	}

	@Override
	public int getCount() {
		return MY_STRING.length;
	}

	@Override
	public Object getItem(int aPosition) {
		return null;
	}

	@Override
	public long getItemId(int aPosition) {
		return aPosition;
	}

	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
		// A new row is inflated on every call, and aConvertView is never reused.
		View view = UIUtils.inflateView(mActivity,
				R.layout.phone_adapter_my_main, null);
		TextView mPhoneMyMainText = (TextView) view.findViewById(R.id.phoneMyMainText);
		if (mPhoneMyMainText != null) {
			mPhoneMyMainText.setText(MY_STRING[aPosition]);
			mPhoneMyMainText.setCompoundDrawablesWithIntrinsicBounds(MY_DRAWABLE[aPosition], 0, 0, 0);
		}
		return view;
	}

}
