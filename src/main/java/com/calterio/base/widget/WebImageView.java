/*
 * An ImageView that shows a shared placeholder bitmap and then loads an image by URL, through one
 * of two paths chosen by the global MfwCommon.useUniversalImageLoader flag. One path hands the URL
 * to Universal Image Loader. The other sends tasks to DataRequestEngine, and mHandler chains them
 * as file, then HTTP or local. A loaded bitmap fades in: each onDraw posts a message to
 * alphaHandler, which raises alpha and reports draw progress to OnDrawBitmapListener. Load results
 * go to the success and load listeners, so register them before calling setImageUrl. An optional
 * width/height ratio fixes one measured side from the other.
 */
package com.calterio.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calterio.base.R;
import com.calterio.base.common.MfwCommon;
import com.calterio.base.engine.DataRequestEngine;
import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.engine.DataRequestTask.HttpImageRequestTask;
import com.calterio.base.engine.DataRequestTask.ImageFileRequestTask;
import com.calterio.base.utils.MfwLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;

import java.util.Hashtable;
import java.util.Random;

public class WebImageView extends ImageView {

	public static final String TAG = WebImageView.class.getSimpleName();

	// handler变量
	protected static int NEXT_ALPHA = 101;
	/**
	 * Placeholder bitmaps keyed by drawable resource id. The table is static, so every instance
	 * using the same default id shares one decoded bitmap until clearImageCache empties it.
	 */
	protected static Hashtable<Integer, Bitmap> defaultBitmaps = new Hashtable<Integer, Bitmap>();
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayImageOptions;

	// 当前的状态
	public static final int STATE_LOADING = 0;
	public static final int STATE_SUCCESS = 1;
	public static final int STATE_FAILED = 2;

	protected Bitmap mBitmap;
	private String mUrl;

	/**
	 * Current fade level, from 0 to 255. It goes back to 0 on every setImageBitmap and rises in
	 * steps of 40 through alphaHandler.
	 */
	private int alpha = 0;
	private int mRequestState;

	// 大图的最大尺寸
	protected int mMaxSize = 1280;
	private boolean baseWidth = true;
	/**
	 * A ratio of -1 means no fixed ratio, so onMeasure defers to ImageView.
	 */
	private float ratio;
	private int defaultBitId = 0;
	protected int mRadiusPx = 0;
	private boolean mIsLocalThumbImage;

	private boolean needMatchParent = false;

	private OnDrawBitmapListener mOnDrawBitmapListener;
	private OnImageLoadListener mOnImageLoadListener;

	/**
	 * 获取状态
	 * 
	 * @return 状态
	 */
	public int getRequestState() {
		return mRequestState;
	}

	/**
	 * 请求结束后，在ui线程回调的接口类
	 */
	public interface ImageSuccessListener {
		void onImageSuccess(WebImageView imageView);
	}

	public interface ImageStartListener {
		void onImageStart(WebImageView imageView);
	}

	public interface ImageFailedListener {
		void onImageFailed(WebImageView imageView);
	}

	public interface ImageResponseProgressListener {
		void onImageResponseProgress(String url, int pos, int length);
	}

	public interface ImageRequestProgressListener {
		void onImageRequestProgress(String url, int pos, int length);
	}

	public interface OnDrawBitmapListener {
		void onDrawStart(WebImageView imageView);

		void onDrawComplete(WebImageView imageView);

		void onDraw(WebImageView imageView, int alpha);
	}

	private ImageSuccessListener mImageSuccessListener;

	public WebImageView(Context context) {
		super(context);
		this.ratio = -1;
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Reads styleable indices 0 to 4 and 6. When an attribute is absent, the defaults give no
		// ratio, width-based sizing, no match-parent, fade-in enabled, no placeholder and radius
		// 0.
		TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.image);

		this.ratio = ar.getFloat(0, -1);
		this.baseWidth = ar.getBoolean(1, true);
		this.needMatchParent = ar.getBoolean(2, false);
		this.needFadeIn = ar.getBoolean(3, true);
		this.defaultBitId = ar.getResourceId(4, 0);
		this.setRadius(ar.getInteger(6, 0));

