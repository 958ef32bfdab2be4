/*
 * Collects one tab-separated statistics record for a single video view and hands it to VVStatTask
 * for upload. The constructor captures device, app, network and channel values once. The player
 * then calls the stat methods as loading, album lookup, address lookup and playback proceed.
 * statOnDestroy closes whichever request timer is still open, and uploadLocalCacheVV serializes
 * the record through toString. Window-switch calls decide whether that upload happens at all.
 */
package org.velreren.android.coreplayer.vvstat;

import android.content.Context;
import android.os.AsyncTask;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.coreplayer.task.VVStatTask;

public class Stat {
    private final String TAG = "stat";
    private int type;       //0=>线上   1=>离线
    private String createTime;      //创建时间
    private String deviceID;        //设备ID
    private String platform;        //应用运行平台名称
    private String osVersion;       //操作系统版本
    private String resolution;      //手机屏幕分辨率
    private String ua;              //机型
    private String netWork;         //网络类型
    private String uid;             //app 用户id
    private String mkey;            //app内的可用于区分用户id的key，同uid配合使用
    private String version;         //app版本
    private int tvid;               //视频ID
    private int resType;            //清晰度

    private int fromType;           //发布渠道id
    private String fromSubType;     //发布渠道的子来源
    private int categoryId;         //一级类型
    private String leafCategoryId;  //二级类型

    /**
     * When false, uploadLocalCacheVV sends nothing. statIsAlbumSkipOnPlayFromMini and
     * setCurrentVVNotUpload clear it, and statIsStartPlaySuccess sets it again.
     */
    private boolean mCurrentVVUpload;    //标识当前vv是否上报，小窗口播放不上报vv

    private int isAd;               //是否播放广告
    private long adRequestTime;         //广告请求时间（毫秒）
    private int isStartLoad;            //是否开始加载
    private int isStartPlay;            //是否开始播放
    private long loadUseTime;           //首次加载所用时间（毫秒）
    private int isPlaySuccess;          //视频是否播放成功
    /**
     * Only a larger value replaces this one, so the -1000 start loses to any real duration that is
     * reported.
     */
    private long playDuration = -1000L;//视频播放时长(毫秒)，-1000(VIDEO_HISTORY_FINISH)表示播放到结尾
    private int bufferTimes = 0;        //缓冲次数
    private int isAlbumSuccess;         //是否获取专辑信息成功 1=>专辑获取成功  2=>从小窗口切换到了大窗口，此时专辑时间设为0  0=>失败，默认值, 3=>播放地址为空, 4=>播放地址格式错误
    private long getAlbumUseTime = 0;   //获取专辑信息时间（毫秒）
    private long getRealMp4UseTime = 0; //获取真实地址时间（毫秒）
    private int mAlbumId;               //专辑id
    private String mGps;                //gps值
    private int mGetAlumResponseCode;   //获取专辑信息的状态码
    private int mVideoPlayerType;       //播放内核类型
    private int mUserType;              //用户类型
    private String mVideoFileType;      //视频文件格式
    private int mPayType;               //专辑剧集的付费类型
    private String mPhoneNum;           //手机号
    private boolean mIsVip;             //当前用户是否为VIP
    private boolean mIsFee;

    private long loadStartTime = 0;     //加载开始时间（毫秒）
    private long getAlbumStartTime = 0; //获取专辑开始时间（毫秒）
    private long getRealMp4StartTime = 0; //获取真实地址开始时间（毫秒）
    private enum REQUEST_STATUS {GET_ALBUM, GET_REAL_MP4, FINISH_REQUEST};
    /**
     * Tracks which request is still open, so statOnDestroy knows which elapsed time to close and
     * whether to mark the album lookup as failed.
     */
    private REQUEST_STATUS currentStatus;//当前http状态
    /**
     * Static, so every instance shares it, and each constructor overwrites it with the same files
     * directory.
     */
    private static String mVVFilePath;
    private  VVStatTask vvStatTask;

    private String macAddress;
    private String openUDID;

    private final static String TAB = "\t";

