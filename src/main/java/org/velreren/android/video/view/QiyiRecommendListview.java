/*
 * Base for list screens that load row images only once scrolling stops. When the list goes idle,
 * updateImageIcons walks the visible rows and takes the adapter item at each row's position. It
 * shows that item's image from the local cache map or the shared cache manager; failing both, it
 * hands the URL and the row's image view to a new ImageDataThreadPool for loading. Subclasses
 * supply the activity, adapter and cache map.
 */
package org.velreren.android.video.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import hessian._A;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.thread.ImageDataThreadPool;
import org.velreren.android.video.play.ui.adapter.RecommendListAdapter;

public abstract class QiyiRecommendListview implements AbsListView.OnScrollListener
{
	protected Activity mActivity = null;
	protected RecommendListAdapter mRecommendAdapter;
	protected ImgCacheMap<String, Bitmap> mImageCacheMap;
	public static boolean isListInit = true;

	public static class ViewHolder {		
        public TextView phoneTitleTxt;
        public TextView phoneDurationTxt;
        public TextView phoneCategoryTxt;
        public ImageView mPhoneAlbumFocusImg;
	}
	
	protected void updateImageIcons(AbsListView listView){
		// Row i on screen is adapter position first + i.
		final int first = listView.getFirstVisiblePosition();
		int count = listView.getChildCount();
		for(int i=0; i<count; i++){
			_A aObj = mRecommendAdapter.getItem(first+i);
			View t = listView.getChildAt(i);
			// Rows without a ViewHolder tag are skipped.
			if(t.getTag() == null){
				continue;
			}

			String url = aObj._img;
			ViewHolder vh = (ViewHolder) t.getTag();
			// Any exception for a row is swallowed, so that row's image stays as it was.
			try {
				Bitmap bitmap = mImageCacheMap.get(aObj._img);
				if (bitmap == null) {
					bitmap = QYVedioLib.mImageCacheManager.getCache(aObj._img);
				}
				if (bitmap != null) {
					vh.mPhoneAlbumFocusImg.setImageBitmap(bitmap);// 本地已存在，直接set
				} else {
					// A new pool is created for each image missing from both caches.
					ImageDataThreadPool	imageDateThreadPool = new ImageDataThreadPool(mActivity,mImageCacheMap );
					imageDateThreadPool.doTask(url, vh.mPhoneAlbumFocusImg);
				}
				
			} catch (Exception ex) {
			}
		}
	}
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		// Static, so the first scroll-state change on any list clears it for all of them.
		isListInit = false;
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			updateImageIcons(view);
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			Log.d("Update", "SCROLL_STATE_FLING");
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			Log.w("Update", "TOUCH_SCROLL");
			break;
		}
	}
	/**
	 * Scroll positions are ignored; image work happens only on state changes.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
}
