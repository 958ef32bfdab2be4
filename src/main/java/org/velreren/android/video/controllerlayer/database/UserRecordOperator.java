/*
 * Persists a single UserInfo in user_tbl as one fixed row whose id is USER_ROW_ID. saveOrUpdate
 * flattens the object with userInfo2HashMap and replaces that row inside a transaction.
 * getLatestActiveUser reads the row back through cursor2UserInfo. Both hold AppAdapter.lockObj
 * while the adapter is open. The login response and its vip block are kept in flat columns gated
 * by the has_login and has_vip flags, and the SNS bindings are kept as a byte blob.
 */
package org.velreren.android.video.controllerlayer.database;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.video.controllerlayer.database.adapter.AppAdapter;

/**
 * The app's user: one row (id 1), overwritten on every save, holding the account, its status, the
 * login response (with its vip info) and the SNS bindings.
 */
public class UserRecordOperator {

	// 表名
	public static final String TABLE_NAME = "user_tbl";
	// 表字段
	public static final String[] TABLE_COLUMNS = {
		"id", "account", "password", "auth", "status", "sns_type", "download_count", "has_login", "uid", "uname",
		"cookie_qencry", "has_vip", "vip_code", "vip_msg", "vip_level", "vip_status", "vip_pay_type", "vip_name",
		"vip_v_type", "vip_type", "vip_deadline", "vip_channel", "bind_map", "up_time"
	};

	// 创建表SQL
	public static final String CREATE_TABLE_SQL = "create table " + TABLE_NAME + "("
		+ TABLE_COLUMNS[0] + " integer primary key, "
		+ TABLE_COLUMNS[1] + " text, "
		+ TABLE_COLUMNS[2] + " text, "
		+ TABLE_COLUMNS[3] + " text, "
		+ TABLE_COLUMNS[4] + " text, "			// USER_STATUS的名称
		+ TABLE_COLUMNS[5] + " integer, "
		+ TABLE_COLUMNS[6] + " integer, "
		+ TABLE_COLUMNS[7] + " integer, "		// 是否有登录信息
		+ TABLE_COLUMNS[8] + " text, "
		+ TABLE_COLUMNS[9] + " text, "
		+ TABLE_COLUMNS[10] + " text, "
		+ TABLE_COLUMNS[11] + " integer, "		// 是否有vip信息
		+ TABLE_COLUMNS[12] + " text, "
		+ TABLE_COLUMNS[13] + " text, "
		+ TABLE_COLUMNS[14] + " text, "
		+ TABLE_COLUMNS[15] + " text, "
		+ TABLE_COLUMNS[16] + " text, "
		+ TABLE_COLUMNS[17] + " text, "
		+ TABLE_COLUMNS[18] + " text, "
		+ TABLE_COLUMNS[19] + " text, "
		+ TABLE_COLUMNS[20] + " text, "
		+ TABLE_COLUMNS[21] + " text, "
		+ TABLE_COLUMNS[22] + " blob, "		// SNS绑定信息
		+ TABLE_COLUMNS[23] + " long);";

	/**
	 * These methods write and read only the row with this primary key.
	 */
	private static final int USER_ROW_ID = 1;

	private AppAdapter adapter;

	public UserRecordOperator(Context context) {
		this.adapter = new AppAdapter(context);
	}

	/**
	 * 获取最近保存的用户
	 * 
	 * @return the saved user, or a new UserInfo when none is saved
	 */
	public UserInfo getLatestActiveUser() {
		// This starts from a new UserInfo, so a missing row, a closed database or a read failure
		// all return default values instead of null.
		UserInfo userInfo = new UserInfo();
		Cursor cursor = null;
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithReadMethod();
				if (adapter.isOpen()) {
					// Selecting TABLE_COLUMNS in its own order is what lets cursor2UserInfo read
					// each field by position.
					cursor = adapter.query(false, TABLE_NAME, TABLE_COLUMNS, TABLE_COLUMNS[0] + "=?",
							new String[] { String.valueOf(USER_ROW_ID) }, null, null, null, null);
					if (cursor != null && cursor.moveToNext()) {
						cursor2UserInfo(cursor, userInfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null)
					adapter.release(cursor);
			}
		}
		return userInfo;
	}

