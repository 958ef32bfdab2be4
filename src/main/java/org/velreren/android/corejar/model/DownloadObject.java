package org.velreren.android.corejar.model;

import java.io.Serializable;

/**
 * One offline-download task (a row of the download table). Travels in intents inside
 * PlayExtraObject, hence Serializable. Equality is identity.
 */
public class DownloadObject implements Serializable
{
	private static final long serialVersionUID = 2337039353715386567L;

	/**
	 * State of a task. The ordinal is stored in the database, so the order is fixed: never
	 * reorder or insert constants.
	 */
	public enum DownloadStatus
	{
		/** paused / stopped */
		DEFAULT,
		/** queued */
		WAITING,
		/** running */
		DOWNLOADING,
		/** complete */
		FINISHED
	}

	/** row id */
	public int _id;
	public int albumId;
	public int tvId;
	public String imgUrl;
	/** file name; the play path is downloadFileDir + fileName */
	public String fileName;
	public long fileSize;
	/** episode title */
	public String text;
	public DownloadStatus status = DownloadStatus.DEFAULT;
	/** percent done */
	public float progress;
	/** current request address (may be replaced by the free-flow address) */
	public String downloadRequestUrl;
	public String downloadFileDir;
	public int promptCode;
	/** original request address; the stable key of the task */
	public String fDownloadRequestUrl;
	public int episode;
	public long videoDuration;
	/** column name; may be null */
	public String clm;
}
