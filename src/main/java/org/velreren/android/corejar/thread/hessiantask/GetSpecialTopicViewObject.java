package org.velreren.android.corejar.thread.hessiantask;

import android.content.Context;

import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.thread.IDataTask;

/**
 * A special topic: IfaceImpl.getS_ViewObject(albumId) on the category's address.
 * execute(Category category, String uptm, String albumId, AsyncProcess listener, int requestCount);
 * delivers the Response (data: ViewObject).
 */
public class GetSpecialTopicViewObject extends AbstactHessianTask {

	public GetSpecialTopicViewObject(Context mContext, String mNotifyRequestKey,
			IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		super(mContext, mNotifyRequestKey, mAbsOnAnyTimeCallBack);
	}

	@Override
	protected Object process(Object... params) {
		Category category = (Category) params[0];
		String uptm = (String) params[1];
		String albumId = (String) params[2];
		int requestCount = (Integer) params[4];
		return getDelegateController(params).delegateRequestSpecialTopic(
				HessianUriFactory.uri(mContext, category, requestCount, false),
				category.toStringArray(), albumId, (byte) 0, 0, uptm);
	}
}
