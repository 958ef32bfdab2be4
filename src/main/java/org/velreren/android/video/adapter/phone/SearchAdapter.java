/*
 * Lists hot search words from a List<HotWords>, capped at twenty rows. Each row shows the word's
 * hotName and also carries it as the row's tag.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.landalia.mvideo.R;

import java.util.List;

import org.velreren.android.corejar.model.HotWords;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.adapter.AbstractBaseAdapter;

public class SearchAdapter extends AbstractBaseAdapter {

	private static final int SHOW_SEARCH_HISTORY_NUMBER = 20;
	private List<HotWords> mHotKeys;

	public SearchAdapter(Activity aActivity, List<HotWords> aStr) {
		super(aActivity, null);
		setData(aStr);
	}

	/**
	 * An empty new list leaves any earlier list in place. The result is always false.
	 */
	@Override
	public boolean setData(Object... aParams) {
		if (!StringUtils.isEmptyList((List<HotWords>) aParams[0])) {
			mHotKeys = (List<HotWords>) aParams[0];
		}
		
		return false;
	}

	@Override
	public int getCount() {
		// Caps the row count. Example: 35 words give 20 rows, 7 words give 7, and an empty list
		// gives 0.
		return StringUtils.isEmptyList(mHotKeys) ? 0 : mHotKeys.size() > SHOW_SEARCH_HISTORY_NUMBER ? SHOW_SEARCH_HISTORY_NUMBER : mHotKeys.size();
	}

	@Override
	public HotWords getItem(int aPosition){
		return StringUtils.isEmptyList(mHotKeys) ? null : mHotKeys.get(aPosition);
	}

	@Override
	public long getItemId(int aPosition) {
		return aPosition;
	}

	@Override
	public View getView(int aPosition, View aConvertView, ViewGroup aParent) {
		// Reuses the recycled row when one is passed in and inflates only otherwise. A row whose
		// item is null is returned with its old text unchanged.
		if (aConvertView == null) {
			aConvertView = UIUtils.inflateView(mActivity, R.layout.phone_adapter_search_suggest, null);
		}
		HotWords dataStr = getItem(aPosition);
		if (dataStr != null) {
			setText(aConvertView, R.id.phoneAdapterSearchText, 0, dataStr.hotName);
			aConvertView.setTag(dataStr.hotName);
		}
		return aConvertView;
	}
}
