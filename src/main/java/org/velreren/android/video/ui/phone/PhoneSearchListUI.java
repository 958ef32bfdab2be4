/*
 * Shows a paged list of search results and plays the tapped item. onCreate inflates the layout,
 * sets up the search bar and title, then calls onDraw with the result, keyword, refresh flag and
 * an optional reset-selection flag. onDraw stores these, updates the top bar's keyword, finds the
 * views and calls onDrawResultList, which either builds a new adapter or pushes the data into the
 * existing one. Scrolling to the bottom requests page mPageNo+1, appends its items to
 * mSearchResult, advances mPageNo and calls onDraw again with refresh set to false. One instance
 * is kept in _instance until reset clears it.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.landalia.mvideo.R;

import hessian._A;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.SearchResult;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.adapter.AbstractBaseAdapter;
import org.velreren.android.video.adapter.phone.SearchResultAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.play.music.MusicPlayerActivity;
import org.velreren.android.video.ui.AbstractUI;
import org.velreren.android.video.ui.TopUI;

/**
 *搜索结果列表界面 
 *
 */
public class PhoneSearchListUI extends AbstractUI {
	/**
	 * When true, onDraw resets mPageNo to 1 and onDrawResultList builds a fresh adapter; when
	 * false, the existing adapter is reused with the grown data.
	 */
	private boolean ifRefreshList; // 是否重新创建列表适配器
	
	private View mPhoneSearchNoResult;
	private ListView mPhoneSearchResultListView;
	
	private AbstractBaseAdapter mSearchResultAdapter;
	
	/**
	 * Holds every page loaded so far, because later pages are appended to its aObjList.
	 */
	private SearchResult mSearchResult;//Search Result
	
	private static final int IMAGE_CACHE_SIZE = 30; // 图片缓存大小
	
	/**
	 * Created once by getInstance, so later calls ignore their arguments until reset sets it back
	 * to null.
	 */
	private static PhoneSearchListUI _instance;
	private String mKeyword;
	
	/**
	 * 内容是否重置选中
	 */
	protected boolean ifResetSelected;
	
	public static PhoneSearchListUI getInstance(Activity context, Object... objs){
		if(_instance == null){
			_instance = new PhoneSearchListUI(context,objs);
		}
		return _instance;
	}

	@Override
	public void reset() {
		_instance = null;
	}	
	
	
	protected PhoneSearchListUI(Activity mActivity,Object... objs) {
		super(mActivity, objs);
	}

	@Override
	public boolean onCreate(Object... objs) {
		// includeView must be inflated before onDraw, because findView reads the list views from
		// it.
		setCurrentUI(0);
		includeView = UIUtils.inflateView(mActivity,R.layout.phone_inc_search_list, null);
		
		setSearchBarVisible(mAbstractView);
		setReturnView(R.string.title_my_search, 0,0);
		
		onDraw(objs);
		
		includeView.setTag(this);
		showUI(0);
		
		return false;
	}

	@Override
	public boolean findView() {
		if (this.includeView != null) {
			mPhoneSearchNoResult = (View) includeView.findViewById(R.id.phoneSearchNoResult);
			mPhoneSearchResultListView = (ListView) includeView.findViewById(R.id.phoneSearchResultListView);
		}
		return false;
	}

	@Override
	public boolean onDraw(Object... objs) {
		UIUtils.hideSoftkeyboard(mActivity);
		// Arguments are expected in this order: SearchResult, keyword, refresh flag, then an
		// optional reset-selection flag.
		if(!StringUtils.isEmptyArray(objs, 3)){
			
			mSearchResult = (SearchResult)objs[0];
			mKeyword = (String) objs[1];
			ifRefreshList = (Boolean)objs[2];
			// A new result starts at page 1.
			if(ifRefreshList){
				mPageNo = 1;
			}
			// The fourth argument is optional, and without it selection is not reset.
			if(!StringUtils.isEmptyArray(objs, 4)){
				ifResetSelected = (Boolean)objs[3];
			}
			else{
				ifResetSelected = false;
			}
			
			TopUI.getInstance(mActivity, mAbstractView).showSearchSuggest(false);
			if(!StringUtils.isEmpty(mKeyword)){
				TopUI.getInstance(mActivity, mAbstractView).setKeyWords(mKeyword);
			}
			
			// findView runs on every draw, so the view references follow the current includeView.
			findView();
			onDrawResultList();
		}
		return false;
	}

