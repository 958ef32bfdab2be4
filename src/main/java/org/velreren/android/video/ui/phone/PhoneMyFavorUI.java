/*
 * Loads the current user's favorite music from the server page by page and shows it as a list on a
 * phone screen. onCreate inflates the layout, binds the views and sends the first request. The
 * request callback stores the returned ViewObject, advances the page number and calls onDraw,
 * which switches between the empty-state text and the list and either creates or refreshes the
 * static adapter. Touch and scroll listeners on the list together decide when the next page is
 * requested. The instance and the adapter are static, so onDestroy and reset clear them.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.mvideo.R;

import hessian.ViewObject;
import hessian._A;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.syncRequest.SyncRequestManager;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.QyBackor;
import org.velreren.android.video.adapter.phone.FavorAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.play.music.MusicPlayerActivity;
import org.velreren.android.video.ui.AbstractUI;

public class PhoneMyFavorUI extends AbstractUI
{
	
	private ImageView mPhoneMyFavorRemove;
	private ListView mPhoneFavorListView;
	private TextView mPhoneFavorViewFlipperText;
	private final String TAG = getClass().getSimpleName();
	private final int IMAGE_CACHE_SIZE = 60;
	/**
	 * getInstance returns this shared instance; reset and onDestroy null it so the next
	 * getInstance call builds a new one.
	 */
	public static PhoneMyFavorUI _instance;
	private boolean isNone;
    /**
     * Y positions of the last touch down and touch up on the list; screen Y grows downward, so
     * down 800 and up 300 means an upward swipe toward the end of the list.
     */
    private float mListViewActionDown;
    private float mListViewActionUp;
    /**
     * Set when a response holds no albums; after that, paging requests no longer show the
     * "requesting" toast, but they are still sent.
     */
    private boolean mEnd = false;
    /**
     * Carries the page counter that the request callback advances and then copies into mCategory,
     * so each later request asks for the next page.
     */
    private Category _mCategory;
    private Category mCategory = CategoryFactory.MUSIC;
    /**
     * Static, so it is shared across instances until onDestroy or the refresh listener sets it to
     * null.
     */
    public static FavorAdapter mFavorAdapter;
    private ViewObject mViewObject;

	protected PhoneMyFavorUI(Activity _mActivity, Object... _paramArgs) {
		super(_mActivity, _paramArgs); 
	}

	/**
	 * Only the first call uses its arguments; later calls return the existing instance unchanged.
	 */
	public static PhoneMyFavorUI getInstance(Activity mActivity,
			Object... _paramArgs) {
		if (_instance == null) {
			_instance = new PhoneMyFavorUI(mActivity, _paramArgs);
		}
		return _instance;
	}
	
	@Override
	public void reset(){
		_instance = null;
	}

	public static PhoneMyFavorUI getHasInstance() {
		return _instance;
	}

	public void initPhoneMyFavorUI(Activity mActivity, Object... _paramArgs) {
	}

	@Override
	public boolean onCreate(Object... object) {
		_mCategory = CategoryFactory.clone(mCategory);
		setCurrentUI(1);
		includeView = UIUtils.inflateView(mActivity,
				R.layout.phone_inc_my_favor, null);
		setReturnView(R.string.title_my_favor, 0, 0);
		findView();
		setOnClickListener();
		includeView.setTag(this);
        // The first load passes false so that no toast appears when the screen opens.
        requestFavorViewObject(false);
		showUI(1);
		clearHiddenStatusBar();
		return false;
	}

	@Override
	public boolean findView() {
		if (includeView != null) {
			mPhoneMyFavorRemove = (ImageView) includeView
					.findViewById(R.id.phoneMyFavorRemove);
			mPhoneFavorListView = (ListView) includeView
					.findViewById(R.id.phoneFavorListView);
			mPhoneFavorViewFlipperText = (TextView) includeView
					.findViewById(R.id.phoneFavorViewFlipperText);
		}
		return false;
	}

	@Override
	public boolean setOnClickListener() {
		setOnClickListening(R.id.phoneMyFavorRemove);
		setOnClickListening(R.id.phoneFavorBack);
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneFavorBack:
			if (LogicVar.mQyBackor == null) {
				LogicVar.mQyBackor = QyBackor.getInstance(mActivity);
			}
			LogicVar.mQyBackor.onCreate(1);
			break;
		}
	}

	@Override
	public boolean onResume(Object... object) {
		// Redraws with the last known empty flag, passing false as the adapter's second flag.
		onDraw(isNone, false);
		return false;
	}

	@Override
	public boolean onDraw(Object... object) {
		if (mPhoneMyFavorRemove != null)
			mPhoneMyFavorRemove.setImageResource(R.drawable.phone_remove_bg);
		// object[0] must be a Boolean, and object[1] is read only when the list is not empty, so
		// callers passing false must also supply the second Boolean.
		isNone = (Boolean) object[0];
		if (isNone) {
			mPhoneFavorViewFlipperText.setVisibility(View.VISIBLE);
			mPhoneFavorListView.setVisibility(View.GONE);
			mPhoneFavorViewFlipperText.setText(R.string.phone_music_favor_none);
		}else{
			mPhoneFavorViewFlipperText.setVisibility(View.GONE);
			mPhoneFavorListView.setVisibility(View.VISIBLE);
		}
		if (!isNone) {
            // The first non-empty draw builds and attaches the adapter; later draws push the
            // newest ViewObject into the same adapter.
            if(mFavorAdapter == null){
            	mFavorAdapter = new FavorAdapter(mActivity, mViewObject, IMAGE_CACHE_SIZE, (Boolean) object[1]);
                mPhoneFavorListView.setAdapter(mFavorAdapter);
                mFavorAdapter.setOnRefreshListViewListener(new FavorAdapter.OnRefreshListViewListener() {
					
					@Override
					public void OnRefreshListView() {
						// When the adapter asks for a refresh, the screen shows the empty text and
						// the adapter and data are dropped, so the next non-empty draw builds a
						// fresh adapter.
						onDraw(true);
						mFavorAdapter = null;
						mViewObject = null;
					}
				});
            }else{
                mFavorAdapter.setData(mViewObject, (Boolean) object[1]);
                mFavorAdapter.notifyDataSetChanged();
            }
			// Runs on every non-empty draw, replacing the listeners set by the previous draw.
			setListViewListener();
		}
		return false;
	}

	@Override
	public boolean onDestroy(Object... object) {
		super.onDestroy(object);
		_instance = null;
		mFavorAdapter = null;
		return false;
	}

	@Override
	public void release() {
		super.release();
		if (mFavorAdapter != null) {
			mFavorAdapter.releaseImageCache();
		}
	}

	private void setListViewListener() {
		mPhoneFavorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row's tag holds its _A item; a tap on a row without a tag does nothing.
				_A videoInfo = (_A) view.getTag();
				if (videoInfo != null) {
					videoInfo._cid = 5;
					// Slots 1 and 3 of the statistics array stay null; only slots 0 and 2 are
					// filled before the array goes to the player.
					Object[] mForStatistics = new Object[4];
					mForStatistics[0] = 8;
					mForStatistics[2] = 5;
					ControllerManager.getPlayerController().play(mActivity, videoInfo, mForStatistics, videoInfo.is_k, MusicPlayerActivity.class);
					// Records the playing row and tells the music list that playback started from
					// favorites.
					mFavorAdapter.setCurrFavorPosition(position);
					PhoneMainMusicListUI.getInstance().setPlayEntry(PhoneMainMusicListUI.PLAENTRY.PLAY_ENTRY_LIKE);
				}
			}
		});
		
		
		mPhoneFavorListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				DebugLog.log(TAG , "onScrollStateChanged scrollState:" + scrollState);
				// load the next page once the list rests on its last item after an upward swipe
			     if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (view.getLastVisiblePosition() == (view.getCount() - 1))){
			    	 // The next page is fetched only if the gesture that brought the list to its
			    	 // last item moved upward.
			    	 if(mListViewActionDown > mListViewActionUp){
			         	requestFavorViewObject(true);
			         }
			     }
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		
		mPhoneFavorListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mListViewActionDown = event.getY();
					break;
				case MotionEvent.ACTION_UP:
					mListViewActionUp = event.getY();
					break;
				}
				// Returning false lets the list still handle the event and scroll normally.
				return false;
			}
		});
	}
	
    private void requestLocalViewObject(){
        

    }
    
	private void requestFavorViewObject(boolean isDisplayToast) {
		// The request manager gates requests by TAG; both callbacks report DONE, which lets the
		// next request pass this check.
		if (QYVedioLib.mSyncRequestManager.isCanRequest(TAG)){
			DebugLog.log("PhoneMyFavorUI", "requestFavorViewObject begin");
			if (isDisplayToast && !mEnd) {
				Toast.makeText(mActivity, R.string.phone_music_requesting,
						Toast.LENGTH_SHORT).show();
			}
			ControllerManager.getIface2DataHessianHandler().handGetUserFavoriteRequst(mActivity, TAG, mCategory,  
					new IDataTask.AbsOnAnyTimeCallBack() {
				
						@Override
						public void onPostExecuteCallBack(Object... params) {
                            // The page advances before the result is checked, even when it is
                            // empty: page "1" becomes "2", and a page that cannot be parsed falls
                            // back to 0 and becomes "1".
                            _mCategory.mPageNo = String.valueOf(StringUtils.toInt(_mCategory.mPageNo , 0)+1);
                            mCategory = _mCategory;
							QYVedioLib.mSyncRequestManager.notifyRequestStatusChanged(TAG, SyncRequestManager.R_STATUS.DONE);
							DebugLog.log("PhoneMyFavorUI", "requestFavorViewObject post callback");
							
							if (!StringUtils.isEmptyArray(params)) {
								mViewObject = (ViewObject) params[0];
								if (null != mViewObject && mViewObject.albumArray != null) {
									// Both branches redraw the same way; afterwards the stored
									// user id is updated, so the next isUserIdChange check
									// compares against the user of this load.
									if (isUserIdChange()) {
									    DebugLog.log("PhoneMyFavorUI", " clean data");
										onDraw(false, false);
									}else{
									    DebugLog.log("PhoneMyFavorUI", " add data");
										onDraw(false, false);	    
									}
									DebugLog.log("PhoneMyFavorUI", "mUserId:" + LogicVar.mUserId);
									DebugLog.log("PhoneMyFavorUI", "getUserId():" + getUserId());
									LogicVar.mUserId = getUserId();
								} else {
									// A null ViewObject or a missing album array counts as the end
									// of the list.
									requestLikeListFail(R.string.phone_music_favor_none);
									mEnd = true;
								}
							} else {
								requestLikeListFail(R.string.phone_music_favor_none);
								mEnd = true;
							}
						}

						@Override
						public void onNetWorkException(Object... params) {
							QYVedioLib.mSyncRequestManager.notifyRequestStatusChanged(TAG, SyncRequestManager.R_STATUS.DONE);
							// A network failure does not advance the page, so a retry fetches the
							// same page again.
							requestLikeListFail(R.string.phone_search_no_hot);
						}

					}, getUserId() ,LogicVar.mSessionId);
		}
	}
	
	public String getUserId() {
		String uid = "";
		// When no one is logged in, the empty string is returned and sent as the user id.
		if(UserInfoController.isLogin(null)){
			uid = QYVedioLib.getUserInfo().getLoginResponse().getUserId();
		}
		return uid;
	}
	
	public boolean isUserIdChange() {
		// LogicVar.mUserId must be non-null here, because equals is called on it.
		return !LogicVar.mUserId.equals(getUserId()) ? true : false;
	}
	
	private void requestLikeListFail(int strId) {
		mPhoneFavorViewFlipperText.setText(strId);
		// The toast appears only when the message text is hidden, so the user still sees the
		// failure while the list is on screen.
		if (!mPhoneFavorViewFlipperText.isShown()) {
			Toast.makeText(mActivity, strId, Toast.LENGTH_SHORT).show();
		}
	}
}
