package org.velreren.android.coreplayer;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import java.net.InetAddress;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * <h3>AbstractPlayTools Class</h3> <br/>
 * common utils method for player
 */
public abstract class AbstractPlayTools implements IControl {

	protected static final String TAG = AbstractPlayTools.class.getSimpleName();

	/**
	 * One builder is reused by every stringForTime call and cleared at its start, so that method
	 * should be called from a single thread.
	 */
	protected static StringBuilder formatBuilder = new StringBuilder();

	public static AudioManager mAudioManager;

	/**
	 * Last non-zero music volume, kept so that unmuting can restore it. It is static, so every
	 * activity shares it.
	 */
	public static int mCurrentVolume;

	/**
	 * register or unregister {@link BroadcastReceiver}
	 * 
	 * @param act
	 *            Class <code>AbstractPlayActivity</code>
	 * @param receiver
	 *            Interface <code>BroadcastReceiver</code>
	 * @param ifUnRegister
	 *            whether need unregister
	 * @return return result of operation
	 */
	public static boolean registerReceiver(AbstractPlayActivity act,
			BroadcastReceiver receiver, boolean ifUnRegister) {
		// Returns false when act is null or when registering or unregistering throws.
		// Unregistering a receiver that was never registered is one such case.
		boolean result = false;
		try {
			if (null != act) {
				if (ifUnRegister) {
					act.unregisterReceiver(receiver);
				} else {
					// Only connectivity changes are delivered to the receiver.
					IntentFilter filterNetwork = new IntentFilter(
							ConnectivityManager.CONNECTIVITY_ACTION);
					act.registerReceiver(receiver, filterNetwork);
				}
				result = true;
			}
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * whether device is silence
	 * 
	 * @param act
	 *            Class <code>AbstractPlayActivity</code>
	 * @param currentVolume
	 *            new Volume
	 * @return whether device is silence
	 */
	public static boolean isSlience(AbstractPlayActivity act, int currentVolume) {
		// The manager is fetched once from the first activity passed in, so act must be non-null
		// on the first call.
		if (null == mAudioManager) {
			mAudioManager = (AudioManager) act
					.getSystemService(Context.AUDIO_SERVICE);
		}

		// Only positive values are remembered. A muted reading of 0 never overwrites the volume
		// that unmuting restores.
		if (currentVolume > 0)
			mCurrentVolume = currentVolume;
		// Silence is judged from the real stream volume, not from the currentVolume argument.
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
	}

	/**
	 * toggle the device between silence and the remembered volume
	 * 
	 * @param act
	 *            Class <code>AbstractPlayActivity</code>
	 * @param currentVolume
	 *            new Volume
	 * @return whether device is silence afterwards
	 */
	public static boolean setSlience(AbstractPlayActivity act, int currentVolume) {
		if (isSlience(act, currentVolume)) {
			// With nothing remembered, unmuting falls back to half the maximum, using integer
			// division. For example, a maximum of 15 gives 7.
			if (0 == mCurrentVolume) {
				mCurrentVolume = mAudioManager
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
			}
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
					mCurrentVolume, 0);
		} else {
			// The current level is saved before muting so that the next call can restore it.
			mCurrentVolume = mAudioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		}
		// The volume is read back so the result reflects the stream's actual state.
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
	}

	public static void setVisibility(View mView, int visibility) {
		if (null != mView)
			mView.setVisibility(visibility);
	}

	/**
	 * set the visibility '<code>mView</code>' with
	 * '<code>visibility</code>'
	 * 
	 * @param mView
	 *            the parent View
	 * @param viewResId
	 *            the id of View which want to set akin visibility
	 * @param visibility
	 *            an alternate int to control the transparency
	 */
	protected static void setVisibility(View mView, int viewResId,
			int visibility) {
		// An id that is not found under mView is ignored.
		if (null != mView && null != mView.findViewById(viewResId)) {
			setVisibility(mView.findViewById(viewResId), visibility);
		}
	}

	/**
	 * set text of some view
	 * 
	 * @param convertView
	 *            the parent
	 * @param id
	 * @param stringId
	 * @param strs
	 */
	public static void setText(AbstractPlayActivity act, View convertView,
			int id, int stringId, Object... strs) {
		// strs needs at least one element. A null first element becomes "null", which is not
		// empty, so the view is shown. This method only ever makes the view visible, never hides
		// it.
		if (!StringUtils.isEmpty(String.valueOf(strs[0]))) {
			setVisibility(convertView, id, View.VISIBLE);
		}
		if (null != convertView && null != convertView.findViewById(id)) {
			TextView mTextView = (TextView) convertView.findViewById(id);
			mTextView
					.setText(0 == stringId ? String.valueOf(strs[0]) : act.getString(stringId, strs));
		}
	}

	/**
	 * finish acitivy, must be judge not null & is finishing
	 * 
	 * @param act
	 * @return always false
	 */
	public static boolean finishPlayActivity(AbstractPlayActivity act) {
		// The isFinishing check keeps finish from running twice. The method returns false in every
		// case.
		if (null != act && !act.isFinishing())
			try {
				act.finish();
			} catch (Exception e) {

			}
		return false;
	}

	/**
	 * format time as hh:mm:ss
	 * 
	 * @param timeMs
	 *            time need be format
	 * @return time after format
	 */
	public static String stringForTime(int timeMs) {
		Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());
		// Hours are not wrapped at 24. For example, 3725000 ms gives 3725 s, shown as 01:02:05,
		// and 90000000 ms gives 25:00:00.
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		// The shared builder still holds the previous result, so it must be cleared before
		// formatting.
		formatBuilder.setLength(0);
		return formatter.format("%02d:%02d:%02d", hours, minutes, seconds)
				.toString();
	}

