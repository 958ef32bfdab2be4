package org.velreren.android.video.play.task;

import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.thread.impl.BaseIfaceDataTask;
import org.velreren.android.corejar.utils.StringUtils;

//取Mp4真实地址的数据任务
public class MP4RealAddrTask extends BaseIfaceDataTask {

    protected final Pattern pattern = Pattern
    .compile("http://[0-9a-zA-Z|.|/|?|=]+");

    /**
     * 数据解析配置与sever URL
     * @param mContext
     * @param params:params[0]:MP4地址
     * @return
     */
    @Override
    protected String getUrl(Context mContext, Object... params) {
        // Returns null when params is empty.
        return StringUtils.isEmptyArray(params) ? null : (String) params[0];
    }

    @Override
    protected int getMethod() {
        return 4098;
    }

    @Override
    public Object paras(Context mContext, Object obj) {
        String mReadyUrlString = null;
        if (null != obj) {
            if (obj instanceof String) {
                Matcher mMatcher = pattern.matcher((String) obj);
                if (mMatcher.find()) {// 如果能匹配到
                    mReadyUrlString = mMatcher.group();
                }
            }
            DebugLog.log("Mp4RealAddrTask", "Mp4RealAddrTask", "really url = " + mReadyUrlString);
        }
        return mReadyUrlString;
    }
}
