/*
 * Resolves album data and playback addresses for the player, and reports each outcome to the
 * caller's Handler as a message code. getAlbum fetches the album and stores it in the E object
 * shared through VideoController. getAlbumSuccess then picks the current and next videos and
 * either asks for a free-traffic URL (checkDirectionFlowURL) or calls parsePlayURL. parsePlayURL
 * prefers a TS resolution, with ad or VIP authentication handling, and falls back to an MP4
 * real-address request. Every path stores its address on E before playVideo posts a play event, so
 * the Handler should read the address only after that message arrives.
 */
package org.velreren.android.playercontroller;

import android.content.Context;
import android.os.Handler;

import hessian.AgentObject;
import hessian.Tv;
import hessian._A;
import hessian._R;
import hessian._T;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.hessiantask.GetAlbum;
import org.velreren.android.corejar.thread.impl.IfaceExceptionLogTask;
import org.velreren.android.corejar.utils.DirectionalFlowTools;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.task.GetVipPlayAddrTask;
import org.velreren.android.playercontroller.qiyiadvertising.AdsClientController;
import org.velreren.android.playercontroller.task.MP4RealAddrTask;

/**
 * Holds no album state of its own: all results go into VideoController's E and stat objects, and
 * only the lazily built task fields persist between calls.
 */
public class AlbumRequest {

    /* &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&常量区&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&*/

    private static final String TAG = "AlbumRequest";

    /**
     * 由AlbumRequest对外的消息定义
     */
    public static final int EVENT_GET_ALBUM_SUCCESS = 6001;
    public static final int EVENT_GET_ALBUM_FAILURE = 6002;
    public static final int EVENT_TOUCH_REAL_MP4_SUCCESS = 6003;
    public static final int EVENT_TOUCH_REAL_MP4_FAILURE = 6004;
    public static final int EVENT_PLAY_VIDEO = 6005;
    
    public static final int EVENT_DIRECTIONFLOW_SUCCESS = 6006;
    public static final int EVENT_DIRECTIONFLOW_FAIL = 6007;
    public static final int EVENT_DIRECTIONFLOW_LOWER = 6008;

    /* &&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&成员区&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&&*/

    private static AlbumRequest _instance = null;

    /**
     * Builds the single instance on the first call; synchronized, so two threads calling at the
     * same time still share one object.
     */
    public static synchronized AlbumRequest getInstance(Context mContext) {

        if (_instance == null) {
            _instance = new AlbumRequest();
        }

        return _instance;
    }

    private AlbumRequest() {

    }

    /* -------------------------------------跟服务器的交互----------------------------------------------*/
    private MP4RealAddrTask mp4AddrTask;
    /**
     * Both task fields are built on first use in realMp4Request and reused for every later
     * request; the MP4 callbacks read mp4AddrTask again to parse the returned address.
     */
    private IfaceExceptionLogTask ifaceExceptionLogTask;