	/**
	 * whether <code>mActivity</code> is null object
	 * 
	 * @param mActivity
	 * @return whether <code>mActivity</code> is null object
	 */
	public static boolean ifNullActivity(AbstractPlayActivity mActivity) {
		return null == mActivity;
	}

	/**
	 * whether user is null object
	 * 
	 * @param mActivity
	 * @return whether user is null object
	 */
	public static boolean ifNullUser(AbstractPlayActivity mActivity) {
		// Short-circuiting ensures mActivity is never dereferenced when it is null.
		return ifNullActivity(mActivity) || null == mActivity.getUser_2();
	}

	/**
	 * whether <code>mActivity</code>, {@link PlayExtraObject} is null object
	 * 
	 * @param mActivity
	 * @return whether <code>mActivity</code>, {@link PlayExtraObject} is null
	 *         object
	 */
	public static boolean ifNullExtraObject(AbstractPlayActivity mActivity) {
		return ifNullActivity(mActivity) || null == mActivity.getE();
	}

	/**
	 * whether <code>mActivity</code> which is not null annd {@link _A} is null
	 * object
	 * 
	 * @param mActivity
	 * @return whether <code>mActivity</code> which is not null annd {@link _A}
	 *         is null object
	 */
	public static boolean ifNullAObject(AbstractPlayActivity mActivity) {
		// The A, T and D checks also report missing when the extra object is absent, even though
		// they read through activity getters.
		return ifNullExtraObject(mActivity) || null == mActivity.getA();
	}

	/**
	 * whether <code>mActivity</code> which is not null annd {@link _T} is null
	 * object
	 * 
	 * @param mActivity
	 * @return whether <code>mActivity</code> which is not null annd {@link _T}
	 *         is null object
	 */
	public static boolean ifNullTObject(AbstractPlayActivity mActivity) {
		return ifNullExtraObject(mActivity) || null == mActivity.getT();
	}

	/**
	 * whether <code>mActivity</code> which is not null annd {@link DownloadObject} is null
	 * object
	 * 
	 * @param mActivity
	 * @return whether <code>mActivity</code> which is not null annd {@link DownloadObject}
	 *         is null object
	 */
	public static boolean ifNullDObject(AbstractPlayActivity mActivity) {
		return ifNullExtraObject(mActivity) || null == mActivity.getD();
	}

