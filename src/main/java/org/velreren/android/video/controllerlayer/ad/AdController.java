/*
 * Decides whether advertising slots appear and forwards ad events to a pluggable IAdControl.
 * getInstance hands out one shared instance, and init loads the ad server configuration from
 * shared preferences into QYVedioLib.mInitApp. setIAdControl has to be called before the show,
 * click and Tencent methods, because each of them calls mIAdControl directly. Display is gated by
 * the control's master switch, the configured appear rate and the ad channel, and clicks are
 * recorded through StatisticsUtil before the control shows the ad UI.
 */
package org.velreren.android.video.controllerlayer.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.AdServer;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.StatisticsUtil;

/**
 * 广告开关控制中心类 
 */
public class AdController {
	
	public static final String SHOWAD_ID_INDEX_PAGE = "1";	//主页第一屏
	public static final String SHOWAD_ID_MYQY_PAGE = "2";	//我的奇艺
	public static final String SHOWAD_ID_INDEX_PAGE_FLOATING = "20";	//主页浮层
	
	public static final int SLOTID_INDEX_PAGE = 1;			//主页第一屏
	public static final int SLOTID_MYQY_PAGE = 2;	//我的奇艺
	public static final int SLOTID_INDEX_PAGE_FLOATING = 20;	//主页浮层
	
	/**
	 * Holds the Context from the first getInstance call; contexts passed later are ignored.
	 */
	protected static AdController _instance;
	private Context mContext; 
	private IAdControl mIAdControl;
	
	
	public static synchronized AdController getInstance(Context mContext) {
		if (_instance == null)
			_instance = new AdController(mContext);
		return _instance;

	}
	
	public AdController(Context mContext) {
		this.mContext = mContext;
	}
	
	public void setIAdControl(IAdControl iAdControl) {
		this.mIAdControl = iAdControl;
	}
	
	public void init() {
		// A non-empty stored JSON is parsed; if parsing returns null, the existing mAdServer is
		// kept. An empty stored value installs a default AdServer.
		if(! StringUtils.isEmpty(SharedPreferencesFactory.getAdInfo(mContext, "")) ) {
        	AdServer mAdServer = new AdServer().Json2AdServer(mContext, SharedPreferencesFactory.getAdInfo(mContext, ""));
        	if (mAdServer != null) {
        		QYVedioLib.mInitApp.mAdServer = mAdServer;
        	}
        	DebugLog.log("ad_log", "AdController", "from sharedPref : " + QYVedioLib.mInitApp.mAdServer.toString());
		} else {
			QYVedioLib.mInitApp.mAdServer = new AdServer();
			DebugLog.log("ad_log", "AdController", "no sharedPref : " + QYVedioLib.mInitApp.mAdServer.toString());
		}
	}
	
	/**
	 * 应该显示广告位视图吗？
	 * @param slotId 输入该广告位id
	 * @param args 某些情况下需要动态参数1
	 * @return
	 */
	public boolean isShowAdSlotView(int slotId, Object... args) {
		
		boolean isShow = false;
		
		// Falls back to 100 when no server config is loaded; below, the rate is only tested for
		// being positive.
		int mRate = (QYVedioLib.mInitApp != null && QYVedioLib.mInitApp.mAdServer != null) ? QYVedioLib.mInitApp.mAdServer.appearRate : 100;
		
		DebugLog.log("ad_log", "AdController", "is ad show? [Constants.AD = " + mIAdControl.isShowAd() + ", mRate = " + mRate + "]");
		
		// All three gates must pass, so a slot id of 0 or below never shows an ad.
		if ( mIAdControl.isShowAd()     //控制广告的出现总开关
				&& mRate > 0                //控制百分比
				&& slotId > 0                 //根据广告位控制
				
			) {
			
				
				switch (mIAdControl.getAdChannel()) {
				case QYAD:
					// For QYAD, a first argument of "20" makes display depend on that id appearing
					// in slots; any other or missing argument shows the ad. For example, slots
					// "1,20" gives true and slots "1,2" gives false.
					isShow = ("20".equals(StringUtils.isEmptyArray(args) ? "" : args[0].toString()) ? isShowAdSlotViewByShowadId( StringUtils.isEmptyArray(args) ? "" : args[0].toString()) : true) && mIAdControl.isShowAd();
					break;

				case TECENT:
					// TECENT never shows on slot 1. Other slots record a display statistic and
					// show; mRate is already positive at this point, so the value passed is 2.
					if (slotId == SLOTID_INDEX_PAGE) {
						DebugLog.log("ad_log", "AdController", "location is index, TECENT not show ad");
						break;
					}
					StatisticsUtil.statistics(StatisticsUtil.Type.AD, 0, mContext, "", null, mRate <= 0 ? 0 : 2, slotId, 1);//腾讯广告展示打点
					isShow = true;
					break;
				default:
					break;
				}
				
		}
		
		return isShow;
		
	}
	
