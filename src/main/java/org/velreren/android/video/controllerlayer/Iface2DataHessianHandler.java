/*
 * Bridges callers' data requests to Hessian network tasks and the local database, handing every
 * result back through an IDataTask.AbsOnAnyTimeCallBack. The top-list, category and full-list
 * handlers first read a cached ViewObject through DBTaskGetViewObject. When that cache is usable,
 * they return it at once, offer a Hessian URI for the same category to the async process, and mark
 * the sync request DONE. Otherwise they read an update-time string from the database and pass it
 * into the network task. Network ViewObject results go through OnPostGetViewObjectTask, which
 * queues database writes before the caller's callback runs. All database reads and writes are
 * queued with ControllerManager.getRequestController().addDBTask, so their results arrive later in
 * callbacks.
 */
package org.velreren.android.video.controllerlayer;

import android.annotation.SuppressLint;
import android.app.Activity;

import hessian.ViewObject;
import hessian._A;
import hessian._T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.model.Response;
import org.velreren.android.corejar.syncRequest.SyncRequestManager;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.thread.hessiantask.GetAlbum;
import org.velreren.android.corejar.thread.hessiantask.GetAlbumBySearch;
import org.velreren.android.corejar.thread.hessiantask.GetCategoryTags;
import org.velreren.android.corejar.thread.hessiantask.GetCategoryViewObject;
import org.velreren.android.corejar.thread.hessiantask.GetMvClientHomeList;
import org.velreren.android.corejar.thread.hessiantask.GetRecommendViewObject;
import org.velreren.android.corejar.thread.hessiantask.GetSpecialTopicViewObject;
import org.velreren.android.corejar.thread.hessiantask.GetTop;
import org.velreren.android.corejar.thread.hessiantask.GetUserFavorite;
import org.velreren.android.corejar.thread.hessiantask.GetViewObject;
import org.velreren.android.corejar.thread.hessiantask.HessianUriFactory;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.asynctaskqueue.AbstractTask;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetAlbum;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetAlbumIdListUptm;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskGetViewObject;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveAlbumByMore;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveAlbumIdList;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveCategoryInfo;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveHotWordInfo;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSavePreLoadSort;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskSaveTvByMore;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;

/**
 * 外部接口和fetchData交互的中间层
 */
public class Iface2DataHessianHandler {

    /**
     * 获取搜索栏关键词和热词
     *
     * @param mCategory
     * @param mNotifyRequestKey
     * @param mAbsOnAnyTimeCallBack
     */
    public void handGetCategoryTags(Category mCategory,
            String mNotifyRequestKey,
            final IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
        // Copied into a final local so the anonymous callback below can capture it.
        final Category category = mCategory;
        // Only onPostExecuteCallBack is overridden here, so the caller's pre-execute, progress and
        // network-exception methods are never invoked by this handler; the task's result is
        // expected as a Response in objects[0].
        GetCategoryTags task = new GetCategoryTags(QYVedioLib.s_globalContext,
                mNotifyRequestKey,
                new IDataTask.AbsOnAnyTimeCallBack() {
                    @Override
                    public void onPostExecuteCallBack(Object... objects) {
                        // The cast assumes the task always posts a Response first; any other first
                        // argument would throw ClassCastException here.
                        Response rs = (Response) objects[0];
                        ViewObject viewObject = (ViewObject) rs.getResponseData();
                        // Saving needs both a 200 code and non-null data; a non-200 response skips
                        // the database writes but still reaches the caller below.
                        if (rs.getResponseCode() == 200 && viewObject != null) {
                            // 保存搜索栏分类信息
                            if (viewObject.category != null) {
                                // Queued, not run inline: the caller's callback may fire before
                                // the category info is actually stored.
                                ControllerManager.getRequestController()
                                        .addDBTask(
                                                new DBTaskSaveCategoryInfo(
                                                        viewObject.category,
                                                        null));
                            }
                            // 保存热词信息
                            if (viewObject.preset_keys != null) {
                                // preset_keys is saved independently of category, so a response
                                // carrying only one of the two still stores that one.
                                ControllerManager.getRequestController().
                                        addDBTask(new DBTaskSaveHotWordInfo(
                                                viewObject.preset_keys, null));
                            }
                        }
                        // Runs on every result, so the caller can receive null or a ViewObject
                        // taken from a non-200 response.
                        mAbsOnAnyTimeCallBack.onPostExecuteCallBack(viewObject);
                    }

                });
        // Execution starts only here, after the callback is wired; the async process is passed so
        // the task can register with it.
        task.execute(category, ControllerManager.getAsyncProcess());
    }