	/**
	 * whether <code>mActivity</code> which is not null annd {@link PlayExtraObject#mPlayAddr} is
	 * null object
	 * 
	 * @param mActivity
	 * @return whether <code>mActivity</code> which is not null annd {@link PlayExtraObject#mPlayAddr}
	 *         is null object
	 */
	public static boolean ifNullPlayAddr(AbstractPlayActivity mActivity) {
		// An empty address counts as missing, the same as a null one.
		return ifNullExtraObject(mActivity) || StringUtils.isEmpty(mActivity.getPlayAddr());
	}

	/**
	 * whether <code>mActivity</code> which is not null annd {@link _T} is null object
	 * 
	 * @param mActivity
	 * @return whether <code>mActivity</code> which is not null annd {@link _T} is null object
	 */
	public static boolean ifNullTNextObject(AbstractPlayActivity mActivity) {
		return ifNullExtraObject(mActivity) || null == mActivity.getNextT();
	}

	/**
	 * whether <code>mActivity</code> which is not null annd {@link PlayExtraObject#mNextPlayAddr} is
	 * null object
	 * 
	 * @param mActivity
	 * @return whether <code>mActivity</code> which is not null annd {@link PlayExtraObject#mNextPlayAddr}
	 *         is null object
	 */
	public static boolean ifNullNextPlayAddr(AbstractPlayActivity mActivity) {
		return ifNullExtraObject(mActivity) || StringUtils.isEmpty(mActivity.getNextPlayAddr());
	}

	/**
	 * whether <code>mActivity</code> which is not null annd {@link DownloadObject} is null
	 * object
	 * 
	 * @param mActivity
	 * @return whether <code>mActivity</code> which is not null annd {@link DownloadObject}
	 *         is null object
	 */
	public static boolean ifNullNextDObject(AbstractPlayActivity mActivity) {
		return ifNullExtraObject(mActivity) || null == mActivity.getNextD();
	}

	/**
	 * whether <code>mActivity</code> which is not null annd {@link Stat} is null object
	 * @param mActivity
	 * @return whether <code>mActivity</code> which is not null annd {@link Stat} is null object
	 */
	public static boolean ifNullStatObject(AbstractPlayActivity mActivity) {
		return ifNullExtraObject(mActivity) || null == mActivity.getStat();
	}

	/**
	 * show dialog
	 * 
	 * @param act
	 * @param msg
	 *            message
	 * @param postitBtnName
	 * @param onClickListener
	 * @return the shown dialog, or null when the activity is unavailable
	 */
	public static AlertDialog alertDialog(AbstractPlayActivity act,
			int msg, int postitBtnName,
			android.content.DialogInterface.OnClickListener onClickListener) {
		// This is the only overload that returns the dialog. Dialogs are shown only on a non-null
		// activity that is not finishing. This one cannot be dismissed with back, so the button is
		// the only way out.
		return null != act && !act.isFinishing() ? new AlertDialog.Builder(act)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(postitBtnName, onClickListener).show() : null;
	}

	/**
	 * show dialog
	 * 
	 * @param act
	 *            PlayerActivity
	 * 
	 */
	public static void alertDialog(AbstractPlayActivity act, int title, int msg,
			int postitBtnName,
			android.content.DialogInterface.OnClickListener onClickListener) {
		if (null != act && !act.isFinishing())
			new AlertDialog.Builder(act).setTitle(title).setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(postitBtnName, onClickListener).show();
	}

	/**
	 * show dialog
	 * 
	 * @param act
	 * @param msg
	 *            message
	 * @param postitBtnName
	 * @param negativeBtnName
	 * @param onClickListener1
	 * @param onClickListener2
	 */
	public static void alertDialog(
			AbstractPlayActivity act,
			int msg,
			int postitBtnName,
			int negativeBtnName,
			android.content.DialogInterface.OnClickListener onClickListener1,
			android.content.DialogInterface.OnClickListener onClickListener2) {
		if (null != act && !act.isFinishing())
			new AlertDialog.Builder(act)
					.setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(postitBtnName, onClickListener1)
					.setNegativeButton(negativeBtnName, onClickListener2)
					.show();
	}

