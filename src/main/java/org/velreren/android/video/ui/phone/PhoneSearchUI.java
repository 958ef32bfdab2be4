/*
 * Search page that shows hot keywords in a two-column grid. onDraw finds the views and, while
 * mHotKeys is empty, starts the hot-words task; its callback parses the reply into mHotKeys and
 * calls onDrawHot. When a keyword is tapped, it is written into TopUI's search field and a search
 * is started there. mHotKeys lives in the single instance, so later draws and onResume reuse it
 * without another request.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.landalia.mvideo.R;

import java.util.List;

import org.velreren.android.corejar.model.HotWords;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.adapter.AbstractBaseAdapter;
import org.velreren.android.video.adapter.phone.SearchAdapter;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.ui.AbstractUI;
import org.velreren.android.video.ui.TopUI;

/**
 * 搜索页面
 * 
 */
public class PhoneSearchUI extends AbstractUI {
	private GridView mPhoneSearchHot;
	private TextView mPhoneSearchNone;
	/**
	 * Cached hot keywords; once this list is non-empty, onDraw no longer sends a request.
	 */
	private List<HotWords> mHotKeys;

	protected static PhoneSearchUI _instance;
	private AbstractBaseAdapter mSearchHotAdapter;

	public static PhoneSearchUI getInstance(Activity context, Object... objs) {
		if (_instance == null) {
			_instance = new PhoneSearchUI(context, objs);
		}
		return _instance;
	}

	@Override
	public void reset() {
		_instance = null;
	}

	protected PhoneSearchUI(Activity mActivity, Object... objs) {
		super(mActivity, objs);
	}

	@Override
	public boolean onCreate(Object... objs) {
		setCurrentUI(0);
		includeView = null;
		includeView = UIUtils.inflateView(mActivity,
				R.layout.phone_inc_search, null);

		// objs is forwarded to the search bar; when opened from PhoneSearchTagUI it holds the
		// MotionEvent.
		setSearchBarVisible(mAbstractView, objs);
		setReturnView(R.string.title_my_search, 0, 0);

		onDraw();

		includeView.setTag(this);
		showUI(0);

		return false;
	}

	@Override
	public boolean onDraw(Object... objs) {
		findView();
		setOnClickListener();
		
		// A request is sent only when nothing is cached and isCanRequest(TAG) allows it; otherwise
		// the grid is drawn from whatever is cached.
		if(StringUtils.isEmptyList(mHotKeys)){
			if(isCanRequest(TAG)){
				IfaceDataTaskFactory.mIfaceSearchHotWordsTaskForMusic.todo(mActivity, TAG,new IDataTask.AbsOnAnyTimeCallBack() {
					
					@Override
					public void onPostExecuteCallBack(Object... objs) {
						if(!StringUtils.isEmptyArray(objs)){
							mHotKeys = (List<HotWords>)IfaceDataTaskFactory.mIfaceSearchHotWordsTaskForMusic.paras(mActivity,objs[0]);
							onDrawHot();//热门结果
						}
					}
					@Override
					public void onNetWorkException(Object... objs) {
						// On a network error onDrawHot still runs, and with mHotKeys still empty
						// it changes nothing.
						onDrawHot();//热门词汇
					}
				},10);
				
			}
			else{
				onDrawHot();//热门词汇
			}
		}
		else{
			onDrawHot();//热门词汇
		}
		return false;
	}
	@Override
	public boolean onResume(Object... objs) {
		// On resume the keyword is cleared and the grid is redrawn from the cache only.
		TopUI.getInstance(mActivity, mAbstractView).setKeyWords("");
		onDrawHot();//热门结果
		return false;
	}

	@Override
	public boolean findView() {
		if (this.includeView != null) {
			mPhoneSearchHot = (GridView) includeView
					.findViewById(R.id.phoneSearchHot);
			mPhoneSearchNone = (TextView) includeView.findViewById(R.id.phoneSearchNone);
		}
		return false;
	}

	@Override
	public boolean setOnClickListener() {
		return false;
	};

	@Override
	public void onClick(View v) {

	}

	private boolean onDrawHot(Object... objs) {
		//获取热点查询：暂无热点
		if (mPhoneSearchHot != null && !StringUtils.isEmptyList(mHotKeys)) {
			mPhoneSearchNone.setVisibility(View.GONE);
			mPhoneSearchHot.setNumColumns(2);
			// A new adapter is built on every call, including each onResume.
			mSearchHotAdapter = new SearchAdapter(mActivity,
					mHotKeys);
			mPhoneSearchHot.setAdapter(mSearchHotAdapter);
			mPhoneSearchHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The tapped cell's tag holds the keyword string, and it is set before the
					// search is started.
					TopUI.getInstance(mActivity,
							mAbstractView).setKeyWords(
									(String) view.getTag());//设置关键词
					TopUI.getInstance(mActivity,
							mAbstractView).getSearchResult();
				}
			});
		}

		return false;
	}
	
	@Override
	public boolean onDestroy(Object... objs) {
		// On destroy the "no hot words" text is hidden.
		if(mPhoneSearchNone != null){
			mPhoneSearchNone.setVisibility(View.GONE);
		}
		return false;
	}
}
