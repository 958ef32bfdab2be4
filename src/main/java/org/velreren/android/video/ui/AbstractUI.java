/*
 * Base for the app's screens, each of which owns a content view (includeView) placed inside a
 * shared host layout (mAbstractView). The UIs are split into two independent pages, left for page
 * 0 and right for any other value, and each page has a current-UI slot and a back list held in
 * static LogicVar fields. showUI pushes the ReturnView of the UI now in the container onto its
 * page's list, capped at 20, and then swaps in its own view. showReturnUI pops the newest entry
 * and restores it, and showMainUI jumps back to the oldest entry and clears the list. The class
 * also provides helpers for filling text views, wiring clicks and showing a reusable progress
 * dialog.
 */
package org.velreren.android.video.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.mvideo.R;

import hessian.ViewObject;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.DownloadObject;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.controllerlayer.asyncprocess.AsyncTaskObject;
import org.velreren.android.video.ui.phone.PhoneSearchListUI;

/**
 * <p> 所有界面UI的父类，基类。<br>
 * 用于默认实现一些基本接口，变量的提取<br>
 * 一些基本方法的封装。
 */
public abstract class AbstractUI implements IUI, View.OnClickListener {
	/**
	 * Holds the subclass's simple name, so logging and the default request key in isCanRequest
	 * differ for each subclass.
	 */
	public final String TAG = getClass().getSimpleName();
	protected RelativeLayout mLockMarkView;
	protected PopupWindow mLockMarKPopupWindow;
	protected Activity mActivity;
	/**
	 * mAbstractView is the host layout that holds mainContainer and the search bar; includeView is
	 * this UI's own content, which is added to the container and searched by the text and click
	 * helpers.
	 */
	protected View mAbstractView, includeView;
	protected ProgressDialog mLoadingBar;
	/**
	 * Snapshot filled by setReturnView; it is what gets pushed onto a back list when another UI
	 * replaces this one.
	 */
	protected ReturnView mReturnView;
	protected ViewObject mViewObject;
	protected static final String N = "\n";

	/**
	 * A first extra argument, when present, is cast to View and becomes the host layout, so it
	 * must be a View.
	 */
	protected AbstractUI(Activity _mActivity, Object... obj) {
		mActivity = _mActivity;
		if (!StringUtils.isEmptyArray(obj, 1)) {
			mAbstractView = (View) obj[0];
		}
		mReturnView = new ReturnView();
	}

	protected Object[] getForStatistics(int type) {
		// Only slot 0 is filled with the type; the other three slots are left null for the caller
		// to fill.
		Object[] mForStatistics = new Object[4];
		mForStatistics[0] = type;
		return mForStatistics;
	}

	/**
	 * 重置基础数据
	 */
	public void reset() {
	}

	/**
	 * set current UI<br>
	 * 用于保存一开始时显示的UI主view
	 * <div>
	 * page有
	 * <ul>
	 * <li>0 : leftAbstractUI</li>
	 * <li>其他 : rightAbstractUI</li>
	 * </ul>
	 * </div>
	 */
	protected void setCurrentUI(int page) {
		// The previous holder of the slot is released unless it is this same instance, so calling
		// this again from the current UI does not release itself.
		if (page == 0) {
			if ((LogicVar.mCurrentLeftAbstractUI != null) && (!LogicVar.mCurrentLeftAbstractUI.equals(this))) {
				LogicVar.mCurrentLeftAbstractUI.release();
			}
			LogicVar.mCurrentLeftAbstractUI = this;
		} else {
			if ((LogicVar.mCurrentRightAbstractUI != null) && (!LogicVar.mCurrentRightAbstractUI.equals(this))) {
				LogicVar.mCurrentRightAbstractUI.release();
			}
			LogicVar.mCurrentRightAbstractUI = this;
		}
	}

	/**
	 * 判断是否能够重新拉取数据<br>
	 * 由请求管理器按传递的 string_sign 判断，string_sign 为空时使用 TAG。
	 */
	public boolean isCanRequest(String string_sign) {
		// An empty key falls back to TAG, which gives each subclass its own key in the request
		// manager.
		if (StringUtils.isEmpty(string_sign)) {
			string_sign = TAG;
		}
		return QYVedioLib.mSyncRequestManager.isCanRequest(string_sign);
	}

