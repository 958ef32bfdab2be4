/*
 * Builds the bar of detail, episode, download and favour buttons inside the activity's
 * func_linearLayout, and drives one shared container below it (mDetailLinearLayout). Each button's
 * id is replaced with a constant, so one listener sends every tap to switchShow. switchShow
 * compares the id with currentSelected to either toggle the container or swap in new content: a
 * video info view, or an episode list backed by a PageExpandableListAdapter in play or download
 * mode. isOpen and currentSelected are the shared state across switchShow, setShow and
 * downLoadClick. The activity reports favour status back through updateFavorFlag and download
 * completion through updateDownloadFlag.
 */
package org.velreren.android.video.play.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hessian._A;

import java.util.List;

import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.coreplayer.AbstractPlayActivity;
import org.velreren.android.video.play.impl.PlayTools;

public class FunctionButtonsView {

    /**
     * View ids given to the buttons in place of their layout ids; switchShow dispatches on them,
     * and 18 also selects download mode in changeEpisodeAndDownload.
     */
    private static final int SELECT_DOWNLOD = 18;
    private static final int SELECT_EPISODE = 17;
    private static final int SELECT_DETAIL = 16;
    private static final int SELECT_FAVOR = 19;

    /**
     * Id of the last button handled by switchShow; it starts at 0, which matches no button, so the
     * first tap always takes the swap-content path.
     */
    private int currentSelected;

    private TextView mDetailView;
    private TextView mDownloadView;
    private TextView mEpisodeView;
    private TextView mFavorChaseView;


    private RelativeLayout mFuncView;
    private View mFunctionsLayout;