    /**
     * 得到所有的榜单
     *
     * @param mCategory
     * @param mTopDateType
     * @param mNotifyRequestKey
     * @param topArgs
     * @param ifForceWholePocket
     * @param mAbsOnAnyTimeCallBack
     */
    public void handGetTopRequest(Category mCategory, int mTopDateType, String mNotifyRequestKey, String topArgs,
            boolean ifForceWholePocket, final IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
        // The final copies let the nested anonymous callbacks, which run after this method has
        // returned, use the arguments.
        final Category category = mCategory;
        final String hassianArgs = topArgs;
        final String mNotifyRequestKey2 = mNotifyRequestKey;
        // 先从本地获取榜单
            ControllerManager.getRequestController().addDBTask(
                    new DBTaskGetViewObject(category, mTopDateType, new AbstractTask.CallBack() {

                        // Receives the cached ViewObject for this category and date type from
                        // DBTaskGetViewObject; responseData stays in scope as the fallback for the
                        // network path.
                        @Override
                        public void callBack(int responseCode, Object responseData) {
                            // Asks the async process whether a finished request for this category
                            // key and date type exists within its period; the cache is served
                            // directly only when this is true.
                            boolean mRequestOnPeriod = ControllerManager
                                    .getAsyncProcess()
                                    .isExistFinishedRequestOnPeriod(
                                            category.toStringArray(),
                                            mTopDateType);
                            // All four conditions must hold. For example, a non-empty cache
                            // without a finished request in period goes to the network path, and
                            // the cache is kept only as a fallback.
                            if (mRequestOnPeriod && responseCode == 200 && responseData != null
                                    && !ViewObjectFactory
                                    .isEmptyViewObject(responseData)) {
                                // Offers a URI built from category, ifForceWholePocket and the
                                // date type (with a trailing true) under the same key and date
                                // type used by the period check.
                                ControllerManager.getAsyncProcess()
                                        .offerAsyncTaskObject(
                                                HessianUriFactory
                                                        .uri(QYVedioLib.s_globalContext,
                                                                category,
                                                                ifForceWholePocket,
                                                                mTopDateType, true),
                                                category.toStringArray(),
                                                mTopDateType);

                                // 抛出数据并结束同步请求等待status
                                mAbsOnAnyTimeCallBack
                                        .onPostExecuteCallBack(responseData);
                                // On this cache path, this handler reports DONE for the sync
                                // request key itself; on the network path, no such notification is
                                // made in this method.
                                QYVedioLib.mSyncRequestManager
                                        .notifyRequestStatusChanged(
                                                mNotifyRequestKey2,
                                                SyncRequestManager.R_STATUS.DONE);
                            } else {
                                // The network task is built here but executed only inside the
                                // update-time callback further down, after the database read
                                // finishes.
                                GetTop task = new GetTop(QYVedioLib.s_globalContext, mNotifyRequestKey,
                                        new IDataTask.AbsOnAnyTimeCallBack() {
                                            @Override
                                            public void onPostExecuteCallBack(Object... objects) {
                                                // Persists a successful network result through
                                                // OnPostGetViewObjectTask, using the date type as
                                                // the album-id-list flag, and gets the response data
                                                // back.
                                                Object vObj = OnPostGetViewObjectTask(category, mTopDateType,
                                                        objects);
                                                // Network data wins whenever it is non-null and not
                                                // empty. Example: network empty, cache non-empty
                                                // gives the cache; both empty gives the network
                                                // value, which may be null.
                                                if (vObj == null || ViewObjectFactory.isEmptyViewObject(vObj)) {// 如果网络请求数据不可用
                                                    // 用本地数据
                                                    if (responseData != null && !ViewObjectFactory
                                                            .isEmptyViewObject(responseData)) {
                                                        vObj = responseData;
                                                    }
                                                }
                                                // Exactly one post callback reaches the caller per
                                                // network result, carrying either network data,
                                                // cached data or null.
                                                mAbsOnAnyTimeCallBack.onPostExecuteCallBack(vObj);
                                            }

                                            // Pre-execute, progress and network-exception events
                                            // are forwarded to the caller unchanged.
                                            @Override
                                            public void onPreExecuteCallBack(Object... objects) {
                                                mAbsOnAnyTimeCallBack.onPreExecuteCallBack(objects);
                                            }

                                            @Override
                                            public void onProgressUpdateCallBack(Integer... objects) {
                                                mAbsOnAnyTimeCallBack.onProgressUpdateCallBack(objects);
                                            }

                                            @Override
                                            public void onNetWorkException(Object... objects) {
                                                mAbsOnAnyTimeCallBack.onNetWorkException(objects);
                                            }
                                        });

                                // 从本地数据库读取更新时间后再请求网络
                                ControllerManager.getRequestController()
                                        .addDBTask(
                                                new DBTaskGetAlbumIdListUptm(
                                                        category.mCategoryId,
                                                        category.mSort,
                                                        category.mPageNo,
                                                        mTopDateType,
                                                        new AbstractTask.CallBack() {

                                                            // Callback of DBTaskGetAlbumIdListUptm, read with
                                                            // the category's id, sort and page number plus the
                                                            // date type.
                                                            @Override
                                                            public void callBack(
                                                                    int responseCode,
                                                                    Object responseData) {
                                                                // Defaults to an empty string, so a missing or
                                                                // non-String database result still lets the request
                                                                // run.
                                                                String uptm = "";
                                                                if (responseData instanceof String) {
                                                                    uptm = (String) responseData;
                                                                }
                                                                // The network request starts only after the update
                                                                // time has been read; the argument order is
                                                                // category, update time, Hessian args, date type,
                                                                // async process.
                                                                task.execute(
                                                                        category,
                                                                        uptm,
                                                                        hassianArgs,
                                                                        mTopDateType,
                                                                        ControllerManager.getAsyncProcess());
                                                            }

                                                        }));
                            }
                        }

                    }));
    }

