/*
 * Adds image handling to the HTTP task. After the download it writes non-empty response bytes to
 * the disk image cache, keyed by url. Its onComplete hook decodes those bytes into a bitmap
 * bounded by mMaxSize.
 */
package com.calterio.base.engine.DataRequestTask;

import android.graphics.Bitmap;

import com.calterio.base.utils.ImageCache;
import com.calterio.base.utils.ImageUtils;

public class HttpImageRequestTask extends HttpRequestTask {

	private Bitmap mBitmap = null;

	private int option = -1;

	private int mMaxSize = 0;

	public HttpImageRequestTask(int maxSize) {
		mMaxSize = maxSize;
	}

	@Override
	public void deal() {
		super.deal();

		if (getResponse() != null && getResponse().length > 0) {
			ImageCache.getInstance().putToDisk(mUrl, getResponse());
		}
	}

	public void setOption(int option) {
		this.option = option;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	public int getMaxSize() {
		return mMaxSize;
	}

	public void setMaxSize(int maxSize) {
		mMaxSize = maxSize;
	}
	@Override
	protected void onComplete() {
		// Decoding runs only for a FINISHED task with data. A mMaxSize of 0 falls back to a 1280
		// by 1280 bound, and an option of -1 selects the overload without an option.
		if (mState == STATE_FINISHED && mResponseData != null && mResponseData.length > 0) {
			if (mMaxSize!=0) {
				if (option == -1) {
					mBitmap = ImageUtils.decodeSampledBitmapFromByte(mResponseData, mMaxSize, mMaxSize);
				} else {
					mBitmap = ImageUtils.decodeSampledBitmapFromByte(mResponseData, mMaxSize, mMaxSize, option);
				}
			} else {
				mBitmap = ImageUtils.decodeSampledBitmapFromByte(mResponseData, 1280, 1280);
			}
		}
	}
}
