/*
 * Builds the music sidebar: a list of search tags that chooses which category the music list
 * shows. Tags come from a cache in the activity's preferences. When the cache is empty, they are
 * requested over the network and a "recommended" entry with an empty id is put first. The fetched
 * list is then drawn and written back to the cache. A non-empty cache means no request is made.
 * Picking a tag slides the sidebar group to screen 1 and, after 200 ms, reloads the music list for
 * that tag.
 */
package org.velreren.android.video.ui.phone;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.mvideo.R;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.SearchTag;
import org.velreren.android.corejar.thread.IDataTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.video.adapter.phone.SearchTagAdapter;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.view.SidebarViewGroup;

/**
 * 音乐的Tag栏
 *
 */
public class PhoneMainMusicSidebarUI {
    private final static String TAG = "PhoneMainMusicSidebarUI";
    /** SidebarViewGroup */
    private SidebarViewGroup mSidebarViewGroup = null;

    // 侧边栏
	private RelativeLayout mSidbarLayout = null;
	private TextView mEmptyText = null;
	private ListView mSidbarList = null;

	private SearchTagAdapter mSearchTagAdapter = null;
	private List<SearchTag> mSearchTagList;
	// 缓存tag的key
	private final String SEARCH_TAG_LIST_KEY = "searchtagList";

	private Activity mActivity = null;

	/**
	 * Expects obj[0] to be the Activity and obj[1] the SidebarViewGroup. The views must exist
	 * before getSearchTag, which may draw into them straight away.
	 */
	public boolean onCreate(Object... obj) {
		mActivity = (Activity) obj[0];
		mSidebarViewGroup = (SidebarViewGroup)obj[1];
        initView();
        getSearchTag();
        return true;
    }

	public View getLayout() {
		return mSidbarLayout;
	}

    private void initView() {
		mSidbarLayout = (RelativeLayout) mActivity.getLayoutInflater().inflate(R.layout.phone_main_sidebar, null);
		mEmptyText = (TextView) mSidbarLayout.findViewById(R.id.empty_text);
        // The empty text stays visible until onDrawSearchTag has a non-empty list to show.
        mEmptyText.setVisibility(View.VISIBLE);
		mSidbarList = (ListView) mSidbarLayout.findViewById(R.id.sidebar_list);
	}

	private void getSearchTag() {
		// 先加载缓存的标签，没有缓存时再请求新的
		mSearchTagList = getLocalSearchTag();
		if ((mSearchTagList != null) && (mSearchTagList.size() > 0)) {
			onDrawSearchTag();
		} else {

		// Nothing happens on a network error, so the empty text stays visible. The request passes
		// the user id, which is empty when nobody is logged in.
		IfaceDataTaskFactory.mIfaceSearchTagTaskForMusic.todo(mActivity, TAG, new IDataTask.AbsOnAnyTimeCallBack() {

            @Override
            public void onNetWorkException(Object... obj) {

            }

            @Override
            public void onPostExecuteCallBack(Object... obj) {

                if (!StringUtils.isEmptyArray(obj)) {
                    mSearchTagList = (List<SearchTag>) IfaceDataTaskFactory.mIfaceSearchTagTaskForMusic.paras(mActivity, obj[0]);
                    if (!StringUtils.isEmptyList(mSearchTagList)) {
                        //在列表头部添加一个"推荐"
                        SearchTag st = new SearchTag();
                        st.tagid = "";
                        st.tagname = mActivity.getResources().getString(R.string.phone_music_recomment);
                        mSearchTagList.add(0, st);

                        onDrawSearchTag();

                        // 存入本地
                        saveLocalSearchTag(mSearchTagList);
                    }
                }
            }
		}, getUserId());
		}
    }

	// 绘制Tag
	private void onDrawSearchTag() {
		// An empty or null list leaves the previous state and listeners as they were.
		if (!StringUtils.isEmptyList(mSearchTagList)) {
			mEmptyText.setVisibility(View.GONE);

			mSearchTagAdapter = new SearchTagAdapter(mActivity, mSearchTagList);
			mSidbarList.setAdapter(mSearchTagAdapter);
			mSidbarList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					mSearchTagAdapter.setSelected(position);
                    // The delay lets the sidebar start its move before the list reloads. The
                    // view's tag is passed as the tag id.
                    mSidebarViewGroup.snapToScreen(1);

					// 选中了新的标签线,开始重新加载
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            PhoneMainMusicListUI.getInstance().onReInitByTag((String)view.getTag());
                        }
                    }, 200);
				}
			});
			// The first entry starts selected; on a fresh fetch this is the prepended recommended
			// tag.
			mSearchTagAdapter.setSelected(0);
		}
	}

	private String getUserId() {
		String userId = "";
		if (UserInfoController.isLogin(null)) {
			userId = QYVedioLib.getUserInfo().getLoginResponse().getUserId();
		}
		return userId;
	}

	private List<SearchTag> getLocalSearchTag() {
        List<SearchTag> searchtag = new ArrayList<SearchTag>();
        // Mode 0 is the private per-activity preferences file. An absent key gives "", which
        // returns an empty list.
        String tagList = mActivity.getPreferences(0).getString(SEARCH_TAG_LIST_KEY, "");

        if (!tagList.equals("")) {
            // Entries are "id:name" separated by ";". The split limit of 2 keeps any ':' after the
            // first inside the name. ":Recommended" gives id "" and name "Recommended". An entry
            // without ':' is skipped, and a trailing ';' yields no empty entry.
            String[] tag = tagList.split(";");
            for (int i = 0; i < tag.length; i++) {
                SearchTag tempTag = new SearchTag();
                String[] tempItem = tag[i].split(":", 2);
                if (tempItem.length < 2) {
                    continue;
                }
                tempTag.tagid = tempItem[0];
                tempTag.tagname = tempItem[1];
                searchtag.add(tempTag);
            }
        }
        return searchtag;
    }

	private void saveLocalSearchTag(List<SearchTag> tagList) {

		SharedPreferences sharedPreferences = mActivity.getPreferences(0);
		SharedPreferences.Editor edit = sharedPreferences.edit();

		String tagStr = "";
		for (int i = 0; i < tagList.size(); i++) {
			// Each tag, including one with an empty id, is written as "id:name;", the format
			// getLocalSearchTag parses.
			tagStr += tagList.get(i).tagid + ":" + tagList.get(i).tagname + ";";
		}

		edit.putString(SEARCH_TAG_LIST_KEY, tagStr);
		// commit writes synchronously before returning.
		edit.commit();
	}

	/**
	 * Returns the selected tag's name, or "" before any tags are drawn or when the list is empty.
	 */
	public String getCategoryName() {
       if(mSearchTagAdapter != null){
           if(mSearchTagAdapter.getCount() > 0){
               SearchTag st = mSearchTagAdapter.getItem(mSearchTagAdapter.getSelected());
               return st.getTagName();
           }
       }
        return "";
	}
}
