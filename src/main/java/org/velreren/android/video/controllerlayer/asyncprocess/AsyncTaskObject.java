package org.velreren.android.video.controllerlayer.asyncprocess;

/**
 * A background refresh queued on AsyncProcess: the request uri, the ids it is stored under
 * ({categoryId, sort, pageNo}), its type (the top date type, or 0) and when it was queued.
 */
public class AsyncTaskObject {

	public String uri;
	public String[] ids;
	public int type;
	public long time;

	public AsyncTaskObject(String uri, String[] ids, int type) {
		this.uri = uri;
		this.ids = ids;
		this.type = type;
		this.time = System.currentTimeMillis();
	}
}