	protected void clearHiddenStatusBar() {
		if (mActivity != null) {
			mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}


	/**
	 * With valueResId 0, _txt[0] is used as literal text, for example "  Foo " shown as "Foo";
	 * otherwise the string resource is formatted with all of _txt as its arguments. includeView
	 * must already be set, because here it is not null-checked.
	 */
	protected void setText(int viewResId, int valueResId, Object... _txt) {
		if (!StringUtils.isEmptyArray(_txt)) {
			TextView mTextView;
			mTextView = (TextView) includeView.findViewById(viewResId);
			if (mTextView != null) {
				if (StringUtils.isEmpty(String.valueOf(_txt[0]))) {
					_txt[0] = "";
				}
				mTextView.setText(valueResId == 0 ? String.valueOf(_txt[0]).trim() : mActivity.getString(valueResId, _txt).trim());
			}
		}
	}

	/**
	 * Same rules as setText, applied to an EditText.
	 */
	protected void setEditText(int viewResId, int valueResId, Object... _txt) {
		if (!StringUtils.isEmptyArray(_txt)) {
			EditText mEditText;
			mEditText = (EditText) includeView.findViewById(viewResId);
			if (mEditText != null) {
				if (StringUtils.isEmpty(String.valueOf(_txt[0]))) {
					_txt[0] = "";
				}
				mEditText.setText(valueResId == 0 ? String.valueOf(_txt[0]).trim() : mActivity.getString(valueResId, _txt).trim());
			}
		}
	}

	protected void setOnClickListening(int viewResId) {
		// Views missing from includeView are skipped, and clicks on the found views go to this
		// UI's onClick.
		if ((includeView != null) && (includeView.findViewById(viewResId) != null)) {
			includeView.findViewById(viewResId).setOnClickListener(this);
		}
	}

	protected LinearLayout getMainContentView() {
		// Needs mAbstractView to be set; a null result (no mainContainer) makes the navigation
		// methods return without changing anything.
		return (LinearLayout) mAbstractView.findViewById(R.id.mainContainer);
	}

	protected void setSearchBarVisible(View mAbstractView, Object... objects) {
		mAbstractView.findViewById(R.id.phone_main_search_layout).setVisibility(View.VISIBLE);
		// The shared TopUI is created on the first call only and is bound to the host view passed
		// at that time; onCreate runs again on every call.
		if (TopUI.mTopUI == null) {
			TopUI.mTopUI = TopUI.getInstance(mActivity, mAbstractView);
		}
		TopUI.mTopUI.onCreate(objects);
	}

	protected void setSearchBarInVisible() {
		mAbstractView.findViewById(R.id.phone_main_search_layout).setVisibility(View.GONE);
	}

	protected void setReturnView(Object mTopTitle, int mNaviVisibility, int whichNaviHighlight) {
		// Captures includeView as it is at the time of the call, so this must run after the
		// content view is built.
		mReturnView.view = this.includeView;
		mReturnView.mTopTitle = mTopTitle;
		mReturnView.whichNaviHighlight = whichNaviHighlight;
		mReturnView.mNaviVisibility = mNaviVisibility;
		mReturnView.mAbstractUI = this;
	}

	/* show Methods */

	/**
	 * <p> 基本方法，显示本UI的所有UI元素<br>
	 * 主要先把之前的view保存到返回列表中<br>
	 * 然后移除之前的view, 把本主UI的view添加到 主viewpage 中显示.
	 */
	@Override
	public void showUI(int page, Object... objects) {
		LinearLayout mMainContainer = getMainContentView();
		if (mMainContainer == null)
			return;
		AbstractUI mAbstractUI;
		// An empty container means nothing is pushed, so the first UI shown leaves its back list
		// unchanged.
		if (mMainContainer.getChildCount() > 0) {
			if (page == 0) {
				// At 20 entries the oldest is dropped before the push, so 20 becomes 19 and then
				// 20 again. The trim happens even when the current child has no AbstractUI tag and
				// nothing is added.
				if (LogicVar.mReturnLeftViewList.size() >= 20) {
					LogicVar.mReturnLeftViewList.remove(0);
				}
				// The outgoing UI is found through the tag of the container's first child; only a
				// tag holding an AbstractUI is pushed.
				mAbstractUI = (AbstractUI) mMainContainer.getChildAt(0).getTag();
				if (mAbstractUI != null) {
					LogicVar.mReturnLeftViewList.add(mAbstractUI.mReturnView);
				}
			} else {
				if (LogicVar.mReturnRightViewList.size() >= 20) {
					LogicVar.mReturnRightViewList.remove(0);
				}
				mAbstractUI = (AbstractUI) mMainContainer.getChildAt(0).getTag();
				if (mAbstractUI != null) {
					LogicVar.mReturnRightViewList.add(mAbstractUI.mReturnView);
				}
			}
			// Clearing first leaves a single child, which is what the next showUI reads at index
			// 0.
			mMainContainer.removeAllViews();
		}

		mMainContainer.addView(includeView);
	}

	/**
	 * 主UI 返回界面处理<br>
	 * 去掉重复的PhoneSearchListUI, 如果上一个view是重复的，执行下一个
	 */
	public static void showReturnUI(int page, Object... objects) {
		if (page == 0) {
			if (!StringUtils.isEmptyList(LogicVar.mReturnLeftViewList)) {
				ReturnView mReturnView = LogicVar.mReturnLeftViewList.get(LogicVar.mReturnLeftViewList.size() - 1);

				//  去掉重复的PhoneSearchListUI, 如果上一个view是重复的，执行下一个
				if (mReturnView.mAbstractUI instanceof PhoneSearchListUI) {
					mReturnView = LogicVar.mReturnLeftViewList.get(LogicVar.mReturnLeftViewList.size() - 1);
					// Trailing search-list entries are dropped from the end. For example, [Home,
					// SearchA, SearchB] loses SearchB and then SearchA, and Home is restored.
					while (mReturnView.mAbstractUI instanceof PhoneSearchListUI) {
						LogicVar.mReturnLeftViewList.remove(LogicVar.mReturnLeftViewList.size() - 1);
						mReturnView = LogicVar.mReturnLeftViewList.get(LogicVar.mReturnLeftViewList.size() - 1);
					}
				}
				int index = LogicVar.mReturnLeftViewList.size() - 1;
				mReturnView = LogicVar.mReturnLeftViewList.get(index);
				if (mReturnView != null && mReturnView.view != null && LogicVar.mCurrentLeftAbstractUI != null) {
					LinearLayout mMainContainer = LogicVar.mCurrentLeftAbstractUI.getMainContentView();
					if (mMainContainer == null)
						return;
					// On the left page the outgoing UI gets onDestroy and then reset; the
					// right-page branch below calls only onDestroy.
					LogicVar.mCurrentLeftAbstractUI.onDestroy();
					LogicVar.mCurrentLeftAbstractUI.reset();
					LogicVar.mCurrentLeftAbstractUI = mReturnView.mAbstractUI;
					LogicVar.mCurrentLeftAbstractUI.onResume(objects);
					mMainContainer.removeAllViews();
					mMainContainer.addView(mReturnView.view);
					// The entry is removed only after its view is shown, so the list acts as a
					// stack and a failed check leaves it intact.
					LogicVar.mReturnLeftViewList.remove(index);
				}
			}
		} else {
			if (!StringUtils.isEmptyList(LogicVar.mReturnRightViewList)) {
				int index = LogicVar.mReturnRightViewList.size() - 1;
				ReturnView mReturnView = LogicVar.mReturnRightViewList.get(index);
				if (mReturnView != null && mReturnView.view != null && LogicVar.mCurrentRightAbstractUI != null) {
					LinearLayout mMainContainer = LogicVar.mCurrentRightAbstractUI.getMainContentView();
					if (mMainContainer == null)
						return;
					LogicVar.mCurrentRightAbstractUI.onDestroy();
					LogicVar.mCurrentRightAbstractUI = mReturnView.mAbstractUI;
					LogicVar.mCurrentRightAbstractUI.onResume(objects);
					mMainContainer.removeAllViews();
					mMainContainer.addView(mReturnView.view);
					LogicVar.mReturnRightViewList.remove(index);
				}
			}
		}
	}

	/**
	 * 返回主页面<br>
	 * 先移除当前的全部 view，然后显示主pageview的ui
	 */
	public static void showMainUI(int page, Object... objects) {
		// Index 0 is the oldest remaining entry; after more than 20 pushes it is no longer the
		// first screen, because showUI trims from the front.
		if (page == 0) {
			if (!StringUtils.isEmptyList(LogicVar.mReturnLeftViewList)) {
				int index = 0;
				ReturnView mReturnView = LogicVar.mReturnLeftViewList.get(index);
				if (mReturnView != null && mReturnView.view != null && LogicVar.mCurrentLeftAbstractUI != null) {
					LinearLayout mMainContainer = LogicVar.mCurrentLeftAbstractUI.getMainContentView();
					if (mMainContainer == null)
						return;
					// Entries 1 onward are destroyed and entry 0 is restored; the UI shown at the
					// moment is replaced here without onDestroy being called on it.
					for (int i = 1; i < LogicVar.mReturnLeftViewList.size(); i++) {
						LogicVar.mReturnLeftViewList.get(i).mAbstractUI.onDestroy();
					}
					LogicVar.mCurrentLeftAbstractUI = mReturnView.mAbstractUI;
					LogicVar.mCurrentLeftAbstractUI.onResume(objects);

					mMainContainer.removeAllViews();
					mMainContainer.addView(mReturnView.view);
					LogicVar.mReturnLeftViewList.clear();
				}
			}
		} else {
			if (!StringUtils.isEmptyList(LogicVar.mReturnRightViewList)) {
				int index = 0;
				ReturnView mReturnView = LogicVar.mReturnRightViewList.get(index);
				if (mReturnView != null && mReturnView.view != null && LogicVar.mCurrentRightAbstractUI != null) {
					LinearLayout mMainContainer = LogicVar.mCurrentRightAbstractUI.getMainContentView();
					if (mMainContainer == null)
						return;
					for (int i = 1; i < LogicVar.mReturnRightViewList.size(); i++) {
						LogicVar.mReturnRightViewList.get(i).mAbstractUI.onDestroy();
					}
					LogicVar.mCurrentRightAbstractUI = mReturnView.mAbstractUI;
					LogicVar.mCurrentRightAbstractUI.onResume(objects);
					mMainContainer.removeAllViews();
					mMainContainer.addView(mReturnView.view);
					LogicVar.mReturnRightViewList.clear();
				}
			}
		}
	}

	protected void Log(Object msg) {
		DebugLog.log(TAG, msg);
	}

	/* 基本函数实现 */
	public void refreshList() {
	}

	public void downlownHandler(DownloadObject dObj) {
	}

	/**
	 * The default hooks do nothing and return false (onCreateOptionsMenu returns -1), so
	 * subclasses override only the ones they need.
	 */
	public boolean onConfigurationChanged(Object... objects) {
		return false;
	}

	public boolean onContextItemSelected(MenuItem item) {
		return false;
	}

	public int onCreateOptionsMenu() {
		return -1;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	public boolean onTaskDone(AsyncTaskObject obj, int type) {
		return false;
	}

	/* 接口 */
	public void onClick(View v) {
	}

	public boolean onPause(Object... objects) {
		return false;
	}

	/**
	 * Called with the caller's objects when showReturnUI or showMainUI brings this UI back into
	 * its page slot.
	 */
	public boolean onResume(Object... objects) {
		return false;
	}

	@Override
	public abstract boolean onDraw(Object... obj);

	@Override
	public abstract boolean onCreate(Object... objects);

	/**
	 * Called by showReturnUI and showMainUI on UIs they discard; the default does nothing.
	 */
	public boolean onDestroy(Object... objects) {
		return false;
	}

	@Override
	public boolean findView() {
		return false;
	}

	@Override
	public boolean setOnClickListener() {
		return false;
	}

	protected boolean removeListener(int viewResId) {
		if ((includeView != null) && (includeView.findViewById(viewResId) != null)) {
			includeView.findViewById(viewResId).setOnClickListener(null);
		}
		return false;
	}

	/**
	 * Called by setCurrentUI when a different UI takes over this UI's page slot.
	 */
	public void release() {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void showLoadingBar(String message) {
		// Defaults: spinner, not indeterminate, cancelable.
		showLoadingBar(message, ProgressDialog.STYLE_SPINNER, false, true);
	}

	public void showLoadingBar(String message, int progressStyle, boolean indeterminate, boolean cancelable) {
		if (StringUtils.isEmpty(message)) {
			message = "";
		}
		// An existing dialog is reused and reconfigured, so repeated calls update a single dialog
		// instead of stacking new ones.
		if (mLoadingBar == null) {
			mLoadingBar = new ProgressDialog(mActivity);
		}
		mLoadingBar.getWindow().setGravity(Gravity.CENTER);
		mLoadingBar.setProgressStyle(progressStyle);
		mLoadingBar.setMessage(message);
		mLoadingBar.setIndeterminate(indeterminate);
		mLoadingBar.setCancelable(cancelable);
		// A non-cancelable dialog also consumes the MENU key; every other key falls through to the
		// default handling.
		if (!cancelable) {
			mLoadingBar.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_MENU) {
						return true;
					}
					return false;
				}
			});
		}
		mLoadingBar.show();
	}

	public void dismissLoadingBar() {
		// The reference is cleared only when the dialog was showing; a hidden one is kept and
		// reused by the next showLoadingBar.
		if (mLoadingBar != null && mLoadingBar.isShowing()) {
			mLoadingBar.dismiss();
			mLoadingBar = null;
		}
	}

	public String getString(int resId) {
		// Needs mActivity to be set.
		return mActivity.getString(resId);
	}
}
