package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Deletes the like record of an album. Data: Boolean, whether the delete ran.
 */
public class DBTaskDeleteLikeRecord extends AbstractTask {

	private final int mAlbumId;

	public DBTaskDeleteLikeRecord(int albumId, CallBack callBack) {
		super(callBack);
		mAlbumId = albumId;
	}

	@Override
	protected Object doInBackground() throws Exception {
		return DataBaseFactory.mLikeOp.deleteLikeRecord(mAlbumId);
	}
}
