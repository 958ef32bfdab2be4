package org.velreren.android.corejar.thread.hessiantask;

import android.content.Context;

import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.thread.IDataTask;

/**
 * Albums like a given one: IfaceImpl.getRecommendAlbums(area, aid, f_size, categoryId) on the
 * category's address. execute(Category category, String area, String aid, String f_size,
 * AsyncProcess listener); delivers the Response (data: ViewObject).
 */
public class GetRecommendViewObject extends AbstactHessianTask {

	public GetRecommendViewObject(Context mContext, String mNotifyRequestKey,
			IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		super(mContext, mNotifyRequestKey, mAbsOnAnyTimeCallBack);
	}

	@Override
	protected Object process(Object... params) {
		Category category = (Category) params[0];
		String area = (String) params[1];
		String aid = (String) params[2];
		String fSize = (String) params[3];
		return getDelegateController(params).delegateRequestRecommendAlbums(
				HessianUriFactory.uri(mContext, category, false), area, aid, fSize, category.mCategoryId);
	}
}
