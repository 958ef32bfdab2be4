/*
 * Declares the callbacks a player screen implements so that shared player code can reach it
 * without depending on the concrete screen. The callbacks cover the hosting Activity and user, the
 * client type, a download list, charge and VIP panels, login results, view and poster setup,
 * screen direction and lock state, network checks, rate switching and MP4 playback steps.
 */
package org.velreren.android.deleteplayersdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Message;
import android.view.View;

import java.util.HashMap;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;

/**
 * Several callbacks take an android.os.Message, so the implementation reads that message's fields
 * to learn which step or result it is handling.
 */
public interface IDelegatePlayerSDK
{
 
	/** 返回播放界面的上下文 */
	public Activity getActivity();
	
	/** 返回播放界面的user */
	public AbstractUser getMUser();
	
	/** 返回客户端型号*/
	public Constants.CLIENT_TYPE getClientType();
	
	/**
	 * Arguments are untyped varargs, so caller and implementation must agree on their count and
	 * order; a call with no arguments passes an empty array.
	 */
	public void onDelegateInit(Object... pArgs);
	
	/** 是否已经注册false注册  true，注销*/
	public void onDelegateDoRegister(Message msg);
	
	/**
	 * The filter arrives as a plain String rather than an IntentFilter, so registering the
	 * receiver with it is left to the implementation.
	 */
	public void onDelegateRegisterBroadCast(BroadcastReceiver pReceiver, String oFilter);
	
	/**
	 * Pairs with the getter below; whether the getter returns this same map or another one depends
	 * on the implementation.
	 */
	public void onDelegateSetDList(HashMap<String, DownloadObject> pDList);
	
	public HashMap<String, DownloadObject> onDelegateGetDList();
	
	/** 设置是播放 本地 还是在线视频信息 */
	public void set_E(PlayExtraObject pE);
	
	/** 定时获取切换信息 */
	public void onDelegateDoGetChargeMsg(Message msg);
	/** 粉钻提交的数据 */
	public void onDelegateDoVipChargeGroup(Message msg);
	/** 充值界面 */
	public boolean onDelegateShowChargePopupWindow();
	/** 获取充值popupWindown是否为空*/
	public boolean onDelegateChargePopupWindowIsNULL();
	
	/**  刷新充值面板的定时器*/
	public void onDelegateUpdateCharegeProductView(Message msg);
	
	/** 注册成功获取用户的信息 */
	public void onDelegateDoLoginResult(int pType);
	
	/** 加载视频数据信息 */
	public void onDelegateSetViewInfos(boolean isLand);
	
	/** 获取播放界面父窗口 */
	public View onDelegateGetPlayRootLayout();
	
	/** 移除视频时的图片 */
	public void onDelegateRemoveVideoInfo();
	
	/** 设置播放海报 */
	public void onDelegateSetPreviewImage(Object pPreImg);
	
	/** 横屏设置 */
	public void onDelegateDirectionFlow(int pDirection);
	
	/** 是否正在锁屏 */
	public boolean onDelegateIsScreenLocked();
	
	/** 播放视频前检查用户权限，流量 */
	public void onDelegateInitByCheckNetwork(Object... pArgs);
	
	/** 码率切换 */
	public void onDelegateRateChanage(QYVedioLib.VIDEO_DECODE_TYPE vdtType);
	
	/** MP4 流播放逻辑  */
	public void onDelegatePlayMp4(int pMode);
	
	/** 自动切换到第2步 */
	public void onDelegateChangeToStep2(Message msg);
}
