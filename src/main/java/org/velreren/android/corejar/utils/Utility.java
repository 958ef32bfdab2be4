/*
 * Static helpers for an Android video library that read device facts (screen, telephony and Wi-Fi
 * identifiers, audio volume, memory, storage), format times and durations, validate input and
 * build request strings. The class holds some state in static fields: `resolution`, `mIMEI`,
 * `mMacAddress` and `mDefaultTime` are filled on first use and reused afterwards. Device identity
 * follows a fallback chain: `getIMSI` falls back to `getIMEI`, which falls back to an MD5 of the
 * Wi-Fi MAC address, and `playAddrAddSid` builds its session parameter from that result.
 * `getResolution()`, `playAddrAddSid`, `getScreenSize` and `getScreenDensity` read
 * `QYVedioLib.s_globalContext`, so that context must be set before they are called.
 */
package org.velreren.android.corejar.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.UserInfo;
import org.velreren.android.corejar.thread.IParamName;

/**
 * utility类
 */
public class Utility implements IParamName {
    protected static final String TAG = Utility.class.getSimpleName();
    /**
     * One formatter instance shared by `formatDate()` and by `formatDate(String, String)`, which
     * uses it to parse its input, so both rely on this exact pattern.
     */
    protected static final SimpleDateFormat mDefaultFomatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected static final String mDefaultDatePattern = "yyyy-MM-dd HH:mm:ss";
    /**
     * Separator placed between the two pixel counts in `resolution`, giving strings such as
     * 800*480.
     */
    protected static final String RESOLUTION_SPLIT = "*";

    /**
     * Used with `matches()`, so the whole string must fit: word characters, then "@", then a
     * domain that has at least one dot-separated part.
     */
    protected static final String REGEX_EMAIL = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
    /**
     * Anchored at both ends, so even a `find()` call accepts only exactly 11 digits and nothing
     * else.
     */
    protected static final String REGEX_PHONE_NUMBER = "^[0-9]{11}$";
    /**
     * Anchored, 6 to 16 ASCII letters or digits; any other character, such as a space or symbol,
     * rejects the password.
     */
    protected static final String REGEX_PWD = "^[a-zA-Z0-9]{6,16}$";

    /**
     * Public cache of the resolution string; null means not computed yet. The Activity overload
     * fills it once and then keeps returning it.
     */
    public static String resolution = null;