    private final static int STATUS_GET_ALBUM_SUCCESS = 1;  //获取专辑成功
    private final static int STATUS_GET_ALBUM_FAILURE = 0;  //获取专辑失败，默认值
    private final static int STATUS_SKIP_GET_ALBUM = 2;     //跳过获取专辑过程，目前为从小窗口切换到大窗口播放，跳过获取专辑
    private final static int STATUS_GET_ALBUM_PLAYADDRISNULL = 3; //播放地址为空
    private final static int STATUS_GET_ALBUM_PLAYADDRFORMATERROR = 4; //播放地址不含m3u8,mp4,php格式

    public static final int STATUS_TRUE = 1;
    public static final int STATUS_FALSE = 0;
    public static final int VIDEO_HISTORY_FINISH = -1000; //视频播放到结尾
    public static final int TYPE_ONLINE = 0;    //普通播放
    public static final int TYPE_OFFLINE = 1;    //离线播放

    private final static String PLAYURL_TYPE_M3U8 = ".m3u8";
    private final static String PLAYURL_TYPE_MP4 = ".mp4";
    private final static String PLAYURL_TYPE_PHP = ".php";

    
    /**
     * createTime and the device values are fixed when the record is built, not when it is
     * uploaded. Status flags start at 0 and playDuration at -1000.
     */
    public Stat(Context mContext, String mkey1, String mUID, Object[] forStatistics, int mType){
        this.mkey = mkey1;
        this.uid = mUID;
        initExtra(forStatistics);
        this.type = mType;
        this.mCurrentVVUpload = true;
        createTime = Utility.formatDate();
        deviceID = StringUtils.encoding(Utility.getIMEI(mContext));
        platform = Utility.getPlatFormType();
        osVersion = Utility.getOSVersionInfo();
        ua = Utility.getMobileModel();
        version = QYVedioLib.getClientVersion(mContext);
        resolution = Utility.getResolution(null);
        playDuration = VIDEO_HISTORY_FINISH;
        isAlbumSuccess = STATUS_GET_ALBUM_FAILURE;
        isPlaySuccess = STATUS_FALSE;
        isStartLoad = STATUS_FALSE;
        isStartPlay = STATUS_FALSE;
        isAd = STATUS_FALSE;
        currentStatus = REQUEST_STATUS.GET_ALBUM;
        openUDID = QYVedioLib.getOpenUDID();
        macAddress = Utility.getMacAddress(mContext);

        initVVInfo(mContext);
        setNetWork(mContext);
    }

    private void initVVInfo(Context mContext) {
        mVVFilePath = mContext.getFilesDir().getAbsolutePath();
        vvStatTask = new VVStatTask();
    }


    private void setNetWork(Context mContext){
        netWork = NetWorkTypeUtils.getNetWorkType(mContext);
        // An empty network type is stored as "0" so the column is never blank.
        if(StringUtils.isEmpty(netWork)){
            netWork = "0";
        }
    }

    /**
     * Fills the fields from the positional forStatistics array, where index 0 is fromType (default
     * 1), 1 is the sub-source, 2 is categoryId and 3 is leafCategoryId. Each index is read only
     * when the isEmptyArray check with the matching count passes. A short array therefore leaves
     * later fields at their defaults, and fromSubType stays null.
     */
    private void initExtra(Object[] forStatistics){
        if(!StringUtils.isEmptyArray(forStatistics)){
           this.fromType = StringUtils.toInt(forStatistics[0],1);
        }

        if(!StringUtils.isEmptyArray(forStatistics,2)){
            // For these five channel ids the sub-source keeps its text form (default "0"). Any
            // other id has it passed through toInt with default 0, so it is written as a number.
            switch(this.fromType){
                case 9:
                case 22:
                case 14:
                case 7:
                case 4:
                    this.fromSubType = StringUtils.toStr(forStatistics[1], "0");
                    break;
                default:
                    this.fromSubType = "" + StringUtils.toInt(forStatistics[1], 0);
            }

        }

        if (!StringUtils.isEmptyArray(forStatistics, 3)){
            this.categoryId = StringUtils.toInt(forStatistics[2], 0);
        }

        // leafCategoryId always ends up non-null, falling back to "".
        if (!StringUtils.isEmptyArray(forStatistics, 4)){
            this.leafCategoryId = StringUtils.toStr(forStatistics[3], "");
        }else {
            this.leafCategoryId = "";
        }
    }

