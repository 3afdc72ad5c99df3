/*
 * Loads a Bitmap from a local file path held in mUrl instead of fetching over the network, and
 * reports the outcome through the task listener. deal checks the path, decodes through
 * decodeBitmap and sets FINISHED or ERROR. decodeBitmap bounds the image by mMaxSize and picks the
 * 565 decoder when is565 is set.
 */
package com.calterio.uniloginsdk.http;

import android.graphics.Bitmap;

import com.calterio.uniloginsdk.util.ImageUtils;

public class LoginSDKImageFileRequestTask extends LoginSDKFileRequestTask {
	private Bitmap mBitmap = null;
	private int mMaxSize = 0;
	
	private boolean is565;
	
	public LoginSDKImageFileRequestTask(int maxSize){
		this.mMaxSize = maxSize;
	}
	
	public LoginSDKImageFileRequestTask(int maxSize,boolean is565){
		this.mMaxSize = maxSize;
		this.is565 = is565;
	}

	public Bitmap getBitmap(){
		return mBitmap;
	}
	
	public void setBitmap(Bitmap bitmap){
		mBitmap = bitmap;
	}
	
	public int getMaxSize(){
		return mMaxSize;
	}
	
	public void setMaxSize(int maxSize){
		this.mMaxSize = maxSize;
	}

	@Override
	public void deal() {
        mState = STATE_RUNNING;
        mTaskException = null;
		if(mUrl == null || mUrl.length() == 0){
			mState = STATE_ERROR;
	        if(mTaskListener != null){
	        	mTaskException =  new LoginSDKRequestTaskException("url is empty");
	            mTaskListener.onRequestException(this);
	        }
		}else{
			try{
		        // Decoding runs only when a listener is set; without one, the task stays RUNNING
		        // and mBitmap is left as it was.
		        if(mTaskListener != null){
			        if (mTaskException != null) {
			            mTaskListener.onRequestException(this);
			        } else {
			        	decodeBitmap();
			        	if(mBitmap != null){
					        mState = STATE_FINISHED;
					        mTaskListener.onRequestComplete(this);
			        	}else{
							mState = STATE_ERROR;
							mTaskException =  new LoginSDKRequestTaskException("decode bitmap failed");
			                mTaskListener.onRequestException(this);
			        	}
			        }
		        }
			}catch(Exception e){
				mState = STATE_ERROR;
		        if(mTaskListener != null){
		        	mTaskException =  new LoginSDKRequestTaskException(e.toString());
		            mTaskListener.onRequestException(this);
		        }
			}catch(OutOfMemoryError e){
				mState = STATE_ERROR;
				if(mTaskListener != null){
					mTaskException =  new LoginSDKRequestTaskException(e.toString());
	                mTaskListener.onRequestException(this);
				}
			}
		}
	}

	private void decodeBitmap(){
		// A bitmap that is already set, for example through setBitmap, is kept and not decoded
		// again.
		if(mBitmap == null){
			if(mMaxSize != 0){
				if (is565) {
					mBitmap = ImageUtils.decodeSampledBitmap565FromFile(mUrl, mMaxSize, mMaxSize);
				} else {
					mBitmap = ImageUtils.decodeSampledBitmapFromFile(mUrl, mMaxSize, mMaxSize);
				}
			}else{
				// is565 only takes effect with a nonzero max size; 0 falls back to a 1280 by 1280
				// bound.
				mBitmap = ImageUtils.decodeSampledBitmapFromFile(mUrl, 1280, 1280);
			}
			if(mBitmap != null){
				setBitmap(mBitmap);
				mResponseData = null;
			}
		}
	}
}