    /**
     * 获取猜你喜欢的影片的viewObject对象
     *
     * @param mNotifyRequestKey     通知请求key
     * @param category              分类
     * @param area                  地区
     * @param aid                   aid
     * @param f_size                f_size
     * @param mAbsOnAnyTimeCallBack 回调用接口
     */
    public void handGetRecommendViewObjectRequst(String mNotifyRequestKey, Category category, String area, String aid,
            String f_size, final IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
        // Pure pass-through: the objects array is forwarded as the varargs itself, so the caller
        // receives the raw Response in objects[0], not unwrapped data, and nothing is saved.
        GetRecommendViewObject task = new GetRecommendViewObject(QYVedioLib.s_globalContext,
                mNotifyRequestKey, new IDataTask.AbsOnAnyTimeCallBack() {

            @Override
            public void onPostExecuteCallBack(Object... objects) {
                mAbsOnAnyTimeCallBack.onPostExecuteCallBack(objects);
            }

            @Override
            public void onPreExecuteCallBack(Object... objects) {
                mAbsOnAnyTimeCallBack.onPreExecuteCallBack(objects);
            }

            @Override
            public void onProgressUpdateCallBack(Integer... objects) {
                mAbsOnAnyTimeCallBack.onProgressUpdateCallBack(objects);
            }

            @Override
            public void onNetWorkException(Object... objects) {
                mAbsOnAnyTimeCallBack.onNetWorkException(objects);
            }
        });
        // The area, aid and f_size strings go straight to the task, followed by the async process.
        task.execute(category, area, aid, f_size,
                ControllerManager.getAsyncProcess());
    }

    /**
     * Search request that forwards all four callback events unchanged, without any database step.
     */
    public void handGetAlbumBySearch(String command, String keyword, String whichTv,
            final IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
        // Built with an empty notify key, so no caller-supplied sync request key is attached to
        // this task.
        GetAlbumBySearch task = new GetAlbumBySearch(QYVedioLib.s_globalContext, "",
                new IDataTask.AbsOnAnyTimeCallBack() {

                    @Override
                    public void onPostExecuteCallBack(Object... objects) {
                        mAbsOnAnyTimeCallBack.onPostExecuteCallBack(
                                objects);
                    }

                    @Override
                    public void onPreExecuteCallBack(Object... objects) {
                        mAbsOnAnyTimeCallBack.onPreExecuteCallBack(
                                objects);
                    }

                    @Override
                    public void onProgressUpdateCallBack(
                            Integer... objects) {
                        mAbsOnAnyTimeCallBack
                                .onProgressUpdateCallBack(objects);
                    }

                    @Override
                    public void onNetWorkException(Object... objects) {
                        mAbsOnAnyTimeCallBack
                                .onNetWorkException(objects);
                    }
                });
        // Unlike the other handlers, no async process is passed, only the three string arguments.
        task.execute(command, keyword, whichTv);
    }

    /**
     * 根据 记录id和分类获取专辑剧集的ViewObject对象
     *
     * @param mNotifyRequestKey     通知请求key
     * @param albumid               记录ID
     * @param mCategory             分类
     * @param requestcount          请求个数
     * @param mAbsOnAnyTimeCallBack 回调接口
     */
    public void handGetSpecialTopicViewObjectRequst(String mNotifyRequestKey, final int albumid,
            final Category mCategory, final int requestcount,
            final IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
        // Forwards every callback event unchanged, with the post result passed as the raw objects
        // array; nothing is persisted here.
        GetSpecialTopicViewObject task = new GetSpecialTopicViewObject(
                QYVedioLib.s_globalContext, mNotifyRequestKey,
                new IDataTask.AbsOnAnyTimeCallBack() {
                    @Override
                    public void onPostExecuteCallBack(Object... objects) {
                        mAbsOnAnyTimeCallBack.onPostExecuteCallBack(objects);
                    }

                    @Override
                    public void onPreExecuteCallBack(Object... objects) {
                        mAbsOnAnyTimeCallBack.onPreExecuteCallBack(objects);
                    }

                    @Override
                    public void onProgressUpdateCallBack(Integer... objects) {
                        mAbsOnAnyTimeCallBack
                                .onProgressUpdateCallBack(objects);
                    }

                    @Override
                    public void onNetWorkException(Object... objects) {
                        mAbsOnAnyTimeCallBack
                                .onNetWorkException(objects);
                    }
                });
        // The album id is turned into a string, an empty string fills the second slot, and
        // requestcount goes last after the async process.
        task.execute(mCategory, "", String.valueOf(albumid),
                ControllerManager.getAsyncProcess(), requestcount);
    }

