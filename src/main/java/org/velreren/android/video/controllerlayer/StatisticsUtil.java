/*
 * Keeps in-memory usage counters in a fixed array of string slots, writes them out as
 * tab-separated rows to a private file, and uploads that file on a background thread. Callers
 * report events through statistics(), which dispatches by Type to a helper that updates the slot
 * at the Type's position; most counters use the "key:count$key:count" text that exploitResult
 * rewrites. builder() appends one row built from all slots to the file, and send() reads the file
 * wrapped in begin/end markers, posts it, and on HTTP 200 trims only the rows that were sent. Ad
 * and push events bypass the file: they go to pingback tasks or straight to adStatsend as a single
 * form-posted line.
 */
package org.velreren.android.video.controllerlayer;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.URLConstants;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.Utility;

public class StatisticsUtil {
    public static final String AD_POSITION_SHOW = "1";
    public static final String AD_POSITION_SHOW_CLICK = "2";
    public static final String AD_SHOW = "3";
    public static final String AD_SHOW_CLICK = "4";
    private static final String File_Name = "qiyi_statistics";
    private static final String new_ad_File_Name = "new_ad_qiyi_statistics";
    private static File mNewAdFile = null;
    /**
     * Read once at class load, so the library's global context must already be set before this
     * class is first touched; every file path and device lookup below uses it.
     */
    private static Context context = QYVedioLib.s_globalContext;
    
    /**
     * Each position is both an event kind for statistics() and, for values below 34, the index of
     * that event's slot in statisticsItem; AD, PUSH_MSG and NEWAD never index the array.
     */
    public enum Type{
    	UPTIME(1),
    	DEVICE_ID(2),
    	KEY(3),
    	VERSION(4),
    	DETAILS_CLICK(9),
    	GPS_CLICK(13),
    	TAB_CLICK(14),
    	DOWNLOAD_CLICK(26),
    	COLLECTION_CLICK(27),
    	SHARE_CLICK(30),
    	CATEGORY_CONNECT_NET_TIME(31),
    	AD(101),
    	PUSH_MSG(102),
    	NEWAD(103);
    	
    	public int position = 0;
    	
    	Type(int position){
    		this.position = position;
    	}
    	
    }
    
    /**
     * Slot 0 is never written or emitted; builder() writes slots 1 to 33, so each row has 33
     * tab-separated fields, empty where a slot is unused or null.
     */
    private static String[] statisticsItem = new String[34];
    
    static{
        // Counter slots are seeded with every key they will accept at zero, because exploitResult
        // only increments keys already present: TAB_CLICK holds keys 1 to 9, GPS_CLICK keys 1 to
        // 8, SHARE_CLICK keys 1 and 2.
        statisticsItem[Type.UPTIME.position] = "";
        statisticsItem[Type.DEVICE_ID.position] = Utility.getIMEI(context);
        statisticsItem[Type.KEY.position] = QYVedioLib.param_mkey_phone;
        statisticsItem[Type.VERSION.position] = QYVedioLib.getClientVersion(context);
        statisticsItem[Type.TAB_CLICK.position] = "1:0$2:0$3:0$4:0$5:0$6:0$7:0$8:0$9:0";
        statisticsItem[Type.DOWNLOAD_CLICK.position] = "";
        statisticsItem[Type.COLLECTION_CLICK.position] = "0";
        statisticsItem[Type.DETAILS_CLICK.position] = "0";
        statisticsItem[Type.SHARE_CLICK.position] = "1:0$2:0";
        // Left null so the first connect-time entry is written without a leading "$" separator.
        statisticsItem[Type.CATEGORY_CONNECT_NET_TIME.position] = null;
        statisticsItem[Type.GPS_CLICK.position] = "1:0$2:0$3:0$4:0$5:0$6:0$7:0$8:0";
    	
    }
    
    private static long connectNetStartTime;
    private static long connectNetEndTime;
    private static int[] tabIds;
    
    /**
     * Must be called before any TAB_CLICK event, since statisticsTabClick loops over this array's
     * length.
     */
    public static void setTabIds(int[] ids){
    	tabIds  = ids;
    }

