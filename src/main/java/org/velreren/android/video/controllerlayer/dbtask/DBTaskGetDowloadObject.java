package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Reads the download record of an episode. Data: the DownloadObject, or null.
 */
public class DBTaskGetDowloadObject extends AbstractTask {

	private final int mAlbumId;
	private final int mTvId;

	public DBTaskGetDowloadObject(int albumId, int tvId, CallBack callBack) {
		super(callBack);
		mAlbumId = albumId;
		mTvId = tvId;
	}

	@Override
	protected Object doInBackground() throws Exception {
		return DataBaseFactory.mDownloadOp.getDownloadObjectByAlbumIdAndTvId(mAlbumId, mTvId);
	}
}