	/**
	 * 保存用户信息, replacing the one saved before.
	 */
	public void saveOrUpdate(UserInfo userInfo) {
		if (userInfo == null) {
			return;
		}
		synchronized (AppAdapter.lockObj) {
			try {
				adapter.openWithWriteMethod();
				if (adapter.isOpen()) {
					HashMap<String, Object> values = userInfo2HashMap(userInfo);
					// The id is set explicitly so the new row takes the place of the one deleted
					// below.
					values.put(TABLE_COLUMNS[0], USER_ROW_ID);
					adapter.getDB().beginTransaction();
					try {
						adapter.delete(TABLE_NAME, TABLE_COLUMNS[0] + "=?", new String[] { String.valueOf(USER_ROW_ID) });
						// The old row is kept when the new one cannot be written.
						if (adapter.insert(TABLE_NAME, values) == 1) {
							adapter.getDB().setTransactionSuccessful();
						}
					} finally {
						adapter.getDB().endTransaction();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (adapter != null)
					adapter.release(null);
			}
		}
	}

	/**
	 * Reads a row selected with TABLE_COLUMNS, by position.
	 */
	@SuppressWarnings("unchecked")
	private static void cursor2UserInfo(Cursor cursor, UserInfo userInfo) {
		// Null text in account, password and auth becomes an empty string, while the login and vip
		// fields keep their nulls.
		userInfo.setUserAccount(StringUtils.toStr(cursor.getString(1), ""));
		userInfo.setPassword(StringUtils.toStr(cursor.getString(2), ""));
		userInfo.setAuth(StringUtils.toStr(cursor.getString(3), ""));
		String status = cursor.getString(4);
		// The stored enum name is compared with every USER_STATUS value; a null or unknown name
		// leaves the status the new UserInfo started with.
		for (UserInfo.USER_STATUS s : UserInfo.USER_STATUS.values()) {
			if (s.name().equals(status)) {
				userInfo.setUserStatus(s);
			}
		}
		userInfo.setSNSType(cursor.getInt(5));
		userInfo.setCurrentDayDownloadCount(cursor.getInt(6));
		// The login and vip columns are read only when their flags are 1. With has_login at 0,
		// every column from uid to vip_channel is ignored even if it holds values.
		if (cursor.getInt(7) == 1) {
			UserInfo.LoginResponse ls = new UserInfo.LoginResponse();
			ls.setUserId(cursor.getString(8));
			ls.uname = cursor.getString(9);
			ls.cookie_qencry = cursor.getString(10);
			if (cursor.getInt(11) == 1) {
				UserInfo.Vip vip = new UserInfo.Vip();
				vip.code = cursor.getString(12);
				vip.msg = cursor.getString(13);
				vip.level = cursor.getString(14);
				vip.status = cursor.getString(15);
				vip.pay_type = cursor.getString(16);
				vip.name = cursor.getString(17);
				vip.v_type = cursor.getString(18);
				vip.type = cursor.getString(19);
				vip.deadline = cursor.getString(20);
				vip.channel = cursor.getString(21);
				ls.vip = vip;
			}
			userInfo.setLoginResponse(ls);
		}
		// A null bind_map leaves mBindMap as the new UserInfo had it; otherwise the blob is cast
		// to the bind map without a type check.
		byte[] bindMap = cursor.getBlob(22);
		if (bindMap != null) {
			userInfo.mBindMap = (Map<String, UserInfo.SNSBind>) Utility.byteArray2Object(bindMap);
		}
	}

	private static HashMap<String, Object> userInfo2HashMap(UserInfo userInfo) {
		HashMap<String, Object> values = new HashMap<String, Object>();
		values.put(TABLE_COLUMNS[1], userInfo.getUserAccount());
		values.put(TABLE_COLUMNS[2], userInfo.getPassword());
		values.put(TABLE_COLUMNS[3], userInfo.getAuth());
		// The status is stored by its enum name, which cursor2UserInfo matches back; a null status
		// stores null.
		values.put(TABLE_COLUMNS[4], userInfo.getUserStatus() == null ? null : userInfo.getUserStatus().name());
		values.put(TABLE_COLUMNS[5], userInfo.getSNSType());
		values.put(TABLE_COLUMNS[6], userInfo.getCurrentDayDownloadCount());
		UserInfo.LoginResponse ls = userInfo.getLoginResponse();
		// When there is no login response, has_login is 0 and none of has_vip, uid, uname,
		// cookie_qencry or the vip columns are put, so those columns are null in the new row.
		values.put(TABLE_COLUMNS[7], ls != null ? 1 : 0);
		if (ls != null) {
			values.put(TABLE_COLUMNS[8], ls.getUserId());
			values.put(TABLE_COLUMNS[9], ls.uname);
			values.put(TABLE_COLUMNS[10], ls.cookie_qencry);
			UserInfo.Vip vip = ls.vip;
			values.put(TABLE_COLUMNS[11], vip != null ? 1 : 0);
			if (vip != null) {
				values.put(TABLE_COLUMNS[12], vip.code);
				values.put(TABLE_COLUMNS[13], vip.msg);
				values.put(TABLE_COLUMNS[14], vip.level);
				values.put(TABLE_COLUMNS[15], vip.status);
				values.put(TABLE_COLUMNS[16], vip.pay_type);
				values.put(TABLE_COLUMNS[17], vip.name);
				values.put(TABLE_COLUMNS[18], vip.v_type);
				values.put(TABLE_COLUMNS[19], vip.type);
				values.put(TABLE_COLUMNS[20], vip.deadline);
				values.put(TABLE_COLUMNS[21], vip.channel);
			}
		}
		values.put(TABLE_COLUMNS[22], userInfo.mBindMap == null ? null : Utility.object2ByteArray(userInfo.mBindMap));
		// up_time takes the moment of each save.
		values.put(TABLE_COLUMNS[23], System.currentTimeMillis());
		return values;
	}
}
