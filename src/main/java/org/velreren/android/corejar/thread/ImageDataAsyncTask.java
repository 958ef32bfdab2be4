package org.velreren.android.corejar.thread;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Loads one image in the background (on ImageDataThreadPool's threads). On the main thread
 * afterwards: the image goes into the given cache and the app's image cache, is set on the target
 * view (or the default drawable when loading failed), and the callback gets it as objects[0]
 * (null when loading failed).
 */
public class ImageDataAsyncTask {

	private final Activity mActivity;
	private final IDataTask.AbsOnAnyTimeCallBack mCallBack;
	private final ImageView mTarget;
	private final ImgCacheMap<String, Bitmap> mImageCacheMap;
	private boolean mTagCheckable;

	/**
	 * @param callBack may be null
	 * @param target   may be null
	 * @param cache    may be null
	 */
	public ImageDataAsyncTask(Activity activity, IDataTask.AbsOnAnyTimeCallBack callBack, ImageView target,
			ImgCacheMap<String, Bitmap> cache) {
		mActivity = activity;
		mCallBack = callBack;
		mTarget = target;
		mImageCacheMap = cache;
	}

	/**
	 * When true the target is changed only while its tag still equals the url, since list rows
	 * are reused for other items while an image loads.
	 */
	public void setTagCheckable(boolean tagCheckable) {
		mTagCheckable = tagCheckable;
	}

	/**
	 * @param params the url (String) and the drawable id (int) to show when loading fails, 0 for
	 *               none
	 */
	public void execute(Object... params) {
		final String url = StringUtils.isEmptyArray(params) ? null : StringUtils.toStr(params[0], null);
		final int defaultResId = StringUtils.isEmptyArray(params, 2) ? 0 : StringUtils.toInt(params[1], 0);
		ImageDataThreadPool.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ImageDataThreadPool.loadBitmap(mActivity, url);
				ImageDataThreadPool.postToMain(new Runnable() {
					@Override
					public void run() {
						onPostExecute(url, defaultResId, bitmap);
					}
				});
			}
		});
	}

	private void onPostExecute(String url, int defaultResId, Bitmap bitmap) {
		if (bitmap != null) {
			if (mImageCacheMap != null) {
				mImageCacheMap.put(url, bitmap);
			}
			QYVedioLib.mImageCacheManager.putCache(url, bitmap);
		}
		if (mTarget != null && (!mTagCheckable || (url != null && url.equals(mTarget.getTag())))) {
			if (bitmap != null) {
				mTarget.setImageBitmap(bitmap);
			} else if (defaultResId != 0) {
				mTarget.setImageResource(defaultResId);
			}
		}
		if (mCallBack != null) {
			mCallBack.onPostExecuteCallBack(bitmap);
		}
	}
}