		// Decodes the placeholder only on its first use by any instance, so later views with the
		// same id reuse the cached bitmap.
		if (defaultBitId != 0 && !defaultBitmaps.containsKey(defaultBitId)) {
			decodeBitmap(defaultBitId);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (ratio == -1)
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		else {
			int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);

			// Keeps the measured width and derives the height. For example, width 600 with ratio
			// 1.5 gives height 400. With baseWidth false, height 400 and ratio 1.5 give width 600.
			if (baseWidth)
				setMeasuredDimension(measuredWidth, Math.round(measuredWidth / ratio));
			else
				setMeasuredDimension(Math.round(measuredHeight * ratio), measuredHeight);
		}
	}

	/**
	 * 当前WebImageView显示的图片是本地的缩略图，需要动态设置，不能直接采用setImageURL
	 * 
	 * @param isLocalThumbImage
	 */
	public void setIsLocalThumbImage(boolean isLocalThumbImage) {
		mIsLocalThumbImage = isLocalThumbImage;
	}

	/**
	 * 设置大图的最大尺寸
	 */
	public void setMaxSize(int maxSize) {
		mMaxSize = maxSize;
	}

	/**
	 * 加载图片
	 */
	public void setImageUrl(String url) {
		// Skips the request only when the same URL already has a bitmap. A view whose bitmap was
		// cleared, for example on detach, loads again.
		if (mUrl != null && mUrl.equals(url) && mBitmap != null)
			return;

		alpha = 0;
		mRequestState = STATE_LOADING;

		mUrl = url;
		// Shows the placeholder before any request starts, so a reused view never keeps the
		// previous image. setImageBitmap also resets the fade.
		setImageBitmap(getDefaultBitmap());
		mBitmap = null;
		// An empty or null URL reports failure right away, and mRequestState stays STATE_LOADING.
		// On the engine path, removeObserver is first called with mHandler.
		if (TextUtils.isEmpty(url)) {
			if (!MfwCommon.useUniversalImageLoader)
				DataRequestEngine.getInstance().removeObserver(mHandler);

			onImageFailed(url);
			return;
		}
		if (MfwCommon.useUniversalImageLoader) {
			if (displayImageOptions == null) {
				// Built once per view, on the first load. defaultBitId is the loading image, and
				// loads are cached in both memory and disc.
				displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(defaultBitId)
						.cacheInMemory(true).cacheOnDisc(true).build();
			}
			mImageLoader.displayImage(url, this, displayImageOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					onImageStart(imageUri);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					onImageFailed(imageUri);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					onImageSuccess(imageUri, (WebImageView) view);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			}, new ImageLoadingProgressListener() {

				@Override
				public void onProgressUpdate(String imageUri, View view, int current, int total) {
					onImageResponseProgress(imageUri, current, total);
				}
			});

		} else {
			// The engine path always tries the file request first. mHandler then decides whether
			// to fall back to HTTP or a local image.
			onImageStart(url);
			requestFileImage(url);
		}
	}

	/**
	 * 清空当前图片
	 */
	public void clearBitmap() {
		setImageBitmap(getDefaultBitmap());
		mBitmap = null;
		mUrl = null;
	}

	/**
	 * 设置圆角的半径
	 * 
	 * @param radiusDp
	 *            ---圆角的半径单位为DP
	 */
	public void setRadius(int radiusDp) {
		// Converts dp to pixels with the global density and truncates the result. For example, 4
		// dp at density 2.0 gives 8 px.
		this.mRadiusPx = (int) (radiusDp * MfwCommon._Density);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		// Subclasses that return true from hasCustomDrawable keep their own drawable. Only the
		// fade state is reset here.
		if (!hasCustomDrawable()) {
			super.setImageBitmap(bm);
		}
		Drawable drawable = getDrawable();
		alpha = 0;
		// Starts each new bitmap fully transparent. onDraw then drives it up to opaque.
		drawable.setAlpha(alpha);
		updateDrawableAlpha();
	}

	protected boolean hasCustomDrawable() {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable drawable = getDrawable();
		if (drawable == null)
			return;
		// While fading, each draw posts the next step 5 ms later. Each draw made after alpha
		// reaches 255 reports completion again. Drawables that are not fading are forced opaque.
		if (needCallBack(drawable)) {
			if (alpha < 255)
				alphaHandler.sendEmptyMessageDelayed(NEXT_ALPHA, 5);
			else if (alpha == 255) {
				onDrawComplete();
			}
		} else {
			drawable.setAlpha(255);
		}
	}

	private boolean needFadeIn;

	private boolean needCallBack(Drawable drawable) {
		if (!needFadeIn)
			return false;
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		} else if (drawable instanceof WebImageDrawable) {
			WebImageDrawable bitmapDrawable = (WebImageDrawable) drawable;
			bitmap = bitmapDrawable.getBitmap();
		}
		// Fades only real images: a BitmapDrawable or WebImageDrawable whose bitmap is not the
		// shared placeholder, and only when needFadeIn is set.
		return bitmap != null && bitmap != getDefaultBitmap();
	}

	private void updateDrawableAlpha() {
		Drawable drawable = getDrawable();
		if (drawable == null)
			return;
		if (needCallBack(drawable)) {
			// Alpha moves in steps of 40 (0, 40, 80 up to 240, then 280 clamped to 255). So only
			// the first step, at 0, counts as start, 255 counts as complete, and the steps in
			// between report their level.
			if (alpha <= 20) {
				onDrawStart();
			} else if (alpha == 255) {
				onDrawComplete();
			} else {
				onDraw(alpha);
			}
			drawable.setAlpha(alpha);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// On the engine path, asks for mUrl again after reattach. The bitmap was dropped on
		// detach, so the same-URL check does not stop the reload. A null mUrl reports failure
		// instead.
		if (!MfwCommon.useUniversalImageLoader)
			setImageUrl(mUrl);
		if (MfwCommon.DEBUG)
			MfwLog.d("WebImageView", "onAttachedToWindow  = " + mUrl);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// The engine path drops its bitmap reference and shows the placeholder while the view is
		// off screen. Universal Image Loader keeps its own state.
		if (!MfwCommon.useUniversalImageLoader) {
			setImageBitmap(getDefaultBitmap());
			mBitmap = null;
			alpha = 0;
			updateDrawableAlpha();
		}

		if (MfwCommon.DEBUG)
			MfwLog.d("WebImageView", "onDetachedFromWindow  = " + mUrl);
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	private Handler alphaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Adds 40 per message and clamps at 255, so the fade finishes in seven steps.
			if (msg.what == NEXT_ALPHA) {
				alpha += 40;
				if (alpha > 255)
					alpha = 255;
				updateDrawableAlpha();
			}
		}
	};

	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			DataRequestTask task = (DataRequestTask) msg.obj;
			// Every response is matched against mUrl by the task tag. Results for an earlier URL,
			// for example after the view was given another one, are ignored.
			final String url = (String) task.getTag();
			if (task == null || url == null)
				return;

			switch (msg.what) {
			case 1:
				if (url.equals(mUrl))
					onImageStart(url);
				break;

			case 2:
				// When the file task returns no bitmap, an HTTP request follows. Clearing the tag
				// makes any further message from the old task return at the null check.
				if (task.getRequestCategory().equals("FILEIMAGE")) {
					if (url.equals(mUrl)) {

						ImageFileRequestTask fileTask = (ImageFileRequestTask) task;
						Bitmap bitmap = fileTask.getBitmap();
						if (bitmap != null)
							mBitmap = bitmap;
						if (mBitmap != null) {
							setImageBitmap(mBitmap);
							mRequestState = STATE_SUCCESS;
							onImageSuccess(url, WebImageView.this);

							DataRequestEngine.getInstance().removeObserver(mHandler);
						} else {
							requestHttpImage(url);
							task.setTag(null);
						}
					}

				} else if (task.getRequestCategory().equals("LOCALIMAGE")) {
					if (url.equals(mUrl)) {

						ImageFileRequestTask fileTask = (ImageFileRequestTask) task;
						Bitmap bitmap = fileTask.getBitmap();
						if (bitmap != null)
							mBitmap = bitmap;
						if (mBitmap != null) {
							setImageBitmap(mBitmap);
							mRequestState = STATE_SUCCESS;
							onImageSuccess(url, WebImageView.this);

							DataRequestEngine.getInstance().removeObserver(mHandler);
						} else {
							setImageBitmap(getDefaultBitmap());
							mRequestState = STATE_FAILED;
							onImageFailed(url);
							invalidate();

							DataRequestEngine.getInstance().removeObserver(mHandler);
						}
					}

				} else if (task.getRequestCategory().equals("HTTPIMAGE")) {
					if (url.equals(mUrl)) {

						// Reads the bitmap only when the response has bytes. Otherwise mBitmap is
						// still null from setImageUrl, and the failure branch runs.
						if (task.getResponse() != null && task.getResponse().length > 0) {
							HttpImageRequestTask httpTask = (HttpImageRequestTask) task;
							mBitmap = httpTask.getBitmap();
						}

						if (mBitmap != null) {
							setImageBitmap(mBitmap);
							mRequestState = STATE_SUCCESS;
							onImageSuccess(url, WebImageView.this);

							DataRequestEngine.getInstance().removeObserver(mHandler);
						} else {
							setImageBitmap(getDefaultBitmap());
							mRequestState = STATE_FAILED;
							onImageFailed(url);
							invalidate();

							DataRequestEngine.getInstance().removeObserver(mHandler);
						}
					}

				}
				break;

			case 3:
				// An error on the file task falls back to a local image for thumbnails and to HTTP
				// otherwise. The tag is cleared so later messages from the old task return at the
				// null check.
				if (task.getRequestCategory().equals("FILEIMAGE")) {
					if (url.equals(mUrl)) {
						if (mIsLocalThumbImage) {
							requestLocalImage(url);
							task.setTag(null);
						} else {
							requestHttpImage(url);
							task.setTag(null);
						}
					}

				} else if (task.getRequestCategory().equals("HTTPIMAGE")) {
					if (url.equals(mUrl)) {
						// An HTTP error is reported as failure first, and a local-image request is
						// still issued. Its result can later set STATE_SUCCESS.
						setImageBitmap(getDefaultBitmap());
						mRequestState = STATE_FAILED;
						onImageFailed(url);
						invalidate();
						requestLocalImage(url);

						DataRequestEngine.getInstance().removeObserver(mHandler);
					}

				} else {
					if (url.equals(mUrl)) {
						setImageBitmap(getDefaultBitmap());
						mRequestState = STATE_FAILED;
						onImageFailed(url);
						invalidate();

						DataRequestEngine.getInstance().removeObserver(mHandler);
					}
				}
				break;

			case 5:
				// Progress messages are forwarded only for HTTP tasks on the current URL, with
				// msg.arg1 as the position and msg.arg2 as the length.
				if (task.getRequestCategory().equals("HTTPIMAGE")) {
					if (url.equals(mUrl))
						onImageRequestProgress(url, msg.arg1, msg.arg2);
				}
				break;

			case 6:
				if (task.getRequestCategory().equals("HTTPIMAGE")) {
					if (url.equals(mUrl))
						onImageResponseProgress(url, msg.arg1, msg.arg2);
				}
				break;
			}
		}
	};

	/**
	 * 来自文件的请求
	 * 
	 * @param url
	 *            -- 请求的url
	 */
	public void requestFileImage(String url) {
		if (TextUtils.isEmpty(url))
			return;
		// WebImage builds the task from the URL and mMaxSize. Its outcome comes back to mHandler.
		DataRequestTask task = WebImage.makeImageFileTask(url, mMaxSize);
		DataRequestEngine.getInstance().requestFileImage(task, mHandler);
	}

	protected void requestLocalImage(String url) {
		if (TextUtils.isEmpty(url))
			return;
		DataRequestTask task = WebImage.makeLocalImageTask(url, mMaxSize);
		DataRequestEngine.getInstance().requestFileImage(task, mHandler);
	}

	/**
	 * 来自网络的请求请求
	 * 
	 * @param url
	 *            -- 请求的url
	 */
	protected void requestHttpImage(String url) {
		if (TextUtils.isEmpty(url))
			return;
		DataRequestTask task = WebImage.makeImageHttpTask(url, mMaxSize);
		DataRequestEngine.getInstance().requestHttpImage(task, mHandler);
	}

	protected void onImageStart(String url) {
		if (mOnImageLoadListener != null)
			mOnImageLoadListener.onImageStart(this);
	}

	/**
	 * Notifies both the dedicated success listener and the combined load listener when each is
	 * set.
	 */
	protected void onImageSuccess(String url, WebImageView webImageView) {
		if (mImageSuccessListener != null)
			mImageSuccessListener.onImageSuccess(webImageView);

		if (mOnImageLoadListener != null)
			mOnImageLoadListener.onImageSuccess(webImageView);

	}

	protected void onImageFailed(String url) {
		if (mOnImageLoadListener != null) {
			mOnImageLoadListener.onImageFailed(this);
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

	protected void onDrawComplete() {
		if (mOnDrawBitmapListener != null)
			mOnDrawBitmapListener.onDrawComplete(this);
	}

	protected void onDrawStart() {
		if (mOnDrawBitmapListener != null)
			mOnDrawBitmapListener.onDrawStart(this);
	}

	protected void onDraw(int alpha) {
		if (mOnDrawBitmapListener != null)
			mOnDrawBitmapListener.onDraw(this, alpha);
	}

	/**
	 * 注册请求结束后的接口
	 * 
	 * @param listener
	 */
	public void setOnImageSuccessListener(ImageSuccessListener listener) {
		mImageSuccessListener = listener;
	}

	protected void toMatchParent() {
		// Requires layout params to be set already, which means the view must be attached to a
		// parent or have had params assigned.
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

	public void setOnDrawBitmapListener(OnDrawBitmapListener listener) {
		mOnDrawBitmapListener = listener;
	}

	public void setRandomDefaultBitmap(String packageName) {
		// Picks a suffix from 1 to 3 and looks up a drawable of that name in the given package.
		// The id is kept as the new default, so later placeholders use it too.
		Random random = new Random(System.currentTimeMillis());
		int iconNumPosition = random.nextInt(3) + 1;
		defaultBitId = getResources().getIdentifier("catalog_head_bg" + iconNumPosition, "drawable", packageName);
		setImageResource(defaultBitId);
	}

	public boolean isNeedMatchParent() {
		return needMatchParent;
	}

	public void setNeedMatchParent(boolean needMatchParent) {
		this.needMatchParent = needMatchParent;
	}

	@Override
	public void setImageResource(int resId) {
		try {
			// An out-of-memory error or a missing resource is ignored, which leaves the previous
			// drawable in place.
			super.setImageResource(resId);
		} catch (OutOfMemoryError e) {
		} catch (Resources.NotFoundException e) {
		}
	}

	/**
	 * Combines all five callbacks. Every load event in this class reaches an implementation of it.
	 */
	public interface OnImageLoadListener extends ImageSuccessListener, ImageStartListener, ImageFailedListener,
			ImageResponseProgressListener, ImageRequestProgressListener {
	}

	public void setOnImageLoadListener(OnImageLoadListener mOnImageLoadListener) {
		this.mOnImageLoadListener = mOnImageLoadListener;
	}

	public Bitmap getDefaultBitmap() {
		// Without a default id there is no placeholder, so setImageUrl and the failure paths pass
		// null to setImageBitmap.
		if (defaultBitId == 0) {
			return null;
		}
		Bitmap bitmap = defaultBitmaps.get(defaultBitId);
		if (bitmap == null) {
			return decodeBitmap(defaultBitId);
		}
		return bitmap;
	}

	protected Bitmap decodeBitmap(int id) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeResource(getResources(), id);
			// Hashtable rejects null values, so a failed decode throws here and is caught. Nothing
			// is cached, and null is returned.
			defaultBitmaps.put(id, bitmap);
		} catch (Throwable e) {
			if (MfwCommon.DEBUG)
				e.printStackTrace();
		}
		return bitmap;
	}

	public static void clearImageCache() {
		// Empties the cache shared by all instances. The next getDefaultBitmap call for each id
		// decodes it again.
		defaultBitmaps.clear();
		System.gc();
	}
}