    /**
     * 统计播放类型：0=>线上    1=>离线
     * 在准备播放之后
     */
    public void statOnLineTypeOnPrepareData(){
        this.type = TYPE_ONLINE;
    }

    public void statOffLineTypeOnPrepareData(){
        this.type = TYPE_OFFLINE;
    }

    /**
     * 统计播放视频ID
     * 在准备播放之后
     */
    public void statTvIdOnPrepareData(int value){
        this.tvid = value;
    }

    /**
     * 统计清晰度
     * 在准备播放时
     */
    public void statResTypeOnPrepareData(int value){
        this.resType = value;
    }

    /**
     * 完成startLoad的调用时置该标志为1
     */
    public void statIsStartLoadSuccess(){
        this.isStartLoad = STATUS_TRUE;
    }

    public void statIsStartLoadFailure(){
        this.isStartLoad = STATUS_FALSE;
    }

    /**
     * 在调用start()时置对应进行统计
     */
    public void statIsStartPlaySuccess(){
        this.isStartPlay = STATUS_TRUE;
        // Starting playback re-enables upload, which undoes an earlier mini-window skip.
        if (!this.mCurrentVVUpload){
            this.mCurrentVVUpload = true;
        }
    }

    public void statIsStartPlayFailure(){
        this.isStartPlay = STATUS_FALSE;
    }

    /**
     * 完成播放时置该标志为1
     */
    public void statIsPlaySuccess(){
        this.isPlaySuccess = STATUS_TRUE;
    }

    public void statIsPlayFailure(){
        this.isPlaySuccess = STATUS_FALSE;
    }

    /**
     * 完成播放结束的时候的录播时间统计，可能很多地方会调用到，所以后面的调用时间比前面的调用时间要长，则用最长的那个时间做统计
     * 在调用完成播放的回调的时候调用
     */
    public void statPlayDurationOnFinishPlay(long value){
        // Example: starting at -1000, a report of 5000 stores 5000, and a later report of 3000
        // keeps 5000.
        this.playDuration = value > this.playDuration ? value : this.playDuration;
    }

    /**
     * 统计缓冲次数
     */
    public void statAddBufferTimes(){
        this.bufferTimes ++;
    }

    /**
     * Overwrites the count built up by statAddBufferTimes instead of adding to it.
     */
    public void statBufferTimesOnFinishPlay(int value){
        this.bufferTimes = value;
    }

    /**
     * 统计加载视频地址时间
     */
    public void statLoadTimeOnStartLoad(){
        this.loadStartTime = System.currentTimeMillis();
    }

    public void statLoadTimeOnFinishLoad(){
        // Gives 0 if statLoadTimeOnStartLoad never ran, instead of the whole epoch time.
        this.loadUseTime = 0 == this.loadStartTime ? 0 : System.currentTimeMillis() - this.loadStartTime;
    }

    public void statLoadTimeOnFinishLoad(int value){
        this.loadUseTime = value;
    }

    /**
     * 统计获取专辑时间
     */
    public void statAblumTimeOnStartRequest(){
        this.getAlbumStartTime = System.currentTimeMillis();
        this.currentStatus = REQUEST_STATUS.GET_ALBUM;
    }

    public void statAblumTimeOnFinishRequest(){
        // Closes the album timer, so statOnDestroy leaves the recorded album result and time alone.
        this.getAlbumUseTime = 0L == this.getAlbumStartTime ? 0L : System.currentTimeMillis() - this.getAlbumStartTime;
        this.currentStatus = REQUEST_STATUS.FINISH_REQUEST;
    }


    public void statRealMp4TimeOnStartRequest(){
        this.getRealMp4StartTime = System.currentTimeMillis();
        this.currentStatus = REQUEST_STATUS.GET_REAL_MP4;
    }

    public void statRealMp4TimeOnFinishRequest(){
        // As with the album timer, a start time of 0 yields 0, and closing sets FINISH_REQUEST so
        // statOnDestroy skips it.
        this.getRealMp4UseTime = 0L == this.getRealMp4StartTime ? 0L : System.currentTimeMillis() - this.getRealMp4StartTime;
        this.currentStatus = REQUEST_STATUS.FINISH_REQUEST;
    }

