/*
 * Wraps calls to a remote Hessian service in methods that each return a Response with a status
 * code and, on success, the decoded remote object. Each delegate method follows the same path. It
 * returns a negative code early when NetWorkTypeUtils reports no network or inputs are blank, may
 * add the up_tm query parameter, calls checkAndAddProxy, builds an IfaceImpl proxy for the URL
 * from the shared factory, and invokes one remote method. If that call throws while a proxy is
 * set, initHessianFactory swaps in a proxy-less factory and the call is retried once; a successful
 * retry sets the static skipProxy flag, which then turns off proxy detection for every instance.
 * Success returns 200, failures return -998, -999 or a code taken from the exception message, and
 * finally blocks log each call's elapsed time.
 */
package org.velreren.android.corejar.delegate;

import android.content.Context;

import com.caucho.hessian.client.HessianProxyFactory;

import hessian.AgentObject;
import hessian.IfaceImpl;
import hessian.Tv;
import hessian.ViewObject;
import hessian._A;

import java.util.Hashtable;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.engine.ApnCheckor;
import org.velreren.android.corejar.engine.ApnCheckor.ApnTag;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.NetWorkTypeUtils.NetworkStatus;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Extends DebugLog for the log(tag, message) helper used by every method here.
 */
public class DelegateController extends DebugLog {

	protected static final int ERROR = -1;
	public static final String BEFORE_SPLIT = "~";
	/** 预拉取线程的pageNo值 */
	public static final String PRELOAD_PAGENO = "1";
	/** 预拉取线程的排序方式值 */
	public static final String PRELOAD_SORT = "5";
	private Context context;
	/**
	 * Rebuilt by initHessianFactory on each retry, so a proxy set on it lasts only until the next
	 * failed call that reaches the retry branch.
	 */
	private HessianProxyFactory factory;
	/**
	 * May be null; only delegateRequest and delegateRequestSpecialTopic use it, and both check for
	 * null first.
	 */
	private FinishedObjectListener listener;
	/**
	 * Read only when initHessianFactory builds a factory, so a later setHeaders call reaches the
	 * server only after the next rebuild, which happens on a retry.
	 */
	private Hashtable<String, String> headers;
	/**
	 * Both timeouts are reapplied on every rebuild, so the direct retry gets the same limits as
	 * the first attempt.
	 */
	private static final long CONNECT_TIMEOUT = 10000;
	private static final long READ_TIMEOUT = 10000;
	/**
	 * Query parameter that the request methods append with the caller's uptm value unless the URL
	 * already contains this text.
	 */
	private final String SERVICE_UP_TIME_PARAM_NAME = "up_tm";
	/**
	 * Static, so once any instance's direct retry succeeds, checkAndAddProxy stops setting a proxy
	 * for all instances; nothing in this class sets it back to false.
	 */
	private static boolean skipProxy = false;
	private static final String LOG_CLASS_NAME = "DelegateController";

	/**
	 * The headers field is still null here, so this factory is built with no headers.
	 */
	public DelegateController(Context context, FinishedObjectListener listener) {
		super();
		initHessianFactory();
		this.listener = listener;
		this.context = context;
	}

	public DelegateController(Context context, FinishedObjectListener listener, Hashtable<String, String> headers) {
		super();
		// Headers must be stored before initHessianFactory, which copies them into the new
		// factory.
		setHeaders(headers);
		initHessianFactory();
		this.listener = listener;
		this.context = context;
	}

	/**
	 * Replaces any existing factory with a fresh one, dropping a proxy set by checkAndAddProxy;
	 * the retry branches depend on this to reach the server directly. Requests and replies both
	 * use Hessian 1 encoding.
	 */
	private void initHessianFactory() {
		factory = new HessianProxyFactory();
		factory.setHessian2Reply(false);
		factory.setHessian2Request(false);
		factory.setHeaders(getHeaders());
		factory.setConnecTimeout(CONNECT_TIMEOUT);
		factory.setReadTimeout(READ_TIMEOUT);
	}

