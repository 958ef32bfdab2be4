/*
 * Drives a two-column waterfall list of music items. Adapter position p goes to column p % 2, row
 * p / 2, and each column keeps only a window of rows attached to its LinearLayout. Pages are
 * fetched through the hessian data handler, fed into a MusicListAdapter and attached by
 * AddItemToContainer; scroll callbacks then prepend, append and trim rows, recycling detached
 * views through a queue. Per-column row indices (top, bottom, last loaded) are shared by every
 * scroll, delete and relocate path, and each of those paths changes views only while lockObject
 * grants the SyncLock key. onCreate must run before anything else, since it builds the index
 * arrays and views the rest reads.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.mvideo.R;

import hessian.ViewObject;
import hessian._A;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.factory.CategoryFactory;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.model.PlayExtraObject;
import org.velreren.android.corejar.syncRequest.SyncRequestManager;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.adapter.phone.MusicListAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.view.QiYiMusicFlowView;
import org.velreren.android.video.view.QiYiMusicScrollView;
import org.velreren.android.video.view.SidebarViewGroup;
import org.velreren.android.video.view.VerticalViewGroup;

/**
 * Shared through a lazily created static instance; the public constructor still allows other
 * instances, and every instance needs onCreate before use.
 */
public class PhoneMainMusicListUI {

    /**
     * Used as the log tag and also as the request-manager key that gates requestMusicData and is
     * marked DONE whenever a page response arrives.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Request-manager key checked by lockObject and released by unLockObject; it guards changes to
     * the column views and row indices.
     */
    private final String SyncLock = "SyncLockMusicList";

    /**
     * Number of columns; the index arrays, column layouts and column width (screen width /
     * LISTCOUNT) follow it.
     */
    private int LISTCOUNT = 2;

    /**
     * Base row count: doubled by getAddCountOffSet for appending and by getDeleteCountOffSet for
     * trimming, and used directly as the prefetch window in preRuestCategoryViewObject.
     */
    private int SCROLLPAGENUM = 18;

    /**
     * Six items, three rows: how many items delete and relocate re-attach, and half the threshold
     * (SCROLLNUM * 2 = 12) below which scrolling refills a column.
     */
    private int SCROLLNUM = 6;

    /**
     * Pixels subtracted from every programmatic scroll target in scrollToYPosition.
     */
    private int SCROLLUP_OFFSET = 50;

    /**
     * Rows kept above the target row when locationMusicListView rebuilds the list.
     */
    private int LOCATION_START_OFFSET = 1;

    /**
     * locationMusicListView rebuilds around a row only with more items than this, and attaches
     * this many items when starting below row 0.
     */
    private int LOCATION_MIN_NUM = 8;

    /**
     * After a delete leaves fewer items than this, the next page is requested.
     */
    private int REMOVE_MIN_NUM = 20;

    private final int MUSIC_LIST_LEFT = 0;

    private final int MUSIC_LIST_RIGHT = 1;

    /**
     * Next adapter position AddItemToContainer will attach; delete and relocate move it back to a
     * row boundary and then set it to the full count.
     */
    private int mLoadedCount = 0;

    /**
     * Column layouts, index 0 left and 1 right, rebuilt each time initScrollLayout runs.
     */
    private ArrayList<LinearLayout> mMusicListContainer;
    private int mListWidth;

    /**
     * Per column, in row units: mTopIndex is the first attached row, mBottomIndex the last
     * attached row, mLineIndex the last row the adapter holds. Empty is top 0, bottom -1, line -1;
     * bottom == line means the column shows its final loaded row.
     */
    private int[] mTopIndex;
    private int[] mLineIndex;
    private int[] mBottomIndex;

    /**
     * Views detached from the top or bottom of a column; poll() hands them back as convert views
     * and returns null when empty, so the adapter gets null then.
     */
    private Queue<View> mRemovedViewQueue = new LinkedList<View>();

    /**
     * Holds the two column layouts; initScrollLayout empties the previous one before adding fresh
     * columns.
     */
    private LinearLayout mWaterfallContainer;

    /**
     * Placeholder text showing the requesting or failure message, hidden once data arrives.
     */
    private TextView mWaterfallNone;

    /**
     * Tap-to-retry view that displayRefreshView shows in place of the scroll view.
     */
    private TextView mWaterfallrefresh;

    private QiYiMusicScrollView mWaterfallScroll;

    private View mWtaterFallView;

    private ImageView mGuideView;

    private ImageView mBackView;

    /**
     * Receives 0 and 1 (fetch the next page, then play) and 2 (send the next album to the player).
     */
    protected Handler mHandler;

    private Activity mActivity;

    /**
     * Player handler taken from msg.obj of message 0 or 1; message 2 sends code 1014 to it.
     */
    private Handler mPlayHandler;

    protected static PhoneMainMusicListUI _instance;

    /**
     * When true, AddItemToContainer attaches even if the left column has not reached its last
     * loaded row; it is cleared after each call.
     */
    private boolean mIsFirstAddData = true;

    private Display display;

    /**
     * Viewport height of the scroll view, refreshed on each auto-scroll and compared with scroll
     * distance in scrollDown.
     */
    private int mScrollHeight;

    /**
     * Per column, the scroll Y recorded after the last top trim minus the height trimmed;
     * scrollDown trims again only once the scroll is a full viewport past both values.
     */
    private int[] mListHeightOlds;

    /**
     * Last page response, assigned before the lock is checked.
     */
    private ViewObject mViewObject;

    private MusicListAdapter mMusicListAdapter;

    /**
     * Play payload built by message 0 or 1 and filled by message 2, so message 2 needs one of
     * those to have run first.
     */
    private PlayExtraObject eObject;

    /**
     * User id at creation or last reload; refreshMusicListUIView reloads the list when the current
     * id differs.
     */
    private String mTempUserId;

    /**
     * Set on every reload so the next successful response stores its event id and bucket as the
     * session globals; cleared after that.
     */
    private boolean mIsUpdateSessionId = true;

    // 双子排viewgroup
    private VerticalViewGroup mVerticalViewGroup;

    // 侧边栏ViewGroup
    private SidebarViewGroup mSidebarViewGroup;

    /**
     * Clone source for _mCategory; each request makes it refer to _mCategory.
     */
    private Category mCategory = CategoryFactory.MUSIC;
    /**
     * Working copy whose page number is raised before each request and lowered after a failure.
     */
    private Category _mCategory;
    /**
     * Stored and returned only; nothing else here reads it.
     */
    private PLAENTRY mPlayEntry = PLAENTRY.PLAY_ENTRY_MIAN;

