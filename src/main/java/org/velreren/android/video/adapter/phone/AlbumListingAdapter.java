/*
 * Lists the albums of the first prefecture of a ViewObject on the play page. setData appends that
 * prefecture's album ids to mAlbumIdList and merges the ViewObject's albumArray into mAlbumArray.
 * getItem maps a position to an id and then to an _A, and getView binds the poster and the listed
 * text. Posters come from this adapter's ImgCacheMap, then the shared QYVedioLib image cache, and
 * are otherwise loaded by an ImageDataAsyncTask.
 */
package org.velreren.android.video.adapter.phone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.landalia.mvideo.R;

import hessian.ViewObject;
import hessian._A;
import hessian._S;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.model.Prefecture;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.thread.ImageDataAsyncTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;
import org.velreren.android.video.adapter.AbstractBaseAdapter;
import org.velreren.android.video.controllerlayer.factory.ViewObjectFactory;

/**
 * 播放页 ‘视频列表’设置 <br>
 * 
 * setData: 第一个参数：viewObject<br>
 * 第二个参数: 栏目<br>
 * 
 */
public class AlbumListingAdapter extends AbstractBaseAdapter {
	
	private Category mCategory;
	
	private List<String> mAlbumIdList = new ArrayList<String>();
	
	private Map<Integer, Prefecture> pMap;
	private Map<Integer,Object> mAlbumArray = new HashMap<Integer, Object>();
	
	/**
	 * 
	 * @param activity  上下文
	 * @param viewObject
	 * @param capacity  缓存大小
	 */
	public AlbumListingAdapter(Activity activity, ViewObject viewObject, int capacity) {
		super(activity, viewObject);
		// The cache must exist before setData and getView run; capacity sets its size.
		mImageCacheMap = new ImgCacheMap<String,Bitmap>(capacity);	
		setData(viewObject);
	}
	public AlbumListingAdapter(Activity activity, ViewObject viewObject, Category category, int capacity) {
		super(activity, viewObject);
		mImageCacheMap = new ImgCacheMap<String,Bitmap>(capacity);	
		setData(viewObject, category);
	}

	@Override
	public boolean setData(Object... objects) {
		
		// 取得相关结果
		if(!StringUtils.isEmptyArray(objects)){
			mViewObject = (ViewObject)objects[0];
			// 取得prefecture列表
			if(mViewObject != null){
				pMap = ViewObjectFactory.getPrefectures(mViewObject, false);
				if(!StringUtils.isEmptyMap(pMap) && pMap.get(0) != null){
					if(mAlbumIdList == null){
						mAlbumIdList = new ArrayList<String>();
					}
					// Ids are appended rather than replaced, so repeated setData calls grow the
					// list, and the same id can appear twice.
					mAlbumIdList.addAll(pMap.get(0).albumIdList);
				}
				
			}
		}
		
		if(!StringUtils.isEmptyArray(objects,2)){
			mCategory = (Category)objects[1];
		}
		
		if(StringUtils.isEmptyMap(mAlbumArray)){
			mAlbumArray = new HashMap<Integer,Object>();
		}
		// A ViewObject must already be set or be passed as the first argument, since its
		// albumArray is read here directly.
		if(!StringUtils.isEmptyMap(mViewObject.albumArray)){
			mAlbumArray.putAll(mViewObject.albumArray);
		}
		
		// 返回真假, 是否连续更新数据
		return false;
	}
	public int getCount() {
		// With no ids the list shows DEFAULT_ON_NO_DATA (3) rows. getItem returns null for them,
		// so getView draws placeholders.
		return StringUtils.isEmptyList(mAlbumIdList) ? DEFAULT_ON_NO_DATA : mAlbumIdList.size();
	}

	public _A getItem(int position) {
		_A aObj = null;
		if(!StringUtils.isEmptyList(mAlbumIdList)
				&& !StringUtils.isEmptyMap(mAlbumArray)){
			
			// Ids are stored as strings but the map is keyed by int, so an id that does not parse
			// becomes key -1. Entries may be _S wrappers or plain _A objects.
			Object obj = mAlbumArray.get(StringUtils.toInt(mAlbumIdList.get(position),-1));
			if(obj instanceof _S){
				aObj = ((_S) obj)._a;
			}else{
				aObj = (_A) obj;
			}
			
		}
		return aObj;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = UIUtils.inflateView(mActivity, R.layout.phone_adapter_album_listed, null);
		}
	    _A aObj = this.getItem(position);
    	// For a placeholder row the tag is cleared, so it no longer names an image URL, and the
    	// default picture is shown.
    	if(aObj == null){
    		ImageView mPhoneAlbumAvator = (ImageView) convertView.findViewById(R.id.phoneAlbumAvator);
    		if(mPhoneAlbumAvator != null){
    			mPhoneAlbumAvator.setTag(null);
    			mPhoneAlbumAvator.setImageResource(R.drawable.phone_album_default);
    		}
    	}else{
			// 列表图片
    		ImageView mPhoneAlbumAvator = (ImageView) convertView.findViewById(R.id.phoneAlbumAvator);
    		if(mPhoneAlbumAvator != null){
		        // The view is tagged with the image URL and reset to the default picture first, so
		        // a recycled row does not keep the previous album's poster while loading.
		        mPhoneAlbumAvator.setTag(aObj._img);
				mPhoneAlbumAvator.setImageResource(R.drawable.phone_album_default);
				
				// Lookup order is this adapter's cache, then the shared cache manager, and only
				// then a new async load.
				Bitmap bitmap = mImageCacheMap.get(aObj._img);
				if(bitmap == null){
					// 优先取内存中的缓存图片
			    	bitmap = QYVedioLib.mImageCacheManager.getCache(aObj._img);
				}
			    if(bitmap != null){
			    	 // 不需要重新加载，直接从缓存中调用
			    	mPhoneAlbumAvator.setImageBitmap(bitmap);
				}else{
				    ImageDataAsyncTask mImageTask = new ImageDataAsyncTask(
							mActivity, 
			    			null, 
			    			mPhoneAlbumAvator,
			    			mImageCacheMap);
		    		// 设置识别Tag
		    		mImageTask.setTagCheckable(true);
		    		// The default drawable id is passed along with the URL to the loading task.
		    		mImageTask.execute(aObj._img, R.drawable.phone_album_default);
				}
			    // 设置图片尺寸
			    mPhoneAlbumAvator.setPadding(1, 1, 1, 1);
    		}
		    
    		// 播放页：专辑listed
    		setAlbumListedText(convertView, aObj, mCategory);
    		
    		// The row view carries its _A as its tag, so code holding the view can read the album
    		// from it.
    		convertView.setTag(aObj);
    		
    	}
	    
	    return convertView;
	}
}
