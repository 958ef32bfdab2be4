/*
 * Backs a list of recommended albums: setData pulls the album list out of a ViewObject, and
 * getView builds or reuses one row per album with a cover image, a title, an optional duration and
 * an optional tag line. The row layout and sizes depend on whether the client type is the pad
 * build or the phone build. Cover images come from the adapter's cache, then the shared image
 * cache manager, and otherwise from a background load. destory releases the placeholder bitmap and
 * must come after the last getView, because getView reads that bitmap's size.
 */
package org.velreren.android.video.play.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hessian.ViewObject;
import hessian._A;

import java.util.ArrayList;
import java.util.List;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.common.Constants;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.thread.ImageDataThreadPool;
import org.velreren.android.corejar.utils.ResourcesTool;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.corejar.utils.Utility;
import org.velreren.android.playercontroller.uicontrol.AbstractUser;
import org.velreren.android.video.play.ui.resid.ParamsForRule;
import org.velreren.android.video.view.QiyiRecommendListview;

public class RecommendListAdapter extends BaseAdapter {

	private AbstractUser mUser;

	private Activity mActivity;

	/**
	 * Either null or the ViewObject's rec_albums list; getCount and getItem treat null and empty
	 * the same way, as zero rows.
	 */
	private List<_A> albumList;
	
	private ViewObject mViewObject;
	
	private ImgCacheMap<String, Bitmap> mImageCacheMap;
	
	/**
	 * Decoded once from the default album drawable and used only for its width and height when
	 * sizing each row's image view.
	 */
	private Bitmap mAlbumAvatorBitmap; 
	
	public RecommendListAdapter(Activity activity, int cache_capacity, AbstractUser user, ImgCacheMap<String, Bitmap> imgCacheMap) {
		mActivity = activity;
		mUser = user;
		mImageCacheMap = imgCacheMap;
		albumList = new ArrayList<_A>();
		mAlbumAvatorBitmap = UIUtils.resource2Bitmap(mActivity, ResourcesTool.getResourceIdForDrawable(ParamsForRule.ALBUM_DEFAULT_IMAGE_DRAWABLE));
	}

	/**
	 * Only obj[0] is read, and it must be a ViewObject or the cast throws; an empty argument list
	 * clears the data, and a null first element keeps the previous list; the result is always
	 * false.
	 */
	public boolean setData(Object... obj) {
		if (StringUtils.isEmptyArray(obj)) {
			albumList = null;
		} else {
			mViewObject = (ViewObject) obj[0];
			if(null != mViewObject) {
				albumList = mViewObject.rec_albums;
			}
		}
		return false;
	}
	
	@Override
	public int getCount() {
		return StringUtils.isEmptyList(albumList) ? 0 : albumList.size();
	}