	/**
	 * Reads the APN tag in use and, for the listed WAP tags, routes the factory through the
	 * matching fixed gateway on port 80; any other tag leaves the factory unchanged. Every method
	 * calls this before factory.create.
	 */
	private void checkAndAddProxy() {
		if (!skipProxy) {
			ApnTag apnTag = ApnCheckor.getCurrentUsedAPNTag(context);
			log(LOG_CLASS_NAME, "checkAndAddProxy apnTag:" + apnTag);
			if (ApnTag.CTWAP.equals(apnTag)) {
				factory.setProxy("10.0.0.200", 80);
			} else if (ApnTag.CMWAP.equals(apnTag) || ApnTag.UNIWAP.equals(apnTag) || ApnTag._3GWAP.equals(apnTag)) {
				factory.setProxy("10.0.0.172", 80);
			}
		}
	}

	/**
	 * Fetches a ViewObject with no arguments. Every failure maps to -998: offline, a blank first
	 * key, a blank URL, or both attempts throwing. The listener is not notified.
	 */
	public Response delegateRequestForAsyncTaskNew(String rUrl, String[] idListKeyArray, int checkViewFlag,String uptm){
		Response result = new Response();
		NetworkStatus nStatus = NetWorkTypeUtils.getNetworkStatus(context);
		if (NetworkStatus.OFF == nStatus) {
			return result.setResponseCode(-998);
		}
		// Only the first element of the key array is examined.
		String categoryIdString = StringUtils.toStr(idListKeyArray[0], "");
		if ("".equals(categoryIdString)) {
			return result.setResponseCode(-998);
		}
		if (rUrl == null || "".equals(rUrl)) {
			return result.setResponseCode(-998);
		}
		
		// Joins with "&": a URL ending in "?a=1" with uptm "77" becomes "...?a=1&up_tm=77". A null
		// uptm is concatenated as the text "null". Any occurrence of "up_tm" anywhere in the URL
		// skips this step.
		if(rUrl.indexOf(SERVICE_UP_TIME_PARAM_NAME) == -1){
				rUrl = rUrl +"&"+ SERVICE_UP_TIME_PARAM_NAME + "=" + uptm;
		}
		long start = System.currentTimeMillis();
		ViewObject viewObj = null;
		try {
			// First attempt, possibly through the APN gateway.
			checkAndAddProxy();
			IfaceImpl iface = (IfaceImpl)factory.create(IfaceImpl.class, rUrl);
			viewObj = iface.getViewObject(null);
			result.setResponseData(viewObj);
			return result.setResponseCode(200);
		} catch (Exception e) {
			// With no proxy set there is nothing different to try, so the failure is final.
			if (StringUtils.isEmpty(factory.getProxy())) {
				e.printStackTrace();
				return result.setResponseCode(-998);
			}
			try {
				// Second attempt on a new proxy-less factory; success marks the proxy as unneeded
				// for all later calls.
				initHessianFactory();
				IfaceImpl iface = (IfaceImpl)factory.create(IfaceImpl.class, rUrl);
				viewObj = iface.getViewObject(null);
				log(LOG_CLASS_NAME, "try agen success");
				skipProxy = true;
				result.setResponseData(viewObj);
				return result.setResponseCode(200);
			} catch (Exception e1) {
				e1.printStackTrace();
				return result.setResponseCode(-998);
			}
		} finally {
			// Runs on every exit, including the returns inside the catch blocks, so each call is
			// timed.
			log(LOG_CLASS_NAME, " delegateRequestForAsyncTaskNew use:" + (System.currentTimeMillis() - start) + " ms," + rUrl);		
		}
	}

