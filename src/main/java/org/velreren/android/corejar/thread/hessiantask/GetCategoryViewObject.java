package org.velreren.android.corejar.thread.hessiantask;

import android.content.Context;

import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.thread.IDataTask;

/**
 * A category page of a given size: IfaceImpl.getViewObject(hessianArgs) on the category's
 * address. execute(Category category, String uptm, String hessianArgs, AsyncProcess listener,
 * int pageSize); delivers the Response (data: ViewObject).
 */
public class GetCategoryViewObject extends AbstactHessianTask {

	public GetCategoryViewObject(Context mContext, String mNotifyRequestKey,
			IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		super(mContext, mNotifyRequestKey, mAbsOnAnyTimeCallBack);
	}

	@Override
	protected Object process(Object... params) {
		Category category = (Category) params[0];
		String uptm = (String) params[1];
		String hessianArgs = (String) params[2];
		int pageSize = (Integer) params[4];
		return getDelegateController(params).delegateRequest(
				HessianUriFactory.uri(mContext, category, pageSize, false),
				category.toStringArray(), hessianArgs, (byte) 0, 0, uptm);
	}
}
