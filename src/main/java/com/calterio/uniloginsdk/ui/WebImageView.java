/*
 * Shows an image given by url, always trying the cached file first. The cached file falls back to
 * HTTP, or to a local path when marked as a local thumbnail, and an HTTP failure still issues a
 * local load. Task results come back as messages to one Handler keyed by codes 1, 2, 3, 5 and 6. A
 * reply is applied only if its task tag equals the current mUrl, so replies for an older url are
 * dropped. While loading or after failure the view shows a default bitmap, kept in a static cache
 * shared by all instances. Listeners are told of start, success, failure and progress.
 */
package com.calterio.uniloginsdk.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calterio.uniloginsdk.http.LoginSDKHttpController;
import com.calterio.uniloginsdk.http.LoginSDKHttpImageRequestTask;
import com.calterio.uniloginsdk.http.LoginSDKImageFileRequestTask;
import com.calterio.uniloginsdk.http.LoginSDKRequestTask;

import java.util.Hashtable;
import java.util.Random;

public class WebImageView extends ImageView {
	public static final String TAG = WebImageView.class.getSimpleName();
	public static final int STATE_LOADING = 0;
	public static final int STATE_SUCCESS = 1;
	public static final int STATE_FAILED = 2;

	protected Bitmap mBitmap;
	private String mUrl;
	/**
	 * Passed to every task this view creates; change it before setImageUrl for it to apply to that
	 * load.
	 */
	private int mMaxSize = 1280;
	private int mRequestState;
	/**
	 * Chooses the fallback after a cache-file failure: true asks for a local file, false for HTTP.
	 */
	private boolean mIsLocalThumbImage;
	private ImageSuccessListener mImageSuccessListener;
	private OnImageLoadListener mOnImageLoadListener;

	private boolean baseWidth = true;
	private float ratio;
	/**
	 * Shared by all instances and keyed by resource id. decodeBitmap fills it and clearImageCache
	 * empties it.
	 */
	protected static Hashtable<Integer, Bitmap> defaultBitmaps = new Hashtable<Integer, Bitmap>();

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebImageView(Context context) {
		super(context);
	}

	public void setIsLocalThumbImage(boolean isLocalThumbImage) {
		mIsLocalThumbImage = isLocalThumbImage;
	}

	public void setMaxSize(int maxSize) {
		mMaxSize = maxSize;
	}

	public void setImageUrl(String url) {
		/**
		 * 进入该方法时，会判断之前的url与当前url相同并且该View中存在BitMap对象，则不会
		 * 再次重新加载图片
		 */
		if (mUrl != null && mUrl.equals(url) && mBitmap != null)
			return;

		// mBitmap is nulled after the default is shown, so a later call with the same url reloads
		// until a load succeeds. It also lets the success branches tell a null decode from a
		// leftover bitmap.
		mRequestState = STATE_LOADING;
		mUrl = url;
		setImageBitmap(getDefaultBitmap());
		mBitmap = null;

		// For a null or empty url no request is made and failure is reported, but mRequestState
		// stays STATE_LOADING.
		if (TextUtils.isEmpty(url)) {
			LoginSDKHttpController.getInstance().removeObserver(mHandler);
			onImageFailed(url);
		} else {
			onImageStart(mUrl);
			requestFileImage(url);
		}
	}