    private LinearLayout mDetailLinearLayout;
    private ListView episodeLinearLayout;
    private PageExpandableListAdapter pageExpandableListAdapter;
    private AbstractPlayActivity mActivity;
    private _A aObj;
    /**
     * Whether the shared container is treated as open; switchShow refreshes it from the
     * container's visibility before each decision.
     */
    private boolean isOpen;

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchShow(v.getId());
        }
    };
    private VideoInfoView mVideoInfoView;

    /**
     * Replaces the album used when the episode list is next built in onDrawEpisode; the download
     * checks read the activity's album instead.
     */
    public void setA(_A aObj) {
        this.aObj = aObj;
    }

    public FunctionButtonsView(AbstractPlayActivity activity, _A aObj) {
        this.mActivity = activity;
        this.aObj = aObj;
        initButtons();
    }

    /**
     * Inflates a fresh button layout and replaces whatever the host container held, so calling it
     * again rebuilds the bar. Buttons are found and wired only when an album is present.
     */
    public void initButtons() {
        mFuncView = (RelativeLayout) mActivity.findViewById(ResourcesTool.getResourceIdForID("func_linearLayout"));
        mFunctionsLayout = View.inflate(mActivity, ResourcesTool.getResourceIdForLayout("main_play_function"), null);
        mFuncView.removeAllViews();
        mFuncView.addView(mFunctionsLayout);
        if (mDetailLinearLayout != null) {
            mDetailLinearLayout.removeAllViews();
        }
        mDetailLinearLayout = (LinearLayout) mFunctionsLayout.findViewById(ResourcesTool.getResourceIdForID
                ("detail_linearLayout"));
        if (aObj != null) {
            if(aObj.tv == null) {
                initEpisodeBtn(false);
            } else {
                List<String> mList = aObj.tv.get("other");
                // The episode button is shown only for more than one entry in the "other" list; a
                // null, empty or one-entry list hides it.
                if (!StringUtils.isEmptyList(mList) && mList.size() != 1) {
                    initEpisodeBtn(true);
                } else {
                    initEpisodeBtn(false);
                }
            }
            initDownloadBtn();
            initDetailBtn();
            initFavorBtn();
        }
    }
    private void initDetailBtn() {
        mDetailView = (TextView) mFunctionsLayout.findViewById(ResourcesTool.getResourceIdForID("btn_detail"));
        mDetailView.setId(SELECT_DETAIL);
        mDetailView.setOnClickListener(mOnClickListener);
    }

    private void initFavorBtn() {
        mFavorChaseView = (TextView) mFunctionsLayout.findViewById(ResourcesTool.getResourceIdForID("btn_favor"));
        mFavorChaseView.setId(SELECT_FAVOR);
        mFavorChaseView.setOnClickListener(mOnClickListener);
        // Sends event 1010 to the activity once the favour button exists, so the reply to
        // updateFavorFlag has a view to update.
        mActivity.doEvent(1010);
    }

    private void initEpisodeBtn(boolean isAdd) {
        mEpisodeView = (TextView) mFunctionsLayout.findViewById(ResourcesTool.getResourceIdForID("btn_episode"));
        mEpisodeView.setId(SELECT_EPISODE);
        mEpisodeView.setVisibility(isAdd ? View.VISIBLE : View.GONE);
        mEpisodeView.setOnClickListener(mOnClickListener);
    }

    private void initDownloadBtn() {
        mDownloadView = (TextView) mFunctionsLayout.findViewById(ResourcesTool.getResourceIdForID("btn_download"));
        mDownloadView.setId(SELECT_DOWNLOD);
        mDownloadView.setOnClickListener(mOnClickListener);
        // Picks the download button background. If a download object is present, it shows the
        // downloaded state. If not, and an episode is present, the album's _dl flag and the
        // episode list decide the result.
        if (!PlayTools.ifNullDObject(mActivity)) {
            mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
        } else if (!PlayTools.ifNullTObject(mActivity)) {
            // Album with _dl other than 1: the shared listener is replaced by one that only shows
            // a refusal dialog, so taps on this button never reach switchShow.
            if(mActivity.getA()._dl != 1 && PlayTools.ifNullDObject(mActivity)){
                mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_refuse"));
                mDownloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PlayTools.alertDialog(mActivity, ResourcesTool.getResourceIdForString("phone_download_refuse_msg"),
                                        ResourcesTool.getResourceIdForString("phone_download_refuse"),
                                        ResourcesTool.getResourceIdForString("dialog_ok_i_know"), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                    }
                });
                return;
            }
            
            List<String> mDaList = mActivity.getA().tv == null ? null : mActivity.getA().tv.get("other");
            if (mDaList != null && mDaList.size() != 1) {
                // Category 6 checks each entry's own id, field 0, and marks the button at the
                // first entry found downloaded; other multi-episode albums check by album id.
                if (6 == mActivity.getA()._cid) {
                    for (int i = 0; i < mDaList.size(); i++) {
                        if (PlayTools.checkTvHasDownload(StringUtils.toInt(mDaList.get(i).split("~")[0], -1))) {
                            mDownloadView.setBackgroundResource(ResourcesTool
                                    .getResourceIdForDrawable("play_ctrl_download_under_bg"));
                            return;
                        }
                    }
                    return;
                }
                if (PlayTools.checkAlbumHasDownload(mActivity.getA()._id)) {
                    mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
                }
            } else if (PlayTools.checkAlbumHasDownload(mActivity.getT()._id)) {
                mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
            }
        }
    }

    private void downLoadClick() {
        List<String> mDataList = this.mActivity.getA().tv == null ? null : this.mActivity.getA().tv.get("other");
        // A multi-episode album opens the list in download mode inside the container, which
        // switchShow has just cleared; a single episode is sent to event 1003 at once.
        if (mDataList != null && mDataList.size() != 1) {
            changeEpisodeAndDownload(18);
            mDetailLinearLayout.addView(episodeLinearLayout);
        } else {
            this.mActivity.doEvent(1003, mActivity.getT());
            isOpen = true;
        }
    }

    protected void onDrawEpisode(boolean downloadType) {
        if (PlayTools.ifNullActivity(mActivity)) { return; }
        if (PlayTools.ifNullAObject(mActivity)) { return; }
        // Builds the episode list once; later calls go through changeEpisodeAndDownload, which
        // only flips the adapter's mode. It returns without building if the activity or its album
        // is missing.
        episodeLinearLayout = new ListView(mActivity);
        episodeLinearLayout.setDividerHeight(0);
        pageExpandableListAdapter = new PageExpandableListAdapter(aObj.tv.get("other"), aObj._cid, downloadType, mActivity);
        episodeLinearLayout.setAdapter(pageExpandableListAdapter);
    }

    /**
     * Passing 18 (SELECT_DOWNLOD) selects download mode; any other id, such as SELECT_EPISODE,
     * selects play mode. The adapter is refreshed so rows redraw with the new mode.
     */
    private void changeEpisodeAndDownload(int whichChild) {
        if (pageExpandableListAdapter == null) {
            onDrawEpisode(whichChild == 18 ? true : false);
        } else {
            pageExpandableListAdapter.setDownloadType(whichChild == 18 ? true : false);
            pageExpandableListAdapter.notifyDataSetChanged();
        }
    }
    
    public void showOrHiddenDetail(boolean ishow) {
        if(mDetailLinearLayout!= null) {
            mDetailLinearLayout.setVisibility(ishow ? View.VISIBLE : View.GONE);
        }
    }
    
    private boolean ishow() {
        return isOpen;
    }
    
    public boolean hasShow() {
        return mFuncView.getVisibility() == View.VISIBLE;
    }
    
    /**
     * When the container is not open, re-runs switchShow with the last id, which follows the
     * same-button rules; with nothing chosen yet (id 0) it takes the default case and hides the
     * container. The bar itself is then shown or hidden.
     */
    public void setShow(boolean ishow) {
        if (!isOpen) {
            switchShow(currentSelected);
        }
       mFuncView.setVisibility(ishow ? View.VISIBLE : View.GONE);
    }
    private void favorClick() {
        mActivity.doEvent(1006);
    }

    private void switchShow(int checkedId) {
            // True when the tapped button differs from the last one. The same button toggles the
            // container: if it is visible, isOpen is true, so the button is deselected and the
            // container hidden, and the reverse when hidden.
            boolean detailsVisibily  = (currentSelected != checkedId);
            isOpen = mDetailLinearLayout.getVisibility() == View.VISIBLE;
            if (!detailsVisibily) {
                switch (checkedId) {
                    case SELECT_DETAIL:
                        mDetailView.setSelected(!isOpen);
                        break;
                    case SELECT_EPISODE:
                        mEpisodeView.setSelected(!isOpen);
                        break;
                    case SELECT_DOWNLOD:
                        mDownloadView.setSelected(!isOpen);
                        break;
                    default:
                        // Any other repeated id, including 0 and favour, forces isOpen so the
                        // container is hidden.
                        isOpen = true;
                        break;
                }
                showOrHiddenDetail(!isOpen ? true : false);
            } else { 
                // A new button always opens the container: its content is replaced and only that
                // button stays selected, because !isOpen ? true : false gives false here.
                isOpen = true;
                switch (checkedId) {
                    case SELECT_DETAIL:
                        mDetailView.setSelected(isOpen);
                        mEpisodeView.setSelected(!isOpen);
                        mDownloadView.setSelected(!isOpen ? true : false);
                        mDetailLinearLayout.removeAllViews();
                        if (mVideoInfoView == null) {
                          mVideoInfoView = new VideoInfoView(mActivity);
                        }
                        mDetailLinearLayout.addView(mVideoInfoView.getDetailView());
    
                        break;
                    case SELECT_EPISODE:
                        mDetailLinearLayout.removeAllViews();
                        changeEpisodeAndDownload(checkedId);
                        mDetailLinearLayout.addView(episodeLinearLayout);
                        mEpisodeView.setSelected(isOpen);
                        mDetailView.setSelected(!isOpen);
                        mDownloadView.setSelected(!isOpen ? true : false);
                        break;
                    case SELECT_DOWNLOD:
                        mDetailLinearLayout.removeAllViews();
                        mDownloadView.setSelected(isOpen);
                        mEpisodeView.setSelected(!isOpen);
                        mDetailView.setSelected(!isOpen ? true : false);
                        downLoadClick();
                        break;
                    case SELECT_FAVOR:
                        favorClick();
                        // Favour returns before currentSelected is updated, so a favour tap does
                        // not change which panel a later tap or setShow toggles.
                        return;
                    default:
                        break;
                }
                showOrHiddenDetail(isOpen);
            }
        
            currentSelected = checkedId;

        
    }

    /**
     * Called when a download finishes: marks the button as downloaded and redraws list rows so
     * their download flags update.
     */
    public void updateDownloadFlag() {
        mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
        if (pageExpandableListAdapter != null) {
            pageExpandableListAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Maps a favour status code to a button background; 21047 and 21048 both reset to the default
     * background and show a different toast, and other codes leave the button unchanged.
     */
    public void updateFavorFlag(int mFavor) {
        switch (mFavor) {
            case 21044:
                mFavorChaseView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_favor_bg"));
                break;
            case 21045:
                mFavorChaseView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_has_favor"));
                break;
            case 21046:
                mFavorChaseView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_has_chase"));
                break;
            case 21047:
                mFavorChaseView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_favor_bg"));
                UIUtils.toast(mActivity, ResourcesTool.getResourceIdForString("toast_cancel_favor"));
                break;
            case 21048:
                mFavorChaseView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_favor_bg"));
                UIUtils.toast(mActivity, ResourcesTool.getResourceIdForString("toast_cancel_chase"));
                break;
            default:
                break;
        }
    }

    /**
     * Drops the adapter so the next episode list is built fresh; after this the container is null,
     * and only showOrHiddenDetail guards against that.
     */
    public void destory() {
        pageExpandableListAdapter = null;
        mDetailLinearLayout.removeAllViews();
        mDetailLinearLayout = null;
    }
}
