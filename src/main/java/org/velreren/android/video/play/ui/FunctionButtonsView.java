/*
 * Builds the play screen's side panel of function buttons (detail, episode, download, recommend)
 * and drives the one sub-page container beneath them. The constructor and initButtons inflate a
 * layout chosen by client type into func_linearLayout. They decide from the "other" list in
 * mAObj.tv whether the item counts as single, and wire the buttons to one shared click listener.
 * Each click goes through switchShow, which compares the clicked id with mCurrentSelected. The
 * same id toggles the open sub-page; a new id fills mDetailLinearLayout with a detail scroll view,
 * the episode list or the recommend list, then opens it. mIsOpen, mCurrentSelected and mIsRefresh
 * carry state between clicks, and destory drops the sub-page views and the recommend adapter.
 */
package org.velreren.android.video.play.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import hessian.ViewObject;
import hessian._A;

import java.util.List;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.ScreenTools;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UITools;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.playercontroller.VideoController;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.video.play.ui.adapter.PageExpandableListAdapter;
import org.velreren.android.video.play.ui.adapter.RecommendListAdapter;
import org.velreren.android.video.view.QiyiRecommendListview;

public class FunctionButtonsView extends QiyiRecommendListview{
	// 点击标识常量
	private static final int SELECT_DETAIL = 16;
	/**
	 * These values are written over the buttons' layout ids through setId, so the shared listener
	 * can pass v.getId() straight to switchShow; they must differ from each other and from -1,
	 * which marks no selection.
	 */
	private static final int SELECT_EPISODE = 17;
	private static final int SELECT_DOWNLOD = 18;
	private static final int SELECT_RECOMMEND = 19;
	
	/**
	 * Supplies download checks, the control handler used for delayed messages, and the
	 * chase-prompt dismissal on each click.
	 */
	private AbstractUser mUser;
	
	/** 上一次子页按钮的id */
	private int mCurrentSelected;
	/** 初始的按钮容器 */
	private LinearLayout mBtnViews;
	/** 缓存放按钮的totalContainer */
	private RelativeLayout mFuncView;
	/** 缓存的按钮 */
	private LinearLayout mFunctionsLayout;
	/** 子页容器 */
	private LinearLayout mDetailLinearLayout;
	/** 视频详细信息按钮 */
	private TextView mDetailView;
	/** 选集按钮 */
	private TextView mEpisodeView;
	/** 下载按钮 */
	private TextView mDownloadView;
	/** 推荐按钮 */
	private TextView mRecommend;
	/** 选集 */
	private ListView mEpisodeLinearLayout;
	/** 推荐列表 */
	private ListView mRecommendList;
	/** 选集适配器 */
	private PageExpandableListAdapter mPageExpandableListAdapter;
	/** 视频详细信息 */
	private VideoInfoView mVideoInfoView;
	/** 视频详细信息滚动 */
	private ScrollView mScrollView;
	/** 接口参数 */
	private ViewObject viewObj;
	
	/** 是否打开 检测子页是否打开 */
	private boolean mIsOpen;
	/** 是否是单剧 */
	private boolean mIsSingleAlbum;
	/** 标识选集数据是否刷新 */
	private boolean mIsRefresh;
	
	/** 专辑信息 */
	private _A mAObj;
	
	/**
	 * initButtons(false) leaves mCurrentSelected at its default 0, which matches no button id, so
	 * the first click always takes the new-button path in switchShow. The image cache and the
	 * recommend adapter share the same size of 24 and the same cache instance.
	 */
	public FunctionButtonsView(Activity a, AbstractUser u, _A o) {
		mActivity = a;
		mUser = u;
		mAObj = o;
		
		initButtons(false);
		
		mImageCacheMap = new ImgCacheMap<String, Bitmap>(24);
		mRecommendAdapter = new RecommendListAdapter(mActivity, 24, mUser, mImageCacheMap);
	}
	
	/**
	 * Only replaces the field; buttons and episode visibility change only when initButtons runs
	 * again.
	 */
	public void setA(_A a){
		mAObj = a;
	}
	
