/*
 * Lists episode entries as pages of 100 for categories 2 and 4. Each row pairs a clickable range
 * header with a grid backed by an EpisodeForPageAdapter for that page index. Only one page is
 * expanded at a time: the static mSelectedPosition holds the open page, the constructor seeds it
 * from the activity's getT()._od, and header clicks change it and redraw the list. Any other
 * category gets a single row holding one single-column grid.
 */
package org.velreren.android.video.play.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.coreplayer.AbstractPlayActivity;

public class PageExpandableListAdapter extends BaseAdapter {

    private AbstractPlayActivity mActivity;
    public  int pageNum;
    private List<String> tList;
    private int mCategoryid;
    private boolean mDownloadType;
    /**
     * Static, so every instance shares it and each new adapter overwrites it. A value of -1 means
     * no page is expanded.
     */
    private static int mSelectedPosition;

    public PageExpandableListAdapter(List<String> tvList,
            int categoryid, boolean downloadType, AbstractPlayActivity activity) {
        mActivity = activity;
        tList = tvList;
        mCategoryid = categoryid;
        mDownloadType = downloadType;
        // Converts `_od` to a page index. Category 2 uses _od / 100, so 150 gives page 1. Category
        // 4 uses (_od - 1) / 100, so 100 gives page 0 and 101 gives page 1. Other categories keep
        // `_od` as is.
        if (mCategoryid == 2) {
            mSelectedPosition = mActivity.getT()._od / 100;
        } else if (mCategoryid == 4) {
            mSelectedPosition = (mActivity.getT()._od - 1) / 100;
        } else {
            mSelectedPosition = mActivity.getT()._od;
        }
    }

    public void setDownloadType(boolean downloadType) {
        mDownloadType = downloadType;
    }
    
    public void setSelected(int position) {
        mSelectedPosition = position;
    }
    
    /**
     * A true flag expands the page (header selected, grid visible); false collapses it.
     */
    public void setDisabled(boolean flag,TextView numtext,GridView gridview,final int position) {
        if (flag) {
            numtext.setSelected(true);
            gridview.setVisibility(View.VISIBLE);
        } else {
            numtext.setSelected(false);
            gridview.setVisibility(View.GONE);
        }
    }
    
    @Override
    public int getCount() {
        if(StringUtils.isEmptyList(tList)){
            return 0;
        }else{
        // Categories other than 2 and 4 always have one row. Those two get the page count rounded
        // up, so 250 entries give 3 rows and 200 give 2.
        return (mCategoryid != 4 && mCategoryid != 2) ? 1
                : (tList.size() % 100) == 0 ? (tList.size() / 100): (tList.size() / 100) + 1  ;
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = UIUtils.inflateView(mActivity, ResourcesTool.getResourceIdForLayout("main_player_page"), null);
        }
        final TextView numTextView = (TextView) convertView.findViewById(ResourcesTool.getResourceIdForID("numtext"));
        // The grid is cast to PageGridView, so the layout must supply that type under this id.
        final GridView pageGridView = (PageGridView) convertView.findViewById(ResourcesTool.getResourceIdForID("pagegridview"));
        // A new episode adapter is created on each bind and given the full list plus this row's
        // page position.
        final EpisodeForPageAdapter episodeAdapter = new EpisodeForPageAdapter(
                tList, mDownloadType, mCategoryid, mActivity, position);
        ImageView mLineView = (ImageView) convertView.findViewById(ResourcesTool.getResourceIdForID("split_line"));
        if (mCategoryid == 4
                || mCategoryid == 2) {
            pageGridView.setNumColumns(4);
            if (tList.size() > 100) {
                // The header shows the page's 1-based range, capped at the list size: with 250
                // entries, row 2 reads 201 - 250 followed by a fixed suffix.
                numTextView.setText(new StringBuilder()
                        .append(position * 100 + 1).append(" - ")
                        .append(tList.size() > ((position + 1) * 100) ? (position + 1) * 100 : tList.size())
                        .append("\u96c6").toString());
                if (mSelectedPosition == position) {
                    setDisabled(true, numTextView, pageGridView, position);
                } else {
                    setDisabled(false, numTextView, pageGridView, position);
                }
                // Tapping the open page collapses it in place and sets the selection to -1.
                // Tapping another page selects it and redraws every row, so the page that was open
                // collapses.
                numTextView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        if (mSelectedPosition == position) {
                            setDisabled(false, numTextView, pageGridView, position);
                            mSelectedPosition = -1;
                        } else {
                            setSelected(position);
                            notifyDataSetChanged();
                        }
                    }
                });
                mLineView.setVisibility(View.VISIBLE);
            } else {
                // With 100 entries or fewer there is only one page, so the header and divider are
                // hidden and the grid always shows.
                mLineView.setVisibility(View.GONE);
                numTextView.setVisibility(View.GONE);
                pageGridView.setVisibility(View.VISIBLE);
            }
        } else {
            // Other categories show every entry in one single-column grid with no header.
            numTextView.setVisibility(View.GONE);
            mLineView.setVisibility(View.GONE);
            pageGridView.setNumColumns(1);
            pageGridView.setVisibility(View.VISIBLE);
        }
        pageGridView.setAdapter(episodeAdapter);
        
        return convertView;
    }
}