    /**
     * 根据影片ID和电视剧集Id 以及 排序，获取影片的详细信息
     *
     * @param mNotifyRequestKey     通知请求key
     * @param albumId               影片Id
     * @param tvId                  电视剧集ID
     * @param order                 排序
     * @param fieldArray            字段数组
     * @param mAbsOnAnyTimeCallBack 回调用接口
     */
    @SuppressLint("UseSparseArrays")
    public void handGetAlbumRequest(String mNotifyRequestKey, final String albumId, final String tvId,
            final String order,
            final String[] fieldArray, final IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
        // On data, the album and its episodes are queued for saving and the album is returned;
        // with no data, the album is read back from the database instead.
        GetAlbum task = new GetAlbum(QYVedioLib.s_globalContext, mNotifyRequestKey,
                new IDataTask.AbsOnAnyTimeCallBack() {

                    @Override
                    public void onPostExecuteCallBack(Object... objects) {
                        // Only the presence of response data is checked, not the response code, so
                        // any non-null payload is treated as success.
                        Response rs = (Response) objects[0];
                        if (rs.getResponseData() != null) {
                            // The payload is cast to _A; its _id, tv and _cid fields drive the
                            // saves below.
                            _A videoInfo = (_A) rs
                                    .getResponseData();
                            // A single-entry map keyed by the album's _id, the shape
                            // DBTaskSaveAlbumByMore takes. The @SuppressLint above covers this
                            // HashMap with Integer keys.
                            Map<Integer, Object> albumArray = new HashMap<Integer, Object>();
                            albumArray.put(videoInfo._id, videoInfo);
                            // 保存albumInfo对象
                            ControllerManager.getRequestController()
                                    .addDBTask(
                                            new DBTaskSaveAlbumByMore(
                                                    albumArray, null,
                                                    null));

                            // 保存电视剧集对象
                            Map<String, Object> map = videoInfo.tv;
                            // A null or empty tv map skips episode saving entirely, while the
                            // album save above is still queued.
                            if (map != null && map.size() > 0) {
                                List<_T> rList = new ArrayList<_T>();
                                // The number of episodes comes from the map's "count" entry, with
                                // -1 given to StringUtils.toInt as its second argument.
                                int count = StringUtils.toInt(
                                        map.get("count"), -1);
                                if (count > 0) {
                                    // Example: count 3 reads entries 0, 1 and 2. A count of 0 or
                                    // below leaves rList empty.
                                    for (int i = 0; i < count; i++) {
                                        // Each entry is looked up with the Integer index i as key
                                        // and cast to _T; a missing entry adds null to the list.
                                        _T taskInfo = (_T) map
                                                .get(i);
                                        rList.add(taskInfo);
                                    }
                                }
                                // Only for _cid 6 or 14 is the list split. Example: rList [e0, e1,
                                // e2] saves [e0] with the album's converted id, then [e1, e2] with
                                // 1 as the second argument.
                                if (videoInfo._cid == 6
                                        || videoInfo._cid == 14) {
                                    List<_T> tvList = new ArrayList<_T>();
                                    // With an empty rList, the empty tvList is still queued for
                                    // saving.
                                    if (!rList.isEmpty()) {
                                        tvList.add(rList.get(0));
                                    }
                                    ControllerManager
                                            .getRequestController()
                                            .addDBTask(
                                                    new DBTaskSaveTvByMore(
                                                            tvList,
                                                            StringUtils
                                                                    .toInt(videoInfo._id,
                                                                            -1),
                                                            null));
                                    // Holds every entry after the first; it stays empty when rList
                                    // has 0 or 1 entries but is queued regardless.
                                    List<_T> tvList1 = new ArrayList<_T>();
                                    if (rList.size() > 1) {
                                        for (int i = 1; i < rList.size(); i++) {
                                            tvList1.add(rList.get(i));
                                        }
                                    }
                                    ControllerManager
                                            .getRequestController()
                                            .addDBTask(
                                                    new DBTaskSaveTvByMore(
                                                            tvList1,
                                                            1,
                                                            null));
                                } else {
                                    // Every other _cid saves the whole list in one task under the
                                    // album's converted id.
                                    ControllerManager
                                            .getRequestController()
                                            .addDBTask(
                                                    new DBTaskSaveTvByMore(
                                                            rList,
                                                            StringUtils
                                                                    .toInt(videoInfo._id,
                                                                            -1),
                                                            null));
                                }
                            }
                            // The caller gets the _A payload, not the Response; the save tasks are
                            // only queued at this point, not finished.
                            mAbsOnAnyTimeCallBack
                                    .onPostExecuteCallBack(rs
                                            .getResponseData());
                        } else {
                            // 从本地取数据
                            ControllerManager
                                    .getRequestController()
                                    .addDBTask(
                                            new DBTaskGetAlbum(
                                                    StringUtils
                                                            .toInt(albumId, 0),
                                                    fieldArray,
                                                    true,
                                                    new AbstractTask.CallBack() {

                                                        // The database fallback is queued with the album id
                                                        // parsed with 0 as the default, the requested fields
                                                        // and true; its response code is ignored and
                                                        // whatever it returns is delivered.
                                                        @Override
                                                        public void callBack(
                                                                int responseCode,
                                                                Object responseData) {
                                                            mAbsOnAnyTimeCallBack
                                                                    .onPostExecuteCallBack(responseData);
                                                        }

                                                    }));
                        }

                    }

                    // Only the network exception is forwarded; pre-execute and progress events do
                    // not reach the caller from this handler.
                    @Override
                    public void onNetWorkException(Object... objects) {
                        mAbsOnAnyTimeCallBack.onNetWorkException(objects);
                    }

                });
        // The constant strings "1" and "0" are fixed here, ahead of the async process, for every
        // album request.
        task.execute(albumId, tvId, order, "1", "0",
                ControllerManager.getAsyncProcess());
    }