    /**
     * 把状态置为请求结束
     */
    public void statSetCurrentStatusFinishRequest(){
        // Closes the request state without recording any elapsed time, so statOnDestroy then
        // changes nothing.
        this.currentStatus = REQUEST_STATUS.FINISH_REQUEST;
    }

    /**
     * 统计获取专辑是否成功
     * 解析播放地址
     */
    public void statIsAlbumRequest(String playUrl){
        if(!StringUtils.isEmpty(playUrl)){
            if(isUrlOk(playUrl)){
                statIsAlbumSuccessOnFinishRequest();
            }else{
                statIsAlbumPlayAddrFormatError();
            }
        }else{
            statIsAlbumPlayAddrNull();
        }
    }
    //播放地址是否包含m3u8,mp4,php格式
    private boolean isUrlOk(String playUrl){
        // The match is a case-insensitive substring anywhere in the URL, so ".MP4" in a query
        // string also passes.
        return (playUrl.toLowerCase().indexOf(PLAYURL_TYPE_M3U8) > -1) || (playUrl.toLowerCase().indexOf(PLAYURL_TYPE_MP4) > -1) ||(playUrl.toLowerCase().indexOf(PLAYURL_TYPE_PHP) > -1);
    }

    /**
     * 获取专辑成功
     */
    public void statIsAlbumSuccessOnFinishRequest(){
        this.isAlbumSuccess = STATUS_GET_ALBUM_SUCCESS;
    }

    public void statIsAlbumFailureOnFinishRequest(){
        this.isAlbumSuccess = STATUS_GET_ALBUM_FAILURE;
    }
    public void statIsAlbumPlayAddrNull(){
        this.isAlbumSuccess = STATUS_GET_ALBUM_PLAYADDRISNULL;
    }

    public void statIsAlbumPlayAddrFormatError(){
        this.isAlbumSuccess = STATUS_GET_ALBUM_PLAYADDRFORMATERROR;
    }

    /**
     * 跳过获取专辑
     * 视频从小窗口切换到大窗口时，该字段置为2，当前vv不上报
     * 输出日志时该字段为2则专辑时间记为0
     */
    public void statIsAlbumSkipOnPlayFromMini(){
        // Also blocks the upload. In the serialized line, the album time column becomes 0 while
        // this status is 2.
        this.isAlbumSuccess = STATUS_SKIP_GET_ALBUM;
        this.mCurrentVVUpload = false;
    }


    /**
     * 统计专辑id
     */
    public void setAlbumId(int value){
        this.mAlbumId = value;
    }

    /**
     * 统计获取专辑信息的状态码
     */
    public void setGetAlbumResponseCode(int value){
        this.mGetAlumResponseCode = value;
    }

    public void setGPS(String value){
        this.mGps = value;
    }

    public void setPayType(int value){
        this.mPayType = value;
    }

    public void setPhoneNum(String value){
        this.mPhoneNum = value;
    }

    public void setVideoPlayerType(int value){
        this.mVideoPlayerType = value;
    }

    public void setVideoFileType(String value){
        this.mVideoFileType = value;
    }

    public void setIsVip(boolean value){
        this.mIsVip = value;
    }

    public void setUserType(int value){
        this.mUserType = value;
    }

    public void setIsFee(boolean value){
        this.mIsFee = value;
    }

    public void statOnDestroy(){

        DebugLog.log(TAG, "statOnDestroy currentStatus = " + this.currentStatus);
        DebugLog.log("Stat", "statOnDestroy currentStatus = " + this.currentStatus);
        // If the album request is still open, its time runs up to now and the result is forced to
        // 0, unless the lookup was skipped. An open address request only gets its elapsed time
        // closed. After either branch the status is FINISH_REQUEST, so a second call does nothing.
        if(this.currentStatus == REQUEST_STATUS.GET_ALBUM){
            statAblumTimeOnFinishRequest();
            if(this.isAlbumSuccess != STATUS_SKIP_GET_ALBUM){
                statIsAlbumFailureOnFinishRequest();
            }
        }else if(this.currentStatus == REQUEST_STATUS.GET_REAL_MP4){
            statRealMp4TimeOnFinishRequest();
        }
    }

