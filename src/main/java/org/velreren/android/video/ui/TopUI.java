/*
 * Drives a search bar inside the given activity: a keyword field, submit, clear and back controls,
 * and a suggestion list. One shared instance is kept through getInstance, and onCreate must run
 * first so findView fills the view fields before any listener is attached. Typing sends a
 * suggestion request whose parsed string goes through mSuggestHandler to onDrawSuggestList.
 * Submitting, pressing Enter or picking a suggestion runs a search whose SearchResult is handed to
 * PhoneSearchListUI. The text watcher and its add-once flag are static, so they outlive an
 * instance until reset sets the flag again.
 */
package org.velreren.android.video.ui;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.mvideo.R;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.SearchResult;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.QyBackor;
import org.velreren.android.video.adapter.AbstractBaseAdapter;
import org.velreren.android.video.adapter.phone.SearchSuggestApdater;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.ui.phone.PhoneSearchListUI;

public class TopUI extends AbstractUI {
	/**
	 * Both static fields point at the same object once getInstance has run; reset is what clears
	 * them.
	 */
	public static TopUI mTopUI = null;
	private static TopUI _instance = null;
	/**
	 * The only message code mSuggestHandler acts on; other codes are ignored.
	 */
	private static final int MSG_FRESH_SUGGEST_ADAPTER = 1;
	
	private View mPhoneSearchInputLayout;
	private EditText mPhoneSearchKeyword;
	private TextView mPhoneSearchSubmit;
	private View mPhoneSearchFlush;
	private ListView mPhoneSearchSuggest;
	private AbstractBaseAdapter mSearchSuggestAdapter;
	private TextView mPhoneSearchBack;
	/**
	 * Lets setOnClickListener build and attach the watcher only once; it is cleared after that
	 * first attach and also by setKeyWords.
	 */
	private static boolean ifAddWatcher = true;
	/**
	 * Static, yet the anonymous watcher calls the instance that created it, so it keeps working on
	 * that instance's field until a reset lets a new one be built.
	 */
	private static TextWatcher mTextWatcher;
	private ImageView mSearchImageView;

	/**
	 * The activity and objects are used only on the first call; later calls return the existing
	 * instance and ignore their arguments.
	 */
	public static synchronized TopUI getInstance(Activity mActivity,
			Object... objects) {
		if (_instance == null) {
			_instance = new TopUI(mActivity, objects);
			mTopUI = _instance;
		}
		return _instance;
	}
	
	/**
	 * Clears both static references so the next getInstance builds a new instance, which attaches
	 * its own watcher to the next search bar.
	 */
	public void reset(){
		_instance = null;
		mTopUI = null;
		ifAddWatcher = true;
	}

	protected TopUI(Activity mActivity, Object... objects) {
		super(mActivity, objects);
	}

	public boolean onCreate(Object... objects) {
		// findView must come first, because the listener setup below reads the view fields it
		// assigns.
		findView();
		setOnClickListener();
		setSearchEditorActionListener();
		setSearchEditorKeyListener();
		if (mSearchImageView != null) 
			mSearchImageView.setOnClickListener(this);
		if (includeView == null)
			includeView =  mActivity.findViewById(R.id.phoneRootLayout);
		// The first element of objects is taken as a MotionEvent, unless
		// StringUtils.isEmptyArray(objects, 1) reports the array empty.
		if (!StringUtils.isEmptyArray(objects, 1)) {
			showKeyBoard((MotionEvent)objects[0]);
		}
		return false;
	}