    /**
     * 获取分类
     *
     * @param mNotifyRequestKey     通知请求key
     * @param mCategory             分类
     * @param hassianArgs           参数
     * @param pageSize              分页大小
     * @param mAbsOnAnyTimeCallBack 回调接口
     */
    public void handGetCategoryViewObjectRequst(String mNotifyRequestKey, final Category mCategory,
            final String hassianArgs, final int pageSize,
            final IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
        // Final copy for capture by the nested callbacks, which run after this method returns.
        final Category category = mCategory;
            // The cache is read with date type 0, which is also the value used below for the
            // period check, update-time read and save flag.
            ControllerManager.getRequestController().addDBTask(
                    new DBTaskGetViewObject(category, 0, new AbstractTask.CallBack() {
                        @Override
                        public void callBack(int responseCode, Object responseData) {
                            // Same freshness gate as the top-list path, fixed to date type 0.
                            boolean mRequestOnPeriod = ControllerManager
                                    .getAsyncProcess()
                                    .isExistFinishedRequestOnPeriod(category
                                            .toStringArray(), 0);

                            // The cache is served only when a finished request exists in period
                            // and the cached object is a non-empty 200 result; anything else goes
                            // to the network.
                            if (mRequestOnPeriod && responseCode == 200 && responseData != null
                                    && !ViewObjectFactory.isEmptyViewObject(
                                    responseData)) {
                                // The URI here is built from pageSize with false, and offered
                                // without a date-type argument.
                                ControllerManager.getAsyncProcess()
                                        .offerAsyncTaskObject(
                                                HessianUriFactory
                                                        .uri(QYVedioLib.s_globalContext,
                                                                category,
                                                                pageSize, false),
                                                category.toStringArray());

                                // 抛出数据并结束同步请求等待status
                                mAbsOnAnyTimeCallBack.onPostExecuteCallBack(responseData);

                                // DONE is reported only on this cache path; the network path
                                // leaves that to whatever the task does with the key.
                                QYVedioLib.mSyncRequestManager
                                        .notifyRequestStatusChanged(
                                                mNotifyRequestKey,
                                                SyncRequestManager.R_STATUS.DONE);
                            } else {
                                // Declared final because the update-time callback below executes
                                // it.
                                final GetCategoryViewObject task = new GetCategoryViewObject(
                                        QYVedioLib.s_globalContext,
                                        mNotifyRequestKey,
                                        new IDataTask.AbsOnAnyTimeCallBack() {
                                            @Override
                                            public void onPostExecuteCallBack(Object... objects) {

                                                // Network results are persisted with album-id-list
                                                // flag 0, matching the date type used for reading.
                                                Object vObj = OnPostGetViewObjectTask(
                                                        category, 0, objects);
                                                // Falls back to the cache only when the network
                                                // value is null or empty and the cache itself is
                                                // non-empty; otherwise the network value, possibly
                                                // null, is kept.
                                                if (vObj == null
                                                        || ViewObjectFactory
                                                        .isEmptyViewObject(vObj)) {// 如果网络请求数据不可用,用本地数据

                                                    if (responseData != null && !ViewObjectFactory
                                                            .isEmptyViewObject(
                                                                    responseData)) {
                                                        vObj = responseData;
                                                    }
                                                }
                                                // One post callback per network result.
                                                mAbsOnAnyTimeCallBack.onPostExecuteCallBack(vObj);
                                            }

                                            // Pre-execute, progress and network-exception events
                                            // pass through unchanged.
                                            @Override
                                            public void onPreExecuteCallBack(Object... objects) {
                                                mAbsOnAnyTimeCallBack.onPreExecuteCallBack(objects);
                                            }

                                            @Override
                                            public void onProgressUpdateCallBack(Integer... objects) {
                                                mAbsOnAnyTimeCallBack.onProgressUpdateCallBack(objects);
                                            }

                                            @Override
                                            public void onNetWorkException(Object... objects) {
                                                mAbsOnAnyTimeCallBack.onNetWorkException(objects);
                                            }

                                        });
                                // Reads the stored update time for this category, sort and page
                                // with flag 0 before the network call.
                                ControllerManager.getRequestController().addDBTask
                                        (new DBTaskGetAlbumIdListUptm(category.mCategoryId,
                                                category.mSort, category.mPageNo, 0,
                                                new AbstractTask.CallBack() {
                                                    @Override
                                                    public void callBack(
                                                            int responseCode, Object responseData) {
                                                        // An empty string is used when the database returns
                                                        // no String.
                                                        String uptm = "";
                                                        if (responseData instanceof String) {
                                                            uptm = (String) responseData;
                                                        }
                                                        // The argument order differs from the top-list task:
                                                        // category, update time, args, async process, then
                                                        // pageSize last.
                                                        task.execute(
                                                                category, uptm, hassianArgs,
                                                                ControllerManager.getAsyncProcess(),
                                                                pageSize);
                                                    }
                                                }));
                            }
                        }
                    }));
    }

