package org.velreren.android.corejar.thread.hessiantask;

import android.content.Context;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.thread.IDataTask;

/**
 * A page of the user's liked music: IfaceImpl.getUserFavorite(area, ppuid, uid, event_id, pageid,
 * rltnum, domain, list, cid) on the music host, with area, domain and list "", uid the OpenUDID,
 * pageid the category's page number, rltnum "30" and cid the category id.
 * execute(Category category, String ppUid, String sessionId); delivers the Response (data:
 * ViewObject with albumArray).
 */
public class GetUserFavorite extends AbstactHessianTask {

	private static final String AREA = "";
	private static final String DOMAIN = "";
	private static final String PAGE_SIZE = "30";
	private static final String LIST = "";

	public GetUserFavorite(Context mContext, String mNotifyRequestKey,
			IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		super(mContext, mNotifyRequestKey, mAbsOnAnyTimeCallBack);
	}

	@Override
	protected Object process(Object... params) {
		Category category = (Category) params[0];
		String ppUid = (String) params[1];
		String sessionId = (String) params[2];
		return getDelegateController(params).delegateUserFavoriteRequest(HessianUriFactory.uri(mContext),
				AREA, ppUid, QYVedioLib.getOpenUDID(), sessionId, category.mPageNo, PAGE_SIZE, DOMAIN,
				category.mCategoryId, LIST);
	}
}