	/**
	 * Replays a tap at the given event's raw Y position after a short delay.
	 * @param event touch event whose Y position is replayed
	 */
	private void showKeyBoard(MotionEvent event) {
		DebugLog.log("SearchPanel", "event.getRawY() = " + event.getRawY());
		// The Handler posts to the thread that creates it, and the Runnable only starts the worker
		// thread after a 500 ms delay.
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Instrumentation.sendPointerSync may not be called from the application's main
                // thread, so the injected events are sent from a new thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            Instrumentation inst = new Instrumentation();
                            // A down and then an up event at a fixed x of 60 and the original raw
                            // y make a single tap; failures are only logged.
                            inst.sendPointerSync(MotionEvent.obtain(
                                                    SystemClock.uptimeMillis(),
                                                    SystemClock.uptimeMillis(),
                                                    MotionEvent.ACTION_DOWN, 60, event.getRawY(), 0));
                            inst.sendPointerSync(MotionEvent.obtain(
                                                    SystemClock.uptimeMillis(),
                                                    SystemClock.uptimeMillis(),
                                                    MotionEvent.ACTION_UP, 60, event.getRawY(), 0));
                        } catch (Exception e) {
                            DebugLog.log("SearchPanel", e.toString());
                        }
                    }
                }.start();
            }
        }, 500);
	}
	
	@Override
	public boolean findView() {
		// With a null activity every view field stays null; a missing id also leaves its field
		// null, and the null checks in setOnClickListener and the show methods skip it.
		if (mActivity != null) {
			mPhoneSearchInputLayout = mActivity
					.findViewById(R.id.phoneSearchInputLayout);
			mPhoneSearchKeyword = (EditText) mActivity
					.findViewById(R.id.phoneSearchKeyword);
			mPhoneSearchSubmit = (TextView) mActivity
					.findViewById(R.id.phoneSearchSubmit);
			mPhoneSearchSuggest = (ListView) mActivity
					.findViewById(R.id.phoneSearchSuggest);
			mPhoneSearchFlush = (View) mActivity
					.findViewById(R.id.phoneSearchFlush);
			mPhoneSearchBack = (TextView) mActivity.findViewById(R.id.phoneSearchBack);
		}
		return false;
	}

	public boolean setOnClickListener() {
		if (mPhoneSearchSubmit != null) {
			mPhoneSearchSubmit.setOnClickListener(this);
		}
		if (mPhoneSearchFlush != null) {
			mPhoneSearchFlush.setOnClickListener(this);
		}
		if (mPhoneSearchBack != null) {
			mPhoneSearchBack.setOnClickListener(this);
		}
		// A watcher is only built while the static flag is set, so calling this method again does
		// not add a second one.
		if (ifAddWatcher) {
			mTextWatcher = new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before,int count) {}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
							
							@Override
							public void afterTextChanged(Editable s) {
								// Caps the field's maximum width at its current width each time
								// the text changes.
								mPhoneSearchKeyword.setMaxWidth(mPhoneSearchKeyword.getWidth());
								// Emptied text hides the suggestion list and sends no request.
								if (StringUtils.isEmpty(s.toString())) {
									showSearchSuggest(false);
								} else {
                                    // isCanRequest(TAG) can block the request, and the typed text
                                    // then gets no suggestions.
                                    if (!isCanRequest(TAG))
                                        return;
									// The current text and 10 go to the suggestion task; the
									// callback runs when the task finishes.
									IfaceDataTaskFactory.mIfaceSearchSuggestTaskForMusic.todo(mActivity,TAG,new IDataTask.AbsOnAnyTimeCallBack() {

                                        @Override
                                        public void onPostExecuteCallBack(
                                                Object... results) {
                                                if (!StringUtils.isEmptyArray(results)) {
                                                // The parsed suggestion is posted as a message, so
                                                // the list is drawn by mSuggestHandler and not
                                                // inside the callback. It must be a String, since
                                                // handleMessage casts it.
                                                Object mSearchSuggest = IfaceDataTaskFactory.mIfaceSearchSuggestTaskForMusic.paras(mActivity,results[0]);
                                                    if (mSearchSuggest != null) {
                                                            Message msg = new Message();
                                                            msg.what = MSG_FRESH_SUGGEST_ADAPTER;
                                                            msg.obj = mSearchSuggest;
                                                            mSuggestHandler.sendMessage(msg);
                                                    }
                                                }
                                        }
									
									},s.toString(),10);
								}
							}
					};
			if (mPhoneSearchKeyword != null) {
				mPhoneSearchKeyword.addTextChangedListener(mTextWatcher);			
			}
			// Cleared even when the field was null and nothing was attached, so no later call
			// builds the watcher.
			ifAddWatcher = false;
		}
		return false;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phoneSearchSubmit:
			getSearchResult();
			break;
		case R.id.phoneSearchFlush:
			setKeyWords("");
			showSearchSuggest(false);
			break;
		case R.id.phoneSearchBack:
			// The soft keyboard is hidden before leaving, whichever way back is handled.
			InputMethodManager mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (mInputMethodManager != null)
				mInputMethodManager.hideSoftInputFromWindow(mPhoneSearchKeyword.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The back handler is created lazily and then stored in LogicVar for later use.
			if (LogicVar.mQyBackor == null)
				LogicVar.mQyBackor = QyBackor.getInstance(mActivity);
			// A non-empty LogicVar.mReturnLeftViewList lets QyBackor step back inside the app;
			// with no saved views the activity finishes.
			if (LogicVar.mReturnLeftViewList != null &&  LogicVar.mReturnLeftViewList.size() > 0)
				LogicVar.mQyBackor.onCreate(0);
			else
				mActivity.finish();
			break;
		default:
			break;

		}
	}
	
	private void setSearchEditorKeyListener() {
		mPhoneSearchKeyword.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean ifHandledKey = false;
				// Enter is consumed on both down and up so no other handler sees it, but the
				// search only runs on up, giving one search per press.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_UP)
						getSearchResult();
					ifHandledKey = true;
				}
				return ifHandledKey;
			}
		});
	}
	
	private void setSearchEditorActionListener() {
		mPhoneSearchKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ifHandledKey = false;
				// Only IME_ACTION_UNSPECIFIED starts a search. Returning false lets the editor go
				// on with its default handling of every action.
				switch (actionId) {
				case EditorInfo.IME_ACTION_UNSPECIFIED:
					getSearchResult();
					break;

				default:
					break;
				}
				return ifHandledKey;
			}
		});
	}
	
	public void getSearchResult() {
		// A blank or missing field starts nothing: no loading bar and no request.
		if (mPhoneSearchKeyword != null 
				&& !StringUtils.isEmpty(mPhoneSearchKeyword.getText().toString())) {
			// This gate goes through QYVedioLib.mSyncRequestManager, while the watcher and
			// suggestion taps call isCanRequest(TAG) directly.
			if(!QYVedioLib.mSyncRequestManager.isCanRequest(TAG))
				return;
			showLoadingBar(mActivity.getString(R.string.loading_data));
			// The keyword Editable itself is passed, with 0 and 1, to the search task.
			IfaceDataTaskFactory.mIfaceSearchTaskForMusic.todo(mActivity,TAG,new IDataTask.AbsOnAnyTimeCallBack(){
                @Override
                    public void onPostExecuteCallBack(Object... results) {
                    // The loading bar is dismissed as soon as a result arrives, even an empty one.
                    dismissLoadingBar();
                        if (!StringUtils.isEmptyArray(results)) {
                            SearchResult sObj = (SearchResult) IfaceDataTaskFactory.mIfaceSearchTaskForMusic.paras(mActivity,results[0]);
                            if (sObj != null) {
                                // The list is opened with the field's text as read at callback
                                // time, which can differ from the text that was searched if the
                                // user typed meanwhile.
                                PhoneSearchListUI.getInstance(mActivity,mAbstractView).onCreate(sObj,mPhoneSearchKeyword.getText().toString(),true,true);
                            }
                            showSearchSuggest(false);
                        }
                }

                @Override
                public void onNetWorkException(Object... results) {
                    // Network failures show a toast and then fall through to the base callback's
                    // handling.
                    Toast.makeText(mActivity, R.string.phone_music_network_error, Toast.LENGTH_SHORT).show();
                    super.onNetWorkException(results);
                }
			}, mPhoneSearchKeyword.getText(),0,1);
		}
	}

	@Override
	public boolean onDraw(Object... objects) {
		return false;
	}
	
	/**
	 * Runs on the thread that builds this instance, so suggestion results posted from task
	 * callbacks are drawn there.
	 */
	protected Handler mSuggestHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_FRESH_SUGGEST_ADAPTER:
				onDrawSuggestList((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	
	@SuppressWarnings("rawtypes")
	private boolean onDrawSuggestList(String mSuggestStr) {
		// An empty suggestion string or a missing list view leaves the list untouched.
		if (!StringUtils.isEmpty(mSuggestStr) && mPhoneSearchSuggest != null) {
			// A second result reuses the adapter and only swaps its data.
			if (mSearchSuggestAdapter != null) {
				mSearchSuggestAdapter.setData(mSuggestStr);
				mSearchSuggestAdapter.notifyDataSetChanged();
				showSearchSuggest(true);
			} else {
				mSearchSuggestAdapter = new SearchSuggestApdater(mActivity, mSuggestStr);
				showSearchSuggest(true);
				// The item click listener is attached only once, when the adapter is first
				// created, and later data swaps keep it.
				mPhoneSearchSuggest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView parent, View v, int position, long id) {
						// Each row's tag holds its suggestion text; rows with no tag or empty text
						// ignore the tap.
						if (v.getTag() != null) {			
							final String mSuggestStr = (String) v.getTag();
							if (!StringUtils.isEmpty(mSuggestStr)) {
                                if (!isCanRequest(TAG))
                                    return;
								showLoadingBar(mActivity.getString(R.string.loading_data));
								IfaceDataTaskFactory.mIfaceSearchTaskForMusic.todo(mActivity,TAG,new IDataTask.AbsOnAnyTimeCallBack(){

                                @Override
                                        public void onPostExecuteCallBack(
                                                Object... results) {
                                        dismissLoadingBar();
                                                if (!StringUtils.isEmptyArray(results)) {
                                                SearchResult sObj = (SearchResult) IfaceDataTaskFactory.mIfaceSearchTaskForMusic.paras(mActivity,results[0]);
                                                        if (sObj != null) {
                                                            // If the search list is already the current left
                                                            // view it is redrawn in place; otherwise it is
                                                            // created.
                                                            if (LogicVar.mCurrentLeftAbstractUI instanceof PhoneSearchListUI)
                                                                    PhoneSearchListUI.getInstance(mActivity,mAbstractView).onDraw(sObj, mSuggestStr,true,true);
                                                            else
                                                                    PhoneSearchListUI.getInstance(mActivity,mAbstractView).onCreate(sObj,mSuggestStr,true,true);
                                                        }
                                                        // setKeyWords detaches the watcher while writing, so
                                                        // putting the chosen suggestion in the field does
                                                        // not send a new suggestion request.
                                                        setKeyWords(mSuggestStr);
                                                        UIUtils.hideSoftkeyboard(mActivity);
                                                        showSearchSuggest(false);
                                                }
                                }

                                @Override
                                public void onNetWorkException(Object... results) {
                                    Toast.makeText(mActivity, R.string.phone_music_network_error, Toast.LENGTH_SHORT).show();
                                    super.onNetWorkException(results);
                                }
							}, mSuggestStr,0,1);
							}
						}
					}
				});
			}
			// Setting the adapter again here covers both the new and the reused adapter.
			mPhoneSearchSuggest.setAdapter(mSearchSuggestAdapter);
		}
		return false;
	}
	
	public void showSearchBar(boolean ifShown) {
		if (mPhoneSearchInputLayout != null)
			mPhoneSearchInputLayout.setVisibility(ifShown?View.VISIBLE:View.GONE);
		if(null != mSearchImageView)
		{
			// The search image and the input layout always get opposite visibility. Showing the
			// bar also hides suggestions, but only when the image view exists.
			mSearchImageView.setVisibility(ifShown?View.GONE:View.VISIBLE);
			if(ifShown)
				showSearchSuggest(false);
		}
	}
	
	public void showSearchSuggest(boolean ifShown) {
		if (mPhoneSearchSuggest != null)
			mPhoneSearchSuggest.setVisibility(ifShown?View.VISIBLE:View.GONE);
	}
	
	/**
	 * Unlike resetKeyWordSuggest, the watcher stays attached, so clearing the text hides the
	 * suggestions through afterTextChanged.
	 */
	public void clearKeyWords() {
		if (mPhoneSearchKeyword != null)
			mPhoneSearchKeyword.setText("");
	}
	
	public void setKeyWords(String keyWords) {
		if (mPhoneSearchKeyword != null && keyWords != null) {
			// Detaching the watcher during setText stops the write from firing a suggestion
			// request. For example, "abc" leaves the cursor at position 3, after the last
			// character.
			mPhoneSearchKeyword.removeTextChangedListener(mTextWatcher);
			mPhoneSearchKeyword.setText(keyWords);
			mPhoneSearchKeyword.setSelection(keyWords.length());			
			mPhoneSearchKeyword.addTextChangedListener(mTextWatcher);
			ifAddWatcher = false;
		}
	}
	
	public EditText getPhoneSearchKeywordView() {
		return mPhoneSearchKeyword;
	}
	
	/**
	 * Clears the field without triggering the watcher, so the suggestions are hidden here
	 * directly.
	 */
	public void resetKeyWordSuggest() {
		setKeyWords("");
		showSearchSuggest(false);
	}
}
