/*
 * Base for the player's control panel: it shows and hides one content view, found in the activity
 * at construction, and hides listed child views each time it is shown. onCreate first hides the
 * ids from getHiddenUiList and then makes the view visible. onPause and onDestroy make the view
 * gone, and onDestroy also drops the activity and view, after which onCreate and onPause do
 * nothing. onResume leaves the view alone and asks the control handler for message 4 after
 * cancelling any pending hide (5).
 */
package org.velreren.android.coreplayer;

import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.utils.StringUtils;

public abstract class AbstractControlPanel implements IQiyiPlay, IControl {
	protected final String TAG = getClass().getSimpleName();
    /**
     * Static, so all panels share it: constructing any panel replaces it, and destroying any panel
     * sets it to null for every instance.
     */
    protected static View mControlView;
    protected AbstractPlayActivity mActivity;
    protected boolean isDisplayed;
    
    private List<Integer> mHiddingList;

    public AbstractControlPanel(AbstractPlayActivity mActivity, int contentLayoutId) {
        this.mActivity = mActivity;
        // The field is not yet set here, so each panel starts with its own empty list until
        // setHiddingArr replaces it.
        if(mHiddingList == null){
        	mHiddingList = new ArrayList<Integer>();
        }
        AbstractControlPanel.mControlView = mActivity.findViewById(contentLayoutId);
    }

    @Override
    abstract public boolean onDraw(Object... p);

    abstract public int getLayout();

    abstract public String getAdapterXML();

    public abstract int getAnimStyle();

    protected boolean hiddingWhat() {
        // Reading through getHiddenUiList lets a subclass override choose the ids; this local
        // shadows the field.
        List<Integer> mHiddingList = getHiddenUiList();
        // When StringUtils reports the list empty, or no content view exists, no child is hidden.
        if (StringUtils.isEmptyList(mHiddingList) || mControlView == null) {
			return false;
		}
        for (int hViewID:mHiddingList) {
        	// Ids not found under the content view are skipped.
        	if (mControlView.findViewById(hViewID) != null) {
                mControlView.findViewById(hViewID).setVisibility(View.GONE);
            }
		}
        return false;
    }
    
    
    
    /**
     * 这个函数意为需要隐藏的UI是这个集合
     * @return
     */
	public List<Integer> getHiddenUiList() {
		return mHiddingList;
	}
	
	public void setHiddingArr(List<Integer> hiddingList){
		mHiddingList = hiddingList;
	}
	
	public void hiddingDetail(){
		
	}

    @Override
    public boolean onCreate(Object... params) {
        if (mControlView != null) {
            hiddingWhat();
            mControlView.setVisibility(View.VISIBLE);
            isDisplayed = true;
        }
        return false;
    }

    public boolean onSound(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onResume(Object... params) {
        // This runs only when AbstractPlayTools finds a user and that user has a control handler.
        if (!AbstractPlayTools.ifNullUser(mActivity) && mActivity.getUser_2().mControlHandler != null) {
            // 取消隐藏并显示控制板
            mActivity.getUser_2().mControlHandler.removeMessages(5);
            mActivity.getUser_2().mControlHandler.sendEmptyMessage(4);
        }
        return false;
    }

    @Override
    public boolean onPause(Object... params) {
        if (mControlView != null) {
            mControlView.setVisibility(View.GONE);
            isDisplayed = false;
        }
        return false;
    }

    public void updatePanel() {

    }

    public void refreshBattery(int batteryLevel, int status) {

    }

    @Override
    public boolean onDestroy(Object... params) {
        // onPause runs before the fields are cleared because it needs mControlView to hide the
        // view.
        onPause();
        mActivity = null;
        mControlView = null;
        isDisplayed = false;
        return false;
    }

    public void setEpisodeTitle(String titlepage) {

    }

    public void progressChanged(Object... params) {

    }

    public void setProgressMax(int max) {

    }

    public void setPlaySeekBarCtrlListening(SeekBar.OnSeekBarChangeListener l) {
    }

    @Override
    public boolean findView() {
        return false;
    }

    public void dismissPanel(Object... params) {

    }

    public void setPlayControlStatus(boolean isSystemPlay){}
    
    public void refreshPlayButton(boolean isPlaying){}

    public void detailOnCreate() {

    }

}
