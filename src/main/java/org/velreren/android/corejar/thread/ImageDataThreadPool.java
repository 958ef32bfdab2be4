package org.velreren.android.corejar.thread;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.apache.http.HttpResponse;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.engine.http.ByteArrayResponseHandler;
import org.velreren.android.corejar.engine.http.HttpClientWrap;
import org.velreren.android.corejar.oldcache.ImgCacheMap;
import org.velreren.android.corejar.utils.StringUtils;

/**
 * Downloads images on a small pool of threads shared by the whole app. A loaded image is set on
 * its view and put into the given cache and the app's image cache, on the main thread.
 */
public class ImageDataThreadPool {

	private static final String TAG = "ImageDataThreadPool";
	private static final int POOL_SIZE = 3;

	private static ExecutorService sPool;
	private static Handler sMainHandler;

	private final Context mContext;
	private final ImgCacheMap<String, Bitmap> mImageCacheMap;

	/**
	 * @param cache may be null
	 */
	public ImageDataThreadPool(Activity activity, ImgCacheMap<String, Bitmap> cache) {
		mContext = activity;
		mImageCacheMap = cache;
	}

	/**
	 * Loads url in the background and shows it in iv when it arrives; on a failure iv is left as
	 * it is.
	 */
	public void doTask(final String url, final ImageView iv) {
		if (StringUtils.isEmpty(url)) {
			return;
		}
		submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(mContext, url);
				if (bitmap == null) {
					return;
				}
				postToMain(new Runnable() {
					@Override
					public void run() {
						if (mImageCacheMap != null) {
							mImageCacheMap.put(url, bitmap);
						}
						QYVedioLib.mImageCacheManager.putCache(url, bitmap);
						if (iv != null) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** Runs r on the shared image threads. */
	static synchronized void submit(Runnable r) {
		if (sPool == null) {
			sPool = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
				private int mCount;

				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, TAG + "-" + (++mCount));
					t.setDaemon(true);
					return t;
				}
			});
		}
		sPool.execute(r);
	}

	static synchronized void postToMain(Runnable r) {
		if (sMainHandler == null) {
			sMainHandler = new Handler(Looper.getMainLooper());
		}
		sMainHandler.post(r);
	}

	/**
	 * Downloads and decodes the image at url; null when the request fails, the status is not
	 * 200, the body is empty or it is no image.
	 */
	static Bitmap loadBitmap(Context context, String url) {
		if (StringUtils.isEmpty(url)) {
			return null;
		}
		Context ctx = context != null ? context.getApplicationContext() : QYVedioLib.s_globalContext;
		HttpClientWrap client = new HttpClientWrap(ctx);
		try {
			int errorCode = client.wrapHttpGet(url, new ByteArrayResponseHandler());
			HttpResponse response = client.getHttpResponse();
			if (errorCode != 0 || response == null || response.getStatusLine().getStatusCode() != 200) {
				DebugLog.log(TAG, "load failed (" + errorCode + "): " + url);
				return null;
			}
			byte[] data = (byte[]) client.getResponseData();
			if (data == null || data.length == 0) {
				return null;
			}
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (OutOfMemoryError e) {
			System.gc();
			return null;
		} finally {
			client.release();
		}
	}
}
