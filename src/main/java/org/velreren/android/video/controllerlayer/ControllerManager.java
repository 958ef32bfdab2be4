/*
 * Holds the app's business controllers as static fields and builds them once per client type.
 * initControllers first records the context, hardware decode support, the open UDID and the client
 * type in QYVedioLib. It then picks a platform type and a per-type init method that fills the
 * fields, and the getters just return what the last init stored. Every getter returns null before
 * initControllers runs, and also for any field the chosen init skips. The phone and pad setups run
 * the same steps in the same order; music, cartoon and the Baidu player SDK build smaller subsets,
 * and selection and documentary build none.
 */
package org.velreren.android.video.controllerlayer;

import android.content.Context;
import android.util.DisplayMetrics;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.oldcache.CacheFactory;
import org.velreren.android.coreplayer.utils.HardWareDecodeInfos;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.video.controllerlayer.ad.AdController;
import org.velreren.android.video.controllerlayer.asyncprocess.AsyncProcess;
import org.velreren.android.video.controllerlayer.dbtask.DataBaseFactory;
import org.velreren.android.video.controllerlayer.memorycache.DataCacheController;
import org.velreren.android.video.controllerlayer.offlinedownload.DownloadStatusNotification;
import org.velreren.android.video.controllerlayer.offlinedownload.SingleBackgroundTask;
import org.velreren.android.video.controllerlayer.utils.ClientTypeMethod;

/**
 * 各个业务逻辑控制的管理，在该类进行管理
 */
public class ControllerManager {

	/**
	 * Written only by the init methods below, so a second initControllers call replaces each
	 * controller it builds and leaves the others from the first call in place.
	 */
	private static PlayerController			sPlayerController;
	private static PlayerControllerForVip	sPlayerControllerForVip;
	private static PlayerControllerMoney	sPlayerControllerMoney;
	private static PlayerControllerMini		sPlayerControllerMini;
	private static BootImageController		sBootImageController;
	private static DownloadController		sDownloadController;
	private static ChaseController			sChaseController;
	private static SettingController		sSettingController;
	private static PayFunctionController	sPayFunctionController;
	private static UserInfoController		sUserInfoController;
	private static RequestController		sRequestController;
	private static Iface2DataHessianHandler	sIface2DataHessianHandler;
	private static AsyncProcess				sAsyncProcess;
	private static AdController				sAdController;
	private static DataCacheController		sDataCacheController;
	public static DisplayMetrics sDisplayMetrics;
	public static ALipayController sALipayController;

	/**
	 * Returns null until initControllers has run; every client type with a non-empty init creates
	 * it.
	 */
	public static RequestController getRequestController() {
		return sRequestController;
	}

	/**
	 * Only the phone and pad setups create the download controller.
	 */
	public static DownloadController getDownloadController() {
		return sDownloadController;
	}

	/**
	 * Only the phone and pad setups assign this; the field is also public.
	 */
	public static ALipayController getALipayController() {
		return sALipayController;
	}

	/**
	 * Uses the static client type held by ClientTypeMethod.
	 */
	public static void initControllers(Context mContext) {

		initControllers(mContext, ClientTypeMethod.client_type);
	}

