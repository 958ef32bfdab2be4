/*
 * Backs a two-column music list. It keeps an ordered list of album ids as strings plus an
 * id-to-album map, and each list position reads from both. setData appends each new page to that
 * state, and getView binds one row per id. Row taps start playback and record the current
 * position, which getNextAlbumByPosition and getNextAlbumAndDeleteByPosition later advance from.
 * Like and delete taps send collection requests and update the album's is_k flag. Deletes also go
 * to the registered OnDeleteMusicItemListener and the favourites adapter held statically by
 * PhoneMyFavorUI.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.landalia.mvideo.R;

import hessian.ViewObject;
import hessian._A;
import hessian._S;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Prefecture;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.thread.ImageDataAsyncTask;
import org.velreren.android.corejar.utils.NetWorkTypeUtils;
import org.velreren.android.corejar.utils.QyBuilder;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.PhoneMainActivity;
import org.velreren.android.video.adapter.IAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;
import org.velreren.android.video.play.music.MusicPlayerActivity;
import org.velreren.android.video.ui.phone.PhoneMainMusicListUI;
import org.velreren.android.video.ui.phone.PhoneMyFavorUI;
import org.velreren.android.video.view.QiYiMusicFlowView;

public class MusicListAdapter extends BaseAdapter implements IAdapter {
	private final String TAG = getClass().getSimpleName();

	/**
	 * Keys in the activity's private preferences. Each marks whether the one-time delete
	 * confirmation or like toast is still due.
	 */
	private final String DELETE_PROMPT = "deleteprompt";
	private final String LIKE_PROMPT = "likeprompt";
	private OnDeleteMusicItemListener onDeleteMusicItemListener;

	/**
	 * Together with mImageHeight this gives the aspect ratio used to size the placeholder image in
	 * getView.
	 */
	private static final int mImageWidth = 220;
	private static final int mImageHeight = 124;

	private Activity mActivity;
	private ViewObject mViewObject;
	private int mListWidth;
	/**
	 * Prefectures built from the last ViewObject. Only key 0 is read, as the source of album ids.
	 */
	private Map<Integer, Prefecture> pMap;
	/**
	 * Column value for the left column. Any other column value is treated as the right column.
	 */
	private int MUSIC_LIST_LEFT = 0;
	/**
	 * Album ids in display order. The same id may appear more than once, so removals only drop the
	 * map entry once no copy is left.
	 */
	private List<String> mAlbumIdList = new ArrayList<String>();
	/**
	 * Maps an integer album id to either an _A or an _S wrapping one. toAlbum resolves both forms.
	 */
	private Map<Integer, Object> mAlbumArray = new HashMap<Integer, Object>();
	private ImgCacheMap<String, Bitmap> mImageCacheMap;
	private Bitmap mDefaultBitmap = null;
	private final int IMAGE_CACHE_SIZE = 60;
	/**
	 * Index into mAlbumIdList of the track last started from this list. The next-album methods
	 * read and move it.
	 */
	private int currPlayMusicPosition ;
	
	public MusicListAdapter(Activity aActivity, ViewObject aViewObj, int aListWidth) {
		mActivity = aActivity;
		mViewObject = aViewObj;
		mListWidth = aListWidth;
		setData(aViewObj);
		mImageCacheMap = new ImgCacheMap<String, Bitmap>(IMAGE_CACHE_SIZE);
		currPlayMusicPosition = 0;
		if(mDefaultBitmap == null){
			mDefaultBitmap = UIUtils.resource2Bitmap(mActivity, R.drawable.phone_album_default);
		}
	}

	/**
	 * Appends rather than replaces, so calling it again with a later page extends the list.
	 * Returns true in every case, including when the ViewObject or its albumArray is null, which
	 * leaves the state unchanged.
	 */
	public boolean setData(Object... params) {
		mViewObject = (ViewObject) params[0];
		if (mViewObject == null || mViewObject.albumArray == null) {
			return true;
		}
		pMap = ViewObjectFactory.getPrefectures(mViewObject, false);
		if (!StringUtils.isEmptyMap(pMap) && pMap.get(0) != null) {
			if (mAlbumIdList == null) {
				mAlbumIdList = new ArrayList<String>();
			}
			DebugLog.log(TAG, " mAlbumIdList size: " + mAlbumIdList.size());
			mAlbumIdList.addAll(pMap.get(0).albumIdList);
			DebugLog.log(TAG, " mAlbumIdList 1size: " + mAlbumIdList.size());
		}
		DebugLog.log(TAG, " mAlbumIdList.size: " + mAlbumIdList.size());
		DebugLog.log(TAG, " mViewObject.albumArray.size(): " + mViewObject.albumArray.size());
		// Fails fast when the prefecture's id list and the album map of the same page differ in
		// size, so every listed id should have an album to resolve.
		if (!StringUtils.isEmptyMap(pMap) && pMap.get(0) != null
				&& pMap.get(0).albumIdList.size() != mViewObject.albumArray.size()) {
			throw new IllegalStateException("data size error!");
		}
		if (StringUtils.isEmptyMap(mAlbumArray)) {
			mAlbumArray = new HashMap<Integer, Object>();
		}
		if (!StringUtils.isEmptyMap(mViewObject.albumArray)) {
			mAlbumArray.putAll(mViewObject.albumArray);
		}
		return true;
	}

	public int getCount() {
		return mAlbumIdList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Moves the cursor forward by one and returns the album there. Returns null without moving
	 * when the cursor is already at the last index, for example cursor 2 of a 3-item list.
	 */
	public _A getNextAlbumByPosition() {
		if (currPlayMusicPosition < mAlbumIdList.size() - 1) {
			Object obj = mAlbumArray.get(StringUtils.toInt(mAlbumIdList.get(currPlayMusicPosition + 1), -1));
			DebugLog.log(TAG, "getItem obj: " + obj);
			currPlayMusicPosition++;
			return toAlbum(obj);
		}
		return null;
	}
	
	/**
	 * Removes the current entry instead of advancing. The following id shifts into the same index,
	 * so the cursor keeps its value. Example: ids [a,b,c] with cursor 0 becomes [b,c], and b is
	 * returned.
	 */
	public _A getNextAlbumAndDeleteByPosition() {
		if (currPlayMusicPosition < mAlbumIdList.size() - 1) {
			String aStr = mAlbumIdList.remove(currPlayMusicPosition);
			if (!mAlbumIdList.contains(aStr)) {
				mAlbumArray.remove(StringUtils.toInt(aStr, -1));
			}
			Object obj = mAlbumArray.get(StringUtils.toInt(mAlbumIdList.get(currPlayMusicPosition), -1));
			DebugLog.log(TAG, "getItem obj: " + obj);
			return toAlbum(obj);
		}
		return null;
	}
	
	public void setCurrPlayMusicPosition(int position){
		currPlayMusicPosition = position;
	}
	
	public int getCurrPlayMusicPosition(){
		return currPlayMusicPosition;
	}

	/**
	 * Looks the album up by its own _id, not by the cursor, and sets its like flag in the shared
	 * map.
	 */
	public void updateCurrPlayMusicPositionLikeStatus(_A a, int isK) {
		_A obj = toAlbum(mAlbumArray.get(a._id));
		DebugLog.log(TAG, "updateCurrPlayMusicPositionLikeStatus obj: " + obj);
		if (obj != null) {
			obj.is_k = isK;
		}
	}
	
	private void updateLikeStatusByPosition(int position, int isK) {
		if (position < mAlbumIdList.size()) {			
			_A obj = toAlbum(mAlbumArray.get(StringUtils.toInt(mAlbumIdList.get(position), -1)));
			DebugLog.log(TAG, "updateLikeStatusByPosition obj: " + obj);
			if (obj != null) {
				obj.is_k = isK;
			}
		}
	}
	
	/**
	 * An _S is unwrapped to its _a field. Anything else is cast directly, so null passes through
	 * as null.
	 */
	private _A toAlbum(Object obj) {
		return obj instanceof _S ? ((_S) obj)._a : (_A) obj;
	}

	public void cancelLikeStatusById(int id) {
		_A obj = toAlbum(mAlbumArray.get(id));
		DebugLog.log(TAG, "updateLikeStatusById: " + obj);
		if (obj != null) {
			obj.is_k = 0;
		}
	}

	final public View getView(final int position, View convertView, ViewGroup parent) {
		// Column 0 or 1 from even or odd positions. Rows are position / 2, so getItem's index
		// row*2+column maps back to position itself. Example: position 5 gives row 2, column 1,
		// index 5.
		int musicList = position % 2;
		LayoutInflater mInflater = mActivity.getLayoutInflater();
		if (convertView == null) {
			convertView = (RelativeLayout) mInflater.inflate(R.layout.phone_main_musiclist_item, null);
		}
		final QiYiMusicFlowView mWaterfallImage = (QiYiMusicFlowView) convertView.findViewById(R.id.waterfall_image);

		// Row and column are stored on the image view so that a later delete tap can find the same
		// album again through getItem.
		mWaterfallImage.setColumnIndex(musicList);
		mWaterfallImage.setRowIndex(position / 2);

		final _A a = getItem(position / 2, musicList);
		if (a == null) {
			DebugLog.log(TAG, "getView a is null");
			return null;
		}

		final ImageView mPhoneAlbumDefaultRect = (ImageView) convertView.findViewById(R.id.phoneAlbumDefaultRect);

		final ImageView mPhoneAlbumTagNew = (ImageView) convertView.findViewById(R.id.phoneAlbumTagNew);
		
		final QiYiMusicFlowView mWaterfallImageImageView = (QiYiMusicFlowView) convertView.findViewById(R.id.waterfall_image);
		// Clears any bitmap left from a reused row before loadImage sets the new one.
		mWaterfallImageImageView.setImageBitmap(null);

		convertView.setLayoutParams(new ViewGroup.LayoutParams(mListWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

		ViewGroup.LayoutParams lp = mPhoneAlbumDefaultRect.getLayoutParams();
		lp.width = mListWidth - 5;
		// Keeps the 220:124 ratio. Example: a list width of 445 gives width 440 and height
		// 440*124/220 = 248.
		lp.height = (mListWidth - 5) * mImageHeight / mImageWidth;
		mPhoneAlbumDefaultRect.setImageBitmap(mDefaultBitmap);
		mPhoneAlbumDefaultRect.setLayoutParams(lp);

		final TextView mMusictitlesinger = (TextView)convertView.findViewById(R.id.musictitlesinger);
		mMusictitlesinger.setText(a._ma);

		final TextView mMusictitle = (TextView) convertView.findViewById(R.id.musictitle);
		if(StringUtils.isEmpty(a.songname)){
			mMusictitle.setText(a._t);
		} else {
			mMusictitle.setText(a.songname);
		}

		loadImage(mWaterfallImage, a, position);

		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playMusicByPosition(v, position);
			}
		});
		// playMusicByPosition reads the album back from this tag on both the row and its image.
		convertView.setTag(a);
		mWaterfallImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playMusicByPosition(v, position);
			}
		});
		mWaterfallImage.setTag(a);

		final TextView mMusicLikeView = (TextView) convertView.findViewById(R.id.musiclove);
		mMusicLikeView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// On the very first like tap, the flag is cleared and committed before the toast
				// shows, so the toast appears only once per activity's preferences. Both branches
				// then toggle the like.
				SharedPreferences pref = mActivity.getPreferences(Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				boolean prompt = pref.getBoolean(LIKE_PROMPT, true);
				if (prompt) {
					editor.putBoolean(LIKE_PROMPT, false);
					editor.commit();
					Toast.makeText(mActivity, R.string.phone_my_music_list_adapter_like, Toast.LENGTH_SHORT).show();
					UserActionCollectionLike(v);
				}else{
					UserActionCollectionLike(v);
				}
			}
		});
		
		if (a.is_k == 1) {
			mMusicLikeView.setBackgroundResource(R.drawable.phone_mv_my_home_collect_red);			
			mMusictitlesinger.setTextColor(Color.rgb(210, 45, 94));
		} else {
			mMusicLikeView.setBackgroundResource(R.drawable.phone_mv_my_home_collect);
			mMusictitlesinger.setTextColor(Color.rgb(255, 255, 255));
		}
		if (a.is_n2 == 1) {
			mPhoneAlbumTagNew.setBackgroundResource(R.drawable.phone_mv_tag_new);
		}else if (a.is_h == 1) {
			mPhoneAlbumTagNew.setBackgroundResource(R.drawable.phone_mv_tag_hot);
		} else {
			mPhoneAlbumTagNew.setBackgroundDrawable(null);
		}
		MusicLoveViewTag musicTag = new MusicLoveViewTag();
		musicTag.album = a;
		musicTag.loveView = mMusicLikeView;
		musicTag.position = position;
		musicTag.singerView = mMusictitlesinger;
		// The like handler needs the album, position and both views, so they travel together in
		// this tag.
		mMusicLikeView.setTag(musicTag);

		final TextView mMusicDeleteView = (TextView) convertView.findViewById(R.id.musicdelete);
		mMusicDeleteView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				deleteDialogPrompt(v);
			}
		});
		// The delete button carries the whole row. UserActionCollectionDelete reads child 1 of it
		// as the QiYiMusicFlowView.
		mMusicDeleteView.setTag(convertView);
		DebugLog.log(TAG, "mMusicListItemView:" + convertView.getMeasuredHeight());
		return convertView;
	}

	private class MusicLoveViewTag {
		TextView loveView;
		int position;
		TextView singerView;
		_A album;
	}

	/**
	 * Both emptiness checks return null before indexing. A non-empty list whose index exceeds its
	 * size still throws from List.get.
	 */
	public _A getItem(int position, int musicList) {
		if (StringUtils.isEmptyList(mAlbumIdList) || StringUtils.isEmptyMap(mAlbumArray)) {
			return null;
		}
		int index = 0;
		if (musicList == MUSIC_LIST_LEFT) {
			index = position * 2;
		} else {
			index = position * 2 + 1;
		}
		DebugLog.log(TAG, "getItem index: " + index);
		Object obj = mAlbumArray.get((StringUtils.toInt(mAlbumIdList.get(index), -1)));
		if (obj == null) {
			DebugLog.log(TAG, "getItem obj: " + obj);
			DebugLog.log(TAG, "getItem obj: " + obj);
			DebugLog.log(TAG, "getItem obj: " + obj);
		}
		DebugLog.log(TAG, "getItem obj: " + obj);
		return toAlbum(obj);
	}

	/**
	 * Uses the same row/column to index mapping as getItem, and ignores indexes past the end.
	 */
	public void deleteItem(int position, int musicList) {
		if (StringUtils.isEmptyList(mAlbumIdList) || StringUtils.isEmptyMap(mAlbumArray)) {
			return;
		}

		int index = 0;
		if (musicList == MUSIC_LIST_LEFT) {
			index = position * 2;
		} else {
			index = position * 2 + 1;
		}
		if (index < mAlbumIdList.size()) {
			String aStr = mAlbumIdList.get(index);
			mAlbumIdList.remove(index);
			if (!mAlbumIdList.contains(aStr)) {
				mAlbumArray.remove((StringUtils.toInt(aStr, -1)));
			}
		}
	}

	/**
	 * List.remove(Object) drops only the first matching id string. The album itself leaves the map
	 * only if no other copy of the id remains.
	 */
	public void deleteData(_A aObj) {
		String strId = String.valueOf(aObj._id);
		if (mAlbumIdList.contains(strId)) {
			mAlbumIdList.remove(strId);
			if (!mAlbumIdList.contains(strId)) {
				mAlbumArray.remove(aObj._id);
			}
		}
	}

	/**
	 * Checks the adapter's own cache first, then the shared QYVedioLib cache. The shared result is
	 * stored locally even when it is null. On a miss, an async task loads the url into the view
	 * with the default drawable, with its tag check turned off.
	 */
	private void loadImage(QiYiMusicFlowView waterfallImage, _A a, int position) {
		String imgUrl = a.v2_img;
		Bitmap bitmap = mImageCacheMap.get(imgUrl);
		if(null == bitmap) {
			bitmap = QYVedioLib.mImageCacheManager.getCache(imgUrl);
			mImageCacheMap.put(imgUrl, bitmap);
		}
		if (bitmap != null ) {
			waterfallImage.setImageBitmap(bitmap);
		} else {
			DebugLog.log("MusicListAdapter", "loadImage img url:" + imgUrl);
			ImageDataAsyncTask mImageTask = new ImageDataAsyncTask(mActivity, null, waterfallImage, mImageCacheMap);
			mImageTask.setTagCheckable(false);
			mImageTask.execute(imgUrl, R.drawable.phone_album_default);
		}
	}

	/**
	 * Must be set before any delete tap, because UserActionCollectionDelete calls the listener
	 * without a null check.
	 */
	public void setonDeleteMusicItemListener(OnDeleteMusicItemListener onDeleteMusicItemListener) {
		this.onDeleteMusicItemListener = onDeleteMusicItemListener;
	}

	public interface OnDeleteMusicItemListener {
		abstract void onDelete(View musicItemView);
	}

	/**
	 * Also resets the play cursor, so that getNextAlbumByPosition starts again from the beginning
	 * of any data added later.
	 */
	public void cleanListData() {
		mAlbumIdList.clear();
		mAlbumArray.clear();
		currPlayMusicPosition = 0;
	}

	private void playMusicByPosition(View v, int position) {
		_A a = (_A) v.getTag();
		// The album is changed before being handed to the player, which gets a fixed argument
		// array and the current like flag.
		a._cid = 5;
		ControllerManager.getPlayerController().play(mActivity, a,
				new Object[] { 2, null, 5, null }, a.is_k, 
				MusicPlayerActivity.class);
		// Recorded after play starts, so the next-album methods continue from the tapped row.
		setCurrPlayMusicPosition(position);
		PhoneMainMusicListUI.getInstance().setPlayEntry(PhoneMainMusicListUI.PLAENTRY.PLAY_ENTRY_MIAN);
	}

	private void UserActionCollectionLike(View v) {
		MusicLoveViewTag musicTag = (MusicLoveViewTag) v.getTag();
		_A a = musicTag.album;
		NetWorkTypeUtils.NetworkStatus mNetworkStatus = NetWorkTypeUtils.getNetworkStatus(mActivity);
		// When the network is off, only a toast is shown and the like state stays as it was.
		if (mNetworkStatus == NetWorkTypeUtils.NetworkStatus.OFF) {
			Toast.makeText(mActivity, R.string.phone_music_network_error, Toast.LENGTH_SHORT).show();
		}else{
			// Clearing a like sends action 2 and drops the static favourites adapter. Setting one
			// sends action 1, appends the album to favourites and, in PhoneMainActivity, runs the
			// like animation.
			if (a.is_k == 1) {
				a.is_k = 0;
				IfaceDataTaskFactory.mIfaceUserActionCollectionTaskForMusic.todo(mActivity, TAG, null, 2, getUserId(),
						LogicVar.mTagId, a._id, LogicVar.mBucket, LogicVar.mSessionId, "", "waterfall");
				musicTag.loveView.setBackgroundResource(R.drawable.phone_mv_my_home_collect);
				musicTag.singerView.setTextColor(Color.rgb(255, 255, 255));
				if (PhoneMyFavorUI.mFavorAdapter != null) {
					PhoneMyFavorUI.mFavorAdapter = null;
				}
			} else {
				a.is_k = 1;
				IfaceDataTaskFactory.mIfaceUserActionCollectionTaskForMusic.todo(mActivity, TAG, null, 1, getUserId(),
						LogicVar.mTagId, a._id, LogicVar.mBucket, LogicVar.mSessionId, "", "waterfall");
				musicTag.loveView.setBackgroundResource(R.drawable.phone_mv_my_home_collect_red);
				musicTag.singerView.setTextColor(Color.rgb(210, 45, 94));
				addMusicDataToFavor(a);
				if (mActivity instanceof PhoneMainActivity) {
					PhoneMainActivity temp = (PhoneMainActivity) mActivity;
					temp.startAnimationForLike(v);
				}
			}
			// Writes the new flag into the album stored for this position as well, so that rows
			// bound later show the same state.
			updateLikeStatusByPosition(musicTag.position, a.is_k);
		}
	}

	private void deleteDialogPrompt(final View deleteView) {
		SharedPreferences pref = mActivity.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		boolean prompt = pref.getBoolean(DELETE_PROMPT, true);
		// As with likes, the flag is committed before the dialog appears, so cancelling still ends
		// future confirmations. The positive button deletes and the negative one does nothing.
		if (prompt) {
			editor.putBoolean(DELETE_PROMPT, false);
			editor.commit();
			QyBuilder.call(mActivity, "", mActivity.getString(R.string.menu_phone_download_remove),
					mActivity.getString(R.string.dialog_default_cancel),
					mActivity.getString(R.string.phone_music_delete_prompt), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UserActionCollectionDelete(deleteView);
						}
					}, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {}
					});
		} else {
			UserActionCollectionDelete(deleteView);
		}
	}

	private void UserActionCollectionDelete(View v) {
		RelativeLayout relative = (RelativeLayout)v.getTag();
	
		QiYiMusicFlowView musicView = (QiYiMusicFlowView)relative.getChildAt(1) ;//FlowView
		// Resolves the album from the row and column stored on the image view in getView, rather
		// than from a tag.
		_A a = getItem(musicView.getRowIndex(), musicView.getColumnIndex());

		// Sends action 3 for this album, then hands the row to the listener and removes the album
		// from the favourites adapter if one exists.
		IfaceDataTaskFactory.mIfaceUserActionCollectionTaskForMusic.todo(mActivity, TAG, null, 3, getUserId(),
				LogicVar.mTagId, a._id, LogicVar.mBucket, LogicVar.mSessionId, "", "waterfall");
		onDeleteMusicItemListener.onDelete(v);
		if (PhoneMyFavorUI.mFavorAdapter != null) {
			PhoneMyFavorUI.mFavorAdapter.deleteData(a);
		}
	}

	/**
	 * Returns an empty string unless a user is logged in.
	 */
	public String getUserId() {
		String uid = "";
		if (UserInfoController.isLogin(null)) {
			uid = QYVedioLib.getUserInfo().getLoginResponse().getUserId();
		}
		return uid;
	}

	/**
	 * When no favourites adapter exists but the UI instance does, onDraw is run first so that
	 * mFavorAdapter can be used right after. With neither present, the album is not added.
	 */
	public void addMusicDataToFavor(_A album) {
		if (PhoneMyFavorUI.mFavorAdapter != null) {
			PhoneMyFavorUI.mFavorAdapter.addData(album);
		} else if (PhoneMyFavorUI.getHasInstance() != null) {
			PhoneMyFavorUI.getInstance(null, null).onDraw(false, false);
			PhoneMyFavorUI.mFavorAdapter.addData(album);
		}
	}
	
	/**
	 * Recycles the shared placeholder bitmap. Call it only once no more rows will be bound, since
	 * getView assigns that bitmap to each row.
	 */
	public void release(){
		if (mDefaultBitmap != null && !mDefaultBitmap.isRecycled()) {
			mDefaultBitmap.recycle();
		}
	}
}
