package org.velreren.android.corejar.thread.hessiantask;

import android.content.Context;

import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.thread.IDataTask;

/**
 * A ranking list: IfaceImpl.getViewObject(hessianArgs) on the category's ranking address
 * (topAlbums=1&date_type=topDateType). execute(Category category, String uptm, String hessianArgs,
 * int topDateType, AsyncProcess listener); delivers the Response (data: ViewObject). The finished
 * request is recorded under topDateType.
 */
public class GetTop extends AbstactHessianTask {

	public GetTop(Context mContext, String mNotifyRequestKey,
			IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		super(mContext, mNotifyRequestKey, mAbsOnAnyTimeCallBack);
	}

	@Override
	protected Object process(Object... params) {
		Category category = (Category) params[0];
		String uptm = (String) params[1];
		String hessianArgs = (String) params[2];
		int topDateType = (Integer) params[3];
		return getDelegateController(params).delegateRequest(
				HessianUriFactory.uri(mContext, category, false, topDateType, true),
				category.toStringArray(), hessianArgs, (byte) 0, topDateType, uptm);
	}
}
