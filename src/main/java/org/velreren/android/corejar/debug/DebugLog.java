/*
 * Writes Android info-level log lines that appear only after setIsDebug(true), since the static
 * switch starts off, and dumps video data for inspection. The static log methods do the filtering
 * and formatting. The instance helper Log tags each message with the runtime class name of the
 * object. PrintViewObjet walks a ViewObject's categories and album groups, gathers every album id
 * it finds, and then prints the matching albumArray entries. Print_Category prints a category tree
 * depth-first by recursion.
 */
package org.velreren.android.corejar.debug;

import android.util.Log;

import hessian.ViewObject;
import hessian._A;
import hessian._C;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.utils.StringUtils;

public class DebugLog {
	/**
	 * getClass() is resolved at runtime, so a subclass instance gets its own simple name here, not
	 * "DebugLog".
	 */
	protected final String TAG = this.getClass().getSimpleName();
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  //配置是否输出LOG的开关
    private static boolean isDebug = false;

    public static void setIsDebug(boolean isDebug) {
    	DebugLog.isDebug = isDebug;
    }
    
    public static boolean isDebug() {
        return isDebug;
    }
  
    /**
     * Nothing is written if the name is empty, the message is null, or the switch is off. The name
     * is both the Android tag and the prefix, so log("Net", "x") writes "[INFO Net] x" under tag
     * Net.
     */
    public static void log(String LOG_CLASS_NAME, Object log) {
        if(StringUtils.isEmpty(LOG_CLASS_NAME) || null == log || !isDebug)
            return ;
       
        Log.i(LOG_CLASS_NAME, "[INFO " + LOG_CLASS_NAME + "] " + log);
    }
    
    /**
     * Only TAG is checked for emptiness here. LOG_CLASS_NAME goes into the prefix as given, so a
     * null one prints as "[INFO null]".
     */
    public static void log(String TAG, String LOG_CLASS_NAME, Object log) {
        if(StringUtils.isEmpty(TAG) || null == log || !isDebug)
            return ;
       
        Log.i(TAG, "[INFO " + LOG_CLASS_NAME + "] " + log);
    }
    
    /**
     * Goes through the two-argument log, so these instance messages obey the same isDebug switch
     * and null checks.
     */
    protected void Log(Object obj){
    	log(TAG, obj);
    }
    
    /**
     * Title: PrintViewObjet<br>
     * Description: 打印ViewObjet<br>
     */
    public void PrintViewObjet(ViewObject viewObj){
    	if(viewObj == null){
    		return ;
    	}
    	// Gathers ids from all albumIdList entries in order, so the later albumArray pass prints
    	// albums in that same order.
    	List<String> tmepAarrayList = new ArrayList<String>();
    	Log("\nviewObj.code:" + viewObj.code);
    	Log("viewObj.data:" + viewObj.data);
    	Log("viewObj.before:" + viewObj.before);
    	Log("viewObj.up_tm:" + viewObj.up_tm);
    	if(viewObj.category != null){
    		Log("Print_Category begin");
    		for(int i = 0; i < viewObj.category.size(); i ++){
    			Log("Category" + i + ":"+ viewObj.category.get(i));
    		}
    		Log("Print_Category end");
    	}
    	if(viewObj.albumIdList != null){
    		Log("albumIdList begin");
    		for(int i = 0; i < viewObj.albumIdList.size(); i ++){
    			String name = (String) viewObj.albumIdList.get(i).get("name");
    			if(name != null)
    				Log("name:" + name);
    			else Log("name: null");
    			// Each albumIdList entry is a map, and its "idlist" value is cast to a list of id
    			// strings.
    			List<String> albumIdList = (List<String>) viewObj.albumIdList.get(i).get("idlist");
    			for(int j = 0; j < albumIdList.size(); j ++){
    				Log(" albumIdList:" + j + ":"+ albumIdList.get(j));
    				tmepAarrayList.add(albumIdList.get(j));
    			}
    			Log("albumIdList end");
    		}
    		int len = tmepAarrayList.size();
    		Log("albumArray begin");
    		for(int i = 0; i < len; i ++){
    			// Each collected id string is turned into an int by StringUtils.toInt, which is
    			// given -1 as its default, and that int is the albumArray lookup key.
    			Log(" album " + i + ":"+ viewObj.albumArray.get(StringUtils.toInt(tmepAarrayList.get(i), -1)).toString());
    		}
    		Log("albumArray end");
    	}
    }
    
    /**
     * Prints a node's _id and _n first, then recurses into each child in _c. The output is
     * therefore a pre-order listing of the whole subtree.
     */
    public void Print_Category(_C treeNode){
    	if(treeNode == null){
    		return ;
    	}
    	Log("viewObj.code:" + treeNode._id);
    	Log("viewObj.data:" + treeNode._n);
    	if(treeNode._c != null){
    		for(int i = 0; i < treeNode._c.size(); i ++){
    			Print_Category(treeNode._c.get(i));
    		}
    	}
    }
    
    public void Print_Album(_A videoInfo){
    	Log("viewObj.data:" + videoInfo.toString());
    }

}