    /*
     * buttonId identifies the clicked control (tab, GPS choice, share target, ...);
     * obj carries extra data for some types, e.g. the tvId for DOWNLOAD_CLICK.
     */
    public static void statistics(Type type, int buttonId,Object...obj){
        switch (type) {
		case UPTIME:
			statisticsUpTime();
			break;
		case DETAILS_CLICK:
			statisticsDetailsClick();
			break;
		case GPS_CLICK:
			statisticsGpsClick(buttonId);
			break;

		case TAB_CLICK:
			statisticsTabClick(buttonId);
			break;

			
		case DOWNLOAD_CLICK:
			// DOWNLOAD_CLICK requires obj[0] to be an Integer; it is unboxed here, so a missing or
			// null value throws instead of being counted.
			int tvId = (Integer)obj[0];
			statisticsDownloadClick(tvId);
			break;
		case COLLECTION_CLICK:
			statisticsCollectionClick();
			break;

		case SHARE_CLICK:
			statisticsShareClick(buttonId);
			break;
		case CATEGORY_CONNECT_NET_TIME:
			statisticsConnectTime(buttonId,obj);
			break;
		case AD:
			statisticsAD(obj);
			break;
		case PUSH_MSG:
			statisticsPushMsg(obj);
			break;
		case NEWAD:
			statisticsADNew(obj);
			break;
		
		}

    }
    
    /**
     * The slot holds a plain decimal count, e.g. "0" becomes "1"; no key:count form is used for
     * this counter.
     */
    private static void statisticsCollectionClick(){
    	String countS = statisticsItem[Type.COLLECTION_CLICK.position];
		int count = Integer.valueOf(countS);
		statisticsItem[Type.COLLECTION_CLICK.position] = String.valueOf(count+1);
    }
    
    private static void statisticsDetailsClick(){
		String countS = statisticsItem[Type.DETAILS_CLICK.position];
		int count = Integer.valueOf(countS);
		statisticsItem[Type.DETAILS_CLICK.position] = String.valueOf(count+1);		
		DebugLog.log("StatisticsUtil","DetailsClick : " + statisticsItem[Type.DETAILS_CLICK.position]);
    }
    
    /**
     * Only share targets 1 and 2 are counted; any other id leaves the slot unchanged.
     */
    private static void statisticsShareClick(int btnId){
    	String text = statisticsItem[Type.SHARE_CLICK.position];
    	
    	switch (btnId) {
		case 1:
			String result = exploitResult(text,"1");
			statisticsItem[Type.SHARE_CLICK.position] = result;
			break;
		case 2:
			result = exploitResult(text,"2");
			statisticsItem[Type.SHARE_CLICK.position] = result;
			break;

		default:
			break;
		}
    }
    
    /**
     * Unlike the seeded counters, download keys are created on demand: starting from "", tvId 55
     * gives "55:1", a later tvId 60 gives "55:1$60:1", and a second 55 goes through exploitResult
     * to "55:2$60:1" in map order.
     */
    private static void statisticsDownloadClick(int tvId){
    	String text = statisticsItem[Type.DOWNLOAD_CLICK.position];
    	String result = exploitResult(text,String.valueOf(tvId));

    	if(result != null){
    		statisticsItem[Type.DOWNLOAD_CLICK.position] = result;
    	}else{
    		StringBuilder sb = new StringBuilder(text);
    		if(sb.length() == 0)
    			sb.append(String.valueOf(tvId)+":1");
    		else
    			sb.append("$"+tvId+":1");
    		statisticsItem[Type.DOWNLOAD_CLICK.position] = sb.toString();
    	}
   	
    }
    
    /*
     * Counts a click on the tab whose id is at index i of tabIds under key i+1.
     */
    private static void statisticsTabClick(int buttonId){

		// The tab key is the 1-based index of the matching id, not the id itself: with tabIds {40,
		// 41, 42}, a click on 42 increments key "3".
		for(int i =0;i<tabIds.length;i++){
			if(tabIds[i] == buttonId){
				String text = statisticsItem[Type.TAB_CLICK.position];
				String result = exploitResult(text,String.valueOf(i+1));
				statisticsItem[Type.TAB_CLICK.position] = result;
			}

		}
    }
    
