/*
 * Runs as a Runnable that turns the "other" list in aObj.tv into _T rows and saves them through
 * TvRecordAgent in one batch call. Entries with fewer than three "~" fields are dropped. The save
 * is skipped when no rows parse or _cid is 6 or 4, and the elapsed time is logged either way.
 */
package org.velreren.android.corejar.delegate;

import android.content.Context;

import hessian._A;
import hessian._T;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.databaseAgent.TvRecordAgent;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;

public class DbOperatorThread implements Runnable {
	private static final String LOG_CLASS_NAME = "DbOperatorThread";
	private _A aObj;
	private Context context;
	TvRecordAgent tvro;
	public DbOperatorThread(Context context, _A aObj, TvRecordAgent tvro) {
		this.aObj = aObj;
		this.context = context;
		this.tvro = tvro;
	}
	@Override
	public void run() {
		long __start = System.currentTimeMillis();
		// 把other entry 中的项目都存入
		Map<String, Object> infomap = aObj.tv;
		if (infomap != null && infomap.size() > 0) {
			List<_T> rList = new ArrayList<_T>();
			// The unchecked cast expects a List of String; a value of another type throws
			// ClassCastException here.
			List<String> other_entry = (List<String>) infomap.get("other");
			if (other_entry != null && other_entry.size() > 0) {
				for (String entry : other_entry) {
					String[] entrys = entry.split("~");
					// Only the first three fields are read, so "a~b~c~d" still yields one row and
					// the fourth part is ignored.
					if (entrys.length >= 3) {
						_T tItem = new _T();
						tItem._id = org.velreren.android.corejar.utils.StringUtils.toInt(entrys[0], -1);
						tItem._n = org.velreren.android.corejar.utils.StringUtils.toStr(entrys[1], "");
						tItem._od = org.velreren.android.corejar.utils.StringUtils.toInt(entrys[2], -1);
						rList.add(tItem);
					}
				}
			}
			
			if (rList.size() > 0) {
				if (!(aObj._cid == 6)) {
					if (aObj._cid == 4) {
						DebugLog.log( LOG_CLASS_NAME, " delegateGetAlbum not save comic other tv");
					} else {
						// The album id falls back to 1 when StringUtils cannot convert it, and the
						// result is only logged.
						int r = tvro.addAndUpdateTvByMore(rList, StringUtils.toInt(aObj._id, 1));
						DebugLog.log( LOG_CLASS_NAME, " delegateGetAlbum addAndUpdateTvByMore result:" + r);
					}
				}
			}
		}
		DebugLog.log( LOG_CLASS_NAME, " db operator thread use: " + (System.currentTimeMillis() - __start) + "ms");
	}
	
	
}
