package org.velreren.android.playercontroller.kdb;

/**
 * Buffering statistics of one TS play, sent as a ping-back (PingBackTask) when the play ends:
 * how often playback stopped to buffer and how long it played.
 */
public class BufferStatistics {
	private static final String TAB = "\t";

	private final int mAlbumId;
	private final int mTvId;
	private final int mRateType;
	private final long mCreateTime;
	private String mMkey = "";
	private long mPlayDuration;
	private int mBufferCount;

	public BufferStatistics(int albumId, int tvId, int rateType) {
		mAlbumId = albumId;
		mTvId = tvId;
		mRateType = rateType;
		mCreateTime = System.currentTimeMillis();
	}

	public void setMkey(String mkey) {
		mMkey = mkey;
	}

	/** play duration in ms */
	public void setPlayDuration(long playDuration) {
		mPlayDuration = playDuration;
	}

	/** counts one stop to buffer */
	public void updateBufferCount() {
		mBufferCount++;
	}

	/**
	 * One tab-separated line: mkey, album id, tv id, rate type, start time (ms), play duration
	 * (ms), buffer count.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(mMkey).append(TAB)
		.append(mAlbumId).append(TAB)
		.append(mTvId).append(TAB)
		.append(mRateType).append(TAB)
		.append(mCreateTime).append(TAB)
		.append(mPlayDuration).append(TAB)
		.append(mBufferCount);
		return sb.toString();
	}
}
