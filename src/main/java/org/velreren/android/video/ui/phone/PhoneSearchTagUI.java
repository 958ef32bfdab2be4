/*
 * Search entry page whose keyword field is never typed into here: pressing it opens PhoneSearchUI,
 * and the right-hand button finishes the activity. onCreate inflates the layout, hides the shared
 * search bar, then calls onDraw, which finds the views and attaches the listeners; onResume
 * repeats those two steps.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.landalia.mvideo.R;

import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.ui.AbstractUI;
import org.velreren.android.video.ui.TopUI;

/**
 * 搜索页面
 *
 */
public class PhoneSearchTagUI extends AbstractUI {
	
	private View mPhoneHomeRight;
	private EditText mPhoneSearchKeyword;
	
	/**
	 * Created once by getInstance and cleared by reset.
	 */
	protected static PhoneSearchTagUI _instance;
	
	public static PhoneSearchTagUI getInstance(Activity context, Object... objs){
		if(_instance == null){
			_instance = new PhoneSearchTagUI(context,objs);
		}
		return _instance;
	}

	@Override
	public void reset() {
		_instance = null;
	}	
	
	
	protected PhoneSearchTagUI(Activity mActivity,Object... objs) {
		super(mActivity, objs);
	}

	@Override
	public boolean onCreate(Object... objs) {
		
		UIUtils.hideSoftkeyboard(mActivity);
		
		setCurrentUI(0);
		includeView = null;
		includeView = UIUtils.inflateView(mActivity,R.layout.phone_main_search_tag,
				null);
		
		setSearchBarInVisible();
		setReturnView(R.string.title_my_search, 0,0);
		
		// onDraw must come after inflation, because findView reads from includeView.
		onDraw();
		
		includeView.setTag(this);
		showUI(0);
		
		return false;
	}
	
	@Override
	public boolean onResume(Object... objs) {
		setSearchBarInVisible();
		onDraw();
		return false;
	}

	@Override
	public boolean findView() {
		if (this.includeView != null) {
			mPhoneSearchKeyword = (EditText) includeView.findViewById(R.id.phoneSearchKeyword);
			// The TextView is kept as a plain View because it only needs a click listener.
			mPhoneHomeRight = (TextView) includeView.findViewById(R.id.phoneHomeRight);
		}
		return false;
	}

	public boolean setOnTouchListener() {
		if(mPhoneSearchKeyword != null){
			mPhoneSearchKeyword.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Only ACTION_DOWN starts the search page. The listener returns true for every
					// event, which consumes the touches before the EditText's own handling runs.
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						TopUI.getInstance(mActivity, mAbstractView).resetKeyWordSuggest();
						// The MotionEvent becomes PhoneSearchUI's creation argument and is handed
						// on to setSearchBarVisible.
						PhoneSearchUI.getInstance(mActivity,mAbstractView).onCreate(event);
	                }
					return true;
				}
			});
		}
		
		if(mPhoneHomeRight != null){
			mPhoneHomeRight.setOnClickListener(this);
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.phoneHomeRight:
			// The right-hand button closes the whole activity.
			mActivity.finish();
			break;
		}
	}

	@Override
	public boolean onDraw(Object... objs) {
		findView();
		setOnTouchListener();
		return false;
	}

}
