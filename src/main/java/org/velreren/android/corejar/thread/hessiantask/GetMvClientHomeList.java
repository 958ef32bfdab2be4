package org.velreren.android.corejar.thread.hessiantask;

import android.content.Context;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.thread.IDataTask;

/**
 * A page of the music home list: IfaceImpl.getMvClientHomeList(area, ppuid, uid, event_id, tagid,
 * pageid, rltnum, domain, cid) on the music host, with area and domain "", uid the OpenUDID,
 * pageid the category's page number, rltnum "30" and cid the category id.
 * execute(Category category, String ppUid, String sessionId, String tagId); delivers the Response
 * (data: ViewObject with albumArray, event_id and bkt).
 */
public class GetMvClientHomeList extends AbstactHessianTask {

	private static final String AREA = "";
	private static final String DOMAIN = "";
	private static final String PAGE_SIZE = "30";

	public GetMvClientHomeList(Context mContext, String mNotifyRequestKey,
			IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		super(mContext, mNotifyRequestKey, mAbsOnAnyTimeCallBack);
	}

	@Override
	protected Object process(Object... params) {
		Category category = (Category) params[0];
		String ppUid = (String) params[1];
		String sessionId = (String) params[2];
		String tagId = (String) params[3];
		return getDelegateController(params).delegateMvClientHomeListRequest(HessianUriFactory.uri(mContext),
				AREA, ppUid, QYVedioLib.getOpenUDID(), sessionId, tagId, category.mPageNo, PAGE_SIZE, DOMAIN,
				category.mCategoryId);
	}
}
