/*
 * Backs the favourites list with an ordered list of album ids, held as strings, and a map from
 * integer id to album object. Both are static, so every instance shares them. setData fills or
 * merges them from the first prefecture of a ViewObject, and addData puts an id at the head.
 * deleteData, the row delete button and getNextAlbumAndDeleteByPosition remove entries. getItem
 * resolves a position through the id list into the map and unwraps an _S to its _A, while
 * currPlayFavorPosition tracks the playing row for next-track lookups. The refresh listener is
 * called without a null check whenever a removal empties the list, so it needs to be set by then.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.LogicVar;
import org.velreren.android.video.adapter.AbstractBaseAdapter;
import org.velreren.android.video.controllerlayer.ControllerManager;
import org.velreren.android.video.controllerlayer.IfaceDataTaskFactory;
import org.velreren.android.video.controllerlayer.UserInfoController;
import org.velreren.android.video.controllerlayer.dbtask.DBTaskDeleteLikeRecord;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;
import org.velreren.android.video.ui.phone.PhoneMainMusicListUI;

/**
 * 我喜欢列表 适配器
 *
 */
public class FavorAdapter extends AbstractBaseAdapter {
	/**
	 * Static, so shared by all instances and reset to null by each constructor; keys are integer
	 * album ids and values are _A or _S objects.
	 */
	private static Map<Integer, Object> mFavorAlbumArray;
	/**
	 * Ids in display order: an adapter position is an index here, and each id becomes an int map
	 * key through StringUtils.toInt, with -1 when it cannot be parsed.
	 */
	private static List<String> mFavorAlbumIdList;
	/**
	 * Index into mFavorAlbumIdList of the album being played, moved by setCurrFavorPosition and
	 * the getNextAlbum methods.
	 */
	private int currPlayFavorPosition;
	private OnRefreshListViewListener onRefreshListViewListener;

	public interface OnRefreshListViewListener{
		public void OnRefreshListView();
	}
	
	/** 构造方法
	 * @param mActivity	活动环境
	 * @param mViewObject 构成页面的对象
	 * @param mCap 最大缓存容量
	 * @param clearData 是否清空数据
	 */
	public FavorAdapter(Activity mActivity, ViewObject mViewObject,
						int mCap, boolean clearData) {
		super(mActivity, null);
		mImageCacheMap = new ImgCacheMap<String, Bitmap>(mCap);
		// Clearing the shared static state makes setData start fresh instead of merging into an
		// earlier instance's list.
		mFavorAlbumIdList = null;
		mFavorAlbumArray = null;
		currPlayFavorPosition = 0;
		// clearData travels as objs[1] and setData reads it as a Boolean.
		setData(new Object[] { mViewObject, clearData });
	}

	@Override@SuppressWarnings("unchecked")
	public boolean setData(Object... objs) {
		if (!StringUtils.isEmptyArray(objs)) {
			mViewObject = (ViewObject) objs[0];
			if (mViewObject != null && mViewObject.albumArray != null) {
				Map<Integer, Prefecture> pMap = ViewObjectFactory
						.getPrefectures(mViewObject, false);
				if (!StringUtils.isEmptyMap(pMap) && pMap.get(0) != null) {
					// A new list is made when none exists or clearData is true; otherwise ids are
					// merged, so [5, 7] plus incoming [7, 9] gives [5, 7, 9].
					if (mFavorAlbumIdList == null || (Boolean) objs[1]) {
						mFavorAlbumIdList = new ArrayList<String>();
					}
					DebugLog.log(TAG, " mAlbumIdList size: "
							+ mFavorAlbumIdList.size());
					// Only prefecture 0 supplies ids, and the contains check keeps each id once
					// while preserving the existing order.
					List<String> tempAlbumIdList = pMap.get(0).albumIdList;
					for (int i = 0; i < tempAlbumIdList.size(); i++) {
						if (!mFavorAlbumIdList.contains(tempAlbumIdList.get(i))) {
							mFavorAlbumIdList.add(tempAlbumIdList.get(i));
						}
					}
					DebugLog.log(TAG, " mAlbumIdList 1size: "
							+ mFavorAlbumIdList.size());
				}
				// The map is merged even when no prefecture was found, but only ids in the list
				// ever become rows.
				if (StringUtils.isEmptyMap(mFavorAlbumArray) || (Boolean) objs[1]) {
					mFavorAlbumArray = new HashMap<Integer, Object>();
				}
				if (!StringUtils.isEmptyMap(mViewObject.albumArray)) {
					mFavorAlbumArray.putAll(mViewObject.albumArray);
				}
			}
		}
		// Every path returns false.
		return false;
	}