    /**
     * 设置当前vv不需要上报
     * 由于小窗口播放不需要上报vv，所以设置该状态
     */
    public void setCurrentVVNotUpload(){
        this.mCurrentVVUpload = false;
    }

    public void uploadLocalCacheVV(boolean isForceWriteFile){
        if (this.mCurrentVVUpload) {
            // Passes the serialized record, the shared files directory and the force-write flag to
            // the task.
            getVVStatTask().execute(toString(), mVVFilePath, isForceWriteFile);
        }
    }

    public void uploadLocalCacheVV(){
        uploadLocalCacheVV(false);
    }

    /**
     * 获取VVStatTask
     */
    private VVStatTask getVVStatTask(){
        if(null == vvStatTask){
            vvStatTask = new VVStatTask();
        }

        return (vvStatTask.getStatus() == AsyncTask.Status.FINISHED) ? vvStatTask : new VVStatTask();
    }

    @Override
    public String toString() {
        // Fields are joined by single tabs with no trailing tab, and their order is fixed, so
        // inserting or moving one shifts every later column.
        StringBuffer sb = new StringBuffer();

        // Example: isStartLoad 0 with isStartPlay 1 writes 0 for both start columns. With
        // isStartPlay 0, the play-success and duration columns are 0 whatever was recorded.
        // Nullable strings such as fromSubType or uid are appended by StringBuffer as the text
        // "null", while the later string fields go through toStr with default "".
        sb.append(this.type).append(TAB)
          .append(this.createTime).append(TAB)
          .append(this.deviceID).append(TAB)
          .append(this.platform).append(TAB)
          .append(this.osVersion).append(TAB)
          .append(this.resolution).append(TAB)
          .append(this.ua).append(TAB)
          .append(this.netWork).append(TAB)
          .append(this.uid).append(TAB)
          .append(this.mkey).append(TAB)
          .append(this.version).append(TAB)
          .append(this.tvid).append(TAB)
          .append(this.fromType).append(TAB)
          .append(this.fromSubType).append(TAB)
          .append(this.categoryId).append(TAB)
          .append(this.leafCategoryId).append(TAB)
          .append(this.isAd).append(TAB)
          .append(this.adRequestTime).append(TAB)
          .append(this.isStartLoad).append(TAB)
                //isStartPlay与isStartLoad不相等时，将其置为0
          .append((isStartPlay == isStartLoad) ? isStartPlay : 0).append(TAB)
          .append(this.loadUseTime).append(TAB)
                //当isStartPlay为1时，才判断视频是否播放成功
          .append((1 == isStartPlay) ? isPlaySuccess : 0).append(TAB)
                //当isStartPlay为1时，才计算视频播放时间
          .append((1 == isStartPlay) ? playDuration : 0L).append(TAB)
          .append(this.resType).append(TAB)
          .append(this.bufferTimes).append(TAB)
          .append(this.isAlbumSuccess).append(TAB)
                //获取专辑是否成功为2（跳过获取专辑）时，获取专辑时间设为0
          .append((STATUS_SKIP_GET_ALBUM != isAlbumSuccess) ? getAlbumUseTime : 0L).append(TAB)
          .append(this.getRealMp4UseTime).append(TAB)
          .append(StringUtils.toStr(this.mGps, "")).append(TAB)
          .append(this.mGetAlumResponseCode).append(TAB)
          .append(this.mAlbumId).append(TAB)
          .append(this.mPayType).append(TAB)
          .append(this.mVideoPlayerType).append(TAB)
          .append(StringUtils.toStr(this.mVideoFileType, "")).append(TAB)
          .append(StringUtils.toStr(this.macAddress,"")).append(TAB)
          .append(StringUtils.toStr(this.openUDID,"")).append(TAB)
          .append(StringUtils.toStr(this.mPhoneNum,"")).append(TAB)
          .append(this.mIsVip ? 1 : 0).append(TAB)
          .append(this.mUserType).append(TAB)
          .append(this.mIsFee ? 1 : 0);
        return sb.toString();
    }

}