	@Override
	public _A getItem(int position) {
		return StringUtils.isEmptyList(albumList) ? null : albumList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QiyiRecommendListview.ViewHolder holder = new QiyiRecommendListview.ViewHolder();

		final _A albumInfo = getItem(position);
		if (convertView == null) {

			// The inflated layout is chosen by client type, and both layouts are expected to
			// contain the same four view ids looked up below.
			if (Constants.CLIENT_TYPE.BASE_LINE_PAD == QYVedioLib
					.getInstance().getClientType()) {
				convertView = UIUtils.inflateView(mActivity,
						ResourcesTool.getResourceIdForLayout("pad_adapter_album_listed_recommend"), null);
			} else {
				convertView = UIUtils.inflateView(mActivity,
						ResourcesTool.getResourceIdForLayout("phone_adapter_album_listed_recommend"), null);
			}
			holder.mPhoneAlbumFocusImg = (ImageView) convertView
					.findViewById(ResourcesTool.getResourceIdForID("phoneAlbumAvator"));
			holder.phoneTitleTxt = (TextView) convertView
					.findViewById(ResourcesTool.getResourceIdForID("phoneAdapterListedTitle"));
			holder.phoneDurationTxt = (TextView) convertView
					.findViewById(ResourcesTool.getResourceIdForID("phoneAdapterListed1st"));
			holder.phoneCategoryTxt = (TextView) convertView
					.findViewById(ResourcesTool.getResourceIdForID("phoneAdapterListed2nd"));
			convertView.setTag(holder);
		} else {
			holder = (QiyiRecommendListview.ViewHolder) convertView.getTag();
		}
		
		RelativeLayout.LayoutParams layoutParam = null;
		if (Constants.CLIENT_TYPE.BASE_LINE_PAD == QYVedioLib
				.getInstance().getClientType()) {
			// The pad build sizes the image to the full placeholder size, while the phone build
			// uses 70%, truncated; a 200x150 placeholder gives 140x105.
			layoutParam = new RelativeLayout.LayoutParams(mAlbumAvatorBitmap.getWidth(), mAlbumAvatorBitmap.getHeight());
			
			convertView.setPadding(20, 10, 20, 10);
		} else {
			layoutParam = new RelativeLayout.LayoutParams((int) (mAlbumAvatorBitmap.getWidth() * 0.7), 
					(int) (mAlbumAvatorBitmap.getHeight() * 0.7));
			
			convertView.setPadding(10, 5, 10, 5);
		}
		holder.mPhoneAlbumFocusImg.setLayoutParams(layoutParam);
		holder.mPhoneAlbumFocusImg.setAdjustViewBounds(true);
		holder.mPhoneAlbumFocusImg.setScaleType(ImageView.ScaleType.FIT_XY);
		
		if (null == albumInfo) {
			// With no album, the tag is cleared and the default image shown, so a reused row keeps
			// nothing from its previous album.
			holder.mPhoneAlbumFocusImg.setTag(null);
			holder.mPhoneAlbumFocusImg.setImageResource(ResourcesTool
					.getResourceIdForDrawable(ParamsForRule.ALBUM_DEFAULT_IMAGE_DRAWABLE));
		} else {
			
			if (null != holder.mPhoneAlbumFocusImg) {
				// The tag records the image key of the album this row now shows, and the
				// placeholder is set before any lookup so a recycled row does not briefly show
				// another album's cover.
				holder.mPhoneAlbumFocusImg.setTag(albumInfo._img );
				holder.mPhoneAlbumFocusImg
						.setImageResource(ResourcesTool
								.getResourceIdForDrawable(ParamsForRule.ALBUM_DEFAULT_IMAGE_DRAWABLE));
				Bitmap bitmap = null;
				
				// When the list is not yet initialised, no cache lookup or load happens and the
				// placeholder stays.
				if (QiyiRecommendListview.isListInit) {
					// The adapter's own cache is checked first, then the shared cache manager;
					// only when both miss is a new ImageDataThreadPool created for this single row
					// to fetch the image into the view.
					bitmap = this.mImageCacheMap.get(albumInfo._img);
					if(null == bitmap) {
						bitmap = QYVedioLib.mImageCacheManager
								.getCache(albumInfo._img);
					}
					if (null != bitmap) {
						holder.mPhoneAlbumFocusImg.setImageBitmap(bitmap);
					} else {
						ImageDataThreadPool imageDateThreadPool = new ImageDataThreadPool(
								mActivity, this.mImageCacheMap);
						imageDateThreadPool.doTask(albumInfo._img, holder.mPhoneAlbumFocusImg);
					}
				}
			}
			
			if(null != albumInfo) {
				holder.phoneTitleTxt.setVisibility(View.VISIBLE);
				
				holder.phoneTitleTxt.setMaxLines(2);
				holder.phoneTitleTxt.setTextColor(Color.rgb(171, 176, 181));
				holder.phoneTitleTxt.setEllipsize(TextUtils.TruncateAt.END);
				holder.phoneTitleTxt.setText(albumInfo._t);
				
				// Duration is shown only for a non-empty _dn, formatted by Utility.getDuration and
				// placed into the phone_detail_duration string; otherwise the view is removed with
				// GONE.
				if (!StringUtils.isEmpty(albumInfo._dn)) {
					setVisibility(holder.phoneDurationTxt, View.VISIBLE);
					holder.phoneDurationTxt.setTextColor(Color.rgb(113, 121, 127));
					setText(holder.phoneDurationTxt, ResourcesTool.getResourceIdForString("phone_detail_duration"), Utility
							.getDuration(albumInfo._dn));
				} else {
					setVisibility(holder.phoneDurationTxt, View.GONE);
				}
				
				if (!StringUtils.isEmpty(albumInfo.tag)) {
					setVisibility(holder.phoneCategoryTxt, View.VISIBLE);
					holder.phoneCategoryTxt.setTextColor(Color.rgb(113, 121, 127));
					setText(holder.phoneCategoryTxt, ResourcesTool.getResourceIdForString("phone_detail_tag"), albumInfo.tag);
				} else {
					setVisibility(holder.phoneCategoryTxt, View.GONE);
				}
			}
		}

		return convertView;
	}
	
	/**
	 * A zero resource id prints only String.valueOf(args[0]) through maskNull; otherwise all args
	 * fill the string resource's format arguments; a null view or empty args leaves the text
	 * unchanged.
	 */
	private void setText(TextView mTextView, int valueResId, Object... args) {
		if (null != mTextView && !StringUtils.isEmptyArray(args)) {
			mTextView.setText(valueResId == 0 ? StringUtils
					.maskNull(String.valueOf(args[0])) : mActivity
					.getString(valueResId, args));
		}
	}
	
	private void setVisibility(View v, int visibility) {
		if (null != v) {
			v.setVisibility(visibility);
		}
	}
	
	/**
	 * Recycles the placeholder bitmap and nulls the field, so the adapter must not draw rows
	 * afterwards.
	 */
	public void destory() {
		if(null != mAlbumAvatorBitmap) {
			mAlbumAvatorBitmap.recycle();
			mAlbumAvatorBitmap = null;
		}
	}

}