	/**
	 * Clearing mUrl makes any reply still pending fail the url.equals(mUrl) check, and lets the
	 * same url load again.
	 */
	public void clearBitmap() {
		setImageBitmap(getDefaultBitmap()); 
		mBitmap = null;
		mUrl = null;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public int getRequestState() {
		return mRequestState;
	}

	/**
	 * Does not change mUrl, so its result is shown only when url is already the current one.
	 */
	public void requestFileImage(String url) {
		if (!TextUtils.isEmpty(url)) {
			LoginSDKRequestTask task = WebImage.makeImageFileTask(url, mMaxSize);
			LoginSDKHttpController.getInstance().requestFileImage(task, mHandler);
		}
	}
	
	private void requestLocalImage(String url) {
		if (!TextUtils.isEmpty(url)) {
			LoginSDKRequestTask task = WebImage.makeLocalImageTask(url, mMaxSize);
			LoginSDKHttpController.getInstance().requestFileImage(task, mHandler);
		}
	}

	private void requestHttpImage(String url) {
		if (!TextUtils.isEmpty(url)) {
			LoginSDKRequestTask task = WebImage.makeImageHttpTask(url, mMaxSize);
			LoginSDKHttpController.getInstance().requestHttpImage(task, mHandler);
		}
	}

	/**
	 * Built with the no-argument constructor, it is tied to the Looper of the thread that creates
	 * the view. Each message's obj must be a LoginSDKRequestTask.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LoginSDKRequestTask task = (LoginSDKRequestTask) msg.obj;
			final String url = (String) task.getTag();
			// A null tag marks a task whose follow-up was already issued, so its later messages
			// are ignored.
			if (task != null && url != null) {
				switch (msg.what) {
				// 请求开始
				case 1:
					if (url.equals(mUrl)) {
						onImageStart(url);
					}
					break;

				// 请求成功
				case 2:
					Log.d(TAG,
							"LoginSDKHttpController.REQUEST_SUCCESS ="
									+ task.getRequestCategory());
					// A cache-file task can succeed yet yield no bitmap. In that case an HTTP load
					// is issued and the old task's tag is cleared, so further messages for it are
					// skipped.
					if (task.getRequestCategory().equals(WebImage.FILEIMAGE_REQUEST_CATEGORY)) {
						if (url.equals(mUrl)) {
							LoginSDKImageFileRequestTask t = (LoginSDKImageFileRequestTask) task;
							Bitmap bitmap = t.getBitmap();
							if (bitmap != null) {
								mBitmap = bitmap;
							}
							if (mBitmap != null) {
								setImageBitmap(mBitmap);
								mRequestState = STATE_SUCCESS;
								onImageSuccess(url, mBitmap);
								
								LoginSDKHttpController.getInstance().removeObserver(mHandler);
							} else {
								requestHttpImage(url);
								task.setTag(null);
							}
						}
					} else if (task.getRequestCategory().equals(WebImage.LOCALIMAGE_REQUEST_CATEGORY)) {
						if (url.equals(mUrl)) {
							LoginSDKImageFileRequestTask t = (LoginSDKImageFileRequestTask) task;
							Bitmap bitmap = t.getBitmap();
							if (bitmap != null) {
								mBitmap = bitmap;
							}
							if (mBitmap != null) {
								setImageBitmap(mBitmap);
								mRequestState = STATE_SUCCESS;
								onImageSuccess(url, mBitmap);
								
								LoginSDKHttpController.getInstance().removeObserver(mHandler);
							} else {
								setImageBitmap(getDefaultBitmap());
								mRequestState = STATE_FAILED;
								onImageFailed(url);
								invalidate();
								
								LoginSDKHttpController.getInstance().removeObserver(mHandler);
							}
						}
					} else if (task.getRequestCategory().equals(WebImage.HTTPIMAGE_REQUEST_CATEGORY)) {
						if (url.equals(mUrl)) {
							// The HTTP bitmap is read only for a non-empty response. Otherwise
							// mBitmap stays null from setImageUrl and the failure branch runs.
							if (task.getResponse() != null && task.getResponse().length > 0) {
								LoginSDKHttpImageRequestTask t = (LoginSDKHttpImageRequestTask) task;
								mBitmap = t.getBitmap();
							}
							Log.d(TAG, "LoginSDKHttpController.REQUEST_SUCCESS mBitmap=" + mBitmap);
							if (mBitmap != null) {
								setImageBitmap(mBitmap);
								mRequestState = STATE_SUCCESS;
								onImageSuccess(url, mBitmap);
								LoginSDKHttpController.getInstance().removeObserver(mHandler);
							} else {
								setImageBitmap(getDefaultBitmap());
								mRequestState = STATE_FAILED;
								onImageFailed(url);
								invalidate();
								LoginSDKHttpController.getInstance().removeObserver(mHandler);
							}
						}
					}
					break;

				// 请求失败
				case 3:
					Log.d(TAG,
							"LoginSDKHttpController.REQUEST_FAILURE ="
									+ task.getRequestCategory());
					// On cache-file failure, mIsLocalThumbImage picks between a local load and an
					// HTTP load, and the old task's tag is cleared.
					if (task.getRequestCategory().equals(WebImage.FILEIMAGE_REQUEST_CATEGORY)) {
						if (url.equals(mUrl)) {
							if (mIsLocalThumbImage) {
								requestLocalImage(url);
							} else {
								requestHttpImage(url);
							}
							task.setTag(null);
						}
					} else if (task.getRequestCategory().equals(WebImage.HTTPIMAGE_REQUEST_CATEGORY)) {
						if (url.equals(mUrl)) {
							// Failure is shown and reported first. A local-file task for the same
							// url is then still submitted before removeObserver is called.
							setImageBitmap(getDefaultBitmap());
							mRequestState = STATE_FAILED;
							onImageFailed(url);
							invalidate();
							requestLocalImage(url);
							
							LoginSDKHttpController.getInstance().removeObserver(mHandler);
						}
					} else {
						// Any other category failing here, such as the local-file task, is final.
						if (url.equals(mUrl)) {
							setImageBitmap(getDefaultBitmap());
							mRequestState = STATE_FAILED;
							onImageFailed(url);
							invalidate();
							LoginSDKHttpController.getInstance().removeObserver(mHandler);
						}
					}
					break;

				// 请求进度
				case 5:
					// Progress is forwarded only for HTTP tasks, with arg1 as the position and
					// arg2 as the length.
					if (task.getRequestCategory().equals(WebImage.HTTPIMAGE_REQUEST_CATEGORY)) {
						if (url.equals(mUrl)) {
							onImageRequestProgress(url, msg.arg1, msg.arg2);
						}
					}
					break;

				// 响应进度
				case 6:
					if (task.getRequestCategory().equals(WebImage.HTTPIMAGE_REQUEST_CATEGORY)) {
						if (url.equals(mUrl)) {
							onImageResponseProgress(url, msg.arg1, msg.arg2);
						}
					}
					break;
				}
			}
		}
	};

	protected void onImageStart(String url) {
		if (mOnImageLoadListener != null) {
			mOnImageLoadListener.onImageStart();
		}
	}

	/**
	 * Success reaches both the single-method success listener and the full load listener, if each
	 * is set.
	 */
	protected void onImageSuccess(String url, Bitmap bitmap) {
		if (mImageSuccessListener != null) {
			mImageSuccessListener.onImageSuccess();
		}
		if (mOnImageLoadListener != null) {
			mOnImageLoadListener.onImageSuccess();
		}
	}

	protected void onImageFailed(String url) {
		if (mOnImageLoadListener != null) {
			mOnImageLoadListener.onImageFailed();
		}
	}

	protected void onImageRequestProgress(String url, int pos, int length) {
		if (mOnImageLoadListener != null) {
			mOnImageLoadListener.onImageRequestProgress(url, pos, length);
		}
	}

	protected void onImageResponseProgress(String url, int pos, int length) {
		if (mOnImageLoadListener != null) {
			mOnImageLoadListener.onImageResponseProgress(url, pos, length);
		}
	}
	
	public void setOnImageSuccessListener(ImageSuccessListener listener) {
		mImageSuccessListener = listener;
	}

	public interface ImageSuccessListener {
		public void onImageSuccess();
	}

	public interface ImageStartListener {
		public void onImageStart();
	}

	public interface ImageFailedListener {
		public void onImageFailed();
	}

	public interface ImageResponseProgressListener {
		public void onImageResponseProgress(String url, int pos, int length);
	}

	public interface ImageRequestProgressListener {
		public void onImageRequestProgress(String url, int pos, int length);
	}

	public interface OnImageLoadListener extends ImageSuccessListener,
			ImageStartListener, ImageFailedListener,
			ImageResponseProgressListener, ImageRequestProgressListener {
	}

	protected void toMatchParent() {
		// getLayoutParams must already return params, for example once the view is in a parent.
		// Both sizes are set before a single requestLayout.
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		requestLayout();
	}

	protected void toWrapContent() {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		requestLayout();
	}

	private int NUM_IMAGE = 3;
	private boolean needMatchParent = false;
	private int defaultBitId = -1;

	public void setRandomDefaultBitmap(String packageName) {
		// nextInt(3) gives 0 to 2, so n runs from 1 to 3; n = 2 looks up "catalog_head_bg2" in
		// packageName's drawables. Two calls in the same millisecond share a seed and pick the
		// same n.
		Random seed = new Random(System.currentTimeMillis());
		int n = seed.nextInt(NUM_IMAGE) + 1;
		String str = "catalog_head_bg" + n;
		// The id found here becomes the default that getDefaultBitmap returns for later loads and
		// failures.
		defaultBitId = getResources().getIdentifier(str, "drawable", packageName);
		setImageResource(defaultBitId);
	}

	public boolean isNeedMatchParent() {
		return needMatchParent;
	}


	public void setNeedMatchParent(boolean needMatchParent) {
		this.needMatchParent = needMatchParent;
	}


	@Override // 在异常时捕获一下
	public void setImageResource(int resId) {
		// An OutOfMemoryError or a missing resource is swallowed, leaving the image that was shown
		// before.
		try { 
			super.setImageResource(resId); 
		} catch (OutOfMemoryError e) {

		} catch (Resources.NotFoundException e) {

		}
	}


	public void setOnImageLoadListener(OnImageLoadListener mOnImageLoadListener) {
		this.mOnImageLoadListener = mOnImageLoadListener;
	}
	/**
    * 获取默认的图片
    */
   protected Bitmap getDefaultBitmap(){
       Bitmap bitmap =null;
       // -1 means no default was chosen. The null returned here is then passed to setImageBitmap.
       if (defaultBitId==-1) {
           return bitmap;
       }
       bitmap = defaultBitmaps.get(defaultBitId);
       if (bitmap==null) {
           bitmap = decodeBitmap(defaultBitId);
       }
       return bitmap;
   }
	private Bitmap decodeBitmap(int resourseId) {
		Bitmap bitmap = null;
		try {
			// Hashtable rejects a null value with a NullPointerException, which the catch absorbs.
			// A failed decode is therefore not cached and is tried again on the next call.
			bitmap = BitmapFactory.decodeResource(getResources(), resourseId);
			defaultBitmaps.put(resourseId, bitmap);
		} catch (Throwable e) {
			
		}
		return bitmap;
	}
	public static void clearImageCache() {
	    // Drops the default bitmaps for every instance. System.gc is only a request to the
	    // runtime.
	    defaultBitmaps.clear();
	    System.gc();
	}
}