    /**
     * 获取全集的ViewObject对象
     *
     * @param mNotifyRequestKey         通知请求key
     * @param category                  分类
     * @param requestMethod             获取方式
     * @param otherFlag                 传递其他参数
     * @param ifForceWholePocket        是否强制未分页口袋网络请求
     * @param hassianArgs               传递参数
     * @param mAbsOnAnyTimeCallBack     回调接口
     */
    public void handGetViewObjectRequst(String mNotifyRequestKey, final Category category,
            final byte requestMethod, final int otherFlag,
            final boolean ifForceWholePocket, final String hassianArgs,
            final IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
            // Reads the cached ViewObject with date type 0; unlike the top-list and category
            // handlers, no in-period request check gates the cache.
            ControllerManager.getRequestController().addDBTask(
                    new DBTaskGetViewObject(category, 0, new AbstractTask.CallBack() {
                        @Override
                        public void callBack(int responseCode, Object responseData) {

                            // responseData is cast to ViewObject before the emptiness check, so a
                            // non-null value of another type would throw here.
                            if (responseCode == 200 && responseData != null && !ViewObjectFactory
                                    .isEmptyViewObject((ViewObject) responseData)) {
                                // The URI is built from category and ifForceWholePocket only.
                                ControllerManager.getAsyncProcess().offerAsyncTaskObject(HessianUriFactory
                                                .uri(QYVedioLib.s_globalContext,
                                                        category,
                                                        ifForceWholePocket),
                                        category.toStringArray());

                                // 抛出数据并结束同步请求等待status
                                mAbsOnAnyTimeCallBack.onPostExecuteCallBack(responseData);

                                // The request is marked DONE right after the cached data is
                                // delivered.
                                QYVedioLib.mSyncRequestManager
                                        .notifyRequestStatusChanged(mNotifyRequestKey,
                                                SyncRequestManager.R_STATUS.DONE);
                            } else {
                                // Final so the update-time callback can execute it once the
                                // database read completes.
                                final GetViewObject task = new GetViewObject(QYVedioLib.s_globalContext,
                                        mNotifyRequestKey, new IDataTask.AbsOnAnyTimeCallBack() {

                                    @Override
                                    public void onPostExecuteCallBack(
                                            Object... objects) {
                                        // Persists with the caller's otherFlag; there is no cache
                                        // fallback here, so an empty network result is delivered
                                        // as is.
                                        Object vObj = OnPostGetViewObjectTask(
                                                category, otherFlag,
                                                objects);

                                        mAbsOnAnyTimeCallBack
                                                .onPostExecuteCallBack(vObj);

                                    }

                                    // Pre-execute, progress and network-exception events are
                                    // forwarded unchanged.
                                    @Override
                                    public void onPreExecuteCallBack(Object... objects) {
                                        mAbsOnAnyTimeCallBack.onPreExecuteCallBack(objects);
                                    }

                                    @Override
                                    public void onProgressUpdateCallBack(Integer... objects) {
                                        mAbsOnAnyTimeCallBack.onProgressUpdateCallBack(objects);
                                    }

                                    @Override
                                    public void onNetWorkException(Object... objects) {
                                        mAbsOnAnyTimeCallBack.onNetWorkException(objects);
                                    }

                                });

                                // The update time is read with flag 0 even though the network
                                // result is saved with otherFlag.
                                ControllerManager.getRequestController().addDBTask(
                                        new DBTaskGetAlbumIdListUptm(category.mCategoryId,
                                                category.mSort, category.mPageNo, 0,
                                                new AbstractTask.CallBack() {
                                                    @Override
                                                    public void callBack(
                                                            int responseCode, Object responseData) {

                                                        // Defaults to an empty string when no String comes
                                                        // back.
                                                        String uptm = "";
                                                        if (responseData instanceof String) {
                                                            uptm = (String) responseData;
                                                        }
                                                        // requestMethod sits between category and update
                                                        // time in this task's argument list.
                                                        task.execute(category,
                                                                requestMethod, uptm, hassianArgs,
                                                                ControllerManager
                                                                        .getAsyncProcess());
                                                    }
                                                }));
                            }
                        }
                    }));
    }

