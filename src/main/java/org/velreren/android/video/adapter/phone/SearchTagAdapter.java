/*
 * Shows up to twenty hot search tags as rows, each with a text label and a marker image, and
 * tracks one selected row. setSelected stores a position and calls notifyDataSetChanged. After
 * that, getView shows the marker and the selected state only on that row.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.mvideo.R;

import java.util.List;

import org.velreren.android.corejar.model.SearchTag;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.adapter.AbstractBaseAdapter;

/**
 * 手机--最热搜索适配器
 */
public class SearchTagAdapter extends AbstractBaseAdapter {

	private static final int SHOW_SEARCH_HISTORY_NUMBER = 20;

	private List<SearchTag> mDataStrArr;
	/**
	 * -1 means no row is selected; setSelected never writes a value outside 0 to getCount minus
	 * one.
	 */
	private int mSelectedPosition = -1;

	public SearchTagAdapter(Activity mActivity, List<SearchTag> mDataStr) {
		super(mActivity, null);
		setData(mDataStr);
	}

	@Override
	public boolean setData(Object... mObjArr) {
		// An empty or null list keeps the earlier one.
		@SuppressWarnings("unchecked")
		List<SearchTag> mSearchList = (List<SearchTag>) mObjArr[0];
		if (!StringUtils.isEmptyList(mSearchList)) {
			mDataStrArr = mSearchList;
		}
		return false;
	}

	@Override
	public int getCount() {
		int dataSize;
		if (StringUtils.isEmptyList(mDataStrArr)) {
			dataSize = 0;
		} else {
			// For example, a list of 35 tags shows 20 rows, and getItem is asked only for those
			// positions.
			if (mDataStrArr.size() > SHOW_SEARCH_HISTORY_NUMBER) {
				dataSize = SHOW_SEARCH_HISTORY_NUMBER;
			} else {
				dataSize = mDataStrArr.size();
			}
		}
		return dataSize;
	}

	@Override
	public SearchTag getItem(int nPos) {

		return StringUtils.isEmptyList(mDataStrArr) ? null
		    : mDataStrArr.get(nPos);
	}

	@Override
	public long getItemId(int nPos) {
		return nPos;
	}

	@Override
	public View getView(int nPos, View mView, ViewGroup arg2) {

		if (mView == null) {
			mView = UIUtils.inflateView(mActivity,
			    R.layout.phone_adapter_search_tag, null);
		}
		SearchTag mSearchTag = getItem(nPos);
		if (mSearchTag == null) {
			return mView;
		}
		ImageView phoneAdapterSearchImage = (ImageView) mView
		    .findViewById(R.id.phoneAdapterSearchImage);
		TextView phoneAdapterSearchText = (TextView) mView
		    .findViewById(R.id.phoneAdapterSearchText);
		phoneAdapterSearchText.setText(mSearchTag.getTagName());
		// Both branches set visibility and selection because recycled views keep the state of the
		// row they last showed.
		if (mSelectedPosition == nPos) {
			phoneAdapterSearchImage.setVisibility(View.VISIBLE);
			phoneAdapterSearchText.setSelected(true);
		} else {
			phoneAdapterSearchImage.setVisibility(View.GONE);
			phoneAdapterSearchText.setSelected(false);
		}
		// The tag holds the tag id, not the name shown.
		mView.setTag(mSearchTag.tagid);
		return mView;
	}

	public void setSelected(int selectedPosition) {
		// Out-of-range positions, including any call while the list is empty, leave the selection
		// and the views unchanged.
		if (getCount() <= 0 || selectedPosition < 0
		    || selectedPosition >= getCount()) {
			return;
		}

		mSelectedPosition = selectedPosition;
		notifyDataSetChanged();
	}

	public int getSelected() {
		return mSelectedPosition;
	}
}