	/**
	 * 按客户端类型设置平台类型并初始化对应的控制器
	 * 
	 * @param mContext
	 * @param mClientType
	 */
	public static void initControllers(Context mContext,
	    Constants.CLIENT_TYPE mClientType) {

		// These QYVedioLib settings run before the switch, so they are made for every client type,
		// including those whose init method is empty.
		QYVedioLib.s_globalContext = mContext;
		// The hardware decode check result is kept in a static flag on QYVedioLib rather than in
		// any controller here.
		QYVedioLib.isSupportHWDecodeUseNative= HardWareDecodeInfos
				.isSupportHWDecodeUseNative(mContext);
		QYVedioLib.initOpenUDID(mContext);
		QYVedioLib.getInstance().setClientType(mClientType);
		// The platform type is GPAD for the pad and cartoon builds and GPHONE for the rest, and it
		// is set before each init method runs.
		switch (mClientType) {
			case BASE_LINE_PHONE:
				QYVedioLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPHONE);
				initBaseLinePhone(mContext);
				break;
			case BASE_LINE_PAD:
				QYVedioLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPAD);
				initBaseLinePad(mContext);
				break;
			case MUSIC:
				QYVedioLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPHONE);
				initMusic(mContext);
				break;
			case DOCUMENTAEY:
				QYVedioLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPHONE);
				initDocumentary(mContext);
				break;
			case SELECTION:
				QYVedioLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPHONE);
				initSelection(mContext);
				break;
			case BAIDU_PLAYER_SDK:
				QYVedioLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPHONE);
				initBAIDU_PLAYER_SDK(mContext);
				break;
			case CARTOON:
				QYVedioLib.getInstance().setPlatformType(Constants.PLATFORM_TYPE.GPAD);
				initCartoon(mContext);
				break;
		}
	}

	/**
	 * DataBaseFactory.init runs before initAgent, which is given the latest active user read
	 * through DataBaseFactory.mUserOp.
	 */
	private static void initBaseLinePhone(Context mContext) {

		// 启动综合统计
		StatisticsUtil.statistics(StatisticsUtil.Type.UPTIME, 0);

		// 创建GPHONE定制版图片加载框架
		QYVedioLib.mImageCacheManager = CacheFactory
		    .creator((byte) 2, mContext);
		// 初始化数据库
		DataBaseFactory.getInstance().init(mContext);
		// 初始化agent类
		QYVedioLib.getInstance().initAgent(
		    DataBaseFactory.mUserOp.getLatestActiveUser());

		// 初始化队列
		sAsyncProcess = AsyncProcess.getInstance(mContext, false);
		
		// 初始化下载控制器
		sDownloadController = new DownloadController(mContext);
		// The background task and the status notification are attached right after construction,
		// before any other controller is created.
		sDownloadController.setSingleBackgroundTask(new SingleBackgroundTask());
		sDownloadController.setDownloadStatusNotification(new DownloadStatusNotification(mContext));
		// 初始化请求控制器
		sRequestController = new RequestController();
		// Each controller that has an init method has it called straight after construction,
		// before the next controller is built.
		sRequestController.init();
		// 引导界面控制器
		sBootImageController = new BootImageController(mContext);

		// 播放控制
		sPlayerController = new PlayerController();
		// The VIP, money and mini player controllers are all created here, but only the plain and
		// money ones are registered with VideoController below.
		sPlayerControllerForVip = new PlayerControllerForVip();
		sPlayerControllerMoney = new PlayerControllerMoney();
		sPlayerControllerMini = new PlayerControllerMini();

		// 点播设置控制器
		sSettingController = new SettingController();
		// SettingController is the only controller here whose init takes the context.
		sSettingController.init(mContext);

		// 用户信息控制器
		sUserInfoController = new UserInfoController();

		// 支付功能控制器(VIP)
		sPayFunctionController = new PayFunctionController(mContext);
		sPayFunctionController.init();

		// 广告控制器
		sAdController = new AdController(mContext);
		sAdController.init();

		// 追剧控制器
		sChaseController = new ChaseController(mContext);
		sChaseController.init();

		// 缓存控制器
		sDataCacheController = new DataCacheController();
		sDataCacheController.init();

		// 接口数据Hessian处理器
		sIface2DataHessianHandler = new Iface2DataHessianHandler();

		// ALipayController comes from a shared getInstance rather than new, and it is stored in
		// the public field that its getter also returns.
		sALipayController = ALipayController.getInstance(mContext);
		// 播放控制器注册
		VideoController.getInstance().setPlayerLogicControl(sPlayerController);
		// Registration comes last, once both player controllers it passes exist.
		VideoController.getInstance().setPlayerLogicControlMoney(
		    sPlayerControllerMoney);
	}

	/**
	 * Same steps and order as the phone setup; only the platform type set before it differs.
	 */
	private static void initBaseLinePad(Context mContext) {
		// 启动综合统计
		StatisticsUtil.statistics(StatisticsUtil.Type.UPTIME, 0);

		// 创建GPHONE定制版图片加载框架
		QYVedioLib.mImageCacheManager = CacheFactory
		    .creator((byte) 2, mContext);
		// 初始化数据库
		DataBaseFactory.getInstance().init(mContext);
		// 初始化agent类
		QYVedioLib.getInstance().initAgent(
		    DataBaseFactory.mUserOp.getLatestActiveUser());

		// 初始化队列
		sAsyncProcess = AsyncProcess.getInstance(mContext, false);

		// 初始化下载控制器
		sDownloadController = new DownloadController(mContext);
		sDownloadController.setSingleBackgroundTask(new SingleBackgroundTask());
		sDownloadController.setDownloadStatusNotification(new DownloadStatusNotification(mContext));
		// 初始化请求控制器
		sRequestController = new RequestController();
		sRequestController.init();
		// 引导界面控制器
		sBootImageController = new BootImageController(mContext);

		// 播放控制
		sPlayerController = new PlayerController();
		sPlayerControllerForVip = new PlayerControllerForVip();
		sPlayerControllerMoney = new PlayerControllerMoney();
		sPlayerControllerMini = new PlayerControllerMini();

		// 点播设置控制器
		sSettingController = new SettingController();
		sSettingController.init(mContext);

		// 用户信息控制器
		sUserInfoController = new UserInfoController();

		// 支付功能控制器(VIP)
		sPayFunctionController = new PayFunctionController(mContext);
		sPayFunctionController.init();

		// 广告控制器
		sAdController = new AdController(mContext);
		sAdController.init();

		// 追剧控制器
		sChaseController = new ChaseController(mContext);
		sChaseController.init();

		// 缓存控制器
		sDataCacheController = new DataCacheController();
		sDataCacheController.init();

		// 接口数据Hessian处理器
		sIface2DataHessianHandler = new Iface2DataHessianHandler();

		sALipayController = ALipayController.getInstance(mContext);
		// 播放控制器注册
		VideoController.getInstance().setPlayerLogicControl(sPlayerController);
		VideoController.getInstance().setPlayerLogicControlMoney(
		    sPlayerControllerMoney);
	}

	/**
	 * Music build creates no download, boot image, ad or chase controller and no
	 * ALipayController, so those getters return null unless an earlier call assigned them.
	 */
	private static void initMusic(Context mContext) {

		// 启动综合统计
		StatisticsUtil.statistics(StatisticsUtil.Type.UPTIME, 0);

		// 创建GPHONE定制版图片加载框架
		QYVedioLib.mImageCacheManager = CacheFactory
		    .creator((byte) 2, mContext);
		// 初始化数据库
		DataBaseFactory.getInstance().init(mContext);
		// 初始化agent类
		QYVedioLib.getInstance().initAgent(
		    DataBaseFactory.mUserOp.getLatestActiveUser());

		// 初始化队列
		sAsyncProcess = AsyncProcess.getInstance(mContext, false);

		// 初始化请求控制器
		sRequestController = new RequestController();
		sRequestController.init();

		// 播放控制
		sPlayerController = new PlayerController();
		sPlayerControllerForVip = new PlayerControllerForVip();
		sPlayerControllerMoney = new PlayerControllerMoney();
		sPlayerControllerMini = new PlayerControllerMini();

		// 点播设置控制器
		sSettingController = new SettingController();
		sSettingController.init(mContext);

		// 用户信息控制器
		sUserInfoController = new UserInfoController();

		// 支付功能控制器(VIP)
		sPayFunctionController = new PayFunctionController(mContext);
		sPayFunctionController.init();

		// 缓存控制器
		sDataCacheController = new DataCacheController();
		sDataCacheController.init();

		// 接口数据Hessian处理器
		sIface2DataHessianHandler = new Iface2DataHessianHandler();

		// 播放控制器注册
		VideoController.getInstance().setPlayerLogicControl(sPlayerController);
		VideoController.getInstance().setPlayerLogicControlMoney(
		    sPlayerControllerMoney);
	}

	/**
	 * Selection and documentary builds set only the QYVedioLib values and the platform type, so
	 * every controller getter returns null unless an earlier call filled it.
	 */
	private static void initSelection(Context mContext) {
	}

	private static void initDocumentary(Context mContext) {
	}

	/**
	 * Cartoon starts no uptime statistics and creates no async queue and no download, boot image,
	 * VIP, money, mini, user, pay, ad, chase or Alipay controller.
	 */
	private static void initCartoon(Context mContext) {

		// 创建GPHONE定制版图片加载框架
		QYVedioLib.mImageCacheManager = CacheFactory
		    .creator((byte) 2, mContext);
		// 初始化数据库
		DataBaseFactory.getInstance().init(mContext);
		// 初始化agent类
		QYVedioLib.getInstance().initAgent(
		    DataBaseFactory.mUserOp.getLatestActiveUser());

		// 初始化请求控制器
		sRequestController = new RequestController();
		sRequestController.init();

		// 播放控制
		sPlayerController = new PlayerController();

		// 点播设置控制器
		sSettingController = new SettingController();
		sSettingController.init(mContext);

		// 缓存控制器
		sDataCacheController = new DataCacheController();
		sDataCacheController.init();

		// 接口数据Hessian处理器
		sIface2DataHessianHandler = new Iface2DataHessianHandler();

		// 播放控制器注册
		VideoController.getInstance().setPlayerLogicControl(sPlayerController);
		VideoController.getInstance().setPlayerLogicControlMoney(
		    sPlayerControllerMoney);
	}

	/**
	 * The Baidu player SDK setup starts no uptime statistics. It keeps the queue but builds no
	 * data cache controller and registers nothing with VideoController.
	 */
	private static void initBAIDU_PLAYER_SDK(Context mContext) {

		// 创建GPHONE定制版图片加载框架
		QYVedioLib.mImageCacheManager = CacheFactory
		    .creator((byte) 2, mContext);
		// 初始化数据库
		DataBaseFactory.getInstance().init(mContext);
		// 初始化agent类
		QYVedioLib.getInstance().initAgent(
		    DataBaseFactory.mUserOp.getLatestActiveUser());
		// 初始化队列
		sAsyncProcess = AsyncProcess.getInstance(mContext, false);
		// 初始化请求控制器
		sRequestController = new RequestController();
		sRequestController.init();

		// 播放控制
		sPlayerController = new PlayerController();

		// 点播设置控制器
		sSettingController = new SettingController();
		sSettingController.init(mContext);

		// 接口数据Hessian处理器
		sIface2DataHessianHandler = new Iface2DataHessianHandler();
	}

	/**
	 * Only phone and pad create the boot image controller. Like the getters below, this one does
	 * no lazy creation and returns the field as the last init left it.
	 */
	public static BootImageController getBootImageController() {
		return sBootImageController;
	}

	/**
	 * Every non-empty setup creates the plain player controller.
	 */
	public static PlayerController getPlayerController() {
		return sPlayerController;
	}

	public static PlayerControllerForVip getPlayerControllerCheckVip() {
		return sPlayerControllerForVip;
	}

	/**
	 * The money, VIP and mini player controllers exist only after the phone, pad or music setup.
	 */
	public static PlayerControllerMoney getPlayerControllerMoney() {
		return sPlayerControllerMoney;
	}

	public static PlayerControllerMini getPlayerControllerMini() {
		return sPlayerControllerMini;
	}

	/**
	 * The user info and pay function controllers are created only by the phone, pad and music
	 * setups.
	 */
	public static UserInfoController getUserInfoController() {
		return sUserInfoController;
	}

	public static PayFunctionController getPayFunctionController() {
		return sPayFunctionController;
	}

	/**
	 * The ad and chase controllers come only from the phone and pad setups.
	 */
	public static AdController getAdController() {
		return sAdController;
	}

	public static ChaseController getChaseController() {
		return sChaseController;
	}

	/**
	 * The data cache controller is created by the phone, pad, music and cartoon setups, not by the
	 * Baidu player SDK setup.
	 */
	public static DataCacheController getDataCacheController() {
		return sDataCacheController;
	}

	public static Iface2DataHessianHandler getIface2DataHessianHandler() {
		return sIface2DataHessianHandler;
	}

	/**
	 * Null for cartoon and the empty setups, which never create the queue, unless an earlier call
	 * did.
	 */
	public static AsyncProcess getAsyncProcess() {
		return sAsyncProcess;
	}
}