    /**
     * 获取当前视频及专辑信息
     * 
     * @param mContext
     * @param mHandler
     * @param album_id
     * @param ifIgnory true表示只准备地址，不播放
     * @param params 可变参数，这里是按顺序传了当前视频id和order
     */
    public void getAlbum(final Context mContext, final Handler mHandler, int album_id, final boolean ifIgnory, final Object... params) {

        // Only an Integer in a slot is used: getAlbum(ctx, h, 100, false, 5, 2) sends "5" and "2",
        // while a String "5" in the first slot leaves tv_id null.
        String tv_id = null;
        String order = null;

        // 这里可以直接解析，不做限定了
        if (!StringUtils.isEmptyArray(params, 1)) {
            tv_id = (params[0] instanceof Integer) ? String.valueOf(params[0]) : null;
        }

        if (!StringUtils.isEmptyArray(params, 2)) {
            order = (params[1] instanceof Integer) ? String.valueOf(params[1]) : null;
        }

        /* 这里是热点分析 */
        if (VideoController.getInstance().getStat() != null)
            VideoController.getInstance().getStat().statAblumTimeOnStartRequest();

        // Every failure path ends in getAlbumFail. Success needs a response code of 200, a
        // non-null _A whose tv map is not empty, and an existing E.
        final GetAlbum mHessianTask = new GetAlbum(mContext, TAG, new IDataTask.AbsOnAnyTimeCallBack() {

            @Override
            public void onPostExecuteCallBack(Object... objects) {
                // A missing E posts failure here; the later check in the stat branch fails again
                // for the same reason.
                if (VideoController.getInstance().getE() == null) {
                    getAlbumFail(mHandler);
                }
                // The response is only examined when the stat object exists; otherwise this
                // callback posts nothing further.
                if (VideoController.getInstance().getStat() != null) {
                    if (StringUtils.isEmptyArray(objects)) {
                        getAlbumFail(mHandler);
                        return;
                    }
                    // The first result is cast to Response without a type check.
                    Response rs = (Response) objects[0];
                    // 这里是热点分析
                    VideoController.getInstance().getStat().setGetAlbumResponseCode(rs.getResponseCode());
                    // The response code is recorded before this test, so failed requests are
                    // counted too.
                    if (rs.getResponseCode() == 200) {
                        _A aObj = (_A) rs.getResponseData();
                        // setA must run before getAlbumSuccess, because that method reads the tv
                        // map back from E rather than receiving it as an argument.
                        if (VideoController.getInstance().getE() != null && aObj != null && !StringUtils.isEmptyMap(aObj.tv)) {
                            /* 这里是热点分析 */
                            VideoController.getInstance().getStat().statAblumTimeOnFinishRequest();
                            // 把专辑相关信息更全局变量中的
                            VideoController.getInstance().getE().setA(aObj);
                            // 到这里真实的信息已经返回
                            getAlbumSuccess(mContext, mHandler, ifIgnory);
                        } else {
                            getAlbumFail(mHandler);
                        }
                    } else {
                        getAlbumFail(mHandler);
                    }
                }
            }

            @Override
            public void onNetWorkException(Object... objects) {
                // Network errors produce the same EVENT_GET_ALBUM_FAILURE as bad responses, so the
                // Handler cannot tell the two apart.
                getAlbumFail(mHandler);
            }

        });
        VideoController.getInstance().getStat().setAlbumId(album_id);
        // Positional arguments to GetAlbum: album id, optional tv id and order (null when absent),
        // the fixed strings "1" and "0", a null slot, and the VIP uid.
        mHessianTask.execute(String.valueOf(album_id), tv_id, order, "1", "0", null, Utility.getVipUid());
    }
    
    /**
     * 根据ifIgnory，判断是播放还是只准备地址
     * 
     * @param mContext
     * @param mHandler
     * @param ifIgnory true表示只准备地址，不播放
     */
    private void getAlbumSuccess(Context mContext, Handler mHandler, boolean ifIgnory) {
        // The success event goes out before any play address is resolved, so the Handler sees 6001
        // first and a play or failure event later.
        if (mHandler != null) {
            mHandler.obtainMessage(EVENT_GET_ALBUM_SUCCESS).sendToTarget();
        }
        if (VideoController.getInstance().getStat() != null) {
            VideoController.getInstance().getStat().statSetCurrentStatusFinishRequest();
            // For example, _pc = 1 marks the album as fee-based for statistics, and _pc = 0 marks
            // it as free.
            if (!VideoController.getInstance().getE().ifNullAObject()) {
            	// _pc 大于0 表示是vip影片，否则就是免费影片
                VideoController.getInstance().getStat().setIsFee((VideoController.getInstance().getE().getA()._pc > 0));
            }
        }

        // The tv entries under keys 0 and 1 become the current and next videos. If entry 0 is
        // missing, nothing further runs and no play or failure event is sent.
        Map<String, Object> tMap = VideoController.getInstance().getE().getA().tv;
        if (!StringUtils.isEmptyMap(tMap) && tMap.get(0) != null) {
            // 设置下全局的当前视频，和下一个视频
            VideoController.getInstance().getE().setT((_T) tMap.get(0));
            // With a single entry the next video becomes null, and parsePlayURL later clears the
            // next address.
            VideoController.getInstance().getE().setNextT((tMap.size() > 1) ? (_T) tMap.get(1) : null);
            // 定向流量开启且订购状态满足时获取免流地址，否则正常解析播放地址
            if (!ifIgnory && DirectionalFlowTools.getInstance().getIsOpen() == 1) {
                // The free-traffic path applies only when playing (ifIgnory false), the feature is
                // open (1), and the order status is 2 or 3. It resolves the current URL through
                // checkDirectionFlowURL and takes the next address straight from nextT.url,
                // skipping TS selection.
                if (DirectionalFlowTools.getInstance().getOrderStatus() == 3
                        || DirectionalFlowTools.getInstance().getOrderStatus() == 2) {
                    checkDirectionFlowURL(mHandler);
                    getNextUrlForMp4(mContext, ifIgnory);
                } else {
                    parsePlayURL(mContext, mHandler, ifIgnory);
                }

            } else {
                // Covers prepare-only calls and a closed free-traffic feature; both use the normal
                // TS/MP4 resolution.
                parsePlayURL(mContext, mHandler, ifIgnory);
            }

        }

    }
    