    /**
     * 获取全集的ViewObject对象
     *
     * @param mNotifyRequestKey         通知请求key
     * @param category                  分类
     * @param requestMethod             获取方式
     * @param otherFlag                 传递其他参数
     * @param ifForceWholePocket        是否强制未分页口袋网络请求
     * @param hassianArgs               传递参数
     * @param mAbsOnAnyTimeCallBack     回调接口
     */
    public void handGetViewObjectRequstForMusic(String mNotifyRequestKey, final Category category,
            final byte requestMethod, final int otherFlag,
            final boolean ifForceWholePocket, final String hassianArgs,
            final IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack) {
        // Goes straight to the network with no cache read and no update-time lookup; results are
        // still persisted through OnPostGetViewObjectTask.
        GetViewObject task = new GetViewObject(QYVedioLib.s_globalContext, mNotifyRequestKey,
                new IDataTask.AbsOnAnyTimeCallBack() {
                    @Override
                    public void onPostExecuteCallBack(
                            Object... objects) {
                        // Saved with the caller's otherFlag; the result is delivered even when it
                        // is null or empty.
                        Object vObj = OnPostGetViewObjectTask(
                                category, otherFlag,
                                objects);

                        mAbsOnAnyTimeCallBack
                                .onPostExecuteCallBack(vObj);
                    }

                    @Override
                    public void onPreExecuteCallBack(
                            Object... objects) {
                        mAbsOnAnyTimeCallBack
                                .onPreExecuteCallBack(objects);
                    }

                    @Override
                    public void onProgressUpdateCallBack(
                            Integer... objects) {
                        mAbsOnAnyTimeCallBack
                                .onProgressUpdateCallBack(objects);
                    }

                    @Override
                    public void onNetWorkException(Object... objects) {
                        mAbsOnAnyTimeCallBack
                                .onNetWorkException(objects);
                    }
                });

        // An empty update time is always sent, since no stored value is read on this path.
        task.execute(category, requestMethod, "", hassianArgs, ControllerManager.getAsyncProcess());
    }

    // ViewObject请求返回处理部分
    private Object OnPostGetViewObjectTask(final Category category, int otherFlag, Object... objects) {
        // Stays null unless the first argument is a Response.
        Object vObj = null;
        // Proceeds only when the StringUtils.isEmptyArray check passes and objects[0] is a
        // Response; in any other case null is returned and nothing is saved.
        if (!StringUtils.isEmptyArray(objects, 1) && objects[0] instanceof Response) {
            Response rs = (Response) objects[0];
            // The data is taken before the code is checked, so a non-200 response's data is
            // returned to the caller without being saved.
            vObj = rs.getResponseData();
            if (rs.getResponseCode() == 200) {// 返回成功
                if (rs.getResponseData() != null) {
                    // Assumes every 200 payload passed here is a ViewObject; another type would
                    // throw ClassCastException.
                    ViewObject viewObj = (ViewObject) rs.getResponseData();
                    // 保存分类信息
                    if (viewObj.category != null) {
                        // Each of the saves below is conditional on its own field, so a partial
                        // ViewObject stores only what it carries.
                        ControllerManager
                                .getRequestController()
                                .addDBTask(
                                        new DBTaskSaveCategoryInfo(
                                                viewObj.category, null));
                    }
                    if (viewObj.before != null) {
                        // The before field is stored through DBTaskSavePreLoadSort.
                        ControllerManager
                                .getRequestController()
                                .addDBTask(
                                        new DBTaskSavePreLoadSort(
                                                viewObj.before, null));
                    }

                    // 保存专辑
                    if (viewObj.data == 0 || viewObj.data == 1) {
                        // Albums are saved only when data is 0 or 1, along with changeAlbum; any
                        // other data value skips the album save.
                        ControllerManager
                                .getRequestController()
                                .addDBTask(
                                        new DBTaskSaveAlbumByMore(
                                                viewObj.albumArray,
                                                viewObj.changeAlbum,
                                                null));
                    }
                    // 保存相册ID列表
                    if (viewObj.albumIdList != null) {
                        // Keyed by the same category id, sort and page number that the handlers
                        // pass to DBTaskGetAlbumIdListUptm, plus up_tm and the flag given by the
                        // caller.
                        ControllerManager
                                .getRequestController()
                                .addDBTask(
                                        new DBTaskSaveAlbumIdList(
                                                category.mCategoryId,
                                                category.mSort,
                                                category.mPageNo,
                                                viewObj.albumIdList,
                                                viewObj.up_tm, otherFlag,
                                                null));
                    }
                }
            }
        }
        // Returned even when nothing was saved.
        return vObj;
    }

