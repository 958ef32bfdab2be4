package org.velreren.android.video.controllerlayer.dbtask;

import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;

/**
 * Writes a download record. With a DownloadObject the whole record is saved: added when the
 * episode has none yet, otherwise updated in place (the object takes the row's id). With album id,
 * tv id, request url and file name only those two fields of the episode's record are updated.
 * Data: Integer, the operator's result.
 */
public class DBTaskUpdateDownloadRecord extends AbstractTask {

	private DownloadObject mDownloadObject;
	private int mAlbumId;
	private int mTvId;
	private String mDownloadRequestUrl;
	private String mFileName;

	public DBTaskUpdateDownloadRecord(DownloadObject downloadObject, CallBack callBack) {
		super(callBack);
		mDownloadObject = downloadObject;
	}

	public DBTaskUpdateDownloadRecord(int albumId, int tvId, String downloadRequestUrl, String fileName,
			CallBack callBack) {
		super(callBack);
		mAlbumId = albumId;
		mTvId = tvId;
		mDownloadRequestUrl = downloadRequestUrl;
		mFileName = fileName;
	}

	@Override
	protected Object doInBackground() throws Exception {
		if (mDownloadObject == null) {
			return DataBaseFactory.mDownloadOp.updateDownloadRecordByOneWithDownloadRequestUrl(mAlbumId, mTvId,
					mDownloadRequestUrl, mFileName);
		}
		if (mDownloadObject._id <= 0) {
			mDownloadObject._id = DataBaseFactory.mDownloadOp.getItemIdByAlbumIdAndTvId(mDownloadObject.albumId,
					mDownloadObject.tvId);
		}
		if (mDownloadObject._id <= 0) {
			int ret = DataBaseFactory.mDownloadOp.addDownloadRecordByOne(mDownloadObject);
			mDownloadObject._id = DataBaseFactory.mDownloadOp.getItemIdByAlbumIdAndTvId(mDownloadObject.albumId,
					mDownloadObject.tvId);
			return ret;
		}
		return DataBaseFactory.mDownloadOp.updateDownloadRecordByOneWithId(mDownloadObject);
	}
}
