package org.velreren.android.video.controllerlayer.offlinedownload;

import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.offlinedownloadjar.SimpleUtils;

/**
 * Builds the DownloadObject for a new offline download.
 */
public class DownloadObjectFactory {

	/**
	 * The file name is derived from the title, so a task started without the address check
	 * (DownloadTask's free-flow path) still has the name its saved progress is kept under. The
	 * duration arrives as text and is stored as a number, 0 when it cannot be read. Row id, file
	 * size and prompt code start at 0.
	 */
	public static DownloadObject createDownLoadObject(String downloadRequestUrl, String downloadFileDir, int progress,
			DownloadObject.DownloadStatus status, int albumId, int tvId, String imgUrl, String text,
			String fDownloadRequestUrl, int episode, String videoDuration) {
		DownloadObject dObj = new DownloadObject();
		dObj._id = 0;
		dObj.downloadRequestUrl = downloadRequestUrl;
		dObj.downloadFileDir = downloadFileDir;
		dObj.progress = progress;
		dObj.status = status;
		dObj.albumId = albumId;
		dObj.tvId = tvId;
		dObj.imgUrl = imgUrl;
		dObj.text = text;
		dObj.fDownloadRequestUrl = fDownloadRequestUrl;
		dObj.episode = episode;
		dObj.videoDuration = StringUtils.toLong(videoDuration, 0);
		dObj.fileName = SimpleUtils.getDownloadFileName(text);
		dObj.fileSize = 0;
		dObj.promptCode = 0;
		return dObj;
	}
}
