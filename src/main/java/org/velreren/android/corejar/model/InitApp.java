/*
 * Holds the app start-up response: update status, login identity, ad switches, splash and version
 * details, and assorted server flags, mostly as raw strings set directly. setDp is the one method,
 * and it turns the comma-separated dp string into the integer list mDpList.
 */
package org.velreren.android.corejar.model;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.utils.StringUtils;

public class InitApp {
	public static final String KEY_INIT_TYPE = "KEY_INIT_TYPE";
	public static final int INIT_TYPE_NORMAL = 0;
	public static final int INIT_TYPE_FROM_PUSH_MSG = 1;
	public static final int INIT_TYPE_FORM_MINI = 2;
	public static final int INIT_TYPE_FORM_MINI_NO_START_APP = 3;

	public int respcode;

	public static final int VERSION_PAUSE_SERVICE = -1;

	public static final int VERSION_FORCEUPDATE = 2;

	public static final int VERSION_NEEDUPDATE = 1;

	public static final int VERSION_NOUPDATE = 0;

	public static final String DEVICE_TYPE_PAD = "1";
	public static final String DEVICE_TYPE_PHONE = "2";


	public String mUserLoginCode = null;

	public String mUid = null;
	public String mUname = null;
	public String mAuth = null;
	public UserInfo.Vip mVip = null;
	public String show_ad;
	public String vip_show_ad;
	public String ad_url;
	public String ad_bin;

	public int gpad;
	public String tsType;
	public String tsh_type;
	public String download_limit;

	public String open_qs = null;
	/**
	 * mAdServer and start are created with the object, unlike version, which stays null until it
	 * is assigned.
	 */
	public AdServer mAdServer = new AdServer();
	public Start start = new Start();
	public Version version;

	public String sms;
	public String device_type;
	public String nldl;
	public String cs;
	public String taguptime;
	public int open_p2p;
	public String open_91;
	public String slots;
	public String did;
	public String type;
	public String vldl;
	public String vipvr;
	public String dx3g;

	public static class Version {
		public int type = 0;
		public String changes;
		public String newversion;
		@Override
		public String toString() {
			return "Version [type=" + type + ", changes=" + changes
					+ ", newversion=" + newversion + ", url=" + url + "]";
		}

		public String url;

	}

	public static class Start {
		public String s_p_d;
		public String e_p_d;
		public String p_url;
	}

	protected String dp;

	/**
	 * Each comma-separated piece becomes an Integer, with -1 for any piece StringUtils.toInt
	 * cannot read: 1,x,3 gives [1, -1, 3]. An empty dp is still stored as the raw value, but
	 * mDpList is left as it was, which is null if it was never set.
	 */
	public void setDp(String dp) {
		this.dp = dp;
		if (!StringUtils.isEmpty(dp)) {
			mDpList = new ArrayList<Integer>();
			String[] ary = dp.split(",");
			if (!StringUtils.isEmptyArray(ary)) {
				for (String d : ary) {
					mDpList.add(StringUtils.toInt(d, -1));
				}
			}
		}
	}

	public List<Integer> mDpList;
}
