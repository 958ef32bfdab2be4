package org.velreren.android.corejar.thread.hessiantask;

import android.content.Context;

import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.thread.IDataTask;

/**
 * A channel or category page: IfaceImpl.getViewObject(hessianArgs) on the category's address.
 * execute(Category category, byte requestMethod, String uptm, String hessianArgs (may be null),
 * AsyncProcess listener); delivers the Response (data: ViewObject).
 */
public class GetViewObject extends AbstactHessianTask {

	public GetViewObject(Context mContext, String mNotifyRequestKey,
			IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		super(mContext, mNotifyRequestKey, mAbsOnAnyTimeCallBack);
	}

	@Override
	protected Object process(Object... params) {
		Category category = (Category) params[0];
		byte requestMethod = (Byte) params[1];
		String uptm = (String) params[2];
		String hessianArgs = (String) params[3];
		return getDelegateController(params).delegateRequest(HessianUriFactory.uri(mContext, category, false),
				category.toStringArray(), hessianArgs, requestMethod, 0, uptm);
	}
}
