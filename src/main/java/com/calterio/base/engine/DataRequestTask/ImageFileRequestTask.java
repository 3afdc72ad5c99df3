/*
 * Decodes an image file directly from the path in mUrl into a bitmap, without first reading the
 * bytes into mResponseData as the parent does. deal replaces the parent's flow: it checks the url,
 * decodes, and then marks the task FINISHED with onRequestComplete or ERROR with
 * onRequestException, depending on whether a bitmap came back.
 */
package com.calterio.base.engine.DataRequestTask;

import android.graphics.Bitmap;

import com.calterio.base.utils.ImageUtils;

public class ImageFileRequestTask extends FileRequestTask {

	private Bitmap mBitmap = null;
	private int mMaxSize = 0;
	/**
	 * When true, decoding uses the 565 variant and the option value is ignored.
	 */
	private boolean is565;

	private int option = -1;

	public ImageFileRequestTask(int maxSize) {
		mMaxSize = maxSize;
	}

	public ImageFileRequestTask(int maxSize, boolean is565) {
		mMaxSize = maxSize;
		this.is565 = is565;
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
	public void deal() {
		mState = STATE_RUNNING;

		mTaskException = null;
		// 非法url
		if (mUrl == null || mUrl.length() == 0) {
			mState = STATE_ERROR;
			if (mTaskListener != null) {
				mTaskException = new DataRequestTaskException("url is empty");
				mTaskListener.onRequestException(this);
			}
			return;
		}

		try {
			if (mTaskListener != null) {
				if (mTaskException != null) {
					mTaskListener.onRequestException(this);
				} else {
					decodeBitmap();
					if (mBitmap != null) {
						mState = STATE_FINISHED;
						mTaskListener.onRequestComplete(this);
					}else{
						 mState = STATE_ERROR;
						 mTaskException = new DataRequestTaskException("decode bitmap failed");
						 mTaskListener.onRequestException(this);
					}
				}
			}
		} catch (Exception e) {
			// Errors thrown while decoding, including OutOfMemoryError from a large image, end as
			// STATE_ERROR and are reported through the listener when one is set.
			mState = STATE_ERROR;
			if (mTaskListener != null) {
				mTaskException = new DataRequestTaskException(e.toString());
				mTaskListener.onRequestException(this);
			}
		} catch (OutOfMemoryError e) {
			mState = STATE_ERROR;
			if (mTaskListener != null) {
				mTaskException = new DataRequestTaskException(e.toString());
				mTaskListener.onRequestException(this);
			}
		}
	}

	/**
	 * Does nothing when a bitmap is already set, so a bitmap supplied through setBitmap is reused.
	 * A mMaxSize of 0 falls back to a 1280 by 1280 bound. After a successful decode any held
	 * response bytes are dropped.
	 */
	private void decodeBitmap() {
		if (mBitmap == null) {
			if (mMaxSize != 0) {
				if (is565) {
					mBitmap = ImageUtils.decodeSampledBitmap565FromFile(mUrl, mMaxSize, mMaxSize);
				} else if (option == -1) {
					mBitmap = ImageUtils.decodeSampledBitmapFromFile(mUrl, mMaxSize, mMaxSize);
				} else {
					mBitmap = ImageUtils.decodeSampledBitmapFromFile(mUrl, mMaxSize, mMaxSize, option);
				}
			} else {
				mBitmap = ImageUtils.decodeSampledBitmapFromFile(mUrl, 1280, 1280);
			}

			if (mBitmap != null) {
				setBitmap(mBitmap);
				mResponseData = null;
			}

		}
	}
}
