package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads the update time stored with a category's album id lists. Data: the String, "" when none.
 */
public class DBTaskGetAlbumIdListUptm extends AbstractTask {

	private final String mCategoryId;
	private final String mSort;
	private final String mPageNo;
	private final int mOtherFlag;

	public DBTaskGetAlbumIdListUptm(String categoryId, String sort, String pageNo, int otherFlag, CallBack callBack) {
		super(callBack);
		mCategoryId = categoryId;
		mSort = sort;
		mPageNo = pageNo;
		mOtherFlag = otherFlag;
	}

	@Override
	protected Object doInBackground() throws Exception {
		return DataBaseFactory.mAlbumListOp.getUpTime(mCategoryId, mSort, mPageNo, mOtherFlag);
	}
}
