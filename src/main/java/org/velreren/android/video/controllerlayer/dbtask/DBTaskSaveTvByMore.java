package org.velreren.android.video.controllerlayer.dbtask;

import hessian._T;

import java.util.List;

import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Saves the episodes of an album (null entries skipped). Data: Integer, the number saved.
 */
public class DBTaskSaveTvByMore extends AbstractTask {

	private final List<_T> mTvList;
	private final int mAlbumId;

	public DBTaskSaveTvByMore(List<_T> tvList, int albumId, CallBack callBack) {
		super(callBack);
		mTvList = tvList;
		mAlbumId = albumId;
	}

	@Override
	protected Object doInBackground() throws Exception {
		return DataBaseFactory.mTvOp.addAndUpdateTvByMore(mTvList, mAlbumId);
	}
}
