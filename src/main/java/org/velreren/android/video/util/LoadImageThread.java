/*
 * Runs one background worker that fills ImageViews with the images named by each view's tag.
 * loadImage queues a view and wakes the worker, and run keeps calling process, which takes the
 * oldest queued view. process looks the tag up in the shared image cache, or else downloads it
 * through getBitmapStream, which decodes the image with rounded corners and caches it. The
 * finished bitmap is posted to the main thread. mLockForQueue guards the queue, while mLock is
 * used only to put the worker to sleep and wake it.
 */
package org.velreren.android.video.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.LinkedList;

import org.apache.http.HttpResponse;
import org.velreren.android.corejar.QYVedioLib;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.engine.http.ByteArrayResponseHandler;
import org.velreren.android.corejar.engine.http.HttpClientWrap;
import org.velreren.android.corejar.utils.StringUtils;

public class LoadImageThread extends Thread{
	
	private static final String TAG = "LoadImageThread";
	/**
	 * The single shared worker, created and started by the first getInstance call.
	 */
	private static LoadImageThread mLoadImageThread = null;

	/**
	 * Static, so each getInstance call replaces the context used for later downloads.
	 */
	private static Context mContext = null;
	private volatile boolean mBreak = false;
	
	private Handler mMainHandler = null;
	private LinkedList<ImageView> mQueue = null;
	private Object mLockForQueue, mLock;
	private LoadImageThread(String name) {
		super(name);
		mMainHandler = new Handler(Looper.getMainLooper());
		mQueue = new LinkedList<ImageView>();
		mLockForQueue = new Object();
		mLock = new Object();
	}
	
	/**
	 * Only the first call builds and starts the thread; later calls just store the new context and
	 * return the same instance.
	 */
	public static LoadImageThread getInstance(Context context){
		mContext = context;
		if( mLoadImageThread == null){
			mLoadImageThread = new LoadImageThread("LoadImageThread");
			mLoadImageThread.start();
		}
		
		return mLoadImageThread;
	}
	public void loadImage(ImageView im){
		// A view already waiting is not queued twice. New views go to the front and process takes
		// from the back, so views are served oldest first.
		synchronized (mLockForQueue) {
			if( mQueue.contains(im)){
				return;
			}
			mQueue.addFirst(im);
		}
		synchronized (mLock) {
			mLock.notifyAll();
		}
	}

	public void run() {
		
		while (!mBreak) {
			process();
			int size = 0;
			// The size is read, and the wait begins, while mLock is held. A loadImage call that
			// queues in between blocks on mLock until wait releases it, so its notify cannot be
			// lost.
			synchronized (mLock) {
				synchronized (mLockForQueue) {
					size = mQueue.size();
				}
				
				if( size == 0 )
					waitForNotify();
			}
		}
	}

	private void process() {
		ImageView img;
		
		synchronized (mLockForQueue) {
			// nothing queued yet (e.g. right after start or a spurious wake-up)
			if (mQueue.isEmpty()) {
				return;
			}
			img = mQueue.removeLast();
		}
		// The tag must be a String URL; it serves as both the cache key and the download address.
		final String tag = (String) img.getTag();
		DebugLog.log(TAG, "process tag :" + tag);
		Bitmap bm = null;
		if (tag != null) {
			bm = QYVedioLib.mImageCacheManager.getCache(tag);
		}

		if (bm == null && tag != null) {
			bm = getBitmapStream(tag);
		}

		if (bm != null) {
			final ImageView img1 = img;
			final Bitmap bmm = bm;
			// Re-reading the tag skips the update if the view was given a different URL while this
			// one loaded, as with a reused list row. The bitmap is set on the main thread through
			// the handler.
			if (tag.equals((String) img.getTag())) {
				mMainHandler.post(new Runnable() {

					public void run() {
						img1.setImageBitmap(bmm);
					}
				});
			}
		}
		
		try {
			// Pauses 50 ms after each view, spacing out the work on queued images.
			sleep(50);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	private void waitForNotify(){
		synchronized (mLock) {
            try {
        		mLock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
		}
	}
	
	private Bitmap getBitmapStream(String url) {
		DebugLog.log(TAG, "getBitmapStream:" + url);
		// Success needs a response, status 200, error code 0, a non-empty body and a decodable
		// image; every other case returns null.
		if (StringUtils.isEmpty(url)) {
			return null;

		}
		HttpClientWrap hcwClient = null;
		Bitmap mBitmap = null;
		try {
			hcwClient = new HttpClientWrap(mContext.getApplicationContext());

			int errorCode = hcwClient.wrapHttpGet(url,
					new ByteArrayResponseHandler());

			HttpResponse response = hcwClient.getHttpResponse();

			if (response == null) {
				return null;
			}

			int status_code = response.getStatusLine().getStatusCode();

			if (status_code != 200) {
				return null;
			}

			if (errorCode == 0) {
				byte[] _responseBuffer = (byte[]) hcwClient.getResponseData();
				if (_responseBuffer != null && _responseBuffer.length >= 1) {
					mBitmap = getBitmapFromByte(_responseBuffer);
					if (mBitmap != null) {
						// Cached under the URL, which is the key process uses for its cache
						// lookup.
						QYVedioLib.mImageCacheManager.putCache(url, mBitmap);
					} else {
						return null;
					}
				} else {
					return null;
				}
			} else {
				return null;
			}

		} catch (Exception e) {
			// Any exception, including one raised while decoding bad bytes, yields null.
			e.printStackTrace();
			mBitmap = null;
		} finally {
			// The client is released on every path, including the early returns.
			if (hcwClient != null) {
				hcwClient.release();
			}
		}

		return mBitmap;
	}

	private Bitmap getBitmapFromByte(byte[] temp) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 2;
		Bitmap bitmap = null;
		Bitmap output = null;
		try {
			// If the bytes are not an image, bitmap is null and getWidth throws; the catch in
			// getBitmapStream turns that into null.
			bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length);
			output = Bitmap.createBitmap(bitmap.getWidth(),
					bitmap.getHeight(), Bitmap.Config.ARGB_8888);

		} catch (OutOfMemoryError e) {
			// Out of memory while decoding or allocating the output: asks for garbage collection
			// and gives up on this image.
			System.gc();
			return null;
		}

		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);

		final Rect rect = new Rect(0, 0, bitmap.getWidth(),
				bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		canvas.drawARGB(0, 0, 0, 0);
		// Fills a rounded rectangle with 10 px corner radii over the whole output. With SRC_IN the
		// image is then kept only where that shape is drawn, which leaves the corners transparent.
		canvas.drawRoundRect(rectF, 10, 10, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		bitmap.recycle();

		return output;
	}
}
