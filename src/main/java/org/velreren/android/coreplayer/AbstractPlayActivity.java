/*
 * Base activity for the player. The static play overloads start a player activity, either with a
 * caller-built intent or after packing the item, address and statistics arguments into a
 * PlayExtraObject under "EXTRA_NAME_FORSTATISTICS". onCreate reads that object back and finishes
 * the activity when it is missing. The accessors read and write its fields, returning null or
 * doing nothing while it is null. Lifecycle, touch and screen-lock events go to the AbstractUser
 * when one is set. onStop unregisters the receivers kept in receiverMap, and the next onResume
 * registers them again. Stream-type settings and the PlayerLogicControl are static, so every
 * instance shares them.
 */
package org.velreren.android.coreplayer;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import hessian._A;
import hessian._T;

import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.LoadMarkor;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.control.PlayerLogicControl;
import org.velreren.android.coreplayer.task.VVStatTask;
import org.velreren.android.coreplayer.utils.Base64;
import org.velreren.android.coreplayer.utils.Stat;

public class AbstractPlayActivity extends Activity {
	public final static int PLAY_FROM_NORMAL = 0x101;
	public final static int PLAY_FROM_PUSH_MSG = 0x102;
	public final static int PLAY_FROM_CHASE_PUSH_MSG = 0x103;
	protected static final String N = "\n";
	protected final String TAG = getClass().getSimpleName();
	
	/**
	 * False between onStop and the next onResume, which uses it to decide whether receivers must
	 * be registered again.
	 */
	public boolean mRuningOnScreen = true;
	
	/**
	 * Set by setCurTSType from the first comma-separated field of the list, or 0 when the list is
	 * empty.
	 */
	public static int sCurTSType = 0;
	// 额外存放back数据的对象
	protected PlayExtraObject eObj;
	protected View mPlayRootLayout;

	/** 是否支持切换码流类型 */
	public static boolean supportTs = false;
	/**
	 * Raw list read under key 1018, refreshed by each play overload that takes a
	 * PlayerLogicControl.
	 */
	public static String ts_type;
	/** 关于统计成功播放视频的统计工作 */
	protected Stat mStatObj;
	
	/** 
	 * 播放器控制对象
	 */
	protected static PlayerLogicControl mPlayerLogicControl;
	/**
	 * Receives the forwarded lifecycle, touch and screen-lock calls; while it is null those calls
	 * are skipped, and onDestroy uploads the cached statistics itself.
	 */
	protected AbstractUser mUser;

	private Handler handler;

	/**
	 * Needs mPlayerLogicControl already set; otherwise the getString call throws
	 * NullPointerException.
	 */
	private static void initData(boolean downloadPlay) {
		ts_type = mPlayerLogicControl.getString(1018);
		if (StringUtils.isEmpty(ts_type)) {
			supportTs = false;
		} else {
			setCurTSType(ts_type);
			supportTs = true;
		}
	}
	
	protected void playOffMp4(Object... objects){
		
	}
	public void init(Object... object) {
		
	}
	public void initStat(){
		
	}
	public void initByCheckNetwork(Object... object) {
		
	}

	public static void play(Activity mActivity, Intent it) {
		mActivity.startActivity(it);
	}
	
	/**
	 * The first control passed in is kept for the process, so later calls ignore plc. Each call
	 * re-reads key 1018: an empty value turns stream switching off, otherwise its first entry
	 * becomes sCurTSType.
	 */
	public static void play(Activity mActivity, PlayerLogicControl plc, Intent it) {
		if (mPlayerLogicControl == null) {
			mPlayerLogicControl = plc;
		}
		ts_type = mPlayerLogicControl.getString(1018);
		if (StringUtils.isEmpty(ts_type)) {
			supportTs = false;
		} else {
			setCurTSType(ts_type);
			supportTs = true;
		}
		mActivity.startActivity(it);
	}
	
	/** 
	 * 播放控制播放接口
	 */
	public static void play(Context mContext, PlayerLogicControl plc, Intent it) {
		// Same steps as the Activity overload, started from any Context.
		if (mPlayerLogicControl == null) {
			mPlayerLogicControl = plc;
		}
		ts_type = mPlayerLogicControl.getString(1018);
		if (StringUtils.isEmpty(ts_type)) {
			supportTs = false;
		} else {
			setCurTSType(ts_type);
			supportTs = true;
		}
		mContext.startActivity(it);
	}
	
