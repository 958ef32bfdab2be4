package org.velreren.android.video.controllerlayer.dbtask;

import java.util.List;

import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Deletes the download records of the given objects (matched by album id and tv id). Data: null.
 */
public class DBTaskDeleteDownloadObject extends AbstractTask {

	private final List<DownloadObject> mDownloadList;

	public DBTaskDeleteDownloadObject(List<DownloadObject> downloadList, CallBack callBack) {
		super(callBack);
		mDownloadList = downloadList;
	}

	@Override
	protected Object doInBackground() throws Exception {
		DataBaseFactory.mDownloadOp.deleteDownloadRecordByAlbumIdAndTvId(mDownloadList);
		return null;
	}
}