	/**
	 * show dialog
	 * 
	 * @param act
	 * @param title
	 *            title of dialog
	 * @param msg
	 *            message
	 * @param postitBtnName
	 * @param negativeBtnName
	 * @param onClickListener1
	 * @param onClickListener2
	 */
	public static void alertDialog(
			AbstractPlayActivity act,
			int title,
			int msg,
			int postitBtnName,
			int negativeBtnName,
			android.content.DialogInterface.OnClickListener onClickListener1,
			android.content.DialogInterface.OnClickListener onClickListener2) {
		if (null != act && !act.isFinishing())
			new AlertDialog.Builder(act).setTitle(title).setMessage(msg)
					.setCancelable(false)
					.setPositiveButton(postitBtnName, onClickListener1)
					.setNegativeButton(negativeBtnName, onClickListener2)
					.setCancelable(false).show();
	}

	/**
	 * show dialog
	 * 
	 * @param act
	 * @param view
	 *            content of view
	 * @param msg
	 *            message
	 * @param postitBtnName
	 * @param negativeBtnName
	 * @param onClickListener
	 * @param onClickListener2
	 * @param onCancelListener
	 */
	public static void alertDialog(
			AbstractPlayActivity act,
			View view,
			int msg,
			int postitBtnName,
			int negativeBtnName,
			android.content.DialogInterface.OnClickListener onClickListener,
			android.content.DialogInterface.OnClickListener onClickListener2,
			android.content.DialogInterface.OnCancelListener onCancelListener) {
		// Unlike the other overloads, this dialog stays cancelable, so onCancelListener handles
		// back presses.
		if (null != act && !act.isFinishing())
			new AlertDialog.Builder(act).setIcon(android.R.drawable.ic_dialog_info)
					.setMessage(msg).setView(view)
					.setPositiveButton(postitBtnName, onClickListener)
					.setNegativeButton(negativeBtnName, onClickListener2)
					.setOnCancelListener(onCancelListener).show();
	}

	/**
	 * get position of th which is owned by <code>tv_id</code>
	 * 
	 * @param tv
	 *            map holding an "other" list of entries
	 * @param tv_id
	 *            id to look for
	 * 
	 * @return 1-based position which is owned by <code>tv_id</code>, 0 if none
	 */
	public static int whichTv(Map<String, Object> tv, int tv_id) {
		// tv_id must be positive. The "other" value must be a List, or the cast below throws
		// ClassCastException.
		if (!StringUtils.isEmptyMap(tv) && tv_id > 0
				&& null != tv.get("other")) {
			List<String> list = (List<String>) tv.get("other");
			if (!StringUtils.isEmptyList(list)) {
				for (int i = 0; i < list.size(); i++) {
					// The id must stand alone, so id 12 does not match an entry containing 123.
					// The first match wins.
					if (!StringUtils.isEmpty(list.get(i))
							&& Pattern.compile("(?<!\\d)" + tv_id + "(?!\\d)").matcher(list.get(i)).find()) {
						return i + 1;
					}
				}
			}
		}
		return 0;
	}

	public static String getAddr(String str_url) {
		String addr = "";
		if (StringUtils.isEmpty(str_url)
				|| str_url.indexOf("http") == -1) {
			return addr;
		}
		String[] domains = str_url.substring(
				str_url.indexOf("://") + 3).split("/");
		int portSep = domains[0].lastIndexOf(':');
		if (portSep > domains[0].lastIndexOf(']')) {
			domains[0] = domains[0].substring(0, portSep);
		}
		
		try {
			InetAddress iad = InetAddress.getByName(domains[0]);
			addr = iad.getHostAddress();
			DebugLog.log("getAddr", str_url+"===..."+domains[0]+"<<===" +addr + "====");
		} catch (Exception e) {
			e.printStackTrace();
			// On any lookup failure the host text itself is returned.
			addr = domains[0];
		}

		return addr;
	}

}