	/**
	 * 单剧集和综艺
	 * 
	 * 这里播放是通过传递_A_object,_T_object,播放地址,统计需要的各参数来播放 首先获取一些播放需要的参数
	 */
	public static void play(Activity mActivity, Class<?> clazz,
			_A aObj, _T tObj, String playAddr, Object[] statObjs) {
		// Packs the arguments into a PlayExtraObject, which the started activity reads back in
		// initIntent.
		PlayExtraObject e = new PlayExtraObject();
		e.aObj = aObj;
		e.tObj = tObj;
		e.mPlayAddr = playAddr;
		e.mForStatistics = statObjs;
		startPlayActivity(mActivity, clazz, e);
	}

	/**
	 * 播放下载的视频
	 */
	public static void play(Context mContext, Class<?> clazz,
			DownloadObject dObj, Object[] mForStatistics) {
		// Nothing starts without a context and a download object; null statistics are still passed
		// along.
		if (mContext == null  || dObj == null) {
			return;
		}
		
		PlayExtraObject e = new PlayExtraObject();
		e.dObj = dObj;
		e.mForStatistics = mForStatistics;
		startPlayActivity(mContext, clazz, e);
	}
	
	private static void startPlayActivity(Context context, Class<?> clazz,
			PlayExtraObject eObject) {
		Intent it = new Intent(context, clazz);
		// The extra name must match the one initIntent reads, or the new activity finishes at
		// once.
		it.putExtra("EXTRA_NAME_FORSTATISTICS", eObject);
		context.startActivity(it);
	}

    @Override
    public void onCreate(Bundle bundle) {
    	super.onCreate(bundle);
		// The path is static, so only the first activity created sets it, using the app's private
		// files directory.
		if (StringUtils.isEmpty(mVVFilePath)) {
			mVVFilePath = getFilesDir().getAbsolutePath();
		}
		// initIntent may call finish, but onCreate still returns normally, so subclass code after
		// super.onCreate can meet a null eObj.
		initIntent();
	}

	protected void initIntent() {
		Intent it = this.getIntent();
		if (it != null) {
			eObj = (PlayExtraObject) it.getSerializableExtra("EXTRA_NAME_FORSTATISTICS");
			if (eObj == null) {
				finish();
			}
		} else {
			finish();
		}
		
	}
	
    @Override
    protected void onResume() {
    	// Landscape is requested on every resume, before super.onResume.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	
        super.onResume();
        if(!mRuningOnScreen){
        	reRegisterBroadCast();
        }
        mRuningOnScreen = true;
        
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        
		// While the lock screen restricts input, mUser.onResume is skipped.
		boolean key = keyguardManager.inKeyguardRestrictedInputMode();
		/**
		 * sleep的时候不执行，有的手机会执行该方法
		 */
		if (!key && mUser != null) {
			mUser.onResume();
		}
    }
    
	/**
	 * Volume keys go to Activity.onKeyDown, whose result is returned, when supterDown is true;
	 * otherwise they go to the two-argument onKeyDown, which subclasses may override, and its
	 * result is dropped. Every other path returns true.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event, boolean supterDown) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if (supterDown) {
				return super.onKeyDown(keyCode, event);
			} else {
				onKeyDown(keyCode, event);
			}
			break;

		default:
			break;
		}
		return true;
	}

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
    	if(mUser != null){
    		mUser.onTouch(arg0);
    	}
    	return super.onTouchEvent(arg0);
    }

    @Override
    protected void onPause() {
    	super.onPause();
        if (mUser != null) {
            mUser.onPause();
        }
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Cleared here and tested in onResume, which registers again the receivers removed on the
    	// next line.
    	mRuningOnScreen = false;
    	unRegisterBroadCast();
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
        if (mUser != null) {
            // With a user, teardown goes through onDestroy(true); without one, the cached play
            // statistics are uploaded here.
            mUser.onDestroy(true);
        } else {
        	uploadLocalCacheVV();
        }
        LoadMarkor.getInstance().onPause();
    }
	
	/**
	 * 上传本地缓存的VV信息
	 */
	public void uploadLocalCacheVV() {
		uploadLocalCacheVV(false);
	}
	