    /**
     * Overlay shown only when changeView gets 0; tapping it snaps the sidebar to screen 1.
     */
    private View mCoverView = null;

    /**
     * Creates the shared instance on first call and returns the same one afterwards.
     */
    public static PhoneMainMusicListUI getInstance() {
        if (_instance == null) {
            _instance = new PhoneMainMusicListUI();
        }
        return _instance;
    }

    /**
     * Drops the shared reference only; the current object keeps its views and listeners, and the
     * next getInstance builds an object that needs onCreate again.
     */
    public void reset() {
        _instance = null;
    }

    public Activity getPhoneMainActivity() {
        return mActivity;
    }
    
    public MusicListAdapter getMusicListAdapter() {
        return mMusicListAdapter;
    }

    public Handler getMusicListHandler() {
        return mHandler;
    }

    public void setPlayEntry(PLAENTRY entry) {
        this.mPlayEntry = entry;
    }

    public PLAENTRY getPlayEntry() {
        return mPlayEntry;
    }

    /**
     * Only sets up the handler; views and index arrays come from onCreate.
     */
    public PhoneMainMusicListUI() {
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Messages 0 and 1 differ only in the first statistics value carried with the play
                // payload.
                switch (msg.what) {
                    case 0:
                        eObject = new PlayExtraObject();
                        eObject.setForStatistics(new Object[] { 13, null, 5, null });
                        // The page response later sends message 2, and so does a failed page when
                        // an adapter exists, so the player still gets an album.
                        requestCategoryViewObjectForNext(true);
                        mPlayHandler = (Handler) msg.obj;
                        break;

                    case 1:
                        eObject = new PlayExtraObject();
                        eObject.setForStatistics(new Object[] { 18, null, 5, null });
                        requestCategoryViewObjectForNext(true);
                        mPlayHandler = (Handler) msg.obj;
                        break;
                    
                    case 2:
                        // Null when the adapter has no next album, in which case nothing is sent.
                        _A aObj = mMusicListAdapter.getNextAlbumByPosition();
                        if (aObj != null) {
                            eObject.setA(aObj);
                            eObject.setLikeStatus(aObj.is_k);
                            // Overrides the album's category id with 5 before the payload goes to
                            // the player.
                            eObject.getA()._cid = 5;
                            // Code 1014 with the payload in obj; mPlayHandler must have been set
                            // by message 0 or 1.
                            mPlayHandler.obtainMessage(1014, 0, 0, eObject).sendToTarget();
                        }
                        break;
                }
            }
        };
    }

    /**
     * Expects objects[0] to be the Activity, [1] the VerticalViewGroup and [2] the
     * SidebarViewGroup; fewer elements throw. Always returns true.
     */
    public boolean onCreate(Object... objects) {

        mActivity = (Activity) objects[0];
        mVerticalViewGroup = (VerticalViewGroup) objects[1];
        mSidebarViewGroup = (SidebarViewGroup) objects[2];
        
        // Inflated without a parent; onReCreateMusicListUI later swaps fresh copies in at index 1
        // of the VerticalViewGroup.
        mWtaterFallView = mActivity.getLayoutInflater().inflate(R.layout.phone_main_musiclist, null);

        mTempUserId = getUserId();

        display = mActivity.getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
        // Each column gets half the screen width, e.g. 720 px gives 360 px columns; the same width
        // is passed to the adapter.
        mListWidth = display.getWidth() / LISTCOUNT;

        // The index arrays must exist before onReInitByTag writes them, and display must be set
        // before findView sizes the guide image from it.
        mLineIndex = new int[LISTCOUNT];
        mBottomIndex = new int[LISTCOUNT];
        mTopIndex = new int[LISTCOUNT];
        mListHeightOlds = new int[LISTCOUNT];
        findView();
        // An empty tag resets the indices and requests page 1.
        onReInitByTag("");
        return true;
    }

    public View getLayout() {
        return mWtaterFallView;
    }

    /**
     * Replaces the whole inflated tree, so every cached view is looked up again and the columns
     * are rebuilt empty; callers then re-attach items.
     */
    private void onReCreateMusicListUI() {
        mVerticalViewGroup.removeView(mWtaterFallView);
        mWtaterFallView = mActivity.getLayoutInflater().inflate(R.layout.phone_main_musiclist, null);
        mVerticalViewGroup.addView(mWtaterFallView, 1);

        findView();
        mWaterfallNone.setVisibility(View.GONE);
        initScrollLayout();
    }

    /**
     * Full reload for a tag: clears indices and adapter data, restarts paging, and shows the
     * requesting text until a response arrives.
     */
    public void onReInitByTag(String tagId) {
        LogicVar.mTagId = tagId;
        mIsUpdateSessionId = true;
        mLoadedCount = 0;
        for (int i = 0; i < LISTCOUNT; i++) {
            mLineIndex[i] = -1;
            mBottomIndex[i] = -1;
            mTopIndex[i] = 0;
        }
        // mCategory is the previous working copy after any request; page "0" makes the next
        // request ask for page 1.
        _mCategory = CategoryFactory.clone(mCategory);
        _mCategory.mPageNo = "0";
        
        // The adapter is null until the first successful response creates it.
        if(mMusicListAdapter != null) {
            mMusicListAdapter.cleanListData();
        }
        mWaterfallNone.setVisibility(View.VISIBLE);
        mWaterfallrefresh.setVisibility(View.GONE);
        mWaterfallScroll.setVisibility(View.VISIBLE);
        mWaterfallNone.setText(R.string.phone_music_requesting);
        initScrollLayout();
        requestCategoryViewObject(false);
        showGuide(true);
    }

    /**
     * Rebuilds the columns from position 0 with every item the adapter holds; used when there are
     * too few items to relocate.
     */
    private void reInitUI() {
        mLoadedCount = 0;
        for (int i = 0; i < LISTCOUNT; i++) {
            mLineIndex[i] = -1;
            mBottomIndex[i] = -1;
            mTopIndex[i] = 0;
        }
        onReCreateMusicListUI();
        // Set after the rebuild so the following AddItemToContainer attaches regardless of the
        // bottom check.
        mIsFirstAddData = true;
        AddItemToContainer(mMusicListAdapter.getCount());
        mMusicListAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up views in the current inflated tree and wires the cover and back buttons; must rerun
     * after each inflate.
     */
    private void findView() {

        mWaterfallScroll = (QiYiMusicScrollView) mWtaterFallView.findViewById(R.id.waterfall_scroll);
        mWaterfallNone = (TextView) mWtaterFallView.findViewById(R.id.waterfall_none);
        mWaterfallrefresh = (TextView) mWtaterFallView.findViewById(R.id.waterfall_refresh);

        mCoverView = mWtaterFallView.findViewById(R.id.music_list_cover);
        mCoverView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSidebarViewGroup.snapToScreen(1);
            }
        });

        mGuideView = (ImageView) mWtaterFallView.findViewById(R.id.music_list_guide);
        ViewGroup.LayoutParams params = mGuideView.getLayoutParams();
        params.width = display.getWidth();
        // Keeps a 40:480 aspect; the multiplication runs first, so a 720 px screen gives 720 * 40
        // / 480 = 60 px.
        params.height = display.getWidth() * mImageHeight/mImageWidth;
        mGuideView.setLayoutParams(params);

        mBackView = (ImageView) mWtaterFallView.findViewById(R.id.music_list_back);
        mBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back returns the vertical group to screen 0 and rebuilds the list from row 0.
                mVerticalViewGroup.snapToScreen(0);
                locationMusicListView(0, 0);
            }
        });

        showGuide(true);
        showBack(false);
    }

    /**
     * Empties the previous container when there is one, installs the scroll listener, then finds
     * the current container and adds one fixed-width vertical column per LISTCOUNT.
     */
    private void initScrollLayout() {

        if (mWaterfallContainer != null) {
            mWaterfallContainer.removeAllViews();
        }

        mWaterfallScroll.getView();
        mWaterfallScroll.setOnScrollListener(new QiYiMusicScrollView.OnScrollListener() {

            public void onTop() {
                scrollToTop();
                DebugLog.log("initScrollLayout", "onTop");
                System.gc();
            }

            public void onScroll() {
                // Scrolling inside the list stops the VerticalViewGroup from taking downward
                // moves; scrollToTop gives that back once both columns are at row 0.
                mVerticalViewGroup.setCanInterruptMoveDownEvent(false);
                showGuide(false);
                DebugLog.log("initScrollLayout", "onScroll");
            }

            public void onBottom() {
                DebugLog.log("initScrollLayout", "onBottom");
                // If the left column still has loaded rows not attached, attach them; only when it
                // shows its last loaded row is another page fetched.
                if (isScrollToBottom() == false) {
                    scrollToBottom();
                }else {
                    requestMusicData();
                }
                showBack(true);
                System.gc();
            }

            public void onAutoScroll(int l, int t, int oldl, int oldt) {
                DebugLog.log("initScrollLayout", "onAutoScroll");
                mScrollHeight = mWaterfallScroll.getMeasuredHeight();
                // A Y that did not decrease counts as scrolling down (trim above, fill below);
                // otherwise fill above and trim below.
                if (t >= oldt) {
                    scrollDown(t);
                } else {

                    scrollUp();
                }
            }
        });

        mWaterfallContainer = (LinearLayout) mWtaterFallView.findViewById(R.id.waterfall_container);

        mMusicListContainer = new ArrayList<LinearLayout>();
        for (int i = 0; i < LISTCOUNT; i++) {
            LinearLayout itemLayout = new LinearLayout(mActivity);
            LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(
                    mListWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            itemLayout.setOrientation(LinearLayout.VERTICAL);
            // 5 px padding above and below each column.
            itemLayout.setPadding(0, 5, 0, 5);
            itemLayout.setLayoutParams(itemParam);
            mMusicListContainer.add(itemLayout);

            mWaterfallContainer.addView(itemLayout);
        }

    }

    /**
     * addCount is an end position, not a count: positions from mLoadedCount up to min(addCount,
     * adapter count) are attached, e.g. mLoadedCount 10, addCount 16 and 30 items attach 10..15.
     * Nothing is attached unless the force flag is set or the left column shows its last loaded
     * row.
     */
    private void AddItemToContainer(int addCount) {

        int currentIndex = mLoadedCount;
        int imagecount = Math.min(addCount, mMusicListAdapter.getCount());

        if (mIsFirstAddData == true || isScrollToBottom()) {
            // mLoadedCount advances with i, so it ends equal to the end position.
            for (int i = currentIndex; i < imagecount; i++, mLoadedCount++) {
                getMusicView(mLoadedCount, mRemovedViewQueue.poll());
            }
        }

        mIsFirstAddData = false;
    }

    /**
     * Appends the position to column position % 2 and moves that column's line and bottom on by
     * one row; positions 0..4 give left rows 0..2 and right rows 0..1.
     */
    private void getMusicView(int position, View converview) {
        int musicList = position % 2;
        View view = mMusicListAdapter.getView(position, converview, null);
        mMusicListContainer.get(musicList).addView(view);
        mLineIndex[musicList]++;
        mBottomIndex[musicList] = mLineIndex[musicList];
    }

    /**
     * Maps (row, column) back to adapter position row * 2 + column, e.g. row 3 of the right column
     * is position 7.
     */
    private View ReGetMusicView(int musicListPosition, int musicList, View converview) {
        DebugLog.log(TAG, "ReGetView begin converview:" + converview);
        int currMusicIndex = 0;
        if (musicList == MUSIC_LIST_LEFT) {
            currMusicIndex = musicListPosition * 2;
        } else {
            currMusicIndex = musicListPosition * 2 + 1;
        }
        return mMusicListAdapter.getView(currMusicIndex, converview, null);
    }

    /**
     * Runs when the adapter's delete listener reports the tapped item's row and column. Deletes it
     * from the adapter, drops that row and every row below it in both columns, re-attaches from
     * the adapter, and rebuilds the indices from the new count.
     */
    private void removeMusicListView(int removeMusicListIndex, int musicList) {
        DebugLog.log(TAG, " removeMusicListView begin:");
        DebugLog.log(TAG, " removeMusicListView  begin");
        if (lockObject()) {
            DebugLog.log(TAG, " removeMusicListView mAlbumIdList size: " + mMusicListAdapter.getCount());
            mMusicListAdapter.deleteItem(removeMusicListIndex, musicList);

            DebugLog.log("TAG", " removeMusicListView mAlbumIdList 1 size: " + mMusicListAdapter.getCount());
            for (int k = 0; k < LISTCOUNT; k++) {

                LinearLayout localLinearLayout = mMusicListContainer.get(k);
                int h = localLinearLayout.getChildCount();

                for (int i = 0; i < h; i++) {
                    RelativeLayout rl = (RelativeLayout) localLinearLayout.getChildAt(i);
                    if (((QiYiMusicFlowView) rl.getChildAt(1)).getRowIndex() == removeMusicListIndex) {
                        // Views removed here are not queued for reuse.
                        localLinearLayout.removeViews(i, h - i);
                        break;
                    }
                }

                // Both columns now end just above the deleted row.
                mBottomIndex[k] = removeMusicListIndex - 1;
                mLineIndex[k] = removeMusicListIndex - 1;
            }
            
            // With fewer than six views left in the left column and rows above already trimmed,
            // step back one row so re-attachment starts from the row above; that row's views go to
            // the reuse queue.
            if (mMusicListContainer.get(MUSIC_LIST_LEFT).getChildCount() < SCROLLNUM && mTopIndex[MUSIC_LIST_LEFT] > 0) {
                removeMusicListIndex--;
                for (int k = 0; k < LISTCOUNT; k++) {
                    LinearLayout localLinearLayout = mMusicListContainer.get(k);
                    int last = localLinearLayout.getChildCount() - 1;
                    if (last < 0) {
                        // An empty column restarts its top at the stepped-back row.
                        mTopIndex[k] = removeMusicListIndex;
                    } else if (((QiYiMusicFlowView) ((RelativeLayout) localLinearLayout.getChildAt(last))
                            .getChildAt(1)).getRowIndex() == removeMusicListIndex) {
                        mRemovedViewQueue.offer(localLinearLayout.getChildAt(last));
                        localLinearLayout.removeViewAt(last);
                    }
                }
                mBottomIndex[MUSIC_LIST_LEFT]--;
                mBottomIndex[MUSIC_LIST_RIGHT]--;
                mLineIndex[MUSIC_LIST_LEFT]--;
                mLineIndex[MUSIC_LIST_RIGHT]--;
            }
            
            mIsFirstAddData = true;
            // Re-attachment starts at the first item of the possibly stepped-back row; up to six
            // items, three rows, are added.
            mLoadedCount = removeMusicListIndex * 2;
            int offset = mMusicListAdapter.getCount() - mLoadedCount;
            DebugLog.log(TAG, " removeMusicListView mAlbumIdList 2 size: " + mMusicListAdapter.getCount());
            AddItemToContainer(Math.min(mLoadedCount + SCROLLNUM, mMusicListAdapter.getCount()));
            // Last loaded rows from the new count: 7 items give left 3 and right 2, 8 items give 3
            // and 3.
            if (mMusicListAdapter.getCount() % 2 == 1) {
                mLineIndex[MUSIC_LIST_LEFT] = mMusicListAdapter.getCount() / 2;
            } else {
                mLineIndex[MUSIC_LIST_LEFT] = mMusicListAdapter.getCount() / 2 - 1;
            }
            mLineIndex[MUSIC_LIST_RIGHT] = mMusicListAdapter.getCount() / 2 - 1;
            
            mLoadedCount = mMusicListAdapter.getCount();

            // offset counts items from the restart position to the end. Under six, bottoms follow
            // what was attached, e.g. row 4 with offset 3 gives left 2 + 4 - 1 = 5 and right 1 + 4
            // - 1 = 4; otherwise three rows were attached, ending at row + 2.
            if (offset < SCROLLNUM) {
                mBottomIndex[MUSIC_LIST_LEFT] = (offset + 1) / 2 + removeMusicListIndex - 1;
                if (offset == 1) {
                    mBottomIndex[MUSIC_LIST_RIGHT] = removeMusicListIndex - 1;
                } else {
                    mBottomIndex[MUSIC_LIST_RIGHT] = offset / 2 + removeMusicListIndex - 1;
                }

            } else {
                mBottomIndex[MUSIC_LIST_LEFT] = removeMusicListIndex + 2;
                mBottomIndex[MUSIC_LIST_RIGHT] = removeMusicListIndex + 2;
            }

            // Released before the follow-up requests, whose responses take the lock themselves.
            unLockObject();
            
            // A short list is topped up with the next page; an empty one switches to the retry
            // view.
            if (mMusicListAdapter.getCount() < REMOVE_MIN_NUM) {
                requestCategoryViewObject(false);
            }
            
            if (mMusicListAdapter.getCount() == 0) {
                displayRefreshView();
            }
         
        }
    }

    /**
     * Rebuilds the columns so the given row sits near the top with one row kept above it; if fewer
     * than three rows follow, the start moves up two rows and the view scrolls to the end instead.
     * With eight items or fewer the whole list is rebuilt from 0.
     */
    public void locationMusicListView(int locationMusicListIndex, int musicList) {
        DebugLog.log(TAG, " locationMusicListView begin:");
        if (lockObject()) {
            DebugLog.log(TAG, " locationMusicListView mAlbumIdList size: " + mMusicListAdapter.getCount());
            if (mMusicListAdapter.getCount() > LOCATION_MIN_NUM) {

                boolean isScrollToButtom = false;
                // Example: 20 items and row 8 give 8 * 2 + 6 = 22 > 20, so row 6 is used and the
                // scroll-to-end flag set.
                if (locationMusicListIndex * 2 + SCROLLNUM > mMusicListAdapter.getCount()) {
                    locationMusicListIndex -= 2;
                    isScrollToButtom = true;
                }

                if (locationMusicListIndex >= LOCATION_START_OFFSET) {
                    mTopIndex[MUSIC_LIST_LEFT] = locationMusicListIndex - LOCATION_START_OFFSET;
                    mTopIndex[MUSIC_LIST_RIGHT] = locationMusicListIndex - LOCATION_START_OFFSET;
                    mLineIndex[MUSIC_LIST_LEFT] = locationMusicListIndex - LOCATION_START_OFFSET - 1;
                    mLineIndex[MUSIC_LIST_RIGHT] = locationMusicListIndex - LOCATION_START_OFFSET - 1;
                    mLoadedCount = locationMusicListIndex * 2 - LOCATION_START_OFFSET * 2;
                } else {
                    mTopIndex[MUSIC_LIST_LEFT] = 0;
                    mTopIndex[MUSIC_LIST_RIGHT] = 0;
                    mLineIndex[MUSIC_LIST_LEFT] = -1;
                    mLineIndex[MUSIC_LIST_RIGHT] = -1;
                    mLoadedCount = 0;
                }

                // The rebuild discards every attached view; the force flag makes the next add skip
                // the bottom check.
                onReCreateMusicListUI();
                mIsFirstAddData = true;
                int offset = mMusicListAdapter.getCount() - mLoadedCount;
                DebugLog.log(TAG, " removeMusicListView mAlbumIdList 2 size: " + mMusicListAdapter.getCount());

                // Below row 0 up to eight items (four rows) are attached, otherwise six; in the
                // example, positions 10..17, rows 5..8.
                if (locationMusicListIndex >= LOCATION_START_OFFSET) {
                    AddItemToContainer(Math.min(mLoadedCount + LOCATION_MIN_NUM, mMusicListAdapter.getCount()));
                } else {
                    AddItemToContainer(Math.min(mLoadedCount + SCROLLNUM, mMusicListAdapter.getCount()));
                }

                if (mMusicListAdapter.getCount() % 2 == 1) {
                    mLineIndex[MUSIC_LIST_LEFT] = mMusicListAdapter.getCount() / 2;
                } else {
                    mLineIndex[MUSIC_LIST_LEFT] = mMusicListAdapter.getCount() / 2 - 1;
                }

                mLineIndex[MUSIC_LIST_RIGHT] = mMusicListAdapter.getCount() / 2 - 1;
                mLoadedCount = mMusicListAdapter.getCount();


                // Same bottom rule as after a delete; in the example offset 10 is not under six,
                // so both bottoms become 6 + 2 = 8.
                if (offset < SCROLLNUM) {
                    mBottomIndex[MUSIC_LIST_LEFT] = (offset + 1) / 2 + locationMusicListIndex - 1;
                    if (offset == 1) {
                        mBottomIndex[MUSIC_LIST_RIGHT] = locationMusicListIndex - 1;
                    } else {
                        mBottomIndex[MUSIC_LIST_RIGHT] = offset / 2 + locationMusicListIndex - 1;
                    }

                } else {
                    mBottomIndex[MUSIC_LIST_LEFT] = locationMusicListIndex + 2;
                    mBottomIndex[MUSIC_LIST_RIGHT] = locationMusicListIndex + 2;
                }

                // Scrolls to the measured height of the left column, less SCROLLUP_OFFSET.
                if (isScrollToButtom) {
                    LinearLayout localLinearLayout = mMusicListContainer.get(0);
                    localLinearLayout.measure(0, 0);
                    scrollToYPosition(localLinearLayout.getMeasuredHeight());
                }

            } else {
                reInitUI();
            }

            unLockObject();
        }
    }

    /**
     * Prefetches without a play message once the playing position is within 18 items of the end,
     * e.g. position 12 of 30 items.
     */
    public void preRuestCategoryViewObject() {
        if (mMusicListAdapter.getCurrPlayMusicPosition() + SCROLLPAGENUM >= mMusicListAdapter.getCount()) {
            requestCategoryViewObjectForNext(false);
        }
    }

    /**
     * Only the left column is compared: true when its last attached row is its last loaded row.
     */
    private boolean isScrollToBottom() {
        if (mBottomIndex[MUSIC_LIST_LEFT] == mLineIndex[MUSIC_LIST_LEFT]) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The page number rises before the request is sent, so "0" after a reset asks for page 1; a
     * failed page steps it back (requestMusicDataFail), so the next call asks that page again.
     * mCategory then refers to the same object as _mCategory.
     */
    private void requestCategoryViewObject(final boolean isSendPlayMsg) {
        _mCategory.mPageNo = String.valueOf(StringUtils.toInt(_mCategory.mPageNo, 0) + 1);
        
        mCategory = _mCategory;
        ControllerManager.getIface2DataHessianHandler().handGetMvClientHomeListRequst(mActivity, TAG,
                mCategory, new IDataTask.AbsOnAnyTimeCallBack() {

                    @Override
                    public void onPostExecuteCallBack(Object... objects) {

                        // Marks the TAG request done, reopening the isCanRequest(TAG) check in
                        // requestMusicData.
                        QYVedioLib.mSyncRequestManager.notifyRequestStatusChanged(TAG, SyncRequestManager.R_STATUS.DONE);

                        if (!StringUtils.isEmptyArray(objects)) {
                            mViewObject = (ViewObject) objects[0];
                            if (mViewObject != null && mViewObject.albumArray != null) {

                                // Only the first good response after a reload sets the session id
                                // and bucket that later requests send.
                                if (mIsUpdateSessionId == true) {
                                    LogicVar.mSessionId = mViewObject.event_id;
                                    LogicVar.mBucket = mViewObject.bkt;
                                    mIsUpdateSessionId = false;
                                }

                                mWaterfallNone.setVisibility(View.GONE);

                                DebugLog.log(TAG, " scrool down 1 mScrollHeightddd: " + mScrollHeight);
                                DebugLog.log(TAG, " onPostExecuteCallBack ");
                                // Adapter changes and attachment happen only while the lock is
                                // granted.
                                if (lockObject()) {
                                    DebugLog.log(TAG, " onPostExecuteCallBack lockObject() ");
                                    if (mMusicListAdapter == null) {
                                        // The first response creates the adapter with the column
                                        // width; its delete listener reads the tapped view's tag,
                                        // a RelativeLayout whose child 1 is the flow view holding
                                        // row and column.
                                        mMusicListAdapter = new MusicListAdapter(mActivity, mViewObject,
                                                mListWidth);
                                        mMusicListAdapter
                                                .setonDeleteMusicItemListener(new MusicListAdapter.OnDeleteMusicItemListener() {

                                                    @Override
                                                    public void onDelete(View v) {
                                                        QiYiMusicFlowView musicView = (QiYiMusicFlowView) ((RelativeLayout) v
                                                                .getTag()).getChildAt(1);
                                                        removeMusicListView(musicView.getRowIndex(),
                                                                musicView.getColumnIndex());
                                                    }
                                                });
                                    } else {
                                        mMusicListAdapter.setData(mViewObject);
                                        mMusicListAdapter.notifyDataSetChanged();
                                    }
                                    
                                    // With a play message the new items are not attached; only the
                                    // next album is sent.
                                    if (isSendPlayMsg) {
                                        mHandler.sendEmptyMessage(2);
                                    } else {
                                        // Passing the full count attaches every item not yet
                                        // attached, but only if the left column shows its last
                                        // loaded row.
                                        AddItemToContainer(mMusicListAdapter.getCount());
                                    }
                                    
                                    unLockObject();
                                }
                            } else {
                                requestMusicDataFail();
                            }

                        } else {
                            requestMusicDataFail();
                        }
                    }
                }, getUserId(), LogicVar.mSessionId, LogicVar.mTagId);
    }

    /**
     * Same as requestCategoryViewObject, but nothing is attached and a failure only steps the page
     * back.
     */
    private void requestCategoryViewObjectForNext(final boolean isSendPlayMsg) {
        _mCategory.mPageNo = String.valueOf(StringUtils.toInt(_mCategory.mPageNo, 0) + 1);
        mCategory = _mCategory;
        ControllerManager.getIface2DataHessianHandler().handGetMvClientHomeListRequst(mActivity, TAG,
                mCategory, new IDataTask.AbsOnAnyTimeCallBack() {

                    @Override
                    public void onPostExecuteCallBack(Object... objects) {

                        QYVedioLib.mSyncRequestManager.notifyRequestStatusChanged(TAG, SyncRequestManager.R_STATUS.DONE);

                        if (!StringUtils.isEmptyArray(objects)) {
                            mViewObject = (ViewObject) objects[0];
                            if (mViewObject != null && mViewObject.albumArray != null) {

                                if (mIsUpdateSessionId == true) {
                                    LogicVar.mSessionId = mViewObject.event_id;
                                    LogicVar.mBucket = mViewObject.bkt;
                                    mIsUpdateSessionId = false;
                                }

                                if (lockObject()) {
                                    if (mMusicListAdapter == null) {
                                        mMusicListAdapter = new MusicListAdapter(mActivity, mViewObject,
                                                mListWidth);
                                        mMusicListAdapter
                                                .setonDeleteMusicItemListener(new MusicListAdapter.OnDeleteMusicItemListener() {

                                                    @Override
                                                    public void onDelete(View v) {
                                                        QiYiMusicFlowView musicView = (QiYiMusicFlowView) ((RelativeLayout) v
                                                                .getTag()).getChildAt(1);
                                                        removeMusicListView(musicView.getRowIndex(),
                                                                musicView.getColumnIndex());
                                                    }
                                                });
                                    } else {
                                        mMusicListAdapter.setData(mViewObject);
                                        mMusicListAdapter.notifyDataSetChanged();
                                    }

                                    if (isSendPlayMsg) {
                                        mHandler.sendEmptyMessage(2);
                                    }
                                    unLockObject();
                                }
                            } else {
                                requestNextFail(isSendPlayMsg);
                            }
                        } else {
                            requestNextFail(isSendPlayMsg);
                        }
                    }
                }, getUserId(), LogicVar.mSessionId, LogicVar.mTagId);
    }

    private void requestNextFail(boolean isSendPlayMsg) {
        // toInt defaults to 1 here, so an unparsable page becomes 0.
        _mCategory.mPageNo = String.valueOf(StringUtils.toInt(_mCategory.mPageNo, 1) - 1);
        // Even after a failure the player gets the next album from the items already held.
        if (isSendPlayMsg && mMusicListAdapter != null) {
            mHandler.sendEmptyMessage(2);
        }
    }

    /**
     * Per column: once t is more than a viewport past both recorded heights, detach top rows into
     * the reuse queue until the attached span fits deleteNum (36 rows, or 37 for the left when
     * bottoms differ), and record t less the detached height. Then, with fewer than 12 views
     * attached, append up to 12 rows below, stopping at the last loaded row.
     */
    private void scrollDown(int t) {

        DebugLog.log(TAG, " scrool down 1 mScrollHeight: " + mScrollHeight);
        DebugLog.log(TAG, " scrool down 1 t: " + t + " getChildCount() 1:"
                + mMusicListContainer.get(0).getChildCount());
        DebugLog.log(TAG, " scrool down 1 t: " + t + " getChildCount() 1:"
                + mMusicListContainer.get(1).getChildCount());

        if (lockObject()) {
            int deleteNum[] = getDeleteCountOffSet(SCROLLPAGENUM);
            // Snapshot, so the first column's update does not change the test for the second.
            int mTempListHeightOlds[] = { mListHeightOlds[MUSIC_LIST_LEFT], mListHeightOlds[MUSIC_LIST_RIGHT] };
            View convertView = null;

            for (int k = 0; k < LISTCOUNT; k++) {
                // These two checks only log the case where one column has passed the threshold and
                // the other has not.
                if ((t - mTempListHeightOlds[MUSIC_LIST_LEFT]) > mScrollHeight
                        && (t - mTempListHeightOlds[MUSIC_LIST_RIGHT]) < mScrollHeight) {
                    DebugLog.log(TAG, " scrool down the two will result in proplem 1");
                }

                if ((t - mTempListHeightOlds[MUSIC_LIST_LEFT]) < mScrollHeight
                        && (t - mTempListHeightOlds[MUSIC_LIST_RIGHT]) > mScrollHeight) {
                    DebugLog.log(TAG, " scrool down the two will result in proplem 2");

                }

                if ((t - mTempListHeightOlds[MUSIC_LIST_LEFT]) > mScrollHeight
                        && (t - mTempListHeightOlds[MUSIC_LIST_RIGHT]) > mScrollHeight) {
                    DebugLog.log(TAG, " scrool down 4");

                    int allDeleteViewheight = 0;
                    while ((mBottomIndex[k] - mTopIndex[k]) > deleteNum[k]) {
                        if (mTopIndex[k] < mBottomIndex[k] && mMusicListContainer.get(k).getChildCount() > 0) {
                            DebugLog.log(TAG, " scrool down 5:" + mTopIndex[k]);
                            DebugLog.log(TAG, " scrool down 5:" + mBottomIndex[k]);
                            DebugLog.log(TAG, " scrool down 5:" + mMusicListContainer.get(k).getChildCount());
                            mRemovedViewQueue.offer(mMusicListContainer.get(k).getChildAt(0));
                            DebugLog.log("scrollDown", " scrool ====================================== 1 height 1: "
                                    + mMusicListContainer.get(k).getHeight());
                            DebugLog.log("scrollDown", " scrool ====================================== 1 height 11: "
                                    + mMusicListContainer.get(k).getMeasuredHeight());
                            // Measured with unspecified specs before removal to learn the height
                            // the content loses, e.g. t 2000 with 900 px detached records 1100.
                            mMusicListContainer.get(k).getChildAt(0).measure(0, 0);
                            allDeleteViewheight += mMusicListContainer.get(k).getChildAt(0).getMeasuredHeight();
                            mMusicListContainer.get(k).removeViewAt(0);
                            mTopIndex[k]++;
                        }

                        
                        DebugLog.log(TAG, " scrool ====================================== 1 height 21: "
                                + mMusicListContainer.get(k).getHeight());
                        DebugLog.log(TAG, " scrool ====================================== 1 height 2: "
                                + mMusicListContainer.get(k).getMeasuredHeight());
                        DebugLog.log(TAG, " scrool ====================================== 1 olds: "
                                + mListHeightOlds[k]);
                    }
                    mListHeightOlds[k] = t - allDeleteViewheight;
                }
                if (mMusicListContainer.get(k).getChildCount() < (SCROLLNUM * 2)) {
                    for (int i = 0; i < SCROLLNUM * 2; i++) {
                        // Next row below the bottom, capped at the last loaded row; the check
                        // below adds nothing once bottom reaches line.
                        int currMusicIndex = Math.min(mBottomIndex[k] + 1, mLineIndex[k]);
                        if (mBottomIndex[k] < mLineIndex[k])
                        {
                            DebugLog.log(TAG, " scrool down 2 ");
                            convertView = ReGetMusicView(currMusicIndex, k, mRemovedViewQueue.poll());
                            mMusicListContainer.get(k).addView(convertView);
                            mBottomIndex[k] = Math.min(mBottomIndex[k] + 1, mLineIndex[k]);
                        }
                    }
                }
            }
            unLockObject();
        }
    }

    /**
     * Appends to each column up to getAddCountOffSet(18) rows (36, or 37 for the right when
     * bottoms differ), stopping at the last loaded row.
     */
    private void scrollToBottom() {
        View convertView = null;
        DebugLog.log(TAG, " scrollToBottom");

        if (lockObject()) {
            int[] addNum = getAddCountOffSet(SCROLLPAGENUM);

            for (int k = 0; k < LISTCOUNT; k++) {
                for (int i = 0; i < addNum[k]; i++) {
                    if (mBottomIndex[k] < mLineIndex[k])
                    {
                        DebugLog.log(TAG, " scrool down 2 ");
                        convertView = ReGetMusicView(Math.min(mBottomIndex[k] + 1, mLineIndex[k]), k,
                                mRemovedViewQueue.poll());
                        mMusicListContainer.get(k).addView(convertView);
                        mBottomIndex[k] = Math.min(mBottomIndex[k] + 1, mLineIndex[k]);
                    }
                }
            }
            unLockObject();
        }
    }

    /**
     * If a column's attached span is under 12 rows, prepend up to 12 rows above its top, then
     * scroll past the left column's added height so visible content stays put. Then trim bottom
     * rows into the reuse queue until the span fits 72 rows (73 for the left when bottoms differ).
     */
    private void scrollUp() {

        View convertView = null;
        int deleteNum[] = null;
        LinearLayout localLinearLayout;

        DebugLog.log(TAG, " scrollUp begin:");
        if (lockObject()) {
            deleteNum = getDeleteCountOffSet(SCROLLPAGENUM * 2);
            int numHeight = 0;

            for (int k = 0; k < LISTCOUNT; k++) {
                localLinearLayout = mMusicListContainer.get(k);
                DebugLog.log("11111111111111111", " scrollUp begin:" + mTopIndex[k]);
                if ((mBottomIndex[k] - mTopIndex[k]) < SCROLLNUM * 2) {
                    for (int i = 0; i < SCROLLNUM * 2; i++) {
                        if (mTopIndex[k] > 0) {
                            DebugLog.log(TAG, " scroll up mTopIndex[k]:" + mTopIndex[k]);
                            convertView = ReGetMusicView(Math.max(mTopIndex[k] - 1, 0), k,
                                    mRemovedViewQueue.poll());
                            localLinearLayout.addView(convertView, 0);
                            mTopIndex[k] = Math.max(mTopIndex[k] - 1, 0);
                            
                            // Only the left column's heights are summed; that one offset is used
                            // to scroll the whole view.
                            if (k == 0) {
                                convertView.measure(0, 0);
                                numHeight += convertView.getMeasuredHeight();
                            }
                        }
                    }
                    DebugLog.log(TAG, " numHeight:" + numHeight);
                }
            }

            if (numHeight > 0) {
                scrollToYPosition(numHeight);
            }

            for (int k = 0; k < LISTCOUNT; k++) {
                while ((mBottomIndex[k] - mTopIndex[k]) > deleteNum[k]) {
                    localLinearLayout = mMusicListContainer.get(k);
                    int currMusicIndex = localLinearLayout.getChildCount() - 1;
                    if (currMusicIndex >= 0) {
                        mRemovedViewQueue.offer(localLinearLayout.getChildAt(currMusicIndex));
                        localLinearLayout.removeViewAt(currMusicIndex);
                        mBottomIndex[k]--;
                    }
                }
            }
            unLockObject();
        }
    }
    
    /**
     * Called at the top edge: prepend up to 18 rows per column above the attached top, then scroll
     * past the added left-column height.
     */
    private void scrollToTop() {
        View convertView = null;
        DebugLog.log(TAG, " scrollToTop begin:");
        LinearLayout localLinearLayout;
        if (lockObject()) {

            int numHeight = 0;

            for (int k = 0; k < LISTCOUNT; k++) {
                localLinearLayout = mMusicListContainer.get(k);
                DebugLog.log(TAG, " scrollToTop begin mTopIndex[" + k + "]:" + mTopIndex[k]);
                for (int i = 0; i < SCROLLPAGENUM; i++) {
                    DebugLog.log(TAG, " scrollToTop mTopIndex[" + k + "]:" + mTopIndex[k]);
                    if (mTopIndex[k] > 0) {
                        convertView = ReGetMusicView(Math.max(mTopIndex[k] - 1, 0), k,
                                mRemovedViewQueue.poll());
                        localLinearLayout.addView(convertView, 0);
                        mTopIndex[k] = Math.max(mTopIndex[k] - 1, 0);
                        
                        if (k == 0) {
                            convertView.measure(0, 0);
                            numHeight += convertView.getMeasuredHeight();
                        }
                    }
                }
                DebugLog.log(TAG, " scrollToTop numHeight:" + numHeight);
            }
            
            if (numHeight > 0) {
                scrollToYPosition(numHeight);
            } else if (mTopIndex[0] <= 0 && mTopIndex[1] <= 0) {
                mVerticalViewGroup.setCanInterruptMoveDownEvent(true);
            }
            

            unLockObject();
        }

    }

    /**
     * True only at scroll Y 0 with the left column's first attached row equal to 0.
     */
    public boolean isScrollToTop() {
        int y = mWaterfallScroll.getScrollY();

        DebugLog.log(TAG, "isScrollToTop y :" + y);
        DebugLog.log(TAG, "isScrollToTop mTopIndex[0] :" + mTopIndex[0]);
        return y == 0 && mTopIndex[0] == 0;
    }
    /**
     * Rows to append: addCount * 2 each, plus one for the right column when bottoms differ; 18
     * gives 36 and 36, or 36 and 37.
     */
    private int[] getAddCountOffSet(int addCount) {
        int count[] = new int[LISTCOUNT];
        if (mBottomIndex[MUSIC_LIST_LEFT] == mBottomIndex[MUSIC_LIST_RIGHT]) {
            count[MUSIC_LIST_LEFT] = addCount * 2;
            count[MUSIC_LIST_RIGHT] = addCount * 2;
        } else {
            count[MUSIC_LIST_LEFT] = addCount * 2;
            count[MUSIC_LIST_RIGHT] = addCount * 2 + 1;
        }

        return count;
    }

    /**
     * Largest span to keep: addCount * 2 each, plus one for the left column when bottoms differ;
     * 18 gives 36 and 36, or 37 and 36.
     */
    private int[] getDeleteCountOffSet(int addCount) {
        int count[] = new int[LISTCOUNT];
        if (mBottomIndex[MUSIC_LIST_LEFT] == mBottomIndex[MUSIC_LIST_RIGHT]) {
            count[MUSIC_LIST_LEFT] = addCount * 2;
            count[MUSIC_LIST_RIGHT] = addCount * 2;
        } else {
            count[MUSIC_LIST_LEFT] = addCount * 2 + 1;
            count[MUSIC_LIST_RIGHT] = addCount * 2;
        }

        return count;
    }

    /**
     * Callers change views and indices only when this returns true, and call unLockObject when
     * done.
     */
    private Boolean lockObject() {
        DebugLog.log(TAG, " lockObject begin:");
        return QYVedioLib.mSyncRequestManager.isCanRequest(SyncLock);
    }

    private void unLockObject() {
        DebugLog.log(TAG, " unLockObject begin:");
        QYVedioLib.mSyncRequestManager.notifyRequestStatusChanged(SyncLock, SyncRequestManager.R_STATUS.DONE);
    }

    /**
     * Empty string when no user is logged in.
     */
    private String getUserId() {
        String uid = "";
        if (UserInfoController.isLogin(null)) {
            uid = QYVedioLib.getUserInfo().getLoginResponse().getUserId();
        }
        return uid;
    }

    /**
     * The toast is shown only when the placeholder text is hidden, and the refresh prompt only
     * when there is no data. The failed page is asked for again by the next request.
     */
    private void requestMusicDataFail() {
        // Example: page "3" becomes "2".
        _mCategory.mPageNo = String.valueOf(StringUtils.toInt(_mCategory.mPageNo, 1) - 1);
        mWaterfallNone.setText(R.string.phone_music_request_fail);
        // While the placeholder is on screen its text already shows the failure, so the toast is
        // skipped.
        if (!mWaterfallNone.isShown()) {
            Toast.makeText(mActivity, R.string.phone_music_request_fail, Toast.LENGTH_SHORT).show();
        }
        
        if (mMusicListAdapter == null || mMusicListAdapter.getCount() == 0) {
            displayRefreshView();
        }
    }
    
    /**
     * Swaps the scroll view for the retry view; a tap restores the requesting state and asks for
     * the next page, which after a failure is the failed page again.
     */
    private void displayRefreshView() {
        mWaterfallNone.setVisibility(View.GONE);
        mWaterfallrefresh.setVisibility(View.VISIBLE);
        mWaterfallScroll.setVisibility(View.GONE);
        mWaterfallrefresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mWaterfallNone.setVisibility(View.VISIBLE);
                mWaterfallrefresh.setVisibility(View.GONE);
                mWaterfallScroll.setVisibility(View.VISIBLE);
                mWaterfallNone.setText(R.string.phone_music_requesting);
                requestCategoryViewObject(false);
            }
        });
    }

    private void requestMusicData() {
        DebugLog.log(TAG, " requestMusicData");
        // Gated on the TAG key, which each page response marks DONE.
        if (QYVedioLib.mSyncRequestManager.isCanRequest(TAG)) {
            Toast.makeText(mActivity, R.string.loading_more, Toast.LENGTH_SHORT).show();
            requestCategoryViewObject(false);
        }
    }

    /**
     * With the same user and the settings flag clear, repaints each attached item's like icon from
     * its adapter item (is_k == 1 uses the red drawable); otherwise reloads the whole list for the
     * current tag and records the new user id.
     */
    public void refreshMusicListUIView() {
        DebugLog.log(TAG, " refreshDisplayView");
        if (isUserIdChange() == false && LogicVar.mIsBackFromSettingActivity == false) {

            RelativeLayout rl;
            LinearLayout localLinearLayout;

            for (int k = 0; k < LISTCOUNT; k++) {
                localLinearLayout = mMusicListContainer.get(k);
                int h = localLinearLayout.getChildCount();

                for (int i = 0; i < h; i++) {
                    rl = (RelativeLayout) localLinearLayout.getChildAt(i);

                    // Row and column stored on the flow view locate the adapter item.
                    int startIndex = ((QiYiMusicFlowView) rl.getChildAt(1)).getRowIndex();
                    int musicList = ((QiYiMusicFlowView) rl.getChildAt(1)).getColumnIndex();

                    _A aObj = mMusicListAdapter.getItem(startIndex, musicList);
                    if (aObj != null) {
                        TextView loveView = (TextView) rl.findViewById(R.id.musiclove);
                        if (aObj.is_k == 1) {
                            loveView.setBackgroundResource(R.drawable.phone_mv_my_home_collect_red);
                        } else {
                            loveView.setBackgroundResource(R.drawable.phone_mv_my_home_collect);
                        }
                    }

                }
            }
            mWaterfallContainer.invalidate();
        } else {
            // The reload runs before the new id is stored; the request it starts reads the current
            // user id itself.
            onReInitByTag(LogicVar.mTagId);
            mTempUserId = getUserId();
            LogicVar.mIsBackFromSettingActivity = false;
        }
    }

    /**
     * Posts the scroll to the calling thread's looper so it runs after the current call has
     * finished adding or removing views; the target is fNumHeight minus 50 px, e.g. 600 gives 550.
     */
    private void scrollToYPosition(final int fNumHeight) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                mWaterfallScroll.scrollTo(0, fNumHeight - SCROLLUP_OFFSET);
            }
        });

    }

    /**
     * mTempUserId is first set in onCreate, so this needs onCreate to have run.
     */
    private boolean isUserIdChange() {
        return !mTempUserId.equals(getUserId());
    }

    public void changeView(int cur) {
        if (cur == 0) {
            mCoverView.setVisibility(View.VISIBLE);
        } else {
            mCoverView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Changes visibility only when it differs from the target.
     */
    private void showGuide(boolean flag) {
        if (flag) {
            if (mGuideView.getVisibility() != View.VISIBLE) {
                mGuideView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mGuideView.getVisibility() != View.GONE) {
                mGuideView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The back button is hidden by findView and shown once the list reaches its bottom.
     */
    private void showBack(boolean flag) {
        if (flag) {
            if (mBackView.getVisibility() != View.VISIBLE) {
                mBackView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mBackView.getVisibility() != View.GONE) {
                mBackView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stored and returned through setPlayEntry and getPlayEntry only.
     */
    public static enum PLAENTRY {
        PLAY_ENTRY_MIAN, PLAY_ENTRY_LIKE, PLAY_ENTRY_SEARCH, PLAY_ENTRY_FOCUS
    }

    private static final int mImageHeight = 40;
    private static final int mImageWidth = 480;

}