	/**
	 * General ViewObject fetch. Validation and offline failures return -998, remote failures -999.
	 * On success the listener receives the key array and checkViewFlag before the Response is
	 * built, and the code is 200 even if the remote call returned null.
	 */
	public Object delegateRequest(String rUrl, String[] idListKeyArray, String hessianArgs, byte requestMethod, int checkViewFlag,String uptm) {

		Response result = new Response();
		NetworkStatus nStatus = NetWorkTypeUtils.getNetworkStatus(context);
		if (NetworkStatus.OFF == nStatus) {
			return result.setResponseCode(-998);
		}
		// Unlike delegateRequestForAsyncTaskNew, a null or empty key array is rejected here before
		// index 0 is read.
		if (StringUtils.isEmptyArray(idListKeyArray)) {
			return result.setResponseCode(-998);
		}
		// 如果categorId~flagId为空则直接返回
		String categoryIdString = StringUtils.toStr(idListKeyArray[0], "");
		if ("".equals(categoryIdString)) {
			return result.setResponseCode(-998);
		}
		if (rUrl == null || "".equals(rUrl)) {
			return result.setResponseCode(-998);
		}
		if(rUrl.indexOf(SERVICE_UP_TIME_PARAM_NAME) == -1){
			rUrl = rUrl + "&"+ SERVICE_UP_TIME_PARAM_NAME + "=" + uptm;
		}
		
		long start = System.currentTimeMillis();
		ViewObject viewObj = null;
		try {
			checkAndAddProxy();
			IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);
			// An empty argument string is sent as null, so the server gets no argument rather than
			// an empty one.
			if(hessianArgs == null || "".equals(hessianArgs)){
				hessianArgs = null;
			}
			viewObj = iface.getViewObject(hessianArgs);
		} catch (Exception e) {
			if (StringUtils.isEmpty(factory.getProxy())) {
				e.printStackTrace();
				return result.setResponseCode(-999);
			}
			try {
				initHessianFactory();
				IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);
				if(hessianArgs == null || "".equals(hessianArgs)){
					hessianArgs = null;
				}
				viewObj = iface.getViewObject(hessianArgs);
				log(LOG_CLASS_NAME, "try agen success");
				skipProxy = true;
			} catch (Exception e1) {
				e1.printStackTrace();
				return result.setResponseCode(-999);
			}
		} finally {
			log(LOG_CLASS_NAME, " delegateRequest use:" + (System.currentTimeMillis() - start) + " ms," + rUrl);
			// Logs the whole toString of the result, which may be large.
			if (viewObj != null) {
				log(LOG_CLASS_NAME, "delegateRequest stringLength: " + viewObj.toString().length() + " viewObj:" + viewObj.toString());	
			}
		}
		// Reached only after one attempt succeeded, since every failure returns from the catch
		// blocks; the finally logging has already run.
		if(listener != null){
			listener.putFinishedObject(idListKeyArray, checkViewFlag);
		}
		result.setResponseData(viewObj);
		return result.setResponseCode(200);
	}

	/**
	 * Search call passing command, keyword and whichTv to getAlbumBySearch. Offline or a blank URL
	 * give -998 and remote failure gives -999. A null result still returns 200 with null data, and
	 * the listener is not used.
	 */
	public Object delegateGetAlbumBySearch(String rUrl, String command, String keyword, String whichTv,String uptm) {

		Response result = new Response();
		NetworkStatus nStatus = NetWorkTypeUtils.getNetworkStatus(context);
		if (NetworkStatus.OFF == nStatus) {
			return result.setResponseCode(-998);
		}
		if (rUrl == null || "".equals(rUrl)) {
			return result.setResponseCode(-998);
		}
		if(rUrl.indexOf(SERVICE_UP_TIME_PARAM_NAME) == -1){
			rUrl = rUrl  + "&"+SERVICE_UP_TIME_PARAM_NAME + "=" + uptm;
		}

		long start = System.currentTimeMillis();
		_A  videoInfo = null;
		try {
			checkAndAddProxy();
			IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);

			videoInfo = iface.getAlbumBySearch(command,keyword, whichTv);

			result.setResponseData(videoInfo);
			return result.setResponseCode(200);
		} catch (Exception e) {
			if (StringUtils.isEmpty(factory.getProxy())) {
				e.printStackTrace();
				return result.setResponseCode(-999);
			}
			try {
				initHessianFactory();
				IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);			
				videoInfo= iface.getAlbumBySearch(command,keyword, whichTv);
				log(LOG_CLASS_NAME, "try agen success");
				skipProxy = true;
				result.setResponseData(videoInfo);
				return result.setResponseCode(200);
			} catch (Exception e1) {
				e1.printStackTrace();
				return result.setResponseCode(-999);
			}
		} finally {
			log(LOG_CLASS_NAME, " delegateGetAlbumBySearch use:" + (System.currentTimeMillis() - start) + " ms," + rUrl);
			if (videoInfo != null) {
				log(LOG_CLASS_NAME, "delegateGetAlbumBySearch stringLength: " + videoInfo.toString().length() + " viewObj:" + videoInfo.toString());	
			}
		}
	}
	
	/*
	 * 专题版的delegateRequest，使用getS_ViewObject接口
	 * */
	public Object delegateRequestSpecialTopic(String rUrl, String[] idListKeyArray, String hessianArgs, byte requestMethod, int checkViewFlag,String uptm) {
		// Same flow and codes as delegateRequest, except that the remote call is getS_ViewObject;
		// the listener is likewise notified only after a successful attempt.
		Response result = new Response();
		NetworkStatus nStatus = NetWorkTypeUtils.getNetworkStatus(context);
		if (NetworkStatus.OFF == nStatus) {
			return result.setResponseCode(-998);
		}
		if (StringUtils.isEmptyArray(idListKeyArray)) {
			return result.setResponseCode(-998);
		}
		// 如果categorId~flagId为空则直接返回
		String categoryIdString = StringUtils.toStr(idListKeyArray[0], "");
		if ("".equals(categoryIdString)) {
			return result.setResponseCode(-998);
		}
		if (rUrl == null || "".equals(rUrl)) {
			return result.setResponseCode(-998);
		}
		if(rUrl.indexOf(SERVICE_UP_TIME_PARAM_NAME) == -1){
			rUrl = rUrl + "&"+ SERVICE_UP_TIME_PARAM_NAME + "=" + uptm;
		}
		
		long start = System.currentTimeMillis();
		ViewObject viewObj = null;
		try {
			checkAndAddProxy();
			IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);
			if(hessianArgs == null || "".equals(hessianArgs)){
				hessianArgs = null;
			}
			viewObj = iface.getS_ViewObject(hessianArgs);//专题独用接口
		} catch (Exception e) {
			if (StringUtils.isEmpty(factory.getProxy())) {
				e.printStackTrace();
				return result.setResponseCode(-999);
			}
			try {
				initHessianFactory();
				IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);
				if(hessianArgs == null || "".equals(hessianArgs)){
					hessianArgs = null;
				}
				viewObj = iface.getS_ViewObject(hessianArgs);//专题独用接口
				log(LOG_CLASS_NAME, "try agen success");
				skipProxy = true;
			} catch (Exception e1) {
				e1.printStackTrace();
				return result.setResponseCode(-999);
			}
		} finally {
			log(LOG_CLASS_NAME, " delegateRequestSpecialTopic use:" + (System.currentTimeMillis() - start) + " ms," + rUrl);
			if (viewObj != null) {
				log(LOG_CLASS_NAME, "delegateRequestSpecialTopic stringLength: " + viewObj.toString().length() + " viewObj:" + viewObj.toString());	
			}
		}
		if(listener != null){
			listener.putFinishedObject(idListKeyArray, checkViewFlag);
		}
		
		result.setResponseData(viewObj);
		return result.setResponseCode(200);
	}

	/**
	 * No up_tm parameter is added here, and offline, a blank URL and remote failure all return
	 * -999.
	 */
	public Object delegateRequestRecommendAlbums(String rUrl, String area,
			String aid, String f_size, String cate_Id) {
		Response result = new Response();
		NetworkStatus nStatus = NetWorkTypeUtils.getNetworkStatus(context);
		if (NetworkStatus.OFF == nStatus) {
			return result.setResponseCode(-999);
		}

		if (rUrl == null || "".equals(rUrl)) {
			return result.setResponseCode(-999);
		}

		long start = System.currentTimeMillis();
		ViewObject viewObj = null;
		try {
			checkAndAddProxy();
			IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);

			viewObj = iface.getRecommendAlbums(area, aid, f_size, cate_Id);

			result.setResponseData(viewObj);
			return result.setResponseCode(200);
		} catch (Exception e) {
			if (StringUtils.isEmpty(factory.getProxy())) {
				e.printStackTrace();
				return result.setResponseCode(-999);
			}
			try {
				initHessianFactory();
				IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);
				viewObj = iface.getRecommendAlbums(area, aid, f_size, cate_Id);
				
				log(LOG_CLASS_NAME, "try agen success");
				skipProxy = true;
				result.setResponseData(viewObj);
				return result.setResponseCode(200);
			} catch (Exception e1) {
				e1.printStackTrace();
				return result.setResponseCode(-999);
			}
		} finally {
			log(LOG_CLASS_NAME, " delegateRequestRecommendAlbums use:"
				+ (System.currentTimeMillis() - start) + " ms," + rUrl);
			if (viewObj != null) {
				log(LOG_CLASS_NAME, "delegateRequestRecommendAlbums stringLength: "
					+ viewObj.toString().length() + " viewObj:" + viewObj.toString());
			}
		}
	}

	/**
	 * 获取专辑信息：有tvIdArrayString时按剧集id请求，否则按orderArrayString请求
	 */
	public Response delegateGetAlbum(String rUrl, String albumId, String field, 
			String orderArrayString, String tvIdArrayString,String ts,String is_block,String block) {
		// Failure codes differ by cause: offline gives -999; a blank URL or albumId, or the text
		// "null", gives -998; a null album gives -999; an exception gives a code derived from its
		// message. Placeholder inputs become null or "0" first, so the server gets either a real
		// value or nothing.
		Response result = new Response();
		NetworkStatus nStatus = NetWorkTypeUtils.getNetworkStatus(context);
		if (NetworkStatus.OFF == nStatus) {
			return result.setResponseCode(-999);
		}
		if(StringUtils.isEmpty(rUrl) || StringUtils.isEmpty(albumId) || "null".equals(albumId)){
			return result.setResponseCode(-998);
		}
		// A blank or "null" field is sent as null.
		if(field == null || "".equals(field) || "null".equals(field)){
			field = null;
		}
		// "", "null", "0", "-1" and "-2" all mean no order list, so orderArrayString "-1" is sent
		// as null.
		if(orderArrayString == null || "".equals(orderArrayString) || "null".equals(orderArrayString)
				||"0".equals(orderArrayString) || "-1".equals(orderArrayString) || "-2".equals(orderArrayString)){
			orderArrayString = null;
		}
		// Same filtering; a tvIdArrayString that survives it takes priority over orderArrayString
		// in both attempts below.
		if(tvIdArrayString == null || "".equals(tvIdArrayString) || "null".equals(tvIdArrayString)
				||"0".equals(tvIdArrayString) || "-1".equals(tvIdArrayString) || "-2".equals(tvIdArrayString)){
			tvIdArrayString = null;
		}
		
		// Blank block flags default to "0".
		if(StringUtils.isEmpty(is_block)){
			is_block="0";
		}
		if(StringUtils.isEmpty(block)){
			block="0";
		}

		long start = System.currentTimeMillis();
		_A aO = null;
		// ts is appended as "&ts=" without checking whether the URL already carries it, unlike
		// up_tm.
		if(!StringUtils.isEmpty(ts)){
			rUrl = rUrl + "&ts=" + ts;
		}
		log(LOG_CLASS_NAME, "delegateGetAlbum albumId: " + albumId + ",field:" + (field==null?"":field) + ",orderArrayString:" 
				+ (orderArrayString==null?"":orderArrayString)  + "," + "tvIdArrayString:" + (tvIdArrayString==null?"":tvIdArrayString) + ",url:" + rUrl);
		try {
			checkAndAddProxy();
			IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);
			// Only one selector is sent and the other argument position is null; the first attempt
			// passes the user's stored rate type as a string.
			if (tvIdArrayString != null) {
				//单剧集方式播放视频,传剧集id
				aO = iface.getAlbum(albumId, field, null, tvIdArrayString, ""+SharedPreferencesFactory.getUserCurrentRateType(),is_block,block);
			}else{
				//剧集召模式，传order
				aO = iface.getAlbum(albumId, field, orderArrayString, null, ""+SharedPreferencesFactory.getUserCurrentRateType(),is_block,block);
			}
			
			log(LOG_CLASS_NAME, " delegateGetAlbum _a:" + aO);
			// A null album counts as failure (-999), unlike delegateRequest, which returns 200
			// with null data.
			if(aO != null){

				log(LOG_CLASS_NAME, "delegateGetAlbum stringLength: "
					+ aO.toString().length() + " _A:" + aO);
				result.setResponseData(aO);
				return result.setResponseCode(200);
			}else{
				return result.setResponseCode(-999);
			}
		} catch (Exception e) {
			if (StringUtils.isEmpty(factory.getProxy())) {
				e.printStackTrace();
				// The exception message goes to StringUtils.toInt with -999 as the fallback, so a
				// numeric message can become the response code; the retry's failure is handled the
				// same way.
				return result.setResponseCode(StringUtils.toInt(e.getMessage(), -999));
			}
			try {
				// The retry sends "0" as the rate type instead of the stored user value used in
				// the first attempt.
				initHessianFactory();
				IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);			
				if(tvIdArrayString != null){
					aO = iface.getAlbum(albumId, field, null, tvIdArrayString, "0",is_block,block);

				}else{
					aO = iface.getAlbum(albumId, field, orderArrayString, null, "0",is_block,block);

				}
				log(LOG_CLASS_NAME, "try agen success");
				// Set even when the retry returns a null album, because reaching here only means
				// the direct call did not throw.
				skipProxy = true;
				if(aO != null){
					result.setResponseData(aO);
					return result.setResponseCode(200);
				}
				return result.setResponseCode(-999);
			} catch (Exception e1) {
				e1.printStackTrace();
				return result.setResponseCode(StringUtils.toInt(e1.getMessage(), -999));
			}
		} finally {
			log(LOG_CLASS_NAME, " delegateGetAlbum use:"
				+ (System.currentTimeMillis() - start) + " ms");
		}
	}

	/**
	 * Fetches category tags and keywords from suggestUrl. There is no URL check here, and offline
	 * or remote failure gives -999.
	 */
	public Object delegateGetCategoryTags(String suggestUrl) {
		log(LOG_CLASS_NAME,"delegateGetCategoryTags begin");
		Response result = new Response();
		NetworkStatus nStatus = NetWorkTypeUtils.getNetworkStatus(context);
		if (NetworkStatus.OFF == nStatus) {
			return result.setResponseCode(-999);
		}
		
		String rUrl = suggestUrl;
		ViewObject viewObj = null;
		
		log(LOG_CLASS_NAME,"rUrllll:"+rUrl);
		
		long start = System.currentTimeMillis();
		try {
			checkAndAddProxy();
			IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);

			viewObj = iface.getCategoryTagsAndKeyWords();
			result.setResponseData(viewObj);
			return result.setResponseCode(200);
		} catch (Exception e) {
			if (StringUtils.isEmpty(factory.getProxy())) {
				e.printStackTrace();
				return result.setResponseCode(-999);
			}
			try {
				initHessianFactory();
				IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);
				viewObj = iface.getCategoryTagsAndKeyWords();
				log(LOG_CLASS_NAME, "try agen success");
				skipProxy = true;
				result.setResponseData(viewObj);
				return result.setResponseCode(200);
			} catch (Exception e1) {
				e1.printStackTrace();
				return result.setResponseCode(-999);
			}
		} finally {
			log(LOG_CLASS_NAME, "delegateGetCategoryTags use:"
				+ (System.currentTimeMillis() - start) + " ms," + rUrl);
			if (viewObj != null) {
				log(LOG_CLASS_NAME, "delegateGetCategoryTags viewObj:" + viewObj.toString());	
			}
		}
	}
	/**获取好莱坞首页列表数据
	 */
	public Object delegateMvClientHomeListRequest(String suggestUrl,String area, String ppuid,String uid,String event_id,
			String tagid,String pageid,String rltnum,String domain,String cid) {
		// Forwards the nine query values to getMvClientHomeList in the same order. Offline, a
		// blank URL and failed attempts return -999, and any completed call returns 200 even when
		// viewObj is null. Logs use the method name as the tag instead of LOG_CLASS_NAME.
		Response result = new Response();
		NetworkStatus nStatus = NetWorkTypeUtils.getNetworkStatus(context);
		if (NetworkStatus.OFF == nStatus) {
			return result.setResponseCode(-999);
		}
		if (suggestUrl == null || "".equals(suggestUrl)) {
			return result.setResponseCode(-999);
		}
		
		String rUrl = suggestUrl;
		ViewObject viewObj = null;
		
		long start = System.currentTimeMillis();
		try {
			checkAndAddProxy();
			IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);

			viewObj = iface.getMvClientHomeList(area, ppuid, uid, event_id, tagid, pageid, rltnum, domain,cid);
		} catch (Exception e) {
			if (StringUtils.isEmpty(factory.getProxy())) {
				e.printStackTrace();
				return result.setResponseCode(-999);
			}
			try {
				initHessianFactory();
				IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);
				viewObj = iface.getMvClientHomeList(area, ppuid, uid, event_id, tagid, pageid, rltnum, domain,cid);
				log("delegateMvClientHomeListRequest", "try agen success");
				skipProxy = true;
			} catch (Exception e1) {
				e1.printStackTrace();
				return result.setResponseCode(-999);
			}
		} finally {
			log("delegateMvClientHomeListRequest", " delegateMvClientHomeListRequest use:"
				+ (System.currentTimeMillis() - start) + " ms," + rUrl);
			log("delegateMvClientHomeListRequest", " delegateMvClientHomeListRequest viewObj:" + viewObj);
		}
		// Runs after the finally block, so only when an attempt completed.
		if (viewObj != null) {
			log("delegateMvClientHomeListRequest", "delegateMvClientHomeListRequest stringLength: "
					+ viewObj.toString().length() + " viewObj:" + viewObj);
		} else {
			log("delegateMvClientHomeListRequest", " viewObj:" + viewObj);
		}
		result.setResponseData(viewObj);
		return result.setResponseCode(200);
	}
	
	/**电影好莱坞参加活动用户收藏
	 * @param list 将参加活动用户收藏影片id集合组成JSONObject传入
	 */
	public Object delegateUserFavoriteRequest(String suggestUrl,String area, String ppuid,String uid,String event_id,
			String pageid,String rltnum,String domain,String cid,String list) {
		// Same flow and codes as delegateMvClientHomeListRequest, but it calls getUserFavorite.
		Response result = new Response();
		NetworkStatus nStatus = NetWorkTypeUtils.getNetworkStatus(context);
		if (NetworkStatus.OFF == nStatus) {
			return result.setResponseCode(-999);
		}
		if (suggestUrl == null || "".equals(suggestUrl)) {
			return result.setResponseCode(-999);
		}
		
		String rUrl = suggestUrl;
		ViewObject viewObj = null;
		
		long start = System.currentTimeMillis();
		try {
			checkAndAddProxy();
			IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);

			// list is passed before cid here, unlike this method's parameter order.
			viewObj = iface.getUserFavorite(area, ppuid, uid, event_id, pageid, rltnum, domain, list,cid);
		} catch (Exception e) {
			if (StringUtils.isEmpty(factory.getProxy())) {
				e.printStackTrace();
				return result.setResponseCode(-999);
			}
			try {
				initHessianFactory();
				IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);
				viewObj = iface.getUserFavorite(area, ppuid, uid, event_id, pageid, rltnum, domain, list,cid);
				log("delegateUserFavoriteRequest", "try agen success");
				skipProxy = true;
			} catch (Exception e1) {
				e1.printStackTrace();
				return result.setResponseCode(-999);
			}
		} finally {
			log("delegateUserFavoriteRequest", " delegateUserFavoriteRequest use:"
				+ (System.currentTimeMillis() - start) + " ms," + rUrl);
			log("delegateUserFavoriteRequest", " delegateUserFavoriteRequest viewObj:" + viewObj);
		}
		if (viewObj != null) {
			log("delegateUserFavoriteRequest", "delegateUserFavoriteRequest stringLength: "
					+ viewObj.toString().length() + " viewObj:" + viewObj);
		} else {
			log("delegateUserFavoriteRequest", " viewObj:" + viewObj);
		}
		result.setResponseData(viewObj);
		return result.setResponseCode(200);
	}
	
	

	public Hashtable<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Hashtable<String, String> headers) {
		this.headers = headers;
	}

	/**
	 * Callback that receives the key array and view flag of a finished request; delegateRequest
	 * and delegateRequestSpecialTopic call it only after a successful fetch.
	 */
	public interface FinishedObjectListener {

		public void putFinishedObject(String[] ids, int viewTag);
	}

	/**
	 * 获取代理订单
	 */
	public Object delegateAgentObject(String rUrl) {
		// Fetches an AgentObject through getOrder. Offline gives -999, a blank URL -998 and a null
		// result -999; exceptions give a code parsed from their message, as in delegateGetAlbum.
		Response result = new Response();
		NetworkStatus nStatus = NetWorkTypeUtils.getNetworkStatus(context);
		if (NetworkStatus.OFF == nStatus) {
			return result.setResponseCode(-999);
		}
		if (rUrl == null || "".equals(rUrl)) {
			return result.setResponseCode(-998);
		}

		long start = System.currentTimeMillis();
		AgentObject agentObject = null;
		try {
			checkAndAddProxy();
			IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);

			agentObject = iface.getOrder();
		} catch (Exception e) {
			if (StringUtils.isEmpty(factory.getProxy())) {
				e.printStackTrace();
				return result.setResponseCode(StringUtils.toInt(e.getMessage(), -999));
			}
			try {
				initHessianFactory();
				IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, rUrl);
				agentObject = iface.getOrder();
				log("delegateAgentObject", "try agen success");
				skipProxy = true;
			} catch (Exception e1) {
				e1.printStackTrace();
				return result.setResponseCode(StringUtils.toInt(e1.getMessage(), -999));
			}
		} finally {
			log("delegateAgentObject", " delegateAgentObject use:"
				+ (System.currentTimeMillis() - start) + " ms," + rUrl);
		}
		// Checked after the try, so a call that completed but returned null still counts as
		// failure.
		if(agentObject != null){

			log("delegateAgentObject", "delegateAgentObject stringLength: "
				+ agentObject.toString().length() + " agentObject:" + agentObject);
			result.setResponseData(agentObject);
			return result.setResponseCode(200);
		}else{
			return result.setResponseCode(-999);
		}

	}

	/**
	 * 根据伪mp4地址获取Tv对象
	 */
	public Object delegateDirectionalFlowTV(String url,String pretendMp4Url) {
		// Resolves pretendMp4Url into a Tv by calling getUrl on the service at url. If either
		// string is blank the result is -998; offline or a null result give -999, and exception
		// codes come from the message as in delegateAgentObject.
		Response result = new Response();
		NetworkStatus nStatus = NetWorkTypeUtils.getNetworkStatus(context);
		if (NetworkStatus.OFF == nStatus) {
			return result.setResponseCode(-999);
		}
		if(StringUtils.isEmpty(url) || StringUtils.isEmpty(pretendMp4Url)){
			return result.setResponseCode(-998);
		}

		long start = System.currentTimeMillis();
		Tv tv = null;
		try {
			checkAndAddProxy();
			IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, url);

			//伪mp4
			tv = iface.getUrl(pretendMp4Url);
		} catch (Exception e) {
			if (StringUtils.isEmpty(factory.getProxy())) {
				e.printStackTrace();
				return result.setResponseCode(StringUtils.toInt(e.getMessage(), -999));
			}
			try {
				initHessianFactory();
				IfaceImpl iface = (IfaceImpl) factory.create(IfaceImpl.class, url);
				tv = iface.getUrl(pretendMp4Url);
				log("delegateDirectionalFlowTV", "try agen success");
				skipProxy = true;
			} catch (Exception e1) {
				e1.printStackTrace();
				return result.setResponseCode(StringUtils.toInt(e1.getMessage(), -999));
			}
		} finally {
			log("delegateDirectionalFlowTV", " delegateDirectionalFlowTV use:"
				+ (System.currentTimeMillis() - start) + " ms," + url);
		}
		// As in delegateAgentObject, a completed call that returned null is reported as -999
		// rather than 200.
		if(tv != null){

			log("delegateDirectionalFlowTV", "delegateDirectionalFlowTV stringLength: "
				+ tv.toString().length() + " tv:" + tv);
			result.setResponseData(tv);
			return result.setResponseCode(200);
		}else{
			return result.setResponseCode(-999);
		}

	}
}