	/**
	 * Does nothing without mStatObj; otherwise the task receives its string form, the file
	 * directory and the flag.
	 */
	public void uploadLocalCacheVV(final boolean trailVid) {
		if (mStatObj != null) {
			VVStatTask vvstat = getVVStatTask();
			vvstat.execute(mStatObj.toString(),mVVFilePath,trailVid);
		}
	}
	private VVStatTask getVVStatTask() {
		if (vvStatTask == null) {
			vvStatTask = new VVStatTask();
		}
		// The cached task is returned only when its status is FINISHED; in any other state a new
		// task is created and not stored.
		return vvStatTask.getStatus() == AsyncTask.Status.FINISHED ? vvStatTask
				: new VVStatTask();
	}
	/**
	 * 本地缓存的文件路径
	 */
	private static String mVVFilePath;
	private VVStatTask vvStatTask;
	
	/**
	 * Maps each action to its receiver; it stays null until the public registerBroadCast first
	 * runs.
	 */
	private Map<String, BroadcastReceiver> receiverMap;
	
	protected AbstractPlayActivity getThis() {
		return this;
	}
	
    public AbstractUser getUser_2() {
        return mUser;
    }
	
	/**
	 * 设置e
	 * @param e
	 */
	public void setE(PlayExtraObject e) {
		this.eObj = e;
	}

	public PlayExtraObject getE() {
		return eObj;
	}

	public _A getA() {
		return (eObj == null) ? null : eObj.aObj;
	}

	public void setA(_A a) {
		if (eObj != null) {
			eObj.aObj = a;
		}
	}

	public _T getT() {
		return (eObj == null) ? null : eObj.tObj;
	}

	public void setT(_T t) {
		if (eObj != null) {
			eObj.tObj = t;
		}
	}

	public String getPlayAddr() {
	    return (eObj == null) ? null : eObj.mPlayAddr;
	}

	public void setPlayAddr(String playAddr) {
		// Null or empty addresses are ignored, and the old address is kept.
		if (eObj == null || StringUtils.isEmpty(playAddr)) {
			return;
		}
		// Addresses starting with http, in any case, get a msessionid parameter holding the device
		// IMEI in Base64 with newlines removed. It is joined with "&" when the address already
		// contains "?", otherwise with "?", so a path with no query ends in "?msessionid="
		// followed by the encoded value.
		if (!StringUtils.isEmpty(playAddr)
				&& playAddr.toLowerCase().startsWith("http")) {
			String sparate = "";
			if (playAddr.indexOf("?") > -1) {
				sparate = "&";
			} else {
				sparate = "?";
			}
			playAddr += sparate;
			playAddr += "msessionid=";
			playAddr += Base64.encodeToString(Utility.getIMEI(this).getBytes(), 0).replace(N, "").trim();
		}
		eObj.mPlayAddr = playAddr;
	}

	public void setDownloadAddr(String downloadAddr) {
		if (eObj != null) {
			eObj.mDownAddr = downloadAddr;
		}
	}

	public String getDownloadAddr() {
		return (eObj == null) ? null : eObj.mDownAddr;
	}

	/**
	 * 获取播放页面的跟页面
	 * @return
	 */
	public View getPlayRootLayout() {
		return mPlayRootLayout;
	}

	public Stat getStat() {
		return mStatObj;
	}

	public void setStat(Stat stat) {
		this.mStatObj = stat;
	}

	public _T getNextT() {
		return (eObj == null) ? null : eObj.tNextObj;
	}

	public void setNextT(_T t) {
		if (eObj != null) {
			eObj.tNextObj = t;
		}
	}

	public String getNextPlayAddr() {
		return (eObj == null) ? null : eObj.mNextPlayAddr;
	}

	public void setNextPlayAddr(String nextPlayAddr) {
		if (eObj != null) {
			eObj.mNextPlayAddr = nextPlayAddr;
		}
	}
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	public Handler getHandler() {
		return handler;
	}
    public DownloadObject getNextD() {
        return (eObj == null) ? null : eObj.dNextObj;
    }
    
