/*
 * Static helpers shared by the play screen: resolving a real MP4 address through one shared task,
 * showing two-button dialogs, and tracking downloaded episodes in a static map keyed
 * "albumId~tvId". update fills the map and the two check methods read it, so every caller in the
 * process sees the same entries.
 */
package org.velreren.android.video.play.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import hessian._A;
import hessian._T;

import java.util.HashMap;
import java.util.Iterator;

import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.impl.IfaceExceptionLogTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.coreplayer.AbstractPlayActivity;
import org.velreren.android.coreplayer.AbstractPlayTools;
import org.velreren.android.video.play.task.MP4RealAddrTask;

public class PlayTools extends AbstractPlayTools{
	public static MP4RealAddrTask mp4AddrTask = new MP4RealAddrTask();
	public static IfaceExceptionLogTask  ifaceExceptionLogTask = new IfaceExceptionLogTask();
	/**
	 * 拿到真实的mp4地址
	 * @param mActivity
	 * @param aObj
	 * @param tObj
	 * @param mNotifyRequestKey
	 * @param mCallBack
	 */
	public static void touchRealMp4(final Activity mActivity,final _A aObj,final _T tObj,
		String mNotifyRequestKey,final IDataTask.AbsOnAnyTimeCallBack mCallBack){
		// With no activity or no _T there is nothing to request, and the caller's callback is
		// never invoked.
		if(mActivity ==null||tObj ==null){
			return ;
		}
		
		mp4AddrTask.todo(mActivity, mNotifyRequestKey, new IDataTask.AbsOnAnyTimeCallBack() {
			// Success is forwarded only when the first result is a non-empty string; otherwise the
			// caller's callback receives neither a result nor an exception call.
			public void onPostExecuteCallBack(Object... params) {
				if(mCallBack !=null&&!StringUtils.isEmpty((String)params[0])){
					mCallBack.onPostExecuteCallBack(params);
				}
			};
			@Override
			public void onNetWorkException(Object... params) {
				// Logs the failing url and the two ids before handing the exception on, so the log
				// is written even when mCallBack is null.
				ifaceExceptionLogTask.todo(mActivity, TAG, null, tObj.url, tObj==null?0:tObj._id, aObj!=null?aObj._id:0, getAddr(tObj.url));
				if(mCallBack !=null){
					mCallBack.onNetWorkException(params);	
				}
			}
		}, tObj.url);
	}
	
	
	/**
	 * 通用2个按钮的dialog
	 * 
	 * @param activity
	 * @param msg
	 * @param okId
	 * @param cancelId
	 * @param okListener
	 * @param cancelListener
	 */
	static public void alertDialog(AbstractPlayActivity activity, String msg,
			int okId, int cancelId, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {

		// Nothing is shown for a null or finishing activity, since a dialog cannot be shown for an
		// activity that is going away. The dialog is not cancelable, so only its two buttons close
		// it.
		if (activity == null || activity.isFinishing() == true)
			return;
		new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
				.setPositiveButton(
						okId,
						okListener)
				.setNegativeButton(
						cancelId,
						cancelListener).show();
	}
	
	public static HashMap<String, DownloadObject> mDownloadMap = null;
	static public Constants.CLIENT_TYPE mClientType;
	
	static public boolean checkTvHasDownload(int tvId) {
		if (mDownloadMap == null || mDownloadMap.size() == 0)
			return false;
		boolean hasDownload = false;
		Iterator iterator = mDownloadMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			// key 格式为 albumId~tvId
			if (key.endsWith("~" + tvId)) {
				hasDownload = true;
				return hasDownload;
			}
		}
		return hasDownload;
	}
	
	static public boolean checkAlbumHasDownload(int aId) {
		if (mDownloadMap == null || mDownloadMap.size() == 0)
			return false;
		boolean hasDownload = false;
		Iterator iterator = mDownloadMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			// The same rule from the other end: aId 12 matches "12~5" but not "112~5".
			if (key.startsWith(aId + "~")) {
				hasDownload = true;
				return hasDownload;
			}
		}
		return hasDownload;
	}
	
	static public void update(int aId, int tId) {
		if (mDownloadMap == null)
			mDownloadMap = new HashMap<String, DownloadObject>();
		// The map only marks presence, so an empty DownloadObject is stored; adding the same pair
		// again just replaces the entry.
		mDownloadMap.put(aId + "~" + tId, new DownloadObject());
	}
}