	/* 把一条记录添加到列表头部 */
	public void addData(_A aObj) {
		
		if (mFavorAlbumIdList == null) {
			mFavorAlbumIdList = new ArrayList<String>();
		}
		
		if(StringUtils.isEmptyMap(mFavorAlbumArray)){
			mFavorAlbumArray = new HashMap<Integer, Object>();
		}

		// The list compares ids as strings, while the map stores the album under its int id.
		String strId = String.valueOf(aObj._id);
		
			// A duplicate id is ignored, but the view still refreshes.
			if (!mFavorAlbumIdList.contains(strId)) {
				mFavorAlbumIdList.add(0, strId);
				mFavorAlbumArray.put(aObj._id, aObj);
			}
			notifyDataSetChanged();
	}

	/*
	 * 从列表中删除一条记录，列表为空时通知刷新
	 */
	public void deleteData(_A info) {

		String strId = String.valueOf(info._id);
		// An unknown id changes nothing and triggers no notification.
		if (mFavorAlbumIdList.contains(strId)) {
			mFavorAlbumIdList.remove(strId);

			mFavorAlbumArray.remove(info._id);
			
			notifyDataSetChanged();

			if (getCount() == 0) {
				onRefreshListViewListener.OnRefreshListView();
			}
		}
	}

	@Override
	public int getCount() {
		return StringUtils.isEmptyList(mFavorAlbumIdList) ? 0 : mFavorAlbumIdList.size();
	}

	@SuppressWarnings("deprecation")
	@Override
	public _A getItem(int position) {
		_A aObj = null;
		// Returns null while either structure is empty, and a list id missing from the map also
		// yields null, which getView draws as the default cover.
		if (StringUtils.isEmptyList(mFavorAlbumIdList) || StringUtils.isEmptyMap(mFavorAlbumArray)) {
			return aObj;
		}
		Object obj = mFavorAlbumArray.get(StringUtils.toInt(mFavorAlbumIdList
				.get(position), -1));
		// _S 类型取其中的 _A
		if (obj instanceof _S) {
			aObj = ((_S) obj)._a;
		} else {
			aObj = (_A) obj;
		}

		return aObj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The map key is read from the list before the list entry is removed, and positions at or past
	 * the end are ignored.
	 */
	private void deleteItem(int position) {
		if (position < mFavorAlbumIdList.size()) {
			mFavorAlbumArray.remove(StringUtils.toInt(mFavorAlbumIdList
					.get(position), -1));
			mFavorAlbumIdList.remove(position);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so the avatar tag and image are reset on each bind and a reused row
		// never keeps an earlier cover.
		if (convertView == null) {
			convertView = UIUtils.inflateView(mActivity,
					R.layout.phone_adapter_favor, null);
		}
		_A fObj = getItem(position);
		if (fObj == null) {
			ImageView mPhoneAlbumAvator = (ImageView) convertView
					.findViewById(R.id.phoneAlbumAvator);
			if (mPhoneAlbumAvator != null) {
				mPhoneAlbumAvator.setTag(null);
				mPhoneAlbumAvator
						.setImageResource(R.drawable.phone_album_default);
			}
		} else {

			TextView mPhoneAlbumTitle = (TextView) convertView
					.findViewById(R.id.phoneAlbumTitle);
			if (mPhoneAlbumTitle != null) {
				mPhoneAlbumTitle.setText(fObj._t);
				mPhoneAlbumTitle.setLines(2);
				mPhoneAlbumTitle.setMaxLines(2);
			}

			View mPhoneAlbumTextLayout = convertView
					.findViewById(R.id.phoneAlbumTextLayout);
			if (mPhoneAlbumTextLayout != null && mPhoneAlbumTextLayout.getLayoutParams()!=null ) {
				((ViewGroup.MarginLayoutParams) mPhoneAlbumTextLayout
						.getLayoutParams()).setMargins(1, 0, 1, 1);
			}

			ImageView mPhoneAlbumAvator = (ImageView) convertView
					.findViewById(R.id.phoneAlbumAvator);
			if (mPhoneAlbumAvator != null) {
				// The tag records which image key this ImageView is currently meant to show.
				mPhoneAlbumAvator.setTag(fObj.v2_img);
				mPhoneAlbumAvator
						.setImageResource(R.drawable.phone_album_default);
				// Covers are looked up first in this adapter's cache, then in the shared cache
				// manager, and only then downloaded into mImageCacheMap.
				Bitmap bitmap = mImageCacheMap.get(fObj.v2_img);
				if (bitmap == null) {
					bitmap = QYVedioLib.mImageCacheManager
							.getCache(fObj.v2_img);
				}
				if (bitmap != null) {
					mPhoneAlbumAvator.setImageBitmap(bitmap);
				} else {
					ImageDataAsyncTask mImageTask = new ImageDataAsyncTask(
							mActivity, null, mPhoneAlbumAvator, mImageCacheMap);
					mImageTask.setTagCheckable(true);
					mImageTask.execute(fObj.v2_img,
							R.drawable.phone_album_default);
				}
				mPhoneAlbumAvator.setPadding(1, 1, 1, 1);
			}

			TextView deleteView = (TextView) convertView
					.findViewById(R.id.phoneAlbumDelete);
			deleteView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					DebugLog.log("FavorAdapter getView", "delete item:"
							+ v.getTag());

					// The position comes from the button's tag, and the item has to be read before
					// deleteItem shifts later entries down.
					_A fObj = getItem((Integer) v.getTag());// 必须在删除之前读

					// Reports the removal with the user id (empty when logged out) and the shared
					// tag and session values.
					IfaceDataTaskFactory.mIfaceUserActionCollectionTaskForMusic
							.todo(mActivity, TAG, null,
									2,
									getUserId(), LogicVar.mTagId,
									fObj._id, "",
									LogicVar.mSessionId, "", "likelist");

					// The local removal comes first; the database delete and the main list's like
					// state then use the saved fObj.
					deleteItem((Integer) v.getTag());
					notifyDataSetChanged();

					/* 从数据库删除这条喜欢记录 */
					ControllerManager.getRequestController().addDBTask(new DBTaskDeleteLikeRecord(fObj._id, null));

					/* 主列表喜欢状态更新 */
					if (PhoneMainMusicListUI.getInstance().getMusicListAdapter() != null) {
						PhoneMainMusicListUI.getInstance().getMusicListAdapter()
								.cancelLikeStatusById(fObj._id);
					}
					
					/* 列表为空时通知刷新 */
					if (getCount() == 0) {
						onRefreshListViewListener.OnRefreshListView();
					}

				}
			});
			// The tag is set on every bind, so a recycled row's button deletes its current
			// position.
			deleteView.setTag(position);

			convertView.setTag(fObj);
		}

