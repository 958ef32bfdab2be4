/*
 * Collects one playback statistics record and turns it into a line of text. The Activity
 * constructors fill the device and client fields through Utility, setters add per-play values as
 * playback goes on, and toString joins 28 fields into one tab-separated line. Call order matters
 * only where a setter reads another field: setLoad_time subtracts vv2ListenTimsStamp, and
 * setPlayDuration keeps the largest value seen. The no-argument constructor fills none of the
 * device fields.
 */
package org.velreren.android.coreplayer.utils;

import android.app.Activity;

import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class Stat {

	public static final int TYPE_ONLINE = 0;
	public static final int TYPE_OFFLINE = 1;

	/**
	 * 焦点图 - 来源
	 */
	public static final int FROM_TYPE_FOCUS = 1;
	/**
	 * Source codes are not contiguous: 9, 10 and 15–17 are absent, and 18–22 are declared out of
	 * order below. Check a new code against every value here so that none is reused.
	 */
	public static final int FROM_TYPE_SPECIAL = 2;
	public static final int FROM_TYPE_CATEGORY = 3;
	public static final int FROM_TYPE_SEARCH = 4;
	public static final int FROM_TYPE_RECORD = 5;
	public static final int FROM_TYPE_PLAY_EPISODE = 6;
	public static final int FROM_TYPE_PLAY_RECMD = 7;
	public static final int FROM_TYPE_FAVOR = 8;
	public static final int FROM_TYPE_TOP = 11;
	public static final int FROM_TYPE_DOWNLOAD = 12;
	public static final int FROM_TYPE_CONTINUE = 13;
	public static final int FROM_TYPE_RECOMMENT = 14;

	public static final int FROM_TYPE_CHARTS = 22;

	public static final int FROM_TYPE_CHASE_PUSH_MSG = 20;
	public static final int FROM_TYPE_CHASE = 21;

	public static final int FROM_TYPE_PUSH_MSG = 19;

	public static final int FROM_TYPE_NEXT = 18;

	public static final int STATUS_TRUE = 1;
	public static final int STATUS_FALSE = 0;

	protected static final String PLATFORM_GHONE = "GPhone";

	protected static final String TAB = "\t";

	/**
	 * This is an instance field computed from the runtime class, so a subclass instance reports
	 * its own simple name.
	 */
	protected final String TAG = this.getClass().getSimpleName();

	// ---------------------

	protected Activity mActivity;

	/**
	 * 统计类型 <br>
	 * 0在线播放 <br>
	 * 1离线播放
	 */
	protected int type;

	/**
	 * 设备申请时间
	 */
	protected String create_time;

	/**
	 * 设备标识
	 */
	protected String device_ID;

	/**
	 * 手机平台
	 */
	protected String platform;

	/**
	 * 操作系统版本
	 */
	protected String os_version;

	/**
	 * 手机型号
	 */
	protected String ua;

	/**
	 * 客户端版本号
	 */
	protected String version;

	/**
	 * 分辨率
	 */
	protected String resolution;

	/**
	 * 当前网络类型
	 */
	protected String net_work;

	/**
	 * 用户id
	 */
	protected String uid;

	/**
	 * 流媒体文件MKEY
	 */
	protected String mkey;
	/**
	 * 节目id
	 */
	protected int tv_id;

	/**
	 * 节目来源
	 */
	protected int from_type;

	/**
	 * 节目二级来源标签
	 */
	protected int from_sub_type;

	/**
	 * 视频类别id
	 */
	protected int category_id;

	/**
	 * 视频二级分类id
	 */
	protected String leaf_category_id;

	public int _id;

	/**
	 * 是成功发送广告请求
	 */
	protected int isVideo1 = 0;

	/**
	 * 广告服务器请求时间，单位ms
	 */
	protected long ad_req_time = 0;

	protected int isVV2 = 0;
	public long vv2ListenTimsStamp = 0;

	protected int isVideo2 = 0;

	protected long load_time;

	protected int isVideo3 = 0;

	/**
	 * 节目视频播放时长
	 */
	protected long play_duration = -1000;

	/**
	 * 节目播放来源
	 */
	protected int res_type;

	/**
	 * 缓冲次数
	 */
	private int bufferTimes = 0;

	/**
	 * 统计用的附加参数
	 */
	protected Object[] mForStatistics;

	/**
	 * 是否是专辑id 1是 0否
	 */
	private int isAlbum;

	/**
	 * 获取专辑的时长
	 */
	private long getAlbumTime = 0;

	/**
	 * 为了获取播放地址而获取的mp4的时长
	 */
	private long getRealMp4Time = 0;

	/**
	 * Leaves every field at its default, including a null mActivity. With no Activity, setNetWork
	 * does nothing, setIsVV2 always stores its argument, and toString prints "null" for each
	 * String that was never set.
	 */
	public Stat() {
	}

	/**
	 * 详细构造函数
	 */

	public Stat(Activity activity) {
		mActivity = activity;
		create_time = Utility.formatDate();
		// The IMEI from Utility.getIMEI is passed through StringUtils.encoding before it is
		// stored.
		device_ID = StringUtils.encoding(Utility.getIMEI(activity));
		platform = PLATFORM_GHONE;
		os_version = Utility.getOSVersionInfo();
		ua = Utility.getMobileModel();
		version = Utility.getVersionName(activity);
		resolution = Utility.getResolution(activity);
		setNetWork();
	}

	/**
	 * Runs the same steps as Stat(Activity) and also records the statistics type, which setType
	 * can change later.
	 */
	public Stat(Activity activity, int type) {
		mActivity = activity;
		this.type = type;
		create_time = Utility.formatDate();
		device_ID = StringUtils.encoding(Utility.getIMEI(activity));
		platform = PLATFORM_GHONE;
		os_version = Utility.getOSVersionInfo();
		ua = Utility.getMobileModel();
		version = Utility.getVersionName(activity);
		resolution = Utility.getResolution(activity);
		setNetWork();
	}

	protected void setNetWork() {
		// net_work stays null when there is no Activity.
		if (mActivity != null)
			net_work = NetWorkTypeUtils.getNetWorkType(mActivity);
	}

	public void setUid(final String currentUid) {
		uid = currentUid;
	}

	public void setType(final int currentType) {
		type = currentType;
	}

	public void setTvId(final int currentTvId) {
		tv_id = currentTvId;
	}

	public void setResType(final int currentResType) {
		res_type = currentResType;
	}

	public Object[] getExtra() {
		return mForStatistics;
	}

	/**
	 * Reads up to four positional extras. Element 0 goes into from_type (toInt fallback 1), then
	 * elements 1–3 go into from_sub_type, category_id and leaf_category_id, each read only when
	 * StringUtils.isEmptyArray with the count 2, 3 or 4 returns false. Only leaf_category_id is
	 * reset to "" when its element is not read; the int fields keep their earlier values. The
	 * array reference itself is kept for getExtra.
	 */
	public void setExtra(final Object[] statisticsValue) {
		mForStatistics = statisticsValue;

		if (!StringUtils.isEmptyArray(mForStatistics))
			from_type = StringUtils.toInt(statisticsValue[0], 1);

		if (!StringUtils.isEmptyArray(mForStatistics, 2))
			from_sub_type = StringUtils.toInt(statisticsValue[1], 0);

		if (!StringUtils.isEmptyArray(mForStatistics, 3))
			category_id = StringUtils.toInt(statisticsValue[2], 0);

		if (!StringUtils.isEmptyArray(mForStatistics, 4))
			leaf_category_id = StringUtils.toStr(statisticsValue[3], "");
		else
			leaf_category_id = "";

	}

	/**
	 * Ignores the value once the Activity is finishing; with no Activity it always stores it.
	 */
	public void setIsVV2(int total) {
		if (mActivity == null || !mActivity.isFinishing()) {
			isVV2 = total;
		}
	}

	public void setIsVideo2(int status) {
		isVideo2 = status;
	}

	/**
	 * Stores the load time relative to vv2ListenTimsStamp, so set that stamp first. For example,
	 * loadtime 5300 with a stamp of 5000 gives 300; with the stamp still 0, the raw 5300 is
	 * stored.
	 */
	public void setLoad_time(long loadtime) {
		load_time = loadtime - vv2ListenTimsStamp;
	}

	public void setIsVideo3(int status) {
		isVideo3 = status;
	}

	/**
	 * Keeps the largest duration seen. Starting from -1000, calls with 3000 then 2000 leave 3000;
	 * if the method is never called, toString reports -1000.
	 */
	public void setPlayDuration(long duration) {
		play_duration = duration <= play_duration ? play_duration : duration;
	}

	public int getType() {
		return type;
	}

	public void setMkey(String key) {
		mkey = key;
	}

	public void setAblumTime(long ablumTime) {
		this.getAlbumTime = ablumTime;
	}

	public void setRealMp4Time(long realMp4Time) {
		this.getRealMp4Time = realMp4Time;
	}

	public void setIsAlbum(boolean isAlbum) {
		this.isAlbum = isAlbum ? 1 : 0;
	}

	/**
	 * Stores the difference: total 7 and curPlayTime 2 give 5. Nothing here stops the result from
	 * being negative.
	 */
	public void setBufferTimes(int total, int curPlayTime) {
		this.bufferTimes = total - curPlayTime;
	}

	@Override
	public String toString() {
		// The append order sets the column layout of the record and differs from the field
		// declaration order: resolution comes before ua, and version comes after mkey. _id, TAG,
		// mActivity, mForStatistics and vv2ListenTimsStamp are not written, and the last column
		// has no trailing tab. Reordering any append shifts every later column for whatever parses
		// the line.
		StringBuffer stat = new StringBuffer();
		stat.append(type).append(TAB);
		stat.append(create_time).append(TAB);
		stat.append(device_ID).append(TAB);
		stat.append(platform).append(TAB);
		stat.append(os_version).append(TAB);
		stat.append(resolution).append(TAB);
		stat.append(ua).append(TAB);
		stat.append(net_work).append(TAB);
		stat.append(uid).append(TAB);
		stat.append(mkey).append(TAB);
		stat.append(version).append(TAB);
		stat.append(tv_id).append(TAB);
		stat.append(from_type).append(TAB);
		stat.append(from_sub_type).append(TAB);

		stat.append(category_id).append(TAB);
		stat.append(leaf_category_id).append(TAB);
		stat.append(isVideo1).append(TAB);
		stat.append(ad_req_time).append(TAB);
		stat.append(isVV2).append(TAB);
		stat.append(isVideo2).append(TAB);
		stat.append(load_time).append(TAB);
		stat.append(isVideo3).append(TAB);
		stat.append(play_duration).append(TAB);
		stat.append(res_type).append(TAB);
		stat.append(bufferTimes).append(TAB);
		stat.append(isAlbum).append(TAB);
		stat.append(getAlbumTime).append(TAB);
		stat.append(getRealMp4Time);
		return stat.toString();
	}
}
