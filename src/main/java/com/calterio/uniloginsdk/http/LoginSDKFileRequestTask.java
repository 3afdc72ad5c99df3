/*
 * Loads a whole local file into memory as a request task's response, treating mUrl as a filesystem
 * path. deal rejects an empty path, a missing file or a zero-length file, then reads the file with
 * one read call. It sets mState to 4 on each failure path and to 2 on success, and reports through
 * mTaskListener when one is set.
 */
package com.calterio.uniloginsdk.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class LoginSDKFileRequestTask extends LoginSDKRequestTask {
	/**
	 * TAG标志
	 */
	public static final String LOG_TAG = "FILE_REQUEST_TASK";
	protected byte[] mResponseData = null;
	
	@Override
	public void clear() {
		super.clear();
		mResponseData = null;
		
	}

	@Override
	public void deal() {
		mState = 1;
		// Clears any exception left from an earlier run, since the end of deal reports failure
		// whenever this field is non-null.
		mTaskException = null;
		
		// 判断URL是否为空
		if(null == mUrl || mUrl.length() == 0) {
			mState = 4;			
			
			// Without a listener, the failure shows only through mState; no exception object is
			// recorded.
			if(null != mTaskListener) {
				mTaskException = new LoginSDKRequestTaskException("url is empty");
				mTaskListener.onRequestException(LoginSDKFileRequestTask.this);	
			} // end if
			return;			
		} // end if
	
		// 判断文件是否存在
		File ftmp = new File(mUrl);
		if(!ftmp.exists()) {
			mState = 4;
			
			if(null != mTaskListener) {
				mTaskException = new LoginSDKRequestTaskException("[" + mUrl +  "]file is not exists");
				mTaskListener.onRequestException(LoginSDKFileRequestTask.this);
			}// end if
			return;			
		}// end if
		
		// 判断文件长度
		long lMax = ftmp.length();
		if(lMax == 0) {
			mState = 4;
			
			if(null != mTaskListener) {
				mTaskException = new LoginSDKRequestTaskException("file size is 0");
				mTaskListener.onRequestException(LoginSDKFileRequestTask.this);
			}// end if
			return;			
		}// end if
		
		FileInputStream fis = null;
		try {
			// 读取文件
			fis = new FileInputStream(ftmp);
			mResponseData = new byte[(int)lMax];
			// A single read call may return fewer bytes than requested; the returned count is
			// compared with the file length below.
			long lRd = fis.read(mResponseData);
			
			if(lRd != lMax) {
				// 读取数据错误
				mState = 4;
				if(null != mTaskListener) {
					mTaskException = new LoginSDKRequestTaskException("Read File Unknown Exception");
					mTaskListener.onRequestException(LoginSDKFileRequestTask.this);
				}// end if
			}// end if
			
			if(mResponseData == null || mResponseData.length <= 0) {
				mState = 4;
				mTaskException = new LoginSDKRequestTaskException(-1, "请求数据为空", mUrl, "请求数据为空");
			} else {
				mState = 2;
			}
			
			if(null != mTaskListener) {
				if (mTaskException != null) {
					mTaskListener.onRequestException(LoginSDKFileRequestTask.this);
				} else {
					// The task's own completion hook runs before the listener is told of success.
					onComplete();
					mTaskListener.onRequestComplete(LoginSDKFileRequestTask.this);
				}// end if
			}// end if			
		} catch (Exception e) {
			mState = 4;
			
			if(null != mTaskListener) {
				mTaskException = new LoginSDKRequestTaskException(e.toString());
				mTaskListener.onRequestException(LoginSDKFileRequestTask.this);
			}// end if
		} catch (OutOfMemoryError e) {
			mState = 4;
			
			if(null != mTaskListener) {
				mTaskException = new LoginSDKRequestTaskException(e.toString());
				mTaskListener.onRequestException(LoginSDKFileRequestTask.this);
			}// end if
		} finally {
			// Once the stream is open it is closed on every path, and a failure to close is
			// ignored.
			if(null != fis) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}
	}

	

	@Override
	public byte[] getResponse() {
		return mResponseData;
	}
	
	@Override
	public void setResponse(byte[] data) {
		mResponseData = data;
	}
	
}
