/*
 * Adapts a SearchResult to the album listing adapter by using its aObjList as the rows. getCount
 * and getItem both read that list, and a null or empty list gives zero rows.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;

import hessian.ViewObject;
import hessian._A;

import java.util.List;

import org.velreren.android.corejar.model.SearchResult;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * 手机--搜索结果适配器
 * 
 */
public class SearchResultAdapter extends AlbumListingAdapter {

	private List<_A> aObjList;
	private SearchResult mSearchResult;

	public SearchResultAdapter(Activity mActivity, SearchResult mSearchResult,
	    int screenHeight) {
		super(mActivity, null, screenHeight);
		// The base constructor gets a null ViewObject, so the rows come only from the SearchResult
		// set here.
		setData(mSearchResult);
	}

	public SearchResultAdapter(Activity mActivity,
	    ViewObject mViewObject, int screenHeight) {
		super(mActivity, mViewObject, screenHeight);
	}

	@Override
	public boolean setData(Object... mObjArr) {
		// Only the first argument is read. A null result keeps the previous list, and the method
		// always returns false.
		if (!StringUtils.isEmptyArray(mObjArr)) {
			mSearchResult = (SearchResult) mObjArr[0];
			if (mSearchResult != null) {
				aObjList = mSearchResult.aObjList;
			}

		}
		return false;
	}

	@Override
	public int getCount() {
		return StringUtils.isEmptyList(aObjList) ? 0 : aObjList.size();
	}

	@Override
	public _A getItem(int nPos) {
		return StringUtils.isEmptyList(aObjList) ? null : aObjList.get(nPos);
	}

}
