/*
 * Holds process-wide state for a mobile-data offer in one lazily created instance: the user's
 * phone number, flags for whether the number and order lookups were started, the agent object from
 * the order check, and a derived order status. In the usual sequence, getUserCode (only when
 * checkShowEntry passes) fetches the number through IfaceGetNumseg. On success, setUserCode stores
 * it in preferences and checkOrder launches GetAgentObject, whose callback hands the result to
 * setAgentObject, which recomputes the status. checkDirectionFlow and getIsOpen combine the SIM
 * operator, a 3G connection and the entry flag with a stored button setting; isShowEntry is
 * refreshed only by checkShowEntry, so both stay negative until it has run.
 */
package org.velreren.android.corejar.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import hessian.AgentObject;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.hessiantask.GetAgentObject;
import org.velreren.android.corejar.thread.hessiantask.GetDirectionalFlowTV;
import org.velreren.android.corejar.thread.impl.IfaceGetNumseg;

public class DirectionalFlowTools {

	/**
	 * Phone number with any '+' removed and a leading "86" stripped.
	 */
	private String mUserCode;
	/**
	 * Set once a number request is sent or a number is stored; nothing shown resets it, so later
	 * getUserCode calls do nothing.
	 */
	private boolean isGetNum;
	private boolean isGetOrder;
	/**
	 * One of the ORDER_* values, written only by setOrderStatus.
	 */
	private int mOrderStatus;
	/**
	 * SIM operator code, read once from TelephonyManager and then cached.
	 */
	private String mOpera;
	private boolean isShowEntry;
	private AgentObject mAgentObject;
	private static final String OPREA_CMCC_2G = "46002";
	private static final String OPREA_CMCC_3G = "46000";
	private static final String OPREA_UNICOM = "46001";
	private static final String OPREA_CHINANET = "46003";
	/**
	 * -1 means "not determined"; otherwise it holds the stored button value.
	 */
	private int isOpen = -1;

	public static final int ORDER_NONE = 1;  // 未订购
	public static final int ORDER_NOT_GET = 0;  // 未获取
	public static final int ORDER_UNSUBCRIBED = 2;  // 已退订
	public static final int ORDER_SUCCESS = 3;  // 订购成功
	public static final int ORDER_FAIL = 4;   // 上次获取订购关系失败
	public static final int GET_USERCODE_SUCCESS = 5;
	public static final int GET_USERCODE_FAIL = 6;
	public static DirectionalFlowTools mDirectionalFlowTools;

	/**
	 * Creates the instance on first use.
	 */
	public static DirectionalFlowTools getInstance() {
		if (mDirectionalFlowTools == null) {
			mDirectionalFlowTools = new DirectionalFlowTools();
		}
		return mDirectionalFlowTools;
	}

	private DirectionalFlowTools() {

	}

	/**
	 * 获取用户号
	 */
	public void getUserCode() {
		if (checkShowEntry() && !isGetNum) {
			IDataTask mIDataTask = new IfaceGetNumseg();
			mIDataTask
					.todo(QYVedioLib.s_globalContext,
							"IfaceGetNumseg",
							new IDataTask.AbsOnAnyTimeCallBack() {

								@Override
								public void onPostExecuteCallBack(Object... obj) {
									// A missing result or the string "0" ends the chain without
									// storing a number or checking the order.
									if(StringUtils.isEmptyArray(obj,1) || "0".equals(StringUtils.toStr(obj[0],"0"))){
										return;
									}
									setUserCode((String) obj[0]);
									checkOrder();
								}
							}, "web");
			// Set right after dispatch, before any reply, so a second call while the request is in
			// flight sends nothing.
			isGetNum = true;
		}
	}

	/**
	 * 获取用户号
	 * @param mAbsOnAnyTimeCallBack
	 */
	public void getUserCode(IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		// Unlike the no-argument form, this skips checkShowEntry and leaves handling the reply to
		// the caller's callback.
		if(!isGetNum){
			IDataTask mIDataTask = new IfaceGetNumseg();
			mIDataTask
					.todo(QYVedioLib.s_globalContext,
							"IfaceGetNumseg",
							mAbsOnAnyTimeCallBack, "web");
			isGetNum = true;
		}
	}

	/**
	 * 设置用户号
	 */
	public void setUserCode(String usercode) {
		isGetNum = true;
		// For example, "+86123" becomes "86123" and then "123".
		mUserCode = usercode.replace("+", "");
		mUserCode = mUserCode.startsWith("86") ? mUserCode.substring(2)
				: mUserCode;
		DebugLog.log("DirectionalFlowTools", mUserCode);
		SharedPreferencesFactory.setDirectionFlowUserCode(mUserCode);
	}

