/*
 * Holds application-wide mutable state as public static fields with no accessors, so every
 * activity reads and writes the same values. The phone activities create mQyBackor on the first
 * back press that finds it null, and route back navigation through it only while the matching
 * return-view list has entries. PhoneSettingActivity sets mIsBackFromSettingActivity to true when
 * it is created.
 */
package org.velreren.android.video;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.video.controllerlayer.database.ObjectRecordOperator;
import org.velreren.android.video.ui.AbstractUI;
import org.velreren.android.video.ui.ReturnView;

public class LogicVar {
	public static QyBackor mQyBackor = null;
	
	public static Context globalContext; 
	public static String mSessionId;

	/**
	 * The activities pass index 0 to QyBackor for the left list and index 1 for the right list.
	 */
	public static List<ReturnView> mReturnLeftViewList = new ArrayList<ReturnView>();
	public static List<ReturnView> mReturnRightViewList = new ArrayList<ReturnView>();

	public static ObjectRecordOperator mObjectOp;

	public static String mBucket;
	public static String mTagId;
	public static AbstractUI mCurrentLeftAbstractUI;
	public static AbstractUI mCurrentRightAbstractUI;

	public static String mWeiboApp_key = null;
	public static String mWeiboSercret = null;
	public static String mWeiboCallback_url = null;
	public static String mWeiboDefmsg = null;
	public static String mWeiboUid = null;
	public static String mWeiboSinaToken = null;
	public static String mWeiboSinaScreen_name = null;
	public static String mWeiboSinaLocalUid = null;

	public static String mUserId = "";

	public static boolean mIsBackFromSettingActivity = false;
	public static boolean mIsReplay = false;
}