	/**
	 * 初始化所有内容按钮
	 * 
	 * @param isRefresh
	 */
	@SuppressWarnings("deprecation")
	public void initButtons(boolean isRefresh) {
		// Kept so that the next episode or download open rebuilds the episode adapter once from
		// the current mAObj; changeEpisodeAndDownload clears it afterwards.
		this.mIsRefresh = isRefresh;
		mFuncView = (RelativeLayout) mActivity.findViewById(ResourcesTool.getResourceIdForID("func_linearLayout"));
		
		// Pad clients get the pad_play_function layout; every other client type gets
		// main_play_function.
		switch (QYVedioLib.getInstance().getClientType()) {
		case BASE_LINE_PAD:
			mFunctionsLayout = (LinearLayout) View.inflate(mActivity,
					ResourcesTool.getResourceIdForLayout("pad_play_function"), null);
			break;
		default:
			mFunctionsLayout = (LinearLayout) View.inflate(mActivity,
					ResourcesTool.getResourceIdForLayout("main_play_function"), null);
			break;
		}
		mBtnViews = (LinearLayout) mFunctionsLayout.findViewById(ResourcesTool.getResourceIdForID("func_buttons"));
		// Clearing first keeps repeated initButtons calls from stacking one inflated layout on
		// another inside the same container.
		mFuncView.removeAllViews();
		mFunctionsLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mFuncView.addView(mFunctionsLayout);

		mDetailLinearLayout = (LinearLayout) mFunctionsLayout.findViewById(ResourcesTool
				.getResourceIdForID("detail_linearLayout"));
		// Returning true consumes every touch on the sub-page area, so touches there do not reach
		// views behind the panel.
		mDetailLinearLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mScrollView = new ScrollView(mActivity);
		// Resetting to -1 makes the next click, whatever its id, take the new-button path instead
		// of toggling a page built for the old item.
		if (isRefresh) {
			mCurrentSelected = -1;
		}

		// With mAObj null, no button is looked up or wired and no padding is set.
		if (mAObj != null) {
			if (mAObj.tv == null) {
				mIsSingleAlbum = true;
				initEpisodeBtn(false);
			} else {
				// The item is single when tv is null or its "other" list is empty or holds one
				// entry; then the episode button is hidden. With two or more entries it is shown.
				List<String> mList = (List<String>) mAObj.tv.get("other");
				if (StringUtils.isEmptyList(mList) || mList.size() == 1) {
					mIsSingleAlbum = true;
					initEpisodeBtn(false);

				} else {
					mIsSingleAlbum = false;
					initEpisodeBtn(true);
				}
			}

			// For phone and pad clients, three drawables are decoded only to read their heights.
			// The button column is then centred between the top and bottom bars by a top padding.
			if (QYVedioLib.getInstance().getClientType() == Constants.CLIENT_TYPE.BASE_LINE_PHONE
					|| QYVedioLib.getInstance().getClientType() == Constants.CLIENT_TYPE.BASE_LINE_PAD) {
				Bitmap btnBitmap = UIUtils.resource2Bitmap(mActivity,
						ResourcesTool.getResourceIdForDrawable("play_ctrl_bottom_bg"));
				Bitmap favBitmap = UIUtils.resource2Bitmap(mActivity,
						ResourcesTool.getResourceIdForDrawable("play_ctrl_episode"));
				Bitmap topBitmap = UIUtils
						.resource2Bitmap(mActivity, ResourcesTool.getResourceIdForDrawable("play_ctrl_top_bg"));
				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
						mDetailLinearLayout.getLayoutParams());
				// The top margin equals the top bar height, so the sub-page starts just under that
				// bar.
				lParams.setMargins(0, topBitmap.getHeight(), 0, 0);
				lParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				mDetailLinearLayout.setLayoutParams(lParams);
				// Three button heights are counted for a single item and four otherwise. Example:
				// a screen of 800, bottom bar 60, button 80 and top bar 40 gives
				// (800-60-240-40)/2+40 = 270 when single, and (800-60-320-40)/2+40 = 230
				// otherwise.
				if (mIsSingleAlbum) {
					mBtnViews.setPadding(
							0,
							(ScreenTools.getHeight(mActivity) - btnBitmap.getHeight() - favBitmap.getHeight() * 3 - topBitmap
									.getHeight()) / 2 + topBitmap.getHeight(), 0, 0);
				} else {
					mBtnViews.setPadding(
							0,
							(ScreenTools.getHeight(mActivity) - btnBitmap.getHeight() - favBitmap.getHeight() * 4 - topBitmap
									.getHeight()) / 2 + topBitmap.getHeight(), 0, 0);
				}
				// The bitmaps are only used for measuring, so they are recycled as soon as the
				// padding is set.
				if (favBitmap != null) {
					favBitmap.recycle();
				}
				if (btnBitmap != null) {
					btnBitmap.recycle();
				}
				if (topBitmap != null) {
					topBitmap.recycle();
				}
			}
			// Runs after the episode setup because initDownloadBtn reads mIsSingleAlbum, which is
			// set just above.
			initDownloadBtn();
			initDetailBtn();
			initRecommendBtn();
		}
	}

	/** 初始化视频详细信息按钮 */
	private void initDetailBtn() {
		// Unlike the other buttons, this one is looked up in the activity's whole view tree rather
		// than inside mFunctionsLayout.
		mDetailView = (TextView) mActivity.findViewById(ResourcesTool.getResourceIdForID("btn_detail"));
		mDetailView.setId(SELECT_DETAIL);
		mDetailView.setOnClickListener(mOnClickListener);
	}
	
	/** 初始化推荐按钮 */
	private void initRecommendBtn() {
		mRecommend = (TextView) mFunctionsLayout.findViewById(ResourcesTool.getResourceIdForID("btn_recommend"));
		mRecommend.setId(SELECT_RECOMMEND);
		mRecommend.setOnClickListener(mOnClickListener);
	}
	
	/** 初始化选集按钮 */
	private void initEpisodeBtn(boolean isAdd) {
		mEpisodeView = (TextView) mFunctionsLayout.findViewById(ResourcesTool.getResourceIdForID("btn_episode"));
		// The null check lets layouts without a btn_episode view skip the episode button.
		if(mEpisodeView != null){
			mEpisodeView.setId(SELECT_EPISODE);
			mEpisodeView.setVisibility(isAdd ? View.VISIBLE: View.GONE);
			mEpisodeView.setOnClickListener(mOnClickListener);
		}
	}
	
	/** 初始化下载按钮 */
	@SuppressWarnings("deprecation")
	private void initDownloadBtn() {
		mDownloadView = (TextView) mFunctionsLayout.findViewById(ResourcesTool.getResourceIdForID("btn_download"));
		mDownloadView.setId(SELECT_DOWNLOD);
		mDownloadView.setOnClickListener(mOnClickListener);
		_A videoInfo = VideoController.getInstance().getE().getA();
		// When _pc is 2, the refuse drawable is shown and the click opens a dialog instead of
		// switchShow; later steps in this method can still change the background.
		if(videoInfo != null && videoInfo._pc == 2){
			mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_refuse"));
			mDownloadView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UITools.alertDialog(mActivity, ResourcesTool.getResourceIdForString("phone_download_refuse"), ResourcesTool
							.getResourceIdForString("phone_download_refuse_msg"), ResourcesTool
							.getResourceIdForString("dialog_ok_i_know"),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									dialog.dismiss();
								}
							});
				}
			});
		}
		
		// 特定鉴权结果时隐藏下载按钮
		if(StringUtils.toInt(VideoController.getInstance().getString(1024), 257) == 261){
			mDownloadView.setVisibility(View.GONE);
		}else if(StringUtils.toInt(VideoController.getInstance().getString(1024), 257) == 262){
			mDownloadView.setVisibility(View.GONE);
		}
		// A non-null D object marks the button as downloaded outright; only otherwise, with a T
		// object present, are the stored downloads checked.
		if(VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullDObject()){
			mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
		}else if(VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullTObject()){
			// Reached only when the D object is null, so the outcome here turns on getA()._dl
			// being 1; any other value gives the refuse drawable and dialog.
			if((VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullDObject()) || VideoController.getInstance().getE().getA()._dl == 1){
				// A single item checks its T id. With several episodes and _cid 6 or 14, each
				// episode is checked, and the loop stops at the first one found; any other _cid
				// checks the A id once.
				if(mIsSingleAlbum){
					boolean flag = mUser.onUserActionCheckAlbumHasDownload(VideoController.getInstance().getE().getT()._id);
					if (flag) {
						mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
					}	
				}else{
					List<String> mDaList = (List<String>) VideoController.getInstance().getE().getA().tv.get("other");
					if(6 == VideoController.getInstance().getE().getA()._cid || 14 == VideoController.getInstance().getE().getA()._cid){
						for(int i=0;i<mDaList.size();i++){
							// The episode id is the text before the first "~", parsed with -1 as
							// the fallback; for example "12~x" gives 12.
							int mDaId = StringUtils.toInt(mDaList.get(i).split("~")[0], -1);
							boolean flag = mUser.onUserActionCheckTvHasDownload(mDaId);
							if (flag) {
								mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
								break;
							}				
						}
					}else{
						boolean flag = mUser.onUserActionCheckAlbumHasDownload(VideoController.getInstance().getE().getA()._id);
						
						if (flag) {
							mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
						}	
					}
				}
			}else{
				//禁止下载
				mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_refuse"));
				mDownloadView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UITools.alertDialog(mActivity, ResourcesTool.getResourceIdForString("phone_download_refuse"), ResourcesTool
								.getResourceIdForString("phone_download_refuse_msg"), ResourcesTool
								.getResourceIdForString("dialog_ok_i_know"),new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										dialog.dismiss();
									}
								});
					}
				});
			}
		}
	}
	
	/** 下载按钮操作 */
	private void downLoadClick(){
		// A single item needs no list: it either fires event 1003 with T and the A id, or shows a
		// toast if T is already downloaded. The selection is then cleared and the panel is marked
		// closed.
		if(mIsSingleAlbum){
			boolean flag = mUser.onUserActionCheckTvHasDownload(VideoController.getInstance().getE().getT()._id);
			if(!flag){
				VideoController.getInstance().doEvent(1003, VideoController.getInstance().getE().getT(),mActivity,VideoController.getInstance().getE().getA()._id);
			}else{
				UIUtils.toast(mActivity, ResourcesTool.getResourceIdForString("phone_download_limit_already_finish"));
			}
			
			mCurrentSelected = -1;
			mDownloadView.setSelected(false);
			mIsOpen = false;
		}else{
			// Several episodes open the episode list in download mode instead.
			changeEpisodeAndDownload(SELECT_DOWNLOD);			
		}
	}
	
	/**
	 * 适配选集
	 * 
	 * @param downloadType
	 */
	private void onDrawEpisode(boolean downloadType) {
		// Returns without change when there is no activity, no A object in the controller, or when
		// the item is single.
		if(!(mActivity != null && VideoController.getInstance().getE()!= null && !VideoController.getInstance().getE().ifNullAObject() && !mIsSingleAlbum)){
			return;
		}
			// The ListView is created once and reused, but a new adapter is built on every call
			// from the other, block and block_now values of mAObj.tv.
			if (mEpisodeLinearLayout == null) {
				mEpisodeLinearLayout = new ListView(mActivity);
				mEpisodeLinearLayout.setCacheColorHint(Color.TRANSPARENT); // 禁止物体拖动时的黑色背景
				mEpisodeLinearLayout.setDividerHeight(0);
			}

			mPageExpandableListAdapter = new PageExpandableListAdapter((List<String>) mAObj.tv.get("other"),
					(List<String>) mAObj.tv.get("block"), (String) mAObj.tv.get("block_now"), mAObj._cid,
					downloadType, mActivity, mUser);

			mEpisodeLinearLayout.setAdapter(mPageExpandableListAdapter);
	}
	
	/**
	 * 设置推荐列表
	 * 
	 * @param obj
	 */
	private void onDrawRecommend(Object obj) {
		// Stored before the guard, so buildTextContent can redraw from the last object even when
		// this call returns early.
		viewObj = (ViewObject)obj;
		if(!(mActivity != null && VideoController.getInstance().getE() != null && !VideoController.getInstance().getE().ifNullAObject())){
			return;
		}
			// The list, its click listener and the statistics value are set up only on the first
			// call; later calls just swap the data.
			if (mRecommendList == null) {
				mRecommendList = new ListView(mActivity);
				mRecommendList.setCacheColorHint(Color.TRANSPARENT); // 禁止物体拖动时的黑色背景
				mRecommendList.setDividerHeight(0);
				// For recommend_attach "event_id=abc&x=1", substring(9, indexOf("&")) gives "abc",
				// because "event_id=" is nine characters. Any other form is stored whole.
				if(!StringUtils.isEmpty(viewObj.recommend_attach)&&viewObj.recommend_attach.startsWith("event_id=")&&viewObj.recommend_attach.contains("&")){
					VideoController.getInstance().getE().getForStatistics()[1]=viewObj.recommend_attach.substring(9,viewObj.recommend_attach.indexOf("&"));
				}else{
					VideoController.getInstance().getE().getForStatistics()[1]=((ViewObject)obj).recommend_attach;
				}
				mRecommendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Clicks are ignored unless the user object allows showing. Playback is
						// paused and torn down first, then the next T, D and play address are
						// cleared before the clicked item becomes A and event 21050 is fired.
						if(VideoController.getInstance().getE() == null || mUser == null || !mUser.mIsCanShowing) return;
						mUser.panelOnPause();
						mUser.onProgressDrawing(0);
						mUser.onClickPause(true);
						mUser.setCanShowing(false);
						mUser.onUserDestroy(true);
						VideoController.getInstance().clearStat();
						VideoController.getInstance().getE().setNextT(null);
						VideoController.getInstance().getE().setNextD(null);
						VideoController.getInstance().getE().setNextPlayAddr(null);
						VideoController.getInstance().getE().setA((_A) parent.getItemAtPosition(position));
						VideoController.getInstance().doEvent(21050);
					}
				});
			}
			
			mRecommendAdapter.setData((ViewObject)obj);
			mRecommendList.setAdapter(mRecommendAdapter);
			mRecommendList.setOnScrollListener(this);
			
			// This replaces whatever the container held, such as the loading text added by
			// buildTextContent.
			mDetailLinearLayout.removeAllViews();
			mDetailLinearLayout.addView(mRecommendList);
	}

	/** 选集和下载layout是否在子页中出现的模式转换  */
	private void changeEpisodeAndDownload(int whichChild) {
		// The adapter is rebuilt when none exists or after a refresh. Otherwise the same adapter
		// only switches between episode and download mode; for example, episode then download
		// calls setDownloadType(true).
		if (mPageExpandableListAdapter == null) {
			onDrawEpisode(whichChild == SELECT_DOWNLOD);
		} else {
			if (mIsRefresh) {
				onDrawEpisode(whichChild == SELECT_DOWNLOD);
				mIsRefresh = false;
			} else {
				mPageExpandableListAdapter.setDownloadType(whichChild == SELECT_DOWNLOD);
				mPageExpandableListAdapter.notifyDataSetChanged();
			}
		}
		// A view that still has a parent cannot be added to another group, so the list is detached
		// first.
		if((ViewGroup) mEpisodeLinearLayout.getParent()!=null){
			((ViewGroup) mEpisodeLinearLayout.getParent()).removeView(mEpisodeLinearLayout);
		}
		mDetailLinearLayout.removeAllViews();
		mDetailLinearLayout.addView(mEpisodeLinearLayout);
	}

	/** 打开视频详细信息子页 */
	public void showOrHiddenDetail(boolean ishow) {
		// Opening cancels any pending message 5 on the control handler, and closing schedules it
		// again 5000 ms later, so the delay restarts on every close.
		if (mDetailLinearLayout != null) {
			mIsOpen = ishow;
			if (ishow) {
				mUser.mControlHandler.removeMessages(5);
			}else{
				mUser.mControlHandler.sendEmptyMessageDelayed(5, 5000L);
			}
			mDetailLinearLayout.setVisibility(ishow ? View.VISIBLE : View.GONE);
		}
	}
	 
	/** 判断按钮是否显示 */
	public boolean hasShow(){
		// True only for VISIBLE; INVISIBLE and GONE both count as hidden.
		return mBtnViews.getVisibility() == View.VISIBLE ? true : false;
	}
	
	public boolean isOpenDetail(){
		return mIsOpen;
	}
	
	/** 按钮隐藏或显示 */
	public void setShow(boolean ishow) {
		// With a page open, replaying switchShow for the current id takes the same-button path,
		// which closes the page before the buttons change visibility.
		if (mIsOpen) {
			switchShow(mCurrentSelected);
		}
		mBtnViews.setVisibility(ishow ? View.VISIBLE : View.GONE);
	}
	
	/** 点击推荐具体显示具体逻辑 */
	private void recommendClick(){
		VideoController.getInstance().doEvent(21049);
	}
	/** 切换推荐具体显示具体逻辑 */
	private void switchShow(int checkedId) {
		
		// The static flag is set on every switch, whichever button was clicked.
		QiyiRecommendListview.isListInit = true;
		
		// A repeat click on the same button toggles its page: each case sets the button's
		// selection to !mIsOpen, so closing deselects it and reopening selects it.
		boolean detailsVisibily = mCurrentSelected == checkedId;
		
		if (detailsVisibily) {
			switch (checkedId) {
			case SELECT_DETAIL:
				mDetailView.setSelected(!mIsOpen);
				break;
			case SELECT_EPISODE:
				mEpisodeView.setSelected(!mIsOpen);
				break;
			case SELECT_DOWNLOD:
				mDownloadView.setSelected(!mIsOpen);
				// For a single item, a repeat tap starts the download again. mIsOpen is forced
				// true here, so the showOrHiddenDetail(!mIsOpen) call below keeps the page hidden
				// and the button ends deselected.
				if(mIsSingleAlbum){
					mIsOpen = true;
					boolean flag = mUser.onUserActionCheckTvHasDownload(VideoController.getInstance().getE().getT()._id);
					if(!flag){
						VideoController.getInstance().doEvent(1003, VideoController.getInstance().getE().getT(),mActivity,VideoController.getInstance().getE().getA()._id);
					}else{
						UIUtils.toast(mActivity, ResourcesTool.getResourceIdForString("phone_download_limit_already_finish"));
					}
					
					mDownloadView.setSelected(!mIsOpen);
				}
				break;
			case SELECT_RECOMMEND:
				mRecommend.setSelected(!mIsOpen);
				// Reopening the recommend page rebuilds its content, because closing does not
				// clear it.
				if(!mIsOpen) {
					buildTextContent();
					}
				break;
			}
			showOrHiddenDetail(!mIsOpen ? true : false);

		} else {
			// A new button always opens the page and leaves only the clicked button selected; the
			// !mIsOpen ? true : false forms evaluate to false here.
			mIsOpen = true;
			switch (checkedId) {
			case SELECT_DETAIL:
					mDetailView.setSelected(mIsOpen);
					mEpisodeView.setSelected(!mIsOpen);
					mDownloadView.setSelected(!mIsOpen);
					mRecommend.setSelected(!mIsOpen ? true : false);
					if (mVideoInfoView == null) {
						mVideoInfoView = new VideoInfoView();
					}
					mDetailLinearLayout.removeAllViews();
					View mDetail = mVideoInfoView.getDetailView();
					// A ScrollView accepts only one direct child, so any earlier detail view is
					// removed before the new one is added.
					if(mScrollView.getChildCount()>0){
						mScrollView.removeAllViews();
					}
					mScrollView.addView(mDetail);
					mDetailLinearLayout.addView(mScrollView);
				break;
			case SELECT_EPISODE:
				changeEpisodeAndDownload(checkedId);
				mEpisodeView.setSelected(mIsOpen);
				mDetailView.setSelected(!mIsOpen);
				mDownloadView.setSelected(!mIsOpen);
				mRecommend.setSelected(!mIsOpen ? true : false);
				break;
			case SELECT_DOWNLOD:
				mDownloadView.setSelected(mIsOpen);
				mEpisodeView.setSelected(!mIsOpen);
				mDetailView.setSelected(!mIsOpen);
				mRecommend.setSelected(!mIsOpen ? true : false);
				// For a single item, downLoadClick sets mIsOpen back to false, so
				// showOrHiddenDetail(mIsOpen) below keeps the container hidden.
				downLoadClick();
				break;
			case SELECT_RECOMMEND:
					mRecommend.setSelected(mIsOpen);
					mEpisodeView.setSelected(!mIsOpen);
					mDetailView.setSelected(!mIsOpen);
					mDownloadView.setSelected(!mIsOpen ? true : false);
					if(mDetailLinearLayout != null){
						mDetailLinearLayout.removeAllViews();
					}
					if(mScrollView.getChildCount()>0){
						mScrollView.removeAllViews();
					}
					buildTextContent();
				break;
			}
			showOrHiddenDetail(mIsOpen);
		}
		// Remembers the clicked id for the next comparison; this overwrites the -1 written by
		// downLoadClick, so a repeat download tap takes the same-button path above.
		mCurrentSelected = checkedId;
	}
	
	/** 按钮点击监听 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on the ids assigned with setId, then dismisses the chase prompt after
			// every button click.
			switchShow(v.getId());
			//竖屏点击详情，列表或者下载按钮提示框消失
			mUser.onUserActionDismissChasePrompt();
		}
	};
	
	/**
	 * Marks the download button with the under drawable and redraws the episode list so its rows
	 * can reflect new download states.
	 */
	public void updateDownloadFlag(){
		mDownloadView.setBackgroundResource(ResourcesTool.getResourceIdForDrawable("play_ctrl_download_under_bg"));
		if(mPageExpandableListAdapter != null){
			mPageExpandableListAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * 设置推荐列表引用
	 * 
	 * @param obj
	 */
	public void updateRecommendList(Object obj) {
		// Redraws the recommend list from obj through onDrawRecommend and then tells the adapter
		// its data changed.
		onDrawRecommend(obj);
		mRecommendAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置推荐列表加载或无网络提示
	 * 
	 */
	private void buildTextContent(){
		// A full-size placeholder shows either the network error text when the network is off or
		// the loading text, and is added below anything already in the container.
		TextView preloadRecommend = new TextView(mActivity);
		preloadRecommend.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		if(NetWorkTypeUtils.NetworkStatus.OFF.equals(NetWorkTypeUtils.getNetworkStatus(mActivity))){
			preloadRecommend.setText(ResourcesTool
					.getResourceIdForString("mediaplayer_oncompletion_error"));
		}else{
			preloadRecommend.setText(ResourcesTool
					.getResourceIdForString("loading_net"));
		}
		preloadRecommend.setTextSize(16);
		preloadRecommend.setGravity(Gravity.CENTER);
		mDetailLinearLayout.addView(preloadRecommend);

		// An empty adapter fires event 21049 and leaves the placeholder showing. Otherwise
		// onDrawRecommend, given the kept viewObj, replaces the placeholder with the list.
		if(mRecommendAdapter.isEmpty()){
			recommendClick();
		}else{
			onDrawRecommend(viewObj);
		}
	}

	/**
	 * Clears the episode adapter, the sub-page container, the scroll view, the recommend adapter
	 * and the kept recommend data; the buttons and mBtnViews are left in place.
	 */
	public void destory(){
		mPageExpandableListAdapter = null;
		if (mDetailLinearLayout != null) {
			mDetailLinearLayout.setVisibility(View.GONE);
			mDetailLinearLayout.removeAllViews();
			mDetailLinearLayout = null;
		}

		if(mScrollView != null){
			mScrollView.setVisibility(View.GONE);
			mScrollView.removeAllViews();
			mScrollView = null;
		}

		if(mRecommendAdapter != null){
			mRecommendAdapter.destory();
			mRecommendAdapter = null;
		}
		if(viewObj != null){
			viewObj = null;
		}
	}
}
