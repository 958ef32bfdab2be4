/*
 * Handles the back key for the video screens. onCreate reads a side flag (0 for the left pane, any
 * other value for the right). If that side has a saved return-view list and a current UI, it asks
 * AbstractUI to step back; otherwise it shows an exit confirmation through onDraw. Confirming the
 * dialog records statistics and runs onDestroy, which resets the remind setting, finishes the
 * activity and kills the process. onBackMainUI uses the same checks to jump to the main UI
 * instead. One shared instance keeps the activity it was first created with.
 */
package org.velreren.android.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Process;

import com.landalia.mvideo.R;

import java.util.List;

import org.velreren.android.corejar.factory.SharedPreferencesFactory;
import org.velreren.android.corejar.utils.QyBuilder;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.controllerlayer.StatisticsUtil;
import org.velreren.android.video.ui.AbstractUI;
import org.velreren.android.video.ui.ReturnView;

/**
 * 返回键实现
 */
public class QyBackor implements IQiyi {
	
	/**
	 * 实例
	 */
	private static QyBackor _instance = null;
	/**
	 * 定义上下文对象
	 */
	protected Activity mActivity;
	
	/**
	 * 构造方法
	 */
	private QyBackor(Activity activity){
		mActivity = activity;
		
	}
	
	
	/**
	 * 取得实例
	 */
	public final synchronized static QyBackor getInstance(Activity activity) {
		// Later calls return the first instance and ignore the activity passed in, so the dialog
		// and finish always use the first activity.
		if (_instance == null) {
			_instance = new QyBackor(activity);
		}
		return _instance;
	}

	/**
	 * 实现接口,创建事件
	 * 
	 * Object ... objects: 
	 * 		1，页面状态, Integer 
	 *  
	 */
	@Override
	public boolean onCreate(Object ... objects) {
		int leftOrRight = 0;
		// With no side argument the back press goes straight to the exit dialog. When given,
		// objects[0] must be an Integer or the cast throws.
		if(!StringUtils.isEmptyArray(objects,1)){
			leftOrRight = (Integer)objects[0];
		}else{
			// 显示退出画面
			onDraw();
			return false;
		}
		
		// Example: onCreate(1) checks mReturnRightViewList and mCurrentRightAbstractUI, and an
		// empty right list shows the exit dialog instead of stepping back.
		if(leftOrRight == 0){
			List<ReturnView> rtnViewList = LogicVar.mReturnLeftViewList;
			if(!StringUtils.isEmptyList(rtnViewList) && LogicVar.mCurrentLeftAbstractUI != null){
				AbstractUI.showReturnUI(leftOrRight);
			}else{
				// 显示退出画面
				onDraw();
			}
		}else{
			List<ReturnView> rtnViewList = LogicVar.mReturnRightViewList;
			if(!StringUtils.isEmptyList(rtnViewList) && LogicVar.mCurrentRightAbstractUI != null){
				AbstractUI.showReturnUI(leftOrRight);
			}else{
				// 显示退出画面
				onDraw();
			}
		}
		
		// The result is false on every path, so a caller cannot tell a step back from an exit
		// prompt.
		return false;
	}


	@Override
	public boolean onResume(Object ... objects) {
		return false;
	}


	@Override
	public boolean onDraw(Object ... objects) {
		if (mActivity == null) {
			onDestroy();
		}
		String alert = mActivity.getString(R.string.dialog_exit);
		String alertMsg = mActivity.getString(R.string.dialog_exit_appl);
		
		// The listener records statistics before onDestroy, because onDestroy kills the process
		// and nothing after it runs.
		QyBuilder.call(mActivity, alert, alertMsg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StatisticsUtil.builder();
				onDestroy();
			}
		});
		return false;

	}


	@Override
	public boolean onPause(Object ... objects) {
		return false;
	}


	@Override
	public boolean onDestroy(Object ... objects) {
	
		// 将退出判断条件的设置值进行复及化
		SharedPreferencesFactory.setSettingAlreadyRemind(mActivity, "0");

		// finish is skipped when the activity is already finishing, so it is not finished twice
		// before the process is killed.
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.finish();
		}
		Process.killProcess(Process.myPid());
		return false;
	}
	
	public boolean onBackMainUI(Object ... objects){
		int leftOrRight = 0;
		if(!StringUtils.isEmptyArray(objects,1)){
			leftOrRight = (Integer)objects[0];
		}
		
		// Unlike onCreate, a missing side argument defaults to the left pane. A side with no
		// return history does nothing here rather than prompting to exit.
		if(leftOrRight == 0){
			List<ReturnView> rtnViewList = LogicVar.mReturnLeftViewList;
			if(!StringUtils.isEmptyList(rtnViewList) && LogicVar.mCurrentLeftAbstractUI != null){
				AbstractUI.showMainUI(leftOrRight);
			}
		}else{
			List<ReturnView> rtnViewList = LogicVar.mReturnRightViewList;
			if(!StringUtils.isEmptyList(rtnViewList) && LogicVar.mCurrentRightAbstractUI != null){
				AbstractUI.showMainUI(leftOrRight);
			}
		}
		return false;
	}
}
