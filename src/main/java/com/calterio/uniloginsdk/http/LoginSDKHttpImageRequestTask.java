/*
 * Extends the HTTP request task so a downloaded image's raw bytes are written to the disk image
 * cache under the request URL. Once the request has finished with data, it decodes them into a
 * Bitmap bounded by mMaxSize.
 */
package com.calterio.uniloginsdk.http;

import android.graphics.Bitmap;

import com.calterio.uniloginsdk.util.ImageCache;
import com.calterio.uniloginsdk.util.ImageUtils;

public class LoginSDKHttpImageRequestTask extends LoginSDKHttpRequestTask {
	private Bitmap mBitmap = null;
	private int mMaxSize = 0;

	public LoginSDKHttpImageRequestTask(int maxSize) {
		this.mMaxSize = maxSize;
	}

	public Bitmap getBitmap() {
		return mBitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.mBitmap = bitmap;
	}

	public int getMaxSize(){
		return mMaxSize;
	}
	
	public void setMaxSize(int maxSize){
		this.mMaxSize = maxSize;
	}
	
	@Override
	public void deal() {
		super.deal();
		if (getResponse() != null && getResponse().length > 0) {
			ImageCache.getInstance().putToDisk(mUrl, getResponse());
		}
	}

	@Override
	protected void onComplete() {
		if (mState == STATE_FINISHED && mResponseData != null && mResponseData.length > 0) {
			// A max size of 0 means unset; for example new LoginSDKHttpImageRequestTask(0) decodes
			// within 1280 by 1280.
			if (mMaxSize != 0) {
				mBitmap = ImageUtils.decodeSampledBitmapFromByte(mResponseData, mMaxSize, mMaxSize);
			} else {
				mBitmap = ImageUtils.decodeSampledBitmapFromByte(mResponseData, 1280, 1280);
			}
		}
	}
}