	/**
	 * 广告位控制细化 广告位id
	 * @param args 输入广告位id
	 * @return
	 */
	public boolean isShowAdSlotViewByShowadId(String args) {
		
		// Matching is by exact string against the comma-split entries, so an entry written as "
		// 20" would not match "20".
		if ( StringUtils.isEmpty(args) ||  QYVedioLib.mInitApp == null || StringUtils.isEmpty(QYVedioLib.mInitApp.slots) ) return false;
		
		String[] showADs = QYVedioLib.mInitApp.slots.split(",");
		if (showADs != null) {
			for (int i = 0; i < showADs.length; i++) {
				if (args.equals(showADs[i])) {
					return true;
				}
			}
		}
		
		return false;

	}
	
	/**
	 * 广告条目点击事件
	 * @param mActivity 当前的Activity
	 * @param slotId 汇报该条目点击给广告sdk
	 * @param args 动态参数1.由具体ui 实现决定
	 */
	public void clickAdSlotView(Activity mActivity, int slotId, Object... args) {
		
        // Only QYAD clicks on a positive slot are recorded, but showAdUI runs for every click,
        // whatever the slot id.
        if (slotId > 0) {//防止出错
        	
        	switch (mIAdControl.getAdChannel()) {
			case QYAD:
				StatisticsUtil.statistics(StatisticsUtil.Type.AD, 0, mActivity, "", null, 1, slotId, 2);
				break;
			case TECENT:
				break;
			default:
				break;
			}
        	
        }
		
        mIAdControl.showAdUI(mActivity, slotId, args);
		
	}
	
	/**
	 * 广告从顶向下切换事件
	 * @param mActivity 当前的activity
	 * @param adsId 广告id
	 * @param args 某些情况下需要动态参数1
	 */
	public void clickADsNewTopSwitch(Activity mActivity, String adsId, Object... args) {
		
		mIAdControl.newAdsTopSwitch(mActivity, adsId, args);
		
	}
	
	public void tecentAdOnCreate(Activity mActivity) {
		
		mIAdControl.tecentAdOnCreate(mActivity);
		
	}
	
	public void setTecentAdView(View view) {
		
		// Uses the same switch and rate gate as isShowAdSlotView, but requires the TECENT channel
		// and ignores slots.
		int mRate = (QYVedioLib.mInitApp != null && QYVedioLib.mInitApp.mAdServer != null) ? QYVedioLib.mInitApp.mAdServer.appearRate : 100;
		
		DebugLog.log("ad_log", "AdController", "is ad show? [Constants.AD = " + mIAdControl.isShowAd() + ", mRate = " + mRate + "]");
		
		if ( mIAdControl.isShowAd()     //控制广告的出现总开关
				&& mRate > 0                //控制百分比
				&& mIAdControl.getAdChannel() == AdServer.AD_CHANNEL.TECENT    //广告通道
				) {
			mIAdControl.setTecentAdView(view);
		}
	}
	
	public void tecentAdOnDestroy() {
		
		mIAdControl.tecentAdOnDestroy();
		
	}
	
}
