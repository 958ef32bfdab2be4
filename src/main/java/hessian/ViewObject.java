/*
 * Serializable holder for view data returned by interface calls such as getViewObject.
 * WelcomeActivity passes an instance to PhoneMainActivity as an Intent extra, which relies on this
 * Serializable implementation. toString produces output only when DebugLog reports debug mode.
 */
package hessian;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * 接口返回的视图数据
 *
 */
public class ViewObject implements Serializable {

    private static final long serialVersionUID = -1123840255066182884L;

    public int code;
    public String event_id;
    public String recommend_attach;// 推荐attachment
    public String bkt;
    public List<Map<String, Object>> albumIdList;
    public Map<Integer, Object> albumArray;
    public Map<Integer, _A> changeAlbum;
    public int data;
    public List<_C> category; // 分类
    public String before;
    public String up_tm;
    public List<_A> rec_albums; // 推荐专辑
    public Map<Object, List<Object>> nav;// 导航

    public Map<Integer, List<String>> preset_keys;

    // 仅在调试模式下输出内容
    public String toString() {
    	// Stays empty when debugging is off, so logging an instance prints nothing.
    	String result = "";
    	if(DebugLog.isDebug()){
    	StringBuffer sb = new StringBuffer();
        sb.append("ViewObject <");
        sb.append("code:");
        sb.append(code);
        sb.append(", \n");
        sb.append("data:");
        sb.append(data);
        sb.append(", \n");
        // event_id, recommend_attach, bkt and rec_albums are never printed.
        sb.append("albumIdList:");
        sb.append(albumIdList);
        sb.append(", \n");
        sb.append("albumArray:");
        sb.append(albumArray);
        sb.append(", \n");
        sb.append("changeAlbum:");
        sb.append(changeAlbum);
        sb.append(", \n");
        sb.append("category:");
        sb.append(category);
        sb.append(", \n");
        sb.append("before:");
        sb.append(before);
        sb.append(", \n");
        sb.append("up_tm:");
        // up_tm is the only field passed through StringUtils.toStr with an empty default; the
        // others are appended as they are.
        sb.append(StringUtils.toStr(up_tm, ""));
        sb.append(", \n");
        sb.append("nav:");
        sb.append(nav);
        // No separator is written after nav, so preset_keys follows it directly on the same line.
        sb.append("preset_keys:");
        sb.append(preset_keys);
        sb.append("\n");
        sb.append(">");
        result = sb.toString();
    	}
        return result;
    }
}