    /**
     * 解析当前播放地址和下一个视频的地址
     * 
     * @param mContext
     * @param mHandler
     * @param ifIgnory true 表示不播放
     */
    public void parsePlayURL(final Context mContext, final Handler mHandler, boolean ifIgnory) {
        // An MP4-only player always goes through the real-address request, using the current
        // video's res list.
        if (!VideoController.getInstance().isSupportTs()) {
            // 仅支持MP4
            touchRealMp4ForOnline(mContext, mHandler, ifIgnory, VideoController.getInstance().getE().getT().res);
        } else {
            /* 支持TS的情况 */
            List<_R> listR = VideoController.getInstance().getE().getT().ts_res;
            // An empty or missing TS list, or a TS list with none of the accepted rate types,
            // falls back to MP4.
            if (listR != null && listR.size() != 0) {
                // 生成当前的URl
                if (!getCurrentTsURL(listR, VideoController.getInstance().getCurRateType())) {
                    touchRealMp4ForOnline(mContext, mHandler, ifIgnory, VideoController.getInstance().getE().getT().res);
                } else {
                    // 获取ts地址成功后，执行
                    if (!ifIgnory) {
                        // For a logged-in VIP on a paid album (_pc > 0), the TS vid that
                        // getCurrentTsURL stored is authenticated first, and playback starts only
                        // from the authenticated URL. Otherwise play starts directly. With
                        // ifIgnory the address is prepared but no event is sent.
                        if (!StringUtils.isEmpty(Utility.getVipUid()) && (VideoController.getInstance().getE().getA()._pc > 0)) {
                            doVipAuthen(mHandler, VideoController.getInstance().getE().getPlayAddr());
                        } else {
                        	if (mHandler != null) {
                        		playVideo(mHandler);
                        	}
                        }
                    }
                }
            } else {
                touchRealMp4ForOnline(mContext, mHandler, ifIgnory, VideoController.getInstance().getE().getT().res);
            }

        }
        // 这个地方获取下一个视频数据，这里其实只获取了连续播放第二个视频的url(Next)，并没有更新全局t
        if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullTNextObject()) {

            // The next address only fills setNextPlayAddr; the current T is left untouched.
            // getNextUrlForTs returns the vid of the first entry in the list it is given.
            if (!VideoController.getInstance().isSupportTs()) {
                // 仅支持MP4
                getNextUrlForMp4(mContext, ifIgnory);
            } else {
                /* 支持TS的情况 */
                List<_R> listR = VideoController.getInstance().getE().getT().ts_res;
                if (listR != null && listR.size() != 0) {
                    VideoController.getInstance().getE().setNextPlayAddr(getNextUrlForTs(listR));
                } else {
                    getNextUrlForMp4(mContext, ifIgnory);
                }
            }
        } else {
            // When there is no next video, both next fields are cleared so an address from an
            // earlier album is not kept.
            VideoController.getInstance().getE().setNextD(null);
            VideoController.getInstance().getE().setNextPlayAddr("");
        }
    }
    
    // 获取专辑失败
    private void getAlbumFail(Handler mHandler) {
        // A null Handler makes failure silent.
        if (mHandler != null) {
            mHandler.obtainMessage(EVENT_GET_ALBUM_FAILURE).sendToTarget();
        }
    }
    // -----------------------------------------------------------------------------------------
    private _R getMp4Res(List<_R> mList, int mCurrentRateType) {
        // An empty list gives null, so the caller falls back to T.url. A single entry is returned
        // whatever its type. With several entries, a later entry with the same r_t replaces an
        // earlier one, and the order is: the requested type, then 1, then 32, else null. Example:
        // types {32, 2} with 4 requested gives the 32 entry.
        HashMap<Integer, _R> mResMap;
        _R returnR = null;

        if (mList == null || mList.size() == 0) {
            return returnR;
        } else if (mList.size() == 1) {
            // 只提供了这一种分辨率
            returnR = mList.get(0);
            return returnR;
        } else {
            // 提供了多种分辨率，优先用当前分辨率，否则按顺序选择
            mResMap = new HashMap<Integer, _R>();
            for (int i = 0; i < mList.size(); i++) {
                mResMap.put(mList.get(i).r_t, mList.get(i));
            }
            if (mResMap.containsKey(mCurrentRateType)) {
                returnR = mResMap.get(mCurrentRateType);
            } else if (mResMap.containsKey(1)) {
                returnR = mResMap.get(1);
            } else if (mResMap.containsKey(32)) {
                returnR = mResMap.get(32);
            }
        }

        return returnR;

    }

    private void getNextUrlForMp4(final Context mContext, boolean ifIgnory) {

        // Copies nextT.url as is; no real-address request is made for the next video.
        if (VideoController.getInstance().getE().getNextT() != null) {
            VideoController.getInstance().getE().setNextPlayAddr(VideoController.getInstance().getE().getNextT().url);
        }
    }

    private String getNextUrlForTs(List<_R> list) {

        // Ignores rate type and returns the first entry's vid, or "" for an empty list.
        return (list == null || list.size() == 0) ? "" : list.get(0).vid;

    }

    /**
     * 清晰度切换
     * 
     * @param mContext
     * @param mHandler
     */
    public void changeRateForMp4URL(final Context mContext, final Handler mHandler) {
        // 热点分析用
        VideoController.getInstance().getStat().statRealMp4TimeOnStartRequest();

        // Resolves T.url itself rather than choosing from the res list, so the new rate must
        // already be reflected in T.url or in the rate settings the server reads.
        realMp4Request(mContext, VideoController.getInstance().getE().getA(),
                VideoController.getInstance().getE().getT(), VideoController.getInstance().getE().getT().url,
                new IDataTask.AbsOnAnyTimeCallBack() {
                    @Override
                    public void onPostExecuteCallBack(Object... objects) {
                        // 热点分析用
                        VideoController.getInstance().getStat().statRealMp4TimeOnFinishRequest();

                        // The address is replaced only when the first result is a String and the
                        // task exists; otherwise the previous play address stays.
                        if (!StringUtils.isEmptyArray(objects) && (objects[0] instanceof String)) {
                            if (VideoController.getInstance().getE() != null && mp4AddrTask != null) {
                                VideoController.getInstance().getE().setPlayAddr((String) mp4AddrTask.paras(mContext, objects[0]));

                            }
                        }
                        // Play is posted on every non-network outcome, including one where the
                        // address was not updated.
                        if (mHandler != null) {
                            playVideo(mHandler);
                        }
                    }

                    @Override
                    public void onNetWorkException(Object... objects) {
                        // Network failure during a rate change posts EVENT_TOUCH_REAL_MP4_FAILURE
                        // instead of playing.
                        if (mHandler != null) {
                            mHandler.obtainMessage(EVENT_TOUCH_REAL_MP4_FAILURE).sendToTarget();
                        }
                    }
                });
    }

    /**
     * 生成并且访问真实的mp4地址，ifIgnory为true时不播放，成功时就播放
     * 
     * @param mContext
     * @param mHandler
     * @param ifIgnory
     * @param mList
     */
    private void touchRealMp4ForOnline(final Context mContext, final Handler mHandler, final boolean ifIgnory, List<_R> mList) {
        // A current T is required; without it, a playing request (ifIgnory false) fails at once
        // with 6004.
        if ((VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullTObject())) {
            // 热点分析用
            VideoController.getInstance().getStat().statRealMp4TimeOnStartRequest();
            // 取出当前
            _R r = getMp4Res(mList, SharedPreferencesFactory.getUserCurrentRateType());
            // If no res entry fits, T.url and T._res are used. Otherwise the chosen entry's url
            // and r_t are used. The rate type is recorded before the request, so it holds even if
            // the request fails.
            String url;
            if (r == null) {
                url = VideoController.getInstance().getE().getT().url;
                VideoController.getInstance().setCurRateType(VideoController.getInstance().getE().getT()._res);
            } else {
                url = r.url;
                VideoController.getInstance().setCurRateType(r.r_t);
            }
            realMp4Request(mContext, VideoController.getInstance().getE().getA(),
                    VideoController.getInstance().getE().getT(), url,
                    new IDataTask.AbsOnAnyTimeCallBack() {

                        @Override
                        public void onPostExecuteCallBack(Object... objects) {
                            // 热点分析用
                            VideoController.getInstance().getStat().statRealMp4TimeOnFinishRequest();

                            if (!StringUtils.isEmptyArray(objects) && (objects[0] instanceof String)) {
                                // In prepare-only mode the request still runs, but its result is
                                // discarded and no address is stored.
                                if (VideoController.getInstance().getE() != null && !ifIgnory && mp4AddrTask != null) {
                                    VideoController.getInstance().getE()
                                            .setPlayAddr((String) mp4AddrTask.paras(mContext, objects[0]));

                                }
                            }
                            // Play is posted even if the result was not a String, leaving whatever
                            // address E already held.
                            if (!ifIgnory && mHandler != null) {
                                playVideo(mHandler);
                            }
                        }

                        @Override
                        public void onNetWorkException(Object... objects) {
                            if (!ifIgnory && mHandler != null) {
                                mHandler.obtainMessage(EVENT_TOUCH_REAL_MP4_FAILURE).sendToTarget();
                            }
                        }
                    });
        } else {
            if (!ifIgnory && mHandler != null) {
                mHandler.obtainMessage(EVENT_TOUCH_REAL_MP4_FAILURE).sendToTarget();
            }
        }
    }

    /**
     * 请求真实的mp4地址，失败时上报接口异常
     */
    private void realMp4Request(final Context mActivity, final _A aObj, final _T tObj, final String mRateUrl,
            final IDataTask.AbsOnAnyTimeCallBack mCallBack) {
        // Without a Context or a T, nothing is requested and the callback is never called, so the
        // caller receives no event.
        if (mActivity != null && tObj != null) {
            if (mp4AddrTask == null) {
                mp4AddrTask = new MP4RealAddrTask();
            }
            mp4AddrTask.todo(mActivity, mRateUrl, new IDataTask.AbsOnAnyTimeCallBack() {
                @Override
                public void onPostExecuteCallBack(Object... objects) {
                    // An empty string result is passed on as a network exception but skips the
                    // exception log. Only real network errors are logged, and the first result is
                    // cast to String without a check.
                    if (mCallBack != null && !StringUtils.isEmpty((String) objects[0])) {
                        mCallBack.onPostExecuteCallBack(objects);
                    } else if (mCallBack != null) {
                        mCallBack.onNetWorkException(objects);
                    }

                }

                @Override
                public void onNetWorkException(Object... objects) {
                    /* 上报接口异常日志 */
                    if (ifaceExceptionLogTask == null) {
                        ifaceExceptionLogTask = new IfaceExceptionLogTask();
                    }
                    // The log records the URL, the tv id and album id (0 when absent), and the
                    // address Utility.getAddr derives from the URL.
                    ifaceExceptionLogTask.todo(mActivity, TAG, null, mRateUrl, (tObj == null) ? 0 : tObj._id,
                            (aObj != null) ? aObj._id : 0, Utility.getAddr(mRateUrl));
                    if (mCallBack != null) {
                        mCallBack.onNetWorkException(objects);
                    }
                }
            }, mRateUrl);

        }
    }

    private List<_R> getTSList(Map<String, Object> map, int index) {

        // Returns the TS list of the video at that index, with an empty list turned into null. The
        // entry is cast to _T and read without a null check.
        _T _t = (_T) map.get(index);
        List<_R> listR = _t.ts_res;
        if (listR == null || listR.size() <= 0) {
            listR = null;
        }
        return listR;

    }

    
    /**
     * 根据ts分辨率信息生成播放地址，非vip时附带广告地址
     * 
     * @param tsRes
     */
    private void getADSFinalUrl(_R tsRes) {
        // VIP users on paid albums get the bare vid and bypass the ad controller entirely.
        if (!StringUtils.isEmpty(Utility.getVipUid()) && (VideoController.getInstance().getE().getA()._pc > 0)) {
            // 产生vip鉴权地址
            VideoController.getInstance().getE().setPlayAddr(tsRes.vid);
        } else {
            if (VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullTObject()
                    && !VideoController.getInstance().getE().ifNullAObject()) {
                // The ad controller is given the TS entry's ad string, the video id, _v and the
                // album's _cid, and builds the final ad URL from them.
                AdsClientController.getInstance().onRequestMobileServerSucceededWithAdData(tsRes.ad_str, "" + VideoController.getInstance().getE().getT()._id,
                        tsRes._v, "" + VideoController.getInstance().getE().getA()._cid);

            }
            // Both branches store the plain vid as the play address. Only when the ad controller
            // produced a final URL is the ad-wrapped address also stored and ad playback enabled.
            if (StringUtils.isEmpty(AdsClientController.getInstance().getFinalUrl())) {
                // 没有解析到广告
                AdsClientController.getInstance().setNotPlayAD();
                VideoController.getInstance().getE().setPlayAddr(tsRes.vid);
            } else {

                // 有广告
                AdsClientController.getInstance().setPlayAD();
                VideoController.getInstance().getE().setPlayAddr(tsRes.vid);
                VideoController.getInstance().getE().setPlayAddrWithADS(AdsClientController.getInstance().getFinalUrl());

            }
        }
    }

    /**
     * 以下是VIP渠道
     * 
     * @param mHandler
     * @param authenurl
     */
    // VIP鉴权调用
    public void doVipAuthen(final Handler mHandler, String authenurl) {
        // A new task is built for each call, and it runs with the library's global context rather
        // than the caller's.
        GetVipPlayAddrTask t = new GetVipPlayAddrTask();
        t.todo(QYVedioLib.s_globalContext, "vipauthen", new IDataTask.AbsOnAnyTimeCallBack() {

            @Override
            public void onPostExecuteCallBack(Object... objects) {
                // The request fails when the result array is empty or too short.
                if (StringUtils.isEmptyArray(objects)) {
                    doVipAuthenFail(mHandler);
                    return;
                }
                if (StringUtils.isEmptyArray(objects, 1)) {
                    doVipAuthenFail(mHandler);
                    return;
                }

                if (objects[0] instanceof String) {
                    if (((String) objects[0]).startsWith("http://")) {
                        doVipAuthenSuccess(mHandler, (String) objects[0]);
                    } else {
                        doVipAuthenFail(mHandler);
                    }
                } else {
                    doVipAuthenFail(mHandler);
                }

            }

        }, authenurl);

    }

    /**
     * 鉴权失败的错误返回
     * 
     * @param mHandler
     */
    private void doVipAuthenFail(Handler mHandler) {
        // On failure the play address is cleared and EVENT_GET_ALBUM_FAILURE is posted, but only
        // when both the Handler and E exist.
        if (mHandler != null && VideoController.getInstance().getE() != null) {
            VideoController.getInstance().getE().setPlayAddr("");
            getAlbumFail(mHandler);
        }
    }

    /**
     * 鉴权成功的正常逻辑，播放传入的地址
     * 
     * @param mHandler
     * @param addr
     */
    private void doVipAuthenSuccess(Handler mHandler, String addr) {
        // The authenticated URL replaces the TS vid stored earlier, and then play is posted.
        if (VideoController.getInstance().getE() != null) {
            VideoController.getInstance().getE().setPlayAddr(addr);
            playVideo(mHandler);
        }
    }

    /**
     * 按分辨率选出当前的ts地址并设置播放地址
     * 
     * @param list
     * @param mCurTSType
     * @return 列表为空时返回false
     */
    private boolean getCurrentTsURL(List<_R> list, int mCurTSType) {

        // Requested type first, then 4, 128, 8, 16. Example: types {8, 16} with 2 requested gives
        // 8. If none match, false is returned and neither the rate nor the address is touched. A
        // single entry is used whatever its type.
        HashMap<Integer, _R> mResMap;
        boolean result = false;
        /* 如果是空的话，直接退出 */
        if (list == null || list.size() == 0) {
            return result;
        }
        /* 如果有多种分辨率，选用用户指定的分辨率 */
        if (list.size() != 1) {
            mResMap = new HashMap<Integer, _R>();
            for (int i = 0; i < list.size(); i++) {
                mResMap.put(list.get(i).r_t, list.get(i));
            }
            if (mResMap.containsKey(mCurTSType)) {
                // The rate type is recorded before getADSFinalUrl builds the address.
                VideoController.getInstance().setCurRateType(mCurTSType);
                getADSFinalUrl(mResMap.get(mCurTSType));
            } else if (mResMap.containsKey(4)) {
                VideoController.getInstance().setCurRateType(4);
                getADSFinalUrl(mResMap.get(4));
            } else if (mResMap.containsKey(128)) {
                VideoController.getInstance().setCurRateType(128);
                getADSFinalUrl(mResMap.get(128));
            } else if (mResMap.containsKey(8)) {
                VideoController.getInstance().setCurRateType(8);
                getADSFinalUrl(mResMap.get(8));
            } else if (mResMap.containsKey(16)) {
                VideoController.getInstance().setCurRateType(16);
                getADSFinalUrl(mResMap.get(16));
            } else {
                return result;
            }
        } else {
            VideoController.getInstance().setCurRateType(list.get(0).r_t);
            getADSFinalUrl(list.get(0));
        }

        // Returns true once a play address was set, so parsePlayURL then skips the MP4 fallback.
        return true;

    }

    // --------------------------------------普通方法--------------------------------------------------------
    /**
     * 通知播放视频
     * 
     * @param mHandler
     */
    private void playVideo(Handler mHandler) {
    	// The normal play event is 6005; the free-traffic paths use the overload to send their own
    	// codes.
    	playVideo(mHandler, EVENT_PLAY_VIDEO);
    }
    
    private void playVideo(Handler mHandler, int eventId) {
        // Any exception while recording statistics, such as a missing stat or E, turns the play
        // event into EVENT_GET_ALBUM_FAILURE.
        try {
            // 这里是热点分析用
            VideoController.getInstance().getStat().statIsAlbumRequest(VideoController.getInstance().getE().getPlayAddr());
            VideoController.getInstance().getStat().statIsStartLoadSuccess();// 加载开始
            VideoController.getInstance().getStat().statLoadTimeOnStartLoad();
            mHandler.obtainMessage(eventId).sendToTarget();
        } catch (Exception e) {
        	mHandler.obtainMessage(EVENT_GET_ALBUM_FAILURE).sendToTarget();
        }
    }
    
    /*------------------------跟服务器的交互以及---------------------------------------------------------------------------------------*/
 
    
    public void checkDirectionFlowByUsercode(final Handler mHandler) {
    	// Without a user code, one is fetched first: a non-"0" code is stored and message 5 is
    	// sent, while an empty result or network error sends 6. A result of "0" sends nothing.
    	// With a code already present, the order check runs at once.
    	if (!DirectionalFlowTools.getInstance().isGetUserCode()) {
    		DirectionalFlowTools.getInstance().getUserCode(new IDataTask.AbsOnAnyTimeCallBack() {
    			@Override
    			public void onPostExecuteCallBack(Object... objects) {
    				if (!StringUtils.isEmptyArray(objects, 1)) {
    					if (!"0".equals(StringUtils.toStr(objects[0], "0"))) {
    				        DirectionalFlowTools.getInstance().setUserCode((String)objects[0]);
        					mHandler.sendEmptyMessage(5);
    					}
    				}
    				else {
    				    onNetWorkException(objects);
    				}
    			}

    			@Override
    			public void onNetWorkException(Object... objects) {
    				mHandler.sendEmptyMessage(6);
    			}

    		});
    	}
    	else {
    		checkDirectionFlowOrder(mHandler);
    	}
    }

    public void checkDirectionFlowOrder(final Handler mHandler) {
    	// Only order status 0 triggers a request. Any other status is sent straight to the Handler
    	// as the message code.
    	if (DirectionalFlowTools.getInstance().getOrderStatus() == 0) {
        	// When the SMS check flag is set, 6 is sent without querying the order.
        	if (DirectionalFlowTools.getInstance().getCheckUserCodeBySMS()) {
        		mHandler.sendEmptyMessage(6);
        	}
        	else {
	    		DirectionalFlowTools.getInstance().checkOrder(new IDataTask.AbsOnAnyTimeCallBack() {

				@Override
				public void onPostExecuteCallBack(Object... objects) {
					// The first result is cast to Response without a check. A non-200 code goes
					// down the exception path.
					Response res = (Response)objects[0];
					if (res.getResponseCode() != 200) {
						onNetWorkException(objects);
					} else {
					    DirectionalFlowTools.getInstance().setAgentObject((AgentObject)res.getResponseData());
					    // A stored AgentObject updates the order status, which is then sent as the
					    // message code.
					    mHandler.sendEmptyMessage(DirectionalFlowTools.getInstance().getOrderStatus());
					}
				}

				@Override
				public void onNetWorkException(Object... objects) {
				    // The agent object is cleared; if the status then reads 0, message 6 is sent,
				    // otherwise that status is.
				    DirectionalFlowTools.getInstance().setAgentObject(null);
					mHandler.sendEmptyMessage(DirectionalFlowTools.getInstance().getOrderStatus() == 0 ? 6 : DirectionalFlowTools.getInstance().getOrderStatus());
				}

			});
        	}
    	} else {
    		mHandler.sendEmptyMessage(DirectionalFlowTools.getInstance().getOrderStatus());
    	}
    }
    
    public void checkDirectionFlowURL(final Handler mHandler) {
    	// Ads are disabled, the pay type (parsed from the stored channel, default 1) and phone are
    	// recorded, and the rate type is taken from T._res because the free URL is built from
    	// T.url.
    	AdsClientController.getInstance().setNotPlayAD();
        VideoController.getInstance().getStat().setPayType(StringUtils.toInt(SharedPreferencesFactory.getDirectionFlowChannel(), 1));
        VideoController.getInstance().getStat().setPhoneNum(SharedPreferencesFactory.getDirectionFlowUserCode());
        VideoController.getInstance().getStat().statRealMp4TimeOnStartRequest();
    	VideoController.getInstance().setCurRateType(VideoController.getInstance().getE().getT()._res);

    	DirectionalFlowTools.getInstance().getFreeURL(VideoController.getInstance().getE().getT().url, new IDataTask.AbsOnAnyTimeCallBack() {
			@Override
			public void onPostExecuteCallBack(Object... objects) {
                if (StringUtils.isEmptyArray(objects)) {
                    onNetWorkException(objects);
                    return;
                }
				Response res = new Response();
                // Only a Response first result is accepted; anything else becomes a 6004 failure.
                if (!StringUtils.isEmptyArray(objects, 1) && objects[0] instanceof Response) {
                	VideoController.getInstance().getStat().statRealMp4TimeOnFinishRequest();
                	res = (Response)objects[0];
                	if (res.getResponseCode() == 200) {
	                	Tv tv = (Tv)res.getResponseData();
	                	// "A00000" and "A00004" set the address and the flow flag and send 6006
	                	// and 6008. "A00003" sets the address without the flag and sends 6007.
	                	// "A00002" fails with 6004. Any other code sends nothing.
	                	if ("A00000".equals(tv.code)) {
	                		VideoController.getInstance().getE().setPlayAddr(tv.url);
	                		VideoController.getInstance().setFlowFlag(true);
	                        playVideo(mHandler, EVENT_DIRECTIONFLOW_SUCCESS);
	                	} else if ("A00002".equals(tv.code)) {
	                		onNetWorkException(objects);
	                	} else if ("A00003".equals(tv.code)) {
	                		VideoController.getInstance().getE().setPlayAddr(tv.url);
	                        playVideo(mHandler, EVENT_DIRECTIONFLOW_FAIL);
	                	} else if ("A00004".equals(tv.code)) {
	                		VideoController.getInstance().getE().setPlayAddr(tv.url);
	                		VideoController.getInstance().setFlowFlag(true);
	                        playVideo(mHandler, EVENT_DIRECTIONFLOW_LOWER);
	                	}
                	} else {
                		onNetWorkException(objects);
                	}
                } else {
                    onNetWorkException(objects);
                }
			}

			@Override
			public void onNetWorkException(Object... objects) {
			    // The finish timing is recorded on the failure path too, so the timer started
			    // before getFreeURL is closed on every failure.
			    VideoController.getInstance().getStat().statRealMp4TimeOnFinishRequest();
			    mHandler.obtainMessage(EVENT_TOUCH_REAL_MP4_FAILURE).sendToTarget();
			}
    		
    	});
    }

}