	/**
	 * 订购关系检查
	 */
	private void checkOrder() {
		// Checks the number stored in preferences, not mUserCode.
		if (!StringUtils.isEmpty(SharedPreferencesFactory
				.getDirectionFlowUserCode())) {
			GetAgentObject mGetAgentObject = new GetAgentObject("checkOrder",
					new IDataTask.AbsOnAnyTimeCallBack() {

						@Override
						public void onPostExecuteCallBack(Object... obj) {
							Response res = (Response) obj[0];
							// A non-200 response only clears mAgentObject; the status is
							// recomputed only on the 200 path, through setAgentObject.
							if (res.getResponseCode() != 200) {
								mAgentObject = null;
							} else {
								setAgentObject((AgentObject) res
										.getResponseData());
							}
						}
					});
			mGetAgentObject.execute();
			// Once this is set, setOrderStatus reports ORDER_FAIL rather than ORDER_NOT_GET while
			// no agent object is held.
			isGetOrder = true;
		}
	}

	/**
	 * 订购关系检查
	 * @param mAbsOnAnyTimeCallBack
	 */
	public void checkOrder(IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		if (StringUtils.isEmpty(SharedPreferencesFactory
				.getDirectionFlowUserCode())) {
			if(mAbsOnAnyTimeCallBack != null) {
				// Without a stored number, no request is made and the caller gets
				// GET_USERCODE_FAIL through onNetWorkException.
				mAbsOnAnyTimeCallBack.onNetWorkException(GET_USERCODE_FAIL);
			}
		}else {
			new GetAgentObject("checkOrder", mAbsOnAnyTimeCallBack).execute();
			isGetOrder = true;
		}
	}

	public void setAgentObject(AgentObject agentObject) {
		// A null agent keeps the previous object, though the status is still recomputed; the
		// channel falls back to "1" when channel_id gives no string.
		if (agentObject != null) {
			mAgentObject = agentObject;
			SharedPreferencesFactory.setDirectionFlowChannel(StringUtils.toStr(
					mAgentObject.channel_id,"1"));
		}
		setOrderStatus();
	}

	/**
	 * 获取免流地址
	 */
	public void getFreeURL(String pretendMp4Url,IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
		GetDirectionalFlowTV mGetDirectionalFlowTV = new GetDirectionalFlowTV(
				"getFreeURL", mAbsOnAnyTimeCallBack);
		mGetDirectionalFlowTV.execute(pretendMp4Url);
	}

	public boolean getCheckUserCodeBySMS() {
		// True only when a lookup ran but left no number.
		return StringUtils.isEmpty(mUserCode) && isGetNum;
	}

	public boolean isGetUserCode(){
		return isGetNum;
	}


	public AgentObject getAgentObject() {
		return mAgentObject == null ? null : mAgentObject;
	}

	public void setOrderStatus() {
		// Not started gives ORDER_NOT_GET; no agent gives ORDER_FAIL; is_order 1 with isuse 1
		// gives ORDER_SUCCESS. For example, is_order "1" with isuse "0" gives ORDER_UNSUBCRIBED,
		// and any other is_order gives ORDER_NONE.
		if (isGetOrder) {
			if (mAgentObject == null) {
				mOrderStatus = ORDER_FAIL;
			} else {
				if (StringUtils.toInt(mAgentObject.is_order, 0) == 1) {
					if (StringUtils.toInt(
							mAgentObject.isuse, 0) == 1) {
						mOrderStatus = ORDER_SUCCESS;
					} else {
						mOrderStatus = ORDER_UNSUBCRIBED;
					}
				} else {
					mOrderStatus = ORDER_NONE;
				}
			}
		} else {
			mOrderStatus = ORDER_NOT_GET;
		}
	}

	public int getOrderStatus() {
		return mOrderStatus;
	}

	public boolean checkDirectionFlow() {
		if (checkOpera()
				&& NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.MOBILE_3G
				&& isShowEntry) {
			isOpen = SharedPreferencesFactory.getDirectionFlowButton();
			return isOpen == 1;
		}
		return false;
	}

	public int getIsOpen() {
		// Reset on every call, so any failed condition returns -1 and not a stale value.
		isOpen = -1;
		if(checkOpera() && NetWorkTypeUtils.getNetworkStatus(QYVedioLib.s_globalContext) == NetWorkTypeUtils.NetworkStatus.MOBILE_3G && isShowEntry){
			isOpen = SharedPreferencesFactory.getDirectionFlowButton();
		}
		return isOpen;
	}

	public boolean checkOpera() {
		// 只判断联通运营商
		if (NetWorkTypeUtils.isThirdGeneration(QYVedioLib.s_globalContext)) {
			if (StringUtils.isEmpty(mOpera)) {
		        TelephonyManager mTelephonyManager = (TelephonyManager) QYVedioLib.s_globalContext
		        		.getSystemService(Context.TELEPHONY_SERVICE);
		        mOpera = mTelephonyManager.getSimOperator();
			}
			return OPREA_UNICOM.equals(mOpera);
		}
		return false;
	}

	/**
	 * 检查后台配置，是否展示定向流量按钮
	 */
	public boolean checkShowEntry(){
		// dx3g is converted to an int with a default of 0, and only the value 1 shows the entry.
		isShowEntry = StringUtils.toInt(QYVedioLib.mInitApp.dx3g, 0) == 1 ? true : false;
		DebugLog.log("DirectionalFlowTools checkShowEntry ", isShowEntry + ":::" + QYVedioLib.mInitApp.dx3g);
		return isShowEntry;
	}
}