		return convertView;
	}

	public void setCurrFavorPosition(int position) {
		currPlayFavorPosition = position;
	}

	public int getCurrFavorPosition() {
		return currPlayFavorPosition;
	}

	/*
	 * 根据 currPlayFavorPosition 获取下一首
	 */
	public _A getNextAlbumByPosition() {
		_A aObj = null;
		if (mFavorAlbumIdList != null && mFavorAlbumIdList.size() > 0) {
			// Wraps around: with 3 ids and position 2, the next position is 0.
			if (currPlayFavorPosition < mFavorAlbumIdList.size() - 1) {
				currPlayFavorPosition++;
			} else {
				currPlayFavorPosition = 0;
			}

			Object obj = mFavorAlbumArray.get(StringUtils.toInt(
					mFavorAlbumIdList.get(currPlayFavorPosition), -1));

			DebugLog.log(TAG, "getItem obj: " + obj);

			if (obj instanceof _S) {
				aObj = ((_S) obj)._a;
			} else {
				aObj = (_A) obj;
			}
		}
		return aObj;
	}
	
	public _A getNextAlbumAndDeleteByPosition(_A vinfo) {
		_A aObj = null;
		if (mFavorAlbumIdList != null && mFavorAlbumIdList.size() > 0) {
			String strId = String.valueOf(vinfo._id);
			if (mFavorAlbumIdList.contains(strId)) {
				// For the last remaining entry, it is removed, the listener is notified, and null
				// is returned because nothing is left to play.
				if (mFavorAlbumIdList.size() == 1) {
					deleteItem(currPlayFavorPosition);
					notifyDataSetChanged();
					onRefreshListViewListener.OnRefreshListView();
					return null;
				}
				// vinfo's id only decides whether a removal happens; the entry removed is the one
				// at currPlayFavorPosition, and the following item slides into that index.
				deleteItem(currPlayFavorPosition);
			}
			
			// Positions past the new last index restart from 0.
			if (currPlayFavorPosition > mFavorAlbumIdList.size() - 1) {
				currPlayFavorPosition = 0;
			}
			// With 3 ids and position 2 removed, the size becomes 2, so the position resets to 0
			// and the first item is returned; if the id was absent, nothing is removed and the
			// current item comes back.
			Object obj = mFavorAlbumArray.get(StringUtils.toInt(
					mFavorAlbumIdList.get(currPlayFavorPosition), -1));
			DebugLog.log(TAG, "getItem obj: " + obj);
			notifyDataSetChanged();
			if (obj instanceof _S) {
				aObj = ((_S) obj)._a;
			} else {
				aObj = (_A) obj;
			}
		}
		return aObj;
	}

	public void setOnRefreshListViewListener(OnRefreshListViewListener onRefreshListViewListener) {
		this.onRefreshListViewListener = onRefreshListViewListener;
	}
	
	/**
	 * Returns an empty string when not logged in, otherwise the login response's user id.
	 */
	public String getUserId(){
		String uid = "";
		if(UserInfoController.isLogin(null)){
			uid = QYVedioLib.getUserInfo().getLoginResponse().getUserId();
		}
		return uid;
	}
}
