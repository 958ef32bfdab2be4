/*
 * Base for list and gallery adapters that bind album data objects (_A, _S) to item views.
 * Subclasses keep an activity and a ViewObject, create mImageCacheMap, and call the protected
 * helpers. setText and setVisibility look up child views and skip missing ones; setAlbumListedText
 * fills the title, tag and year lines. The getFocus methods read an id, picture and title from an
 * _S for a view flipper. A static default album bitmap is decoded by the first adapter constructed
 * and shared by all.
 */
package org.velreren.android.video.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landalia.mvideo.R;

import hessian.ViewObject;
import hessian._A;
import hessian._S;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.model.Category;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.thread.ImageDataAsyncTask;
import org.velreren.android.corejar.utils.StringUtils;
import org.velreren.android.corejar.utils.UIUtils;

/**
 * 页面设置，LISTVIEW, GALLERY 设置基类
 *
 */
public abstract class AbstractBaseAdapter extends BaseAdapter implements
		IAdapter {
	
	/**
	 * Set through setbusy while the gallery scrolls; it is only stored here, for subclasses to
	 * read.
	 */
	protected boolean mbusy = false; // 设置gallery滚动频率
	
	/**
	 * Static, so every adapter shares one decoded default picture; the constructor fills it when
	 * it is still null.
	 */
	public static Bitmap mAlbumAvatorBitmap;

	/**
	 * 定义文本框
	 */
	protected static final int TEXT_SIMPLE_LINES = 1;
	protected static final int TEXT_MULTI_LINES = 2;

	/** 定义上下文对象 */
	protected Activity mActivity;
	protected ViewObject mViewObject;
	/**
	 * getCount in subclasses returns this many rows when there are no ids, so blank placeholder
	 * rows are shown.
	 */
	protected final int DEFAULT_ON_NO_DATA = 3;//没有数据时，默认显示3个空白条目

	protected final String TAG = getClass().getSimpleName(); // 调试用TAG
	/**
	 * 创建图片缓存Map
	 */
	protected ImgCacheMap<String, Bitmap> mImageCacheMap; 
	/**
	 * 图片加载任务
	 */
	public ImageDataAsyncTask mImageTask;

	public void setbusy(boolean busy) {
		mbusy = busy;
	}

	/**
	 * 构造函数
	 */
	public AbstractBaseAdapter(Activity activity, ViewObject viewObject) {
		mActivity = activity;
		mViewObject = viewObject;
		// Only the first adapter decodes the bitmap; later ones reuse it.
		if (mAlbumAvatorBitmap == null) {
			mAlbumAvatorBitmap = UIUtils.resource2Bitmap(activity, R.drawable.phone_album_default);
		}
	}

	/**
	 * 取得关心的字段值(统计用参数)
	 * 
	 * @param position
	 * @return Object[]	结果值
	 */
	protected Object[] getForStatistics(int position) {
		// Only slot 0 is filled, with the position; the other three slots stay null.
		Object[] obj = new Object[4];
		obj[0] = position;
		return obj;
	}

	/**
	 * 设置栏目文本. <br>
	 * 
	 * @param convertView
	 * @param aObj
	 */
	protected void setPosterText(View convertView, _A aObj) {

		if (convertView == null || aObj == null) {
			return;
		}

		// Title: 专辑名
		setText(convertView,
				R.id.phoneAlbumTitle, 
				0,
				aObj._t);
		
		TextView mPhoneAlbumTitle = ((TextView) convertView
				.findViewById(R.id.phoneAlbumTitle));

	}
	
	protected void setLines(View mView, int lines){
		if(mView != null && mView instanceof TextView){
			// A lines value of 0 means single line; any other value turns off single-line mode and
			// fixes the height at exactly that many lines.
			if(lines == 0)
				((TextView) mView).setSingleLine(true);
			else{
				((TextView) mView).setSingleLine(false);
				((TextView) mView).setLines(lines);
			}
		}
	}

	/**
	 * 设置专辑Listed信息 <br>
	 * 
	 * @param convertView
	 * @param aObj
	 * @param mCategory
	 */
	protected void setAlbumListedText(View convertView, _A aObj, Category mCategory) {

		if (convertView == null || aObj == null) {
			return;
		}

		/**
		 * 更新时间 播放量：需要更新
		 */
		setVisibility(convertView, R.id.phoneAdapterListedPS, View.GONE);

		// Title: 专辑名
	    TextView mPhoneAdapterListedTitle =  ((TextView) convertView.findViewById(R.id.phoneAdapterListedTitle));
		// The title is forced to two lines, so short titles still take two rows and every row
		// keeps the same height.
		if (mPhoneAdapterListedTitle != null) {
			setText(mPhoneAdapterListedTitle,
					0, 
					aObj._t);
			mPhoneAdapterListedTitle.setLines(2);
			mPhoneAdapterListedTitle.setMaxLines(2);
		}

		// Line_1: 标签
		TextView mPhoneAdapterListed1st = ((TextView) convertView
				.findViewById(R.id.phoneAdapterListed1st));
		TextView mPhoneAdapterListed2nd = ((TextView) convertView
				.findViewById(R.id.phoneAdapterListed2nd));

		
		// The tag line is hidden when there is no tag, rather than showing an empty label.
		if (!StringUtils.isEmpty(aObj.tag)) {
			setText(mPhoneAdapterListed1st, 
					R.string.phone_detail_tag, 
					aObj.tag);
		} else {
			setVisibility(mPhoneAdapterListed1st, View.GONE);
		}

		// Line_2: 制作时间
		String txt1st = mActivity.getString(R.string.none); ;
		// The year is taken from the first of year, cn_year and qiyi_year that is neither empty
		// nor "0". For example, year "0" with cn_year "2010" shows "2010". If none qualifies,
		// txt1st keeps the "none" text.
		if (!StringUtils.isEmpty(aObj.year) && !"0".equals(aObj.year)) {
			txt1st = aObj.year;
		} else if (!StringUtils.isEmpty(aObj.cn_year) && !"0".equals(aObj.cn_year)) {
			txt1st = aObj.cn_year;
		} else if (!StringUtils.isEmpty(aObj.qiyi_year)&& !"0".equals(aObj.qiyi_year)) {
			txt1st = aObj.qiyi_year;
		} 

		// Comparing with the "none" text decides whether any year was found; if none was, the
		// second line is hidden.
		if (!txt1st.equals(mActivity.getString(R.string.none))) {
			setText(mPhoneAdapterListed2nd, 
					R.string.phone_detail_show, 
					StringUtils.maskNull(txt1st));
		} else {
			setVisibility(mPhoneAdapterListed2nd, View.GONE);
		}
	}
	/**
	 * The category argument is not read by the three-argument version, so this gives the same
	 * result.
	 */
	protected void setAlbumListedText(View convertView, _A aObj) {
		setAlbumListedText(convertView, aObj, null);
	}

	/**
	 * 设置文本框信息
	 * 
	 * @param viewResId 文本框ID
	 * @param valueResId	文本对应的STRING ID, 如果为0， 则setText(String.valueOf(_txt[0]))
	 * @param _txt 设置显示文本对应的参数	
	 */
	protected void setText(View mView, final int viewResId, final int valueResId, final Object... _txt) {
		if(StringUtils.isEmptyArray(_txt))
			return;
		
		TextView mTextView = (TextView) mView.findViewById(viewResId);
		if (mTextView != null) {
			// A first argument that StringUtils treats as empty is replaced by "", and the
			// formatted resource text is trimmed.
			if(StringUtils.isEmpty(String.valueOf(_txt[0])))
				_txt[0] = ""; // 防止遗漏
			// A valueResId of 0 shows the first argument as plain text. Otherwise the string
			// resource is formatted with all the arguments, as when phone_detail_tag is filled
			// with aObj.tag.
			mTextView.setText(
					valueResId == 0 ?
					StringUtils.maskNull(String.valueOf(_txt[0])) :
					mActivity.getString(valueResId, _txt).trim());
		}
	}
	
	/**
	 * Follows the same rule as the other setText, but for a view already found, and the formatted
	 * text is not trimmed.
	 */
	protected void setText(TextView mTextView, final int valueResId, final Object... objects) {
		if(mTextView != null && !StringUtils.isEmptyArray(objects)){
			mTextView.setText(
					valueResId == 0 ?
					StringUtils.maskNull(String.valueOf(objects[0])) :
					mActivity.getString(valueResId, objects));
		}
	}
	
	/**
	 * 设置组件可显示状态
	 * 
	 * @param viewResId
	 * @param mToogleStatus
	 */
	protected void setVisibility(View mView, int viewResId, int mToogleStatus) {

		// Does nothing when the parent or the child id is missing, so layouts without that view
		// can use the same code.
		if (mView != null && mView.findViewById(viewResId) != null) {
			mView.findViewById(viewResId).setVisibility(mToogleStatus);
		}

	}
	protected void setVisibility(View view, int mToogleStatus) {

		if (view != null) {
			view.setVisibility(mToogleStatus);
		}

	}

	/**
	 * 返回条目默认编号， Viewflipper使用
	 * 
	 * @param obj
	 */
	public String getFocusId(Object obj) {
		String mFocusId = null;
		if(obj != null){
			// Only _S items have a focus id, taken from their nested _A. Any other object, or an
			// _S with no _A, gives null.
			if( obj instanceof _S ){
				_A aObj = ((_S) obj)._a;
				if(aObj != null){
					mFocusId = String.valueOf(aObj._id);
				}
			}
		}
		return mFocusId;
	}

	/**
	 * 返回条目默认缩略图Url， Viewflipper使用
	 * 
	 * @param obj
	 */
	public String getFocusPic(Object obj) {
		String mFocusPic = null;
		if(obj != null){
			if( obj instanceof _S ){
				mFocusPic = ((_S) obj).f_p;
			}
		}
		return mFocusPic;
	}
	
	/**
	 * 返回条目默认标题， Viewflipper使用
	 * 
	 * @param obj
	 */
	public String getFocusTitle(Object obj) {
		// Starts as "", so input that is not an _S gives an empty title, while getFocusPic gives
		// null.
		String mFocusTitle = "";
		if(obj != null){
			if( obj instanceof _S ){
				mFocusTitle = ((_S) obj).f_t;
			}
		}
		return mFocusTitle;
	}
	
	protected void Log(Object msg){
	    	DebugLog.log(TAG, msg);
	}
	
	public void releaseImageCache(){
		// Clears only this adapter's image cache; the shared default bitmap stays.
		if(mImageCacheMap != null){
			mImageCacheMap.clear();
		}
	}
}