    /**
     * Only choices 7 and 8 are counted, even though the seeded string also holds keys 1 to 6.
     */
    private static void statisticsGpsClick(int which){
    	
    	String text = statisticsItem[Type.GPS_CLICK.position];
    	
    	switch (which) {
		case 7:
			String result = exploitResult(text,"7");
			statisticsItem[Type.GPS_CLICK.position] = result;
			break;
		case 8:
			result = exploitResult(text,"8");
			statisticsItem[Type.GPS_CLICK.position] = result;
			break;

		default:
			break;
		}
    }
    
    /**
     * Overwrites rather than accumulates, so each row records the most recent time this event was
     * reported.
     */
    private static void statisticsUpTime(){
    	Date date = new Date();
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	String time = sdf.format(date);
    	statisticsItem[Type.UPTIME.position] = time;
    }
    
    /*
     * Parses "key:count$key:count..." and increments the count of key;
     * returns null if text is empty or has no such key.
     */
    private static String exploitResult(String text,String key){
    	String result = null;
    	
    	if(!StringUtils.isEmpty(text)){
    		Map<String,Integer> map = new HashMap<String,Integer>();
    		// Each entry must be "key:number"; an entry without a colon or with a non-numeric
    		// count throws while parsing.
    		String[] eves = text.split("\\$");
    		for(String s1 : eves){
    			String[] items = s1.split(":");
    			map.put(items[0], Integer.valueOf(items[1]));
    		}
    		
    		Integer value = map.get(key);
    		if(value != null){
    			int count = value;
    			map.put(key, count+1);

    			StringBuilder sb = new StringBuilder();
    			// The string is rebuilt from a HashMap, so entries come out in hash iteration
    			// order rather than input order, e.g. "1:0$2:0" with key "2" yields "1:0" and
    			// "2:1" joined by "$" in either order.
    			for(Map.Entry<String, Integer> e : map.entrySet()){
    				sb.append(e.getKey()+":"+e.getValue()+"$");
    			}
    			if(sb.length()>0)
    				sb.deleteCharAt(sb.length()-1);
    			
    			result = sb.toString();
    		}
    	}
    	
    	return result;
    }
    
    
    /**
     * Returns at once if the file is missing or unreadable; the upload and the trimming of sent
     * rows happen later on a new thread, so this call does not wait for the network.
     */
    public static void send(){
    	
    	DebugLog.log("StatisticsUtil","send");
    	
    	// This snapshot includes the 13-byte "databegin---\n" header and the 10-byte "dataend---"
    	// trailer, and its length is what removeSentRows later uses to find the unsent tail.
    	final byte[] data = sendByGetData();

    	if(data == null || data.length == 0)
    		return;

    	new Thread(){
    		public void run() {
    			HttpClient httpClient = new DefaultHttpClient();
    			try {
					HttpPost httpPost = new HttpPost(URLConstants.getIFACE_STATICS_URI());
					httpPost.setEntity(new ByteArrayEntity(data));
					HttpResponse response = httpClient.execute(httpPost);
					
					DebugLog.log("StatisticsUtil","send--start");
					
					// The sent rows are removed only on HTTP 200, so a failed or thrown send leaves
					// them in place for a later send.
					if (response.getStatusLine().getStatusCode() == 200) {
						DebugLog.log("StatisticsUtil","send--success");
						removeSentRows(data.length);
					}
						
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
    		};
    	}.start();

    }
    
    /**
     * Re-reads the file under the class lock so rows appended by builder() while the upload ran
     * are kept. Example: a 100-byte file gives sentLength 123 and begin 113; if the file has grown
     * to 150 bytes, now has 173 bytes and end is 163, so the last 50 bytes are written back as the
     * new file.
     */
    private static synchronized void removeSentRows(int sentLength){
    	byte[] now = sendByGetData();
    	int begin = sentLength - "dataend---".length();
    	int end = (now == null ? 0 : now.length) - "dataend---".length();
    	// If nothing was appended since the snapshot, or the file is gone and now is null, end is
    	// not past begin and the whole file is deleted.
    	if(end <= begin){
    		deleteFile();
    	}else{
    		writeToFile(new String(now, begin, end - begin), getFilePath(), false);
    	}
    }
    
    private static void deleteFile(){
    	File file = getFilePath();
    	if(file.isFile()){
    		file.delete();
    	}
    }
    
    /**
     * Synchronized with builder() and removeSentRows so a read never sees a half-written row;
     * returns null when the file does not exist or reading fails.
     */
    public static synchronized byte[] sendByGetData(){
    	
    	File file = getFilePath();
    	byte[] data = null;
    	
    	if(file.isFile()){
    		
    		InputStream in = null;
    		ByteArrayOutputStream out = null;;
    		
    		try {
				in = new FileInputStream(file);
				out = new ByteArrayOutputStream();
				
				byte[] buf = new byte[1024];
				int len = 0;
				out.write("databegin---\n".getBytes());
				
				while((len = in.read(buf)) != -1){
					out.write(buf,0,len);
				}
				
				out.write("dataend---".getBytes());
				
				data = out.toByteArray();
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(in != null)
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				
					if(out != null)
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
			}
    		
    	}
    	
    	return data;
    }
    
    /**
     * Each call appends one row holding the current slot values; the slots are not reset here, so
     * counters keep accumulating across rows.
     */
    public static synchronized void builder(){
    	
    	StringBuilder sb = new StringBuilder();
   	
    	for(int i = 1;i<statisticsItem.length;i++){
    		String item;
    		if(statisticsItem[i] == null)
    			item = "";
    		else
    			item = statisticsItem[i];
    		
    		sb.append(item);
 
    		if(i == statisticsItem.length -1){
    			sb.append("\n");
    		}else{
    			sb.append("\t");
    		}
    	}

    	// An existing file is appended to; otherwise it is created and written from the start.
    	File file = getFilePath();
    	try {
			if(file != null && file.isFile()){
				writeToFile(sb.toString(),file,true);
			}else{
				file.createNewFile();
				writeToFile(sb.toString(),file,false);
			}
			DebugLog.log("StatisticsUtil","build :" + sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
   	
    }
    
    private static File getFilePath(){
    	File path = context.getFilesDir();
    	File file = new File(path,File_Name);
    	return file;
    }
    
    
    /**
     * Failures are only printed, so a caller cannot tell whether the text reached the file.
     */
    private static void writeToFile(String text,File file,boolean append){
    	
    	OutputStream out = null;
    	try {
    	out = new FileOutputStream(file,append);
    	out.write(text.getBytes());
    	} catch (Exception e) {
    		e.printStackTrace();
   	} finally {
    		if (out != null)
    			try {
    				out.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    	}
    }
    
    /**
     * Expects at least six arguments with a Context first; objects[2] is not passed on, and the
     * login state is sent as 1 or 0.
     */
    private static void statisticsAD(Object...objects){
    	if(objects != null){
    		IfaceDataTaskFactory.mIfaceAdPingback.todo((Context)objects[0],objects[1].toString(), null, objects[3], objects[4],objects[5],UserInfoController.isLogin(null)?1:0);
    	}
    }
    private static  void statisticsADNew(Object...obj){
  		if(null==obj){
			if(DebugLog.isDebug())
				DebugLog.log("newad","statisticsADNew null == obj");
  			return ;
  		}
  		
  		// Rejects the call when the array fails the library's three-element emptiness check, since
  		// obj[0] to obj[2] are read below.
  		if(StringUtils.isEmptyArray(obj, 3)){
			if(DebugLog.isDebug())
				DebugLog.log("newad","statisticsADNew obj is not 3 len");
  			return;
  		}
  		
        // Builds one line of ten tab-separated fields: obj[0], a literal "1", obj[1], obj[2], the
        // encoded IMEI, the app key, the client version, a timestamp, the MAC address and the
        // OpenUDID.
        StringBuilder sb = new StringBuilder(50);
        sb.append(obj[0]).append("\t");

        sb.append("1").append("\t");
        sb.append(obj[1]).append("\t");
        sb.append(obj[2]).append("\t");
        sb.append(StringUtils.encoding(Utility.getIMEI(context))).append("\t");
       
        sb.append(QYVedioLib.param_mkey_phone).append("\t");
        sb.append(QYVedioLib.getClientVersion(context)).append("\t");
        sb.append(getStringDate()).append("\t");
        sb.append(Utility.getMacAddress(context)).append("\t");
        sb.append(QYVedioLib.getOpenUDID()).append("\n");

        if(DebugLog.isDebug())
        	DebugLog.log("ad","statisticsADNew sb :"+sb.toString());
    	
        // New-ad lines are posted immediately, one request per event, instead of going through the
        // statistics file.
        adStatsend(sb.toString());
        

    }
    
    /**
     * Reads mNewAdFile raw, with no begin/end markers, and returns null when that field is null or
     * does not point to a regular file.
     */
    public static byte[] sendByGetDataNewAd(){
    	byte[] data = null;
    	
    	File file = mNewAdFile;
    	if(file != null && file.isFile()){
    		
    		InputStream in = null;
    		ByteArrayOutputStream out = null;;
    		
    		try {
				in = new FileInputStream(file);
				out = new ByteArrayOutputStream();
				
				byte[] buf = new byte[1024];
				int len = 0;

				
				while((len = in.read(buf)) != -1){
					out.write(buf,0,len);
				}
				

				data = out.toByteArray();
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(in != null)
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				
					if(out != null)
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
			}
    		
    	}
    	
    	return data;
    }
    
    public static String getStringDate() {
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss.ms");
        String dateString = formatter.format(currentTime);
        return dateString;
    }
    
    /**
     * Expects at least five arguments with a Context first; obj[2] is not passed on.
     */
    private static void statisticsPushMsg(Object...obj){
    	if(obj != null){
    		IfaceDataTaskFactory.mIfacePushMsgPingback.todo((Context)obj[0],obj[1].toString(), null, obj[3], obj[4]);
       	}
    }
    
    /**
     * Appends one "url:value" entry per call, using "$" once the slot is non-null. With any extra
     * argument the value is -1 in place of a duration; otherwise it is the end time minus the
     * start time set by the two setters, cast to int, e.g. start 1000 and end 1350 for url 5 gives
     * "5:350".
     */
    private static void statisticsConnectTime(int url,Object...obj){
    	
    	String text = statisticsItem[Type.CATEGORY_CONNECT_NET_TIME.position];
    	String result = text;
    	
    	if(!StringUtils.isEmptyArray(obj)){
        	if(result == null){
        		result = new StringBuilder(String.valueOf(url)).append(":-1").toString();
        	}else{
        		result = new StringBuilder(String.valueOf(result)).append("$").append(url).append(":-1").toString();
        	}
    	}else{
    		int connectTimeIn = (int)(connectNetEndTime-connectNetStartTime);
    		if(result == null){
	        	result = new StringBuilder(String.valueOf(url)).append(":").append(connectTimeIn).toString();
    		}else{
    			result = new StringBuilder(String.valueOf(result)).append("$").append(url).append(":").append(connectTimeIn).toString();
    		}
    	}
    	
		statisticsItem[Type.CATEGORY_CONNECT_NET_TIME.position] = result;
    	
    }
    
    /**
     * The start and end times are shared statics, so they must both be set for a request before
     * its CATEGORY_CONNECT_NET_TIME event is reported.
     */
    public static void setCategoryConnectStartTime(long time){
    	connectNetStartTime = time;
    }
    
    public static void setCategoryConnectEndTime(long time){
    	connectNetEndTime = time;
    }
    
	/**
	 * Does nothing for empty data; otherwise posts on a new thread and only logs the outcome, so a
	 * failed line is not retried or stored.
	 */
	public static void adStatsend(final String statData) {
		// 统计
		DebugLog.log("StatisticsUtil", "adStatsend");
		if(!StringUtils.isEmpty(statData)){
			DebugLog.log("newad", "statdata::::"+statData.toString());
			new Thread() {
				public void run() {
					HttpClient httpclient = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(URLConstants.getIFACE_AD_STATICS_URI());  
					try {
						List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
						// The whole line goes as the single URL-encoded form field "m_adf".
						nameValuePairs.add(new BasicNameValuePair("m_adf", statData));  
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));  
						HttpResponse response = httpclient.execute(httppost);  
						
						if (response.getStatusLine().getStatusCode() == 200) {
							DebugLog.log("newad", "send--success");
						} else {
							DebugLog.log("newad", "send--failed");
						}
					} catch (Exception e) {
						DebugLog.log("newad", "send--Exception");
					} finally {
						httpclient.getConnectionManager().shutdown();
					}
				};
			}.start();
		}
	}
    
}
