/*
 * A queued task that forwards a category's album id lists to AlbumIdListRecordOperator.save, along
 * with the sort, page number, update time and flag that key them.
 */
package org.velreren.android.video.controllerlayer.dbtask;

import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Replaces a category's stored album id lists and their update time. Data: Integer, the number of lists saved.
 */
public class DBTaskSaveAlbumIdList extends AbstractTask {

	/**
	 * The category id, sort, page number and flag form the key. Giving the same four values to
	 * DBTaskGetAlbumIdListUptm reads back the update time saved here.
	 */
	private final String mCategoryId;
	private final String mSort;
	private final String mPageNo;
	/**
	 * Each list entry is a map from String to Object. The list is held by reference until the task
	 * runs.
	 */
	private final List<Map<String, Object>> mAlbumIdList;
	private final String mUpTm;
	private final int mOtherFlag;

	public DBTaskSaveAlbumIdList(String categoryId, String sort, String pageNo, List<Map<String, Object>> albumIdList, String up_tm, int otherFlag, CallBack callBack) {
		super(callBack);
		mCategoryId = categoryId;
		mSort = sort;
		mPageNo = pageNo;
		mAlbumIdList = albumIdList;
		mUpTm = up_tm;
		mOtherFlag = otherFlag;
	}

	@Override
	protected Object doInBackground() throws Exception {
		// Returns save's Integer, the count of lists saved.
		return DataBaseFactory.mAlbumListOp.save(mCategoryId, mSort, mPageNo, mAlbumIdList, mUpTm, mOtherFlag);
	}
}
