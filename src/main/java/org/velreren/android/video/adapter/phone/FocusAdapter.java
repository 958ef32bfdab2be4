/*
 * Feeds a Gallery of focus images that keeps scrolling: once data is present getCount reports
 * Integer.MAX_VALUE, and each position is taken modulo the first prefecture's id count to pick an
 * _S from the album map. Only three item views exist, reused by position modulo 3 rather than
 * through convertView. Image size follows the screen width at the fixed 624 by 814 ratio, and
 * covers come from a one-entry cache, the shared cache manager or an async load. pObj and aMap are
 * set only in setData; while either is empty, three placeholder views are reported.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landalia.mvideo.R;

import hessian.ViewObject;
import hessian._S;

import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Prefecture;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.thread.ImageDataAsyncTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.adapter.AbstractBaseAdapter;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;

/**
 * 聚焦图片
 *
 */
public class FocusAdapter extends AbstractBaseAdapter {
	/** 聚焦图尺寸 */
	private static final int mImageWidth = 624;
	/**
	 * Only the ratio of these two numbers is used.
	 */
	private static final int mImageHeight = 814;
	/** 屏幕宽度 */
	private int mGalleryWidth;
	/** 按图片比例计算的显示高度 */
	private int mGalleryHeight;
	/** 默认图片 */
	private Bitmap mDefaultBitmap = null;
	/** 当前聚焦 */
	private int mCurrentPosition = -1;
	/** 当前数据 */
	protected Prefecture pObj;
	/** 视频集合 */
	protected Map<Integer, Object> aMap;
	/** 屏幕显示 */
	private Display display;
	/**
	 * Holds one view per position modulo 3 for the adapter's lifetime; getView returns it whatever
	 * convertView holds.
	 */
	private View[] mCashView = new View[3];

	/**构造方法
	 * @param mActivity	活动环境
	 * @param mViewObject 构成页面的对象
	 */
	public FocusAdapter(Activity mActivity, ViewObject mViewObject) {
		super(mActivity, mViewObject);
		// 最大缓存1张
		mImageCacheMap = new ImgCacheMap<String,Bitmap>(1);
		initGallerySize();
		if (mDefaultBitmap == null) {
			mDefaultBitmap = UIUtils.resource2Bitmap(mActivity,
					R.drawable.focus_cover_default);
		}
		mCashView[0] = null;
		mCashView[1] = null;
		mCashView[2] = null;
	}

	/**设置图片的长度宽度
	 * 
	 */
	private void initGallerySize() {
		display = mActivity.getWindowManager().getDefaultDisplay();
		// Height keeps the art's ratio using integer division: a 720-pixel-wide screen gives 720 *
		// 814 / 624 = 939.
		mGalleryWidth = display.getWidth();
		// 按图片比例 对应长度
		mGalleryHeight = mGalleryWidth * mImageHeight / mImageWidth;
	}

	@Override
	public boolean setData(Object... objs) {
		// Returns false without touching state when the argument check fails or objs[0] is null.
		if (StringUtils.isEmptyArray(objs, 1)) {
			DebugLog.log(TAG, "setData objects error");
			return false;
		}
		mViewObject = (ViewObject) objs[0];
		if (mViewObject == null) {
			DebugLog.log(TAG, "setData mViewObject error");
			return false;
		}
		// Only prefecture 0 is used, and aMap refers to the view object's own album map.
		pObj = ViewObjectFactory.getPrefectures(mViewObject, false).get(0);
		aMap = mViewObject.albumArray;
		
		return true;
	}

	public int getRealPosition(int position) {
		if (pObj == null || StringUtils.isEmptyList(pObj.albumIdList)) {
			return -1;
		}
		// For example, position 7 with 3 ids gives index 1.
		return position % pObj.albumIdList.size();
	}

	/**获取数据长度
	 */
	public int getRealSize() {
		if (pObj == null || StringUtils.isEmptyList(pObj.albumIdList)) {
			return 0;
		}
		return pObj.albumIdList.size();
	}

	@Override
	public int getCount() {
		if (pObj == null || StringUtils.isEmptyList(pObj.albumIdList) || StringUtils.isEmptyMap(aMap)) {
			// Three placeholders while there is no data; otherwise a count large enough that the
			// modulo mapping keeps supplying items.
			return 3;
		}
		return Integer.MAX_VALUE;
	}

	@Override
	public _S getItem(int position) {
		if (pObj == null || StringUtils.isEmptyList(pObj.albumIdList)) {
			return null;
		}
		int key = StringUtils.toInt(pObj.albumIdList.get(getRealPosition(
				position, pObj.albumIdList)), -1);
		if (aMap != null) {
			Object aObject = aMap.get(key);
			// An entry of any other type yields null, so getView leaves that view's tag and image
			// unchanged.
			if (aObject instanceof _S) {
				return (_S) aMap.get(key);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Positions 0, 3 and 6 share a single view, which is rebound on every call.
		View focusView = mCashView[ position % 3 ];
		if ( focusView == null) {
			focusView = UIUtils.inflateView(mActivity,
				R.layout.phone_adapter_index_focus_img, null);
			mCashView[ position % 3 ] = focusView;
		}
		if (pObj != null) {
			_S sObj = getItem(position);
			if (sObj != null) {
				focusView.setTag(sObj);
				
				RelativeLayout rl = (RelativeLayout) focusView.findViewById(R.id.focus_layout);
				// The outer layout is 40 pixels wider than the screen, while the image itself is
				// exactly the screen width.
				Gallery.LayoutParams vglp = new Gallery.LayoutParams(
						mGalleryWidth + 40, mGalleryHeight);
				rl.setLayoutParams(vglp);
				
				ImageView iv = (ImageView) focusView.findViewById(R.id.focus_image);
				RelativeLayout.LayoutParams result = new  RelativeLayout.LayoutParams( mGalleryWidth, mGalleryHeight);
				iv.setLayoutParams(result);
				// The default cover shows first and is replaced by a cache hit or by the async
				// task, which fills the one-slot mImageCacheMap.
				iv.setImageBitmap(mDefaultBitmap);
				iv.setTag(sObj.f_p);
				// 获取缓存
				Bitmap bitmap = mImageCacheMap.get(sObj.f_p);
				if (bitmap == null) {
					bitmap = QYVedioLib.mImageCacheManager.getCache(sObj.f_p);
				}
				if (bitmap != null) {
					iv.setImageBitmap(bitmap);
				} else {
						// 异步获取图片
						 ImageDataAsyncTask mImageTask = new ImageDataAsyncTask(mActivity, null, iv, mImageCacheMap);
						 mImageTask.execute(sObj.f_p, 0);
				}
			}
		}
		return focusView;
	}
	/** 
	 * 将 position 对给定列表的长度取模，得到实际索引
	 * 
	 * @param position
	 * @param mPreList
	 * @return 实际索引，无数据时返回 -1
	 */
	public int getRealPosition(int position, List<String> mPreList) {
		// This overload still requires pObj, even though the length comes from mPreList.
		if (pObj == null || StringUtils.isEmptyList(mPreList)) {
			return -1;
		}
		return position % mPreList.size();
	}

}