    // 收藏返回处理部分
    private Object OnPostGetUserFavoriteTask(Object... objects) {
        // Null unless the first argument is a Response.
        Object vObj = null;
        // Uses the same argument check as OnPostGetViewObjectTask.
        if (!StringUtils.isEmptyArray(objects, 1) && objects[0] instanceof Response) {
            Response rs = (Response) objects[0];
            // Only extracts the data; favorites are never written to the database.
            vObj = rs.getResponseData();
        }
        // May be null when the Response carries no data.
        return vObj;
    }

    /**
     * Uses the given Activity as the task's context instead of the global context, and runs
     * straight to the network.
     */
    public void handGetMvClientHomeListRequst(Activity activity, String mNotifyRequestKey, final Category category,
            final IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack, String mPpUid, String mSessionId, String mTagId) {
        // The post result is persisted exactly like a ViewObject result, with flag 0.
        GetMvClientHomeList task = new GetMvClientHomeList(activity, mNotifyRequestKey,
                new IDataTask.AbsOnAnyTimeCallBack() {
                    @Override
                    public void onPostExecuteCallBack(Object... objects) {
                        // Saving is queued before the caller is called back, but may finish later.
                        Object vObj = OnPostGetViewObjectTask(category, 0, objects);
                        mAbsOnAnyTimeCallBack.onPostExecuteCallBack(vObj);
                    }

                    // Pre-execute, progress and network-exception events pass through unchanged.
                    @Override
                    public void onPreExecuteCallBack(Object... objects) {
                        mAbsOnAnyTimeCallBack.onPreExecuteCallBack(objects);
                    }

                    @Override
                    public void onProgressUpdateCallBack(Integer... objects) {
                        mAbsOnAnyTimeCallBack.onProgressUpdateCallBack(objects);
                    }

                    @Override
                    public void onNetWorkException(Object... objects) {
                        mAbsOnAnyTimeCallBack.onNetWorkException(objects);
                    }
                });
        // The user id, session id and tag id strings follow the category; no async process is
        // passed.
        task.execute(category, mPpUid, mSessionId, mTagId);
    }

    /**
     * Favorites request that maps the response code to either a post callback or a
     * network-exception callback.
     */
    public void handGetUserFavoriteRequst(Activity activity, String mNotifyRequestKey, final Category category,
            final IDataTask.AbsOnAnyTimeCallBack mAbsOnAnyTimeCallBack, String mPpUid, String mSessionId) {
        // Built with the given Activity as its context.
        GetUserFavorite task = new GetUserFavorite(activity, mNotifyRequestKey,
                new IDataTask.AbsOnAnyTimeCallBack() {
                    @Override
                    public void onPostExecuteCallBack(Object... objects) {
                        // objects[0] is cast without a prior check, so a missing or non-Response
                        // first argument throws here.
                        Response rs = (Response) objects[0];
                        // A 200 code delivers the extracted data, which may be null.
                        if (rs.getResponseCode() == 200) {
                            Object vObj = OnPostGetUserFavoriteTask(objects);
                            mAbsOnAnyTimeCallBack.onPostExecuteCallBack(vObj);
                        } else if (rs.getResponseCode() == -999) {
                            // A code of -999 is reported as a network exception with the original
                            // objects; any other non-200 code produces no callback to the caller.
                            mAbsOnAnyTimeCallBack.onNetWorkException(objects);
                        }
                    }

                    // Pre-execute, progress and network-exception events from the task are
                    // forwarded unchanged.
                    @Override
                    public void onPreExecuteCallBack(Object... objects) {
                        mAbsOnAnyTimeCallBack.onPreExecuteCallBack(objects);
                    }

                    @Override
                    public void onProgressUpdateCallBack(Integer... objects) {
                        mAbsOnAnyTimeCallBack.onProgressUpdateCallBack(objects);
                    }

                    @Override
                    public void onNetWorkException(Object... objects) {
                        mAbsOnAnyTimeCallBack.onNetWorkException(objects);
                    }

                });

        // Only the category, user id and session id are passed; there is no async process and no
        // tag.
        task.execute(category, mPpUid, mSessionId);
    }

}
