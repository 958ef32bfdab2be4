/*
 * Backs a paged grid or list of episodes, where each page shows up to 100 entries from a list of
 * "~"-separated strings, and a tap on a row either starts a download or switches playback. getView
 * picks a grid or list layout by category id and fills a HolderView with the parsed entry. It
 * highlights the row whose id equals the activity's current episode id. It then attaches a click
 * listener whose behaviour depends on mDownloadType. Clicks act through the hosting activity: they
 * read its album and episode objects, replace the current episode, and raise numbered events with
 * doEvent.
 */
package org.velreren.android.video.play.adapter;

import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hessian._A;
import hessian._T;

import java.util.List;

import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.coreplayer.AbstractPlayActivity;
import org.velreren.android.video.play.impl.PlayTools;

public class EpisodeForPageAdapter extends BaseAdapter {

    /**
     * Host activity; it supplies the album, the current episode, the player controls and doEvent,
     * which every click handler goes through.
     */
    private AbstractPlayActivity mActivity;
    private Drawable mSelectedDrawable;
    /**
     * Raw entries for all pages; field 0 is parsed as the episode id, field 1 is the title, field
     * 2 the issue text (category 6), and the last field an album id (category 6).
     */
    private List<String> tList;
    /**
     * When true, rows show download flags and clicks start downloads; when false, clicks switch
     * playback. It can be changed later through setType.
     */
    private boolean mDownloadType;
    /**
     * Time of the last accepted download click, used to drop taps that arrive within 1000 ms of
     * it.
     */
    private long clickIntervalTime;
    private int mCategoryid;
    private int mAlbum_id;
    /**
     * Zero-based page index; position p on page n maps to absolute index n*100+p, and to 1-based
     * order n*100+p+1.
     */
    private int pageNum;
    protected List<_T> mTvRecordDataList;
    /**
     * Registered in the constructor, so every notifyDataSetChanged also runs this; only category 4
     * reacts, by calling refreshTVList.
     */
    DataSetObserver mDataSetObservable =new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            if (mCategoryid == 4) {
                refreshTVList();
            }
        }
        
    };
    
    private void refreshTVList() {
    }

    /**
     * Reads the album id from the activity at construction, so the activity must already hold an
     * album object. The selected-row drawable is loaded once here and reused for every highlighted
     * row.
     */
    public EpisodeForPageAdapter(List<String> tList, boolean downloadType, int categoryid, AbstractPlayActivity activity,int pageNum) {
        registerDataSetObserver(mDataSetObservable);
        mActivity = activity;
        this.tList = tList;
        this.mCategoryid = categoryid;
        this.mDownloadType = downloadType;
        this.pageNum=pageNum;
        mAlbum_id = mActivity.getA()._id;
        mSelectedDrawable = UIUtils.resource2Drawable(mActivity,
                ResourcesTool.getResourceIdForDrawable("play_ctrl_episode_item_selected"));
    }

    /**
     * Same as the main constructor with download mode off, so clicks switch playback.
     */
    public  EpisodeForPageAdapter(List<String> tList, int categoryid, AbstractPlayActivity activity, int pageNum) {
        this(tList, false, categoryid, activity, pageNum);
    }
    
    /**
     * Linear scan that returns the _id of the first record whose _od equals the given order, or 0
     * when no record matches.
     */
    private int searchTvIdByOrder(List<_T> list, int mOrder) {
        for (_T _t : list) {
            if (_t._od == mOrder) {
                return _t._id;
            }
        }
        return 0;
    }
    
    
    /**
     * Row cache kept in the view tag; tvid is stored here so click handlers read the id of
     * whatever entry the recycled row shows now. issue is looked up only for the list layout and
     * stays null for the grid layout.
     */
    class HolderView {
        TextView title;
        TextView issue;
        ImageView downloadFlag;
        int tvid;
    }

    public void setType(boolean type) {
        mDownloadType = type;
    }

    @Override
    public int getCount() {
        // Rows on the current page: 100 for full pages, the remainder on the last. With 250
        // entries, page 0 gives 100, and page 2 gives 250-200=50 because 300 exceeds 250.
        if (StringUtils.isEmptyList(tList)) { return 0; }
        if((pageNum+1)*100>tList.size()){
            return tList.size()-pageNum*100;
        }else{
            return 100;
        }
    }

    @Override
    public Object getItem(int position) {
        // Item and id are both just the position; rows are resolved from tList via the page
        // offset, not through these.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HolderView holderView = null;
        if (convertView == null) {
            holderView = new HolderView();
            // Categories 4 and 2 use the grid layout without an issue field. Every other category
            // uses the list layout, which the category 6 and default branches below need for
            // holderView.issue.
            if (mCategoryid == 4 || mCategoryid ==2) {
                convertView = UIUtils.inflateView(mActivity,
                        ResourcesTool.getResourceIdForLayout("main_play_control_episode_item_grid"), null);
                
            }else{
                convertView = UIUtils.inflateView(mActivity,
                        ResourcesTool.getResourceIdForLayout("main_play_control_episode_item_list"), null);
                holderView.issue = (TextView) convertView.findViewById(ResourcesTool.getResourceIdForID("issue"));
            }
            holderView.title = (TextView) convertView.findViewById(ResourcesTool.getResourceIdForID("playControlEpisodeAdapterTxt"));
            holderView.downloadFlag = (ImageView) convertView.findViewById(ResourcesTool
                    .getResourceIdForID("playControlEpisodeAdapterImg"));

        } else {
            holderView = (HolderView) convertView.getTag();
        }
        // Splits the entry at the absolute index for this page; an unparsable id becomes -1, which
        // does not match a real episode id.
        final String[] mDataArr = tList.get(pageNum*100+position).split("~");
        holderView.tvid = StringUtils.toInt(mDataArr[0], -1);
        switch (mCategoryid) {
            case 4:
            case 2:
                // Grid rows show only the 1-based absolute number, for example position 4 on page
                // 1 shows "105".
                holderView.title.setText(""+(pageNum*100+position+1));
                holderView.title.setGravity(Gravity.CENTER);
                break;
            case 6:
                holderView.title.setText(mDataArr[1]);
                holderView.issue.setText(mDataArr[2]);
                break;
            default:
                holderView.title.setText(mDataArr[1]);
                holderView.issue.setVisibility(View.GONE);
                break;
        }
        // In download mode the flag starts INVISIBLE, so it keeps its space, and is set to VISIBLE
        // below only if that episode is downloaded; otherwise it is removed from layout.
        holderView.downloadFlag.setVisibility(mDownloadType ? View.INVISIBLE : View.GONE);
        // Highlights the row for the episode now held by the activity. Because rows are recycled,
        // the else branch must reset background and colours, or a reused row would keep the
        // highlight.
        if (mActivity.getT()._id == holderView.tvid) {
            if (6==mCategoryid) {
                holderView.issue.setTextColor(mActivity.getResources().getColor(
                        mDownloadType ? ResourcesTool.getResourceIdForDrawable("qiyi_text_color_green") : ResourcesTool
                                .getResourceIdForDrawable("qiyi_text_color_black")));
            }
            holderView.title.setTextColor(mActivity.getResources().getColor(
                    mDownloadType ? ResourcesTool.getResourceIdForDrawable("qiyi_text_color_green") : ResourcesTool
                            .getResourceIdForDrawable("qiyi_text_color_white")));
            
            convertView.setBackgroundDrawable(mDownloadType ? null : mSelectedDrawable);
        } else {
            convertView.setBackgroundDrawable(null);
            if (6==mCategoryid) {
                holderView.issue.setTextColor(mActivity.getResources().getColor(
                        ResourcesTool.getResourceIdForColor("qiyi_grey")));
            }
            holderView.title.setTextColor(mActivity.getResources().getColor(
                    ResourcesTool.getResourceIdForColor("qiyi_grey")));
        }
        if (mDownloadType) {
            int tv_id;
            if (mCategoryid == 4) {
                // For category 4, when field 0 equals the row's 1-based order (for example "105"
                // at page 1, position 4), the real id is taken from the record list by that order.
                // Otherwise field 0 is the id.
                if (pageNum*100+position+1 == StringUtils.toInt(mDataArr[0], -1)) {
                    tv_id = searchTvIdByOrder(mTvRecordDataList, pageNum*100+position+1);
                } else {
                    tv_id = StringUtils.toInt(mDataArr[0], -1);
                }
            } else {
                tv_id = StringUtils.toInt(mDataArr[0], -1);
            }
            holderView.downloadFlag.setVisibility(PlayTools.checkTvHasDownload(tv_id) ? View.VISIBLE : View.GONE);
        }
        // The tag is set before the listeners, which read tvid back from it; setOnClickListener
        // below replaces any listener left on a recycled row, so each click uses this bind's
        // position and fields.
        convertView.setTag(holderView);
        if (mDownloadType) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps less than 1000 ms after the last accepted one, so a double tap
                    // does not queue two downloads.
                    if (System.currentTimeMillis() - clickIntervalTime < 1000) { return; }
                    clickIntervalTime = System.currentTimeMillis();
                    if (PlayTools.ifNullExtraObject(mActivity)) { return; }
                    if (PlayTools.ifNullUser(mActivity)) { return; }
                    NetWorkTypeUtils.NetworkStatus netStatus = NetWorkTypeUtils.getNetworkStatus(mActivity);
                    if (NetWorkTypeUtils.NetworkStatus.OFF == netStatus) {
                        PlayTools.alertDialog(mActivity, ResourcesTool.getResourceIdForString("dialog_default_title"),
                                ResourcesTool.getResourceIdForString("phone_download_net_not_available_msg"),
                                ResourcesTool.getResourceIdForString("dialog_ok_thanks"),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                    } else {
                        // Builds a minimal episode with only id and order. When it is the episode
                        // already playing, the activity's full object is passed instead.
                        _T t = new _T();
                        t._id = ((HolderView) v.getTag()).tvid;
                        t._od = pageNum*100 +position+1;
                        if (!PlayTools.checkTvHasDownload(t._id)) {
                            mActivity.doEvent(1003, t._id == mActivity.getT()._id ? mActivity.getT() : t);
                        } else {
                            UIUtils.toast(mActivity,
                                    ResourcesTool.getResourceIdForString("phone_download_limit_already_finish"));
                        }
                    }
                }
            });
        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PlayTools.ifNullExtraObject(mActivity)) { return; }
                    if (PlayTools.ifNullUser(mActivity)) { return; }
                    // Playback switching is skipped unless the player reports it can show. The
                    // calls below then pause, reset progress and tear down the current player
                    // before the new episode is set.
                    if (!mActivity.getUser_2().isCanShowing) return;
                    mActivity.getUser_2().panelOnPause();
                    mActivity.getUser_2().onProgressDrawing(0);
                    mActivity.getUser_2().onClickPause(true);
                    mActivity.getUser_2().setCanShowing(false);
                    mActivity.getUser_2().onDestroy(true);
                    mActivity.setStat(null);
                    if(mCategoryid == 6){
                        // For category 6 each entry carries its own album id in its last field.
                        // This writes it into the activity's shared album object, so later reads
                        // of getA() see the new id.
                        _A tempA = mActivity.getA();
                        tempA._id  = StringUtils.toInt(mDataArr[mDataArr.length -1], -1);
                        // 以区分是否是当前album;
                        mAlbum_id = tempA._id;
                    }
                    _T tObj = new _T();
                    // The old play address is cleared and the new episode set before
                    // doEvent(1002), so the handler works on the tapped episode rather than the
                    // previous one.
                    mActivity.setPlayAddr(null);
                    tObj._n = mDataArr[1];
                    tObj._od = pageNum * 100 + position + 1;
                    tObj._id = ((HolderView) v.getTag()).tvid;
                    mActivity.setT(tObj);
                    mActivity.doEvent(1002);
                }
            });
        }
        return convertView;
    }
}