    /**
     * 获取设备分辨率. eg: 800*480
     *
     * @return
     */
    public static String getResolution(Activity mActivity) {
        // The Activity branch runs only on first use, so the orientation at that moment fixes the
        // order for the rest of the process. In portrait the ScreenTools width comes first;
        // otherwise its height comes first.
        if (Utility.resolution == null && mActivity != null) {
            int orientation = mActivity.getResources().getConfiguration().orientation;// 获得屏幕方向
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                Utility.resolution = ScreenTools.getWidth(mActivity) + RESOLUTION_SPLIT + ScreenTools.getHeight(mActivity);
            } else {
                Utility.resolution = ScreenTools.getHeight(mActivity) + RESOLUTION_SPLIT + ScreenTools.getWidth(mActivity);
            }
        } else if (Utility.resolution == null) {
            // With no activity and nothing cached yet, it is read from the default display as
            // width*height in the current orientation; a cached value is kept.
            getResolution();
        }
        return resolution;
    }

    /**
     * Unlike the Activity overload, this one overwrites the cache on every call with the default
     * display's current width*height. It needs `QYVedioLib.s_globalContext` to be set.
     */
    public static String getResolution() {
        WindowManager wm = (WindowManager) QYVedioLib.s_globalContext.getSystemService(Context.WINDOW_SERVICE);
        Utility.resolution = wm.getDefaultDisplay().getWidth() + Utility.RESOLUTION_SPLIT + wm.getDefaultDisplay().getHeight();
        return resolution;
    }

    /**
     * 字符串转换成日期类型
     *
     * @param dateStr 字符串类型日期
     * @return java.util.Date
     */
    public static Date str2Date(String dateStr) {
        // `java.sql.Date.valueOf` accepts only the yyyy-[m]m-[d]d form and throws
        // IllegalArgumentException for anything else. Empty input returns null instead. The result
        // is a `java.sql.Date`, which is a subclass of `java.util.Date`.
        return StringUtils.isEmpty(dateStr) ? null : java.sql.Date.valueOf(dateStr);
    }

    public static String formatDate() {
        return mDefaultFomatter.format(new Date());
    }

    /**
     * 按照指定格式格式化时间
     *
     * @param date
     * @param format
     * @return
     */
    public static String formatDate(String date, String format) {
        String ret;
        try {
            // The input must match the shared "yyyy-MM-dd HH:mm:ss" pattern before it is
            // reformatted. Both a parse failure and an invalid target pattern are caught, and the
            // method then returns null.
            ret = new SimpleDateFormat(format).format(mDefaultFomatter.parse(date));
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        }
        return ret;
    }

    /**
     * eg: new SimpleDateFormat("yyyy-MM-dd")
     *
     * @param format
     * @return
     */
    public static String formatDate(String format) {
        // An empty pattern falls back to the default "yyyy-MM-dd HH:mm:ss" formatter.
        return StringUtils.isEmpty(format) ? formatDate() : new SimpleDateFormat(format).format(new Date());
    }

    /**
     * 获取本机的ip地址
     *
     * @return
     */
    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address found while walking interfaces and their
            // addresses in enumeration order, so it may be IPv4 or IPv6. It returns null when
            // there is no such address or the lookup throws.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Exception ex) {
            // 获取失败时返回null
        }
        return null;
    }

    /**
     * object to string
     *
     * @param objets
     * @return
     */
    public static String array2String(Object[] objets) {
        return Arrays.toString(objets);
    }

    /**
     * 把秒数，转换为00:00:00的格式
     *
     * @param total
     * @return
     */
    public static String formatLongToTimeStr(long total) {
        int hour = 0;
        int minute = 0;
        // Splits seconds into hours, minutes and seconds. For example, 3725 gives minute 62 and
        // total 5, then hour 1 and minute 2, so the result is "01:02:05". Hours are not wrapped at
        // 24.
        if (total >= 60) {
            minute = (int) (total / 60);
            total = total % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        String strTime = String.format("%02d:%02d:%02d", hour, minute, total);
        return strTime;
    }

    /**
     * 把object转换为byte[]
     *
     * @param obj
     * @return
     */
    public static byte[] object2ByteArray(Object obj) {
        // Uses standard Java serialization, so the object graph must be Serializable. Otherwise
        // writeObject throws, the exception is caught and null is returned. A null input also
        // returns null.
        byte[] bytes = null;
        if (null == obj) {
            return bytes;
        }

        // 字节数组输出流
        ByteArrayOutputStream byteOut = null;
        // 对象输出流
        ObjectOutputStream objOut = null;
        try {
            // 字节数组输出流将数据写入缓冲区
            byteOut = new ByteArrayOutputStream();
            // 包装字节输出流
            objOut = new ObjectOutputStream(byteOut);

            objOut.writeObject(obj);

            // The bytes are copied out after writeObject returns.
            bytes = byteOut.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (objOut != null) {
                try {
                    objOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteOut != null) {
                try {
                    byteOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    /**
     * 把byte[]转换为object
     *
     * @param bytes
     * @return
     */
    public static Object byteArray2Object(byte[] bytes) {
        Object obj = null;

        // 字节数组输入流
        ByteArrayInputStream bis = null;
        // 对象输入流
        ObjectInputStream ois = null;
        // A null or malformed array fails while the stream header is read or the object is
        // decoded. The exception is caught and the method returns null.
        try {
            // 包装字节数组输入流
            bis = new ByteArrayInputStream(bytes);
            // 包装对象输入流
            ois = new ObjectInputStream(bis);
            // 从流中请求对象
            obj = ois.readObject();
            ois.close();
            bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return obj;
    }

    /**
     * 从给定的参数数组中提取需要指定的参数，不需要的参数，直接将对应的值设置为“” 一般用于参数过滤器。
     *
     * @param _value         参数值
     * @param needFieldArray 需要的参数名数组
     * @param field          当前参数
     * @return
     */
    public static String valueFromField(String _value, String[] needFieldArray, String field) {
        // With no list of needed fields, or an empty field name, no filtering happens and the
        // value passes through unchanged.
        if (needFieldArray == null || StringUtils.isEmpty(field)) {
            return _value;
        }
        for (int i = 0; i < needFieldArray.length; i++) {
            String tmpField = needFieldArray[i];

            if (field.equals(tmpField)) {
                return _value;
            }
        }
        // Reached only when `field` matches no entry. For example, needed {"a","b"} and field "c"
        // give "". Matching is exact and case-sensitive.
        _value = "";
        return _value;
    }

    /**
     * 从给定的参数数组中提取需要指定的参数，不需要的参数，直接将对应的值设置为0 一般用于参数过滤器。
     *
     * @param _value         参数值
     * @param needFieldArray 需要的参数名数组
     * @param field          当前参数
     * @return
     */
    public static int valueFromField(int _value, String[] needFieldArray, String field) {
        // Same rules as the String overload, except that a field that is not needed becomes 0.
        if (needFieldArray == null || StringUtils.isEmpty(field)) {
            return _value;
        }

        for (int i = 0; i < needFieldArray.length; i++) {
            String tmpField = needFieldArray[i];

            if (field.equals(tmpField)) {
                return _value;
            }
        }

        _value = 0;
        return _value;
    }

    /**
     * 得到厂商+设备名
     *
     * @return
     */
    public static String getDeviceName2() {
        return Build.MANUFACTURER + "-" + Build.PRODUCT;
    }

    /**
     * md5加密算法
     *
     * @param str
     * @return
     */
    public static String md5(String str) {
        // Produces 32 lowercase hex characters. A byte whose hex form is one digit gets a leading
        // zero, so 0x0a becomes "0a". If hashing throws (including when `str` is null), the catch
        // is silent and the original `str` is returned.
        try {
            //字节数组转换为 十六进制 数
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(str.getBytes("UTF-8"));
            byte[] md5 = md.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < md5.length; i++) {
                int val = (md5[i]) & 0xff;
                if (Integer.toHexString(val).length() == 1)
                    sb.append("0").append(Integer.toHexString(val));
                else
                    sb.append(Integer.toHexString(val));
            }
            str = sb.toString();
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * Cached device identifier. It is stored only when non-empty, so a failed lookup is tried
     * again on the next call.
     */
    private static String mIMEI = null;

    /**
     * 获取IMEI，取不到时使用MAC地址的MD5
     *
     * @param _mContext
     * @return
     */
    public static String getIMEI(Context _mContext) {
        // The cached value wins, so the MAC fallback below is computed at most once per process
        // after it succeeds.
        if (!StringUtils.isEmpty(mIMEI)) {
            return mIMEI;
        }
        String IMEI = getTelephonyManager(_mContext).getDeviceId();
        // A device id of "0" is treated the same as a missing one, and the MD5 of the Wi-Fi MAC is
        // used instead.
        if (StringUtils.isEmpty(IMEI) || "0".equals(IMEI)) {
            WifiManager wifiManager = (WifiManager) _mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String macAddress = wifiInfo.getMacAddress();
                if (!StringUtils.isEmpty(macAddress)) {
                    IMEI = md5(macAddress);
                }
            }
        }

        if (!StringUtils.isEmpty(IMEI)) {
            mIMEI = IMEI;
        }

        return IMEI;
    }

    /**
     * Cached hashed MAC. Like `mIMEI`, it is set only when non-empty.
     */
    private static String mMacAddress = null;

    public static String getMacAddress(Context _mContext) {
        if (!StringUtils.isEmpty(mMacAddress)) {
            return mMacAddress;
        }
        String pMacAddress = null;
        WifiManager wifiManager = (WifiManager) _mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiInfo != null && !StringUtils.isEmpty(wifiInfo.getMacAddress())) {
            // The MAC is upper-cased before hashing, so the hash does not depend on the letter
            // case Wi-Fi reports. It returns null when there is no connection info or MAC, and
            // null is not cached.
            String tempMacStr = wifiInfo.getMacAddress().toUpperCase();
            if (!StringUtils.isEmpty(tempMacStr)) {
                pMacAddress = md5(tempMacStr).toLowerCase();
            } else {
                pMacAddress = "0";
            }
        }

        if (!StringUtils.isEmpty(pMacAddress)) {
            mMacAddress = pMacAddress;
        }

        return pMacAddress;
    }

    public static String getMSISDN(Context _mContext) {
        return getTelephonyManager(_mContext).getLine1Number();
    }

    public static String getIMSI(Context _mContext) {
        // Only a null subscriber id triggers the fallback; an empty string is returned as is.
        String imsi = getTelephonyManager(_mContext).getSubscriberId();
        if (imsi == null) {
            imsi = getIMEI(_mContext);
        }
        return imsi;
    }

    private static TelephonyManager getTelephonyManager(Context _mContext) {
        return (TelephonyManager) _mContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * 得到机型信息
     *
     * @return
     */
    public static String getMobileModel() {
        return Build.MODEL;
    }

    /**
     * 获取app版本号。
     *
     * @return
     */
    public static String getVersionName(Context activity) {
        // Returns "" for a null context or an unknown package. It may return null if the package
        // declares no versionName.
        if (activity == null) {
            return "";
        }
        PackageManager manager;
        PackageInfo packInfo;
        String version = "";
        try {
            manager = activity.getPackageManager();
            packInfo = manager.getPackageInfo(activity.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * 获取系统版本号：android4.1
     */
    public static String getOSVersionInfo() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * 获取用户代理：访问http请求时需要传递给服务端。
     *
     * @return
     */
    public static String getUserAgentInfo() {
        String userAgent = "";
        // Produces text of the form Android<release>-<manufacturer>-<product>(<model>), with no
        // spaces added between the parts.
        userAgent += "Android" + getOSVersionInfo() + "-" + getDeviceName2() + "(" + getMobileModel() + ")";

        return userAgent;
    }

    /**
     * 获取内置SD卡、物理卡空间大小
     *
     * @return
     */
    public static String[] getSdCard() {
        // Index 0 holds total external storage and index 1 holds free space, both formatted by
        // `StringUtils.byte2XB`. A slot stays null if formatting gives an empty string.
        String[] arr = new String[2];
        long nSDFreeSize = StorageCheckor.getAvailableExternalMemorySize();// 获得sd卡剩余容量，即可用大小
        String XB = StringUtils.byte2XB(nSDFreeSize);
        if (!StringUtils.isEmpty(XB)) {
            arr[1] = XB;
        }

        long nSDAllSize = StorageCheckor.getTotalExternalMemorySize();// 获得sd卡总容量，即全部大小
        XB = StringUtils.byte2XB(nSDAllSize);
        if (!StringUtils.isEmpty(XB)) {
            arr[0] = XB;
        }

        return arr;
    }

    /**
     * 获取最大可使用内存
     *
     * @return 最大可使用内存 单位byte
     */
    public static long getMemorySize() {
        long dalvikMaxMemorySize = Runtime.getRuntime().maxMemory();
        return dalvikMaxMemorySize;
    }

    /**
     * 已分配内存
     * @return
     */
    public static long getAllocatedMemorySize() {
        long dalvikMaxMemorySize = Runtime.getRuntime().totalMemory();
        return dalvikMaxMemorySize;
    }

    /**
     * 剩余内存
     *
     * @return 剩余内存 单位byte
     */
    public static long getAvailableMemorySize() {
        // Max heap minus the heap already allocated, i.e. how far the heap can still grow. Free
        // space inside the allocated heap is not counted. For example, a 256 MB max with 64 MB
        // allocated gives 192 MB.
        return getMemorySize() - getAllocatedMemorySize();
    }

    private static AudioManager getAudioManager(Context ctx) {
        return (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 是否没有声音
     *
     * @return
     */
    public static boolean isSlience(Context ctx) {
        AudioManager am = getAudioManager(ctx);

        // Only the music stream is checked, which is the same stream the other volume helpers read
        // and set.
        int currentVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        return currentVol == 0 ? true : false;
    }

    public static int getMaxVolume(Context ctx) {
        AudioManager am = getAudioManager(ctx);

        int maxVol = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        return maxVol;
    }

    /**
     * 得到当前音量
     *
     * @param ctx
     * @return
     */
    public static int getCurrentVolume(Context ctx) {
        AudioManager am = getAudioManager(ctx);

        int maxVol = am.getStreamVolume(AudioManager.STREAM_MUSIC);

        return maxVol;
    }

    public static void setVolume(Context ctx, int value) {
        AudioManager am = getAudioManager(ctx);
        // Flags are 0, so no volume UI or sound is requested. The value is in the stream's own
        // steps, from 0 to `getMaxVolume`.
        am.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
    }

    public static String getDuration(String duration) {
        String ret = duration;
        // Empty input becomes "00:00". Text with a colon only loses a leading "00:", so "00:05:30"
        // becomes "05:30". Plain seconds are converted first, so "330" becomes "00:05:30" and then
        // "05:30".
        if (StringUtils.isEmpty(ret)) {
            ret = "00:00";
        } else {
            if (ret.indexOf(":") > -1) {
                if (ret.startsWith("00:")) {
                    ret = ret.substring("00:".length());
                }
            } else {
                long initSec = StringUtils.toLong(ret, 0);
                ret = convertSecondsToDuration(initSec);
                if (ret.startsWith("00:")) {
                    ret = ret.substring("00:".length());
                }
            }
        }
        return ret;
    }

    private static String convertSecondsToDuration(long lSeconds) {
        // Whole days are split off before hours, so 90061 seconds gives 1 day and 3661 seconds
        // left, i.e. 01:01:01. The result is then "1d 01:01:01", which `getDuration` leaves
        // untouched because it does not start with "00:".
        long lDays = lSeconds / (24 * 3600);
        long lHour = (lSeconds - lDays * 24 * 3600) / 3600;
        long lMinute = (lSeconds - lDays * 24 * 3600 - lHour * 3600) / 60;
        long lSecond = lSeconds - lDays * 24 * 3600 - lHour * 3600 - lMinute * 60;
        StringBuffer sb = new StringBuffer();
        if (lHour < 10) {
            sb.append("0");
        }
        sb.append(lHour);
        sb.append(":");
        if (lMinute < 10) {
            sb.append("0");
        }
        sb.append(lMinute);
        sb.append(":");
        if (lSecond < 10) {
            sb.append("0");
        }
        sb.append(lSecond);
        return lDays > 0 ? lDays + "d " + sb.toString() : "" + sb.toString();
    }

    /**
     * Reused `Time` instance for the 24-hour clock, created lazily on the first call.
     */
    protected static Time mDefaultTime = null;

    /**
     * @return 返回的时间格式：24小时制
     */
    public static String getCurrentTimeBy24Hour() {
        if (mDefaultTime == null) {
            mDefaultTime = new Time();
        }
        mDefaultTime.setToNow();
        // Only minutes are zero-padded, so five past nine gives "9:05".
        return (mDefaultTime.minute >= 10) ? (mDefaultTime.hour + ":" + mDefaultTime.minute) : (mDefaultTime.hour + ":0" + mDefaultTime.minute);
    }

    /**
     * @return 返回的时间格式：12小时制
     */
    public static String getCurrentTImeBy12Hour() {
        String time = "";
        String tempHour = "";
        String tempMinuts = "";
        Calendar mCalendar = Calendar.getInstance();
        // `Calendar.HOUR` runs from 0 to 11, so twelve o'clock shows as "00", and an AM_PM value
        // of 1 marks the afternoon.
        int mHour = mCalendar.get(Calendar.HOUR);
        if (mHour < 10) {
            tempHour = "0" + mHour;
        } else {
            tempHour = String.valueOf(mHour);
        }
        int mMinuts = mCalendar.get(Calendar.MINUTE);
        if (mMinuts < 10) {
            tempMinuts = "0" + mMinuts;
        } else {
            tempMinuts = String.valueOf(mMinuts);
        }
        String ampm = "am";
        // 上下午
        if (mCalendar.get(Calendar.AM_PM) == 1) {
            ampm = "pm";
        }

        time = tempHour + ":" + tempMinuts + ampm;
        return time;
    }

    public static boolean ifLandscape(Context mContext) {
        // A null context counts as not landscape, and so does an undefined orientation.
        if (mContext == null) {
            return false;
        }
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 格式化当前时间返回值，参考 mDefaultFomatter.
     *
     * @return 返回字符串
     */
    public static String getCurrentTimeWithFormat(String format) {

        SimpleDateFormat sDateFormat;
        try {
            // An invalid or null pattern throws here, and the method returns null instead of a
            // string.
            sDateFormat = new SimpleDateFormat(format);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return sDateFormat.format(new Date());
    }

    /**
     * 判断当前时间是否在构造的时间段内
     *
     * @param currentDay 当前时间
     * @param startDay   开始时间
     * @param endDay     结束时间
     * @return
     */
    public static boolean checkCurrentDay(String currentDay, String startDay, String endDay) {
        // All three arguments must be non-empty, and the bounds are inclusive. Comparison is by
        // plain string order, which matches time order only for fixed-width, zero-padded values in
        // the same format, such as yyyy-MM-dd.
        return (!(StringUtils.isEmpty(currentDay) || StringUtils.isEmpty(startDay) || StringUtils.isEmpty(endDay)))
                && (currentDay.compareTo(startDay) == 0 || currentDay.compareTo(startDay) > 0)
                && (currentDay.compareTo(endDay) == 0 || currentDay.compareTo(endDay) < 0);

    }

    /**
     * 验证Email地址.
     *
     * @param mEmail
     * @return
     */
    public static boolean verifyEmail(String mEmail) {
        boolean isEmail = false;
        if (!StringUtils.isEmpty(mEmail)) {
            Pattern p = Pattern.compile(REGEX_EMAIL);
            Matcher m = p.matcher(mEmail);
            isEmail = m.matches();
        }
        return isEmail;
    }

    /**
     * 验证电话号码。 11位数字
     *
     * @param mPhoneNumber
     * @return
     */
    public static boolean verifyPhoneNumber(String mPhoneNumber) {
        boolean isEmail = false;
        if (!StringUtils.isEmpty(mPhoneNumber)) {
            Pattern p = Pattern.compile(REGEX_PHONE_NUMBER);
            Matcher m = p.matcher(mPhoneNumber);
            // `find()` behaves like a full match here because the pattern is anchored with ^ and
            // $.
            isEmail = m.find();
        }
        return isEmail;
    }

    /**
     * 验证密码。 6 - 16位（大小写英文+数字）
     *
     * @param mPwd
     * @return
     */
    public static boolean verifyPwd(String mPwd) {
        boolean isPwd = false;
        if (!StringUtils.isEmpty(mPwd)) {
            Pattern p = Pattern.compile(REGEX_PWD);
            Matcher m = p.matcher(mPwd);
            isPwd = m.find();
        }
        return isPwd;
    }

    /**
     * 在播放地址后追加msessionid参数（IMEI的Base64编码）
     *
     * @param mPlayAddr http开头的播放地址
     * @return
     */
    public static String playAddrAddSid(String mPlayAddr) {
        // The address must start with "http" in any letter case, and a device identifier must be
        // available. Otherwise the address is returned unchanged.
        if (!StringUtils.isEmpty(mPlayAddr) && mPlayAddr.toLowerCase().startsWith("http")
                && Utility.getIMEI(QYVedioLib.s_globalContext) != null) {
            if (mPlayAddr.indexOf("?") > -1) {
                mPlayAddr += "&";
            } else {
                mPlayAddr += "?";
            }
            // Line breaks are removed from the Base64 text so the parameter stays on one URL line.
            String mMsessionid = Base64.encodeToString(Utility.getIMEI(QYVedioLib.s_globalContext).getBytes(),
                    0).replace("\n", "").trim();
            mPlayAddr += "msessionid=" + mMsessionid;
        }
        return mPlayAddr;
    }

    public static String getAddr(String host) {

        String str = "";
        // "http" may appear anywhere in the string. Empty input or text without "http" returns "".
        if (StringUtils.isEmpty(host) || host.indexOf("http") == -1) {
            return str;
        }

        // The text after "://" up to the first "/" is taken as the host, without any ":port".
        String[] domainame = host.substring(host.indexOf("://") + 3).split("/");
        // A port is stripped only when its colon comes after any closing "]", so "[::1]:80"
        // becomes "[::1]", while "[::1]" keeps its inner colons.
        int portSep = domainame[0].lastIndexOf(':');
        if (portSep > domainame[0].lastIndexOf(']')) {
            domainame[0] = domainame[0].substring(0, portSep);
        }

        try {
            InetAddress addrs = InetAddress.getByName(domainame[0]);
            DebugLog.log("getAddr", host + "===..." + domainame[0] + "<<===" + addrs.getHostAddress() + "====");
            str = addrs.getHostAddress();
        } catch (Exception e) {
            DebugLog.log("getAddr", " PlayerUtils.getAddr()  exception !!,host :" + host);
            e.printStackTrace();
            // If resolution fails, the bare host text is returned instead of an IP.
            str = domainame[0];
        }
        return str;
    }

    /**
     * 在SD卡上创建目录
     *
     * @param fileDir
     */
    public static boolean createDirFromExternalStorage(String fileDir) {
        File file;
        // 判断sd卡是否挂载
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        // Returns true when the directory already exists or `mkdirs` succeeds. It returns false
        // when external storage is not mounted or creation fails.
        boolean isCreated = true;
        if (sdCardExist) {
            File sdDir = Environment.getExternalStorageDirectory();//获取根目录
            file = new File(sdDir + "/" + fileDir);

            if (!file.exists()) {
                isCreated = file.mkdirs();
            }
        } else {
            isCreated = false;
        }

        return isCreated;
    }


    /**
     * 获取平台类型
     *
     * @return
     */
    public static String getPlatFormType() {
        // Any platform type other than GPAD, including one not set, is reported as "GPhone".
        return QYVedioLib.getInstance().getPlatformType() == Constants.PLATFORM_TYPE.GPAD ? "GPad" : "GPhone";
    }


    /**
     * 获取已登录VIP用户的uid
     *
     * @return
     */
    public static String getVipUid() {
        String uid = "";
        UserInfo userInfo = QYVedioLib.getUserInfo();
        // A uid is returned only for a logged-in user whose login response carries VIP data.
        if (userInfo == null || userInfo.getUserStatus() != UserInfo.USER_STATUS.LOGIN) {
            return uid;
        }

        if (userInfo.getLoginResponse() == null || userInfo.getLoginResponse().vip == null) {
            return uid;
        }
        // Both the VIP code and the type must equal these exact strings. Otherwise the method
        // returns "" even for a logged-in user.
        boolean isVip = !StringUtils.isEmpty(userInfo.getLoginResponse().vip.code)
                && !StringUtils.isEmpty(userInfo.getLoginResponse().vip.v_type)
                && "A00000".equals(userInfo.getLoginResponse().vip.code)
                && "1".equals(userInfo.getLoginResponse().vip.v_type);
        uid = isVip ? userInfo.getLoginResponse().getUserId() : "";
        return uid;
    }

    /**
     * 得到当前设备的屏幕大小
     *
     * @return
     */
    public static float getScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = QYVedioLib.s_globalContext.getResources().getDisplayMetrics();
        DecimalFormat df = new DecimalFormat("#.0", new DecimalFormatSymbols(Locale.US));
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        float dpi = dm.densityDpi;
        // Gives the diagonal in inches, rounded to one decimal. For example, 1080x1920 pixels at
        // 480 dpi gives sqrt(4852800) ≈ 2202.9, and 2202.9 / 480 ≈ 4.589, which becomes 4.6.
        // Locale.US keeps "." as the decimal mark so `Float.valueOf` can parse the formatted text.
        float size = Float.valueOf(df.format(Math.sqrt(w * w + h * h) / dpi));
        return size;
    }


    /**
     * 得到屏幕默认Density
     *
     * @return 屏幕默认Density
     */
    public static float getScreenDensity() {
        DisplayMetrics dm = new DisplayMetrics();
        dm = QYVedioLib.s_globalContext.getResources().getDisplayMetrics();

        // Logical density scale from the global context's display metrics. For example, 2.0 means
        // one dp is two pixels.
        return dm.density;
    }

    /**
     * 获取CPU频率
     *
     * @return
     */
    public static String getCpuClock() {
        String clock = "";
        try {
            // Any exception from `AndroidInfos` is caught, and the method then returns "".
            clock = AndroidInfos.getCPUClock();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clock;
    }
}