	/**
	 * 绘制查询结果列表
	 */
	private boolean onDrawResultList() {
		
		if(mPhoneSearchResultListView != null){
			//根据列表结果，判断是否【强行推荐】列表
			if(mPhoneSearchNoResult != null){
				// A result with isCommendatory set shows the no-result view above the list, and
				// such results are also never paged in onScroll.
				if(mSearchResult != null){
					mPhoneSearchNoResult.setVisibility(
							mSearchResult.isCommendatory?
									View.VISIBLE :
									View.GONE);
				}
			}
			// Calling setAdapter would rebuild the list from the top, so appended pages only
			// update the data and notify the existing adapter.
			if(ifRefreshList || mSearchResultAdapter == null){
				mSearchResultAdapter = new SearchResultAdapter(mActivity,mSearchResult,IMAGE_CACHE_SIZE);
				mPhoneSearchResultListView.setAdapter(mSearchResultAdapter);
			}
			else{
				mSearchResultAdapter.setData(mSearchResult);
				mSearchResultAdapter.notifyDataSetChanged();
			}
			mPhoneSearchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The tapped row's view tag holds the item, and its _id is sent with the user
					// id to the like-status task.
					final _A videoInfo = (_A) view.getTag();
					
					//首次查询，是否已经标为喜欢
					IfaceDataTaskFactory.mIfaceSearchMusicIsLikeTask.todo(mActivity,TAG,
							new IDataTask.AbsOnAnyTimeCallBack() {
								public void onPostExecuteCallBack(Object... objs) {
									_A tempObj = videoInfo;
									// If the task returned a value, is_k is set from it, with "0"
									// used through StringUtils.toStr; otherwise is_k keeps its
									// earlier value.
									if(!(objs == null || objs[0] == null)){
										String result = (String) objs[0];
										DebugLog.log(TAG, "mIfaceSearchMusicIsLikeTask result: " + result);
										tempObj.is_k = Integer.parseInt(StringUtils.toStr(result, "0"));
									}
									
                                    tempObj.v2_img = tempObj._img;
									
									DebugLog.log("PhoneSearchListUI", "tempObj:" + tempObj.v2_img);
									// Playback starts inside the callback whether or not the like
									// check returned data, and the play entry is then marked as
									// search.
									ControllerManager.getPlayerController().play(
											mActivity,
											tempObj,
											new Object[]{
													4,
													LogicVar.mSessionId,
													5,
													null
													},
											tempObj.is_k,MusicPlayerActivity.class);

                                        PhoneMainMusicListUI.getInstance().setPlayEntry(PhoneMainMusicListUI.PLAENTRY.PLAY_ENTRY_SEARCH);
								}
		            	},getUserId(),videoInfo._id);
				}
			});
			
			mPhoneSearchResultListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int vlumeItemCount,
						int totalItemCount) {
					//是否滑动到底
					boolean isScrollToEnd = firstVisibleItem + vlumeItemCount >= totalItemCount;
					boolean hasMore = hasMore(mSearchResult);
					// Paging also needs more rows on the server, the request manager's permission
					// for TAG, and a result that is not a recommendation.
					if(hasMore
							&& isScrollToEnd
							&& QYVedioLib.mSyncRequestManager.isCanRequest(TAG)
							&& !mSearchResult.isCommendatory){
						PhoneSearchListUI.this.showLoadingBar(mActivity.getString(R.string.loading_data));
						//请求下一页数据
						IfaceDataTaskFactory.mIfaceSearchTaskForMusic.todo(mActivity, TAG,new IDataTask.AbsOnAnyTimeCallBack() {
							@Override
							public void onPostExecuteCallBack(Object... objs) {
								// The loading bar is dismissed first, so it closes even when the
								// response is empty.
								PhoneSearchListUI.this.dismissLoadingBar();
								if(!StringUtils.isEmptyArray(objs)){
									SearchResult tempSearchResult = (SearchResult)IfaceDataTaskFactory.mIfaceSearchTaskForMusic.paras(mActivity,objs[0]);
									// mPageNo advances only when a non-empty page arrives, so
									// after an empty or failed response the next scroll asks for
									// the same page again.
									if(tempSearchResult != null && !StringUtils.isEmptyList(tempSearchResult.aObjList)){
										mSearchResult.aObjList.addAll(tempSearchResult.aObjList);
										mPageNo += 1;
										// Passing false as the refresh flag reuses the adapter and
										// keeps mPageNo instead of resetting it to 1.
										PhoneSearchListUI.this.onDraw(mSearchResult,mKeyword,false);
									}
								}
							}
						},mKeyword,mSearchResult.filterCid,mPageNo+1);
					}
				}
			});
		}

		return false;
	}
	
	//判断是否有更多数据的依据
		private boolean hasMore(SearchResult searchResult) {
			if(searchResult != null){
				if(searchResult.total > mPageNo * count){
					return true;
				}
				else{
					return false;
				}
			}
			return false;
		}


	/**
	 * Number of pages loaded so far, reset to 1 when a new result is drawn with refresh set.
	 */
	private int mPageNo = 1;
	/**
	 * hasMore treats each page as holding this many rows.
	 */
	private static final int count = 30;
	
	@Override
	public void release() {
		super.release();
		if (mSearchResultAdapter != null) {
			// The adapter's image cache is freed along with the base class's resources.
			mSearchResultAdapter.releaseImageCache();
		}
	}
	
	/**
	 * 获取当前使用用户的ID
	 * @return
	 */
	private String getUserId() {
		// Stays an empty string when no user is logged in.
		String uid = "";
		if(UserInfoController.isLogin(null)){
			uid = QYVedioLib.getUserInfo().getLoginResponse().getUserId();
		}
		return uid;
	}
	
}