    public void setNextD(DownloadObject d) {
        if (eObj != null) {
            eObj.dNextObj = d;
        }
    }
    
    public DownloadObject getD() {
        return (eObj == null) ? null : eObj.dObj;
    }
    
    public void setD(DownloadObject d) {
        if (eObj != null) {
            eObj.dObj = d;
        }
    }
    
    public PlayerLogicControl getPlayerLogicControl() {
        return mPlayerLogicControl;
    }
    
    // 解析字符串,更改当前码流   通过,隔开
    public static void setCurTSType(String ts_list) {
    	// For example "4,2,1" gives 4 and "2" gives 2; 0 is passed to StringUtils.toInt as the
    	// fallback.
    	if (StringUtils.isEmpty(ts_list)) {
			sCurTSType = 0;
		} else if (ts_list.indexOf(",") > -1) {
			sCurTSType = StringUtils.toInt(
					ts_list.subSequence(0, ts_list.indexOf(",")),
					0);
		} else {
			sCurTSType = StringUtils.toInt(ts_list, 0);
		}
    }
	
	/**
	 * 销毁所有引用
	 */
	public void destoryAll(){
	    // Clears the references only; once receiverMap is null, unRegisterBroadCast and
	    // reRegisterBroadCast return at once.
	    if(receiverMap!= null){
	    	receiverMap =null;
	    }
	    if (getE()!=null) {
			eObj = null;
		}
	    
		if (mPlayRootLayout !=null) {
			mPlayRootLayout = null;
		}
	}
	/**
	 * 动态注册广播
	 * @param br 广播接收接口
	 * @param action 广播id
	 * @param isAddReceiverMap 为true时跳过已在广播集中的action
	 */
	private void registerBroadCast(BroadcastReceiver br, String action, boolean isAddReceiverMap){
		// With isAddReceiverMap true, an action already in the map is skipped, so registering it
		// twice does nothing. reRegisterBroadCast passes false to register stored receivers again.
		// A null br fails the instanceof test and is ignored. receiverMap must already exist.
		boolean extists = receiverMap.containsKey(action);//是否在广播集中
		if ((extists && isAddReceiverMap) || !(br instanceof BroadcastReceiver)) {
			return ;
		}
		receiverMap.put(action, br);
		registerReceiver(br, new IntentFilter(action));
	}
	/**
	 * 注册广播
	 * @param br
	 * @param action
	 */
	public void registerBroadCast(BroadcastReceiver br, String action){
    	// The map is created here, so the private overload relies on this one having run first.
    	if (receiverMap==null) {
    		receiverMap = new HashMap<String, BroadcastReceiver>();
		}
    	
    	registerBroadCast(br, action, true);
    }
	
	 /**
	  * Resumes the user on unlock and pauses it on screen off, once registered through
	  * registerBroadCast.
	  */
	 protected BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
					if (mUser != null) {
						mUser.onResume();
					}
				} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
					if (mUser != null) {
						mUser.onPause();
					}
				}
			}
		};
	
	/**
	 * 移除所有广播
	 */
	public void unRegisterBroadCast(){
		if (receiverMap==null || receiverMap.size()==0) {
			return ;
		}
		
        // Entries stay in the map after unregistering so reRegisterBroadCast can restore them; a
        // failure for one action is logged and the loop continues.
        for (String object : receiverMap.keySet()) {
            try {
                unregisterReceiver(receiverMap.get(object));
            } catch (Exception e) {
                DebugLog.log("unRegisterBroadCast", object);
            }
        }
		
    }
	
	/**
	 * 在onResume调用，防止广播被其他页面移除
	 */
	public void reRegisterBroadCast(){
		if (receiverMap==null || receiverMap.size()==0) {
			return ;
		}
		for (String object : receiverMap.keySet()) {
		    DebugLog.log("broadcast::re", object + receiverMap.get(object).hashCode());
		    registerBroadCast(receiverMap.get(object), object, false);
		}
	}
	
	public void doEvent(int eventId, Object... objs) {
    }

}
