package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads a stored album (fieldArray may be null for the default fields). Data: the _A, or null.
 */
public class DBTaskGetAlbum extends AbstractTask {

	private final int mAlbumId;
	private final String[] mFieldArray;
	private final boolean mNeedOther;

	public DBTaskGetAlbum(int albumId, String[] fieldArray, boolean needOther, CallBack callBack) {
		super(callBack);
		mAlbumId = albumId;
		mFieldArray = fieldArray;
		mNeedOther = needOther;
	}

	@Override
	protected Object doInBackground() throws Exception {
		return DataBaseFactory.mAlbumOp.get_A(mAlbumId, mFieldArray, mNeedOther);
	}
}
