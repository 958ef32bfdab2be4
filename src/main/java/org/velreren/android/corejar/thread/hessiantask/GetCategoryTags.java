package org.velreren.android.corejar.thread.hessiantask;

import android.content.Context;

import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.thread.IDataTask;

/**
 * The search bar's categories and preset keywords: IfaceImpl.getCategoryTagsAndKeyWords() on the
 * category's address. execute(Category category, AsyncProcess listener); delivers the Response
 * (data: ViewObject with category and preset_keys).
 */
public class GetCategoryTags extends AbstactHessianTask {

	public GetCategoryTags(Context mContext, String mNotifyRequestKey,
			IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		super(mContext, mNotifyRequestKey, mAbsOnAnyTimeCallBack);
	}

	@Override
	protected Object process(Object... params) {
		Category category = (Category) params[0];
		return getDelegateController(params).delegateGetCategoryTags(
				HessianUriFactory.uri(mContext, category, false));
	}
}
