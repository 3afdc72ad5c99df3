/*
 * Loads a local file, named by the url, fully into memory as the response. deal checks the url,
 * that the file exists and that its length is nonzero, then reads the bytes in one read call, sets
 * FINISHED or ERROR and reports to the listener. On success onComplete runs before
 * onRequestComplete, so subclasses can post-process the bytes first.
 */
package com.calterio.base.engine.DataRequestTask;

import com.calterio.base.common.MfwCommon;
import com.calterio.base.utils.MfwLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileRequestTask extends DataRequestTask {
	public final static String LOG_TAG = "FILE_REQUEST_TASK";

	/**
	 * Holds the whole file after a read; clear drops it.
	 */
	protected byte[] mResponseData = null;

	@Override
	public void clear() {
		super.clear();

		mResponseData = null;
	}

	@Override
	public void deal() {
		mState = STATE_RUNNING;

		// Cleared so that a task run again does not carry over the previous failure.
		mTaskException = null;
		// 非法url
		if (mUrl == null || mUrl.length() == 0) {
			// The error paths build the exception only when a listener exists, so with no listener
			// getException stays null after a failure.
			mState = STATE_ERROR;
			if (mTaskListener != null) {
				mTaskException = new DataRequestTaskException("url is empty");
				mTaskListener.onRequestException(FileRequestTask.this);
			}

			return;
		}

		FileInputStream fis = null;
		File bmpFile = new File(mUrl);

		if (!bmpFile.exists()) {
			mState = STATE_ERROR;
			if (mTaskListener != null) {
				mTaskException = new DataRequestTaskException("[" + mUrl + "]file is not exists");
				mTaskListener.onRequestException(FileRequestTask.this);
			}

			return;
		}

		long nFileLength = bmpFile.length();
		if (nFileLength == 0) {
			mState = STATE_ERROR;
			if (mTaskListener != null) {
				mTaskException = new DataRequestTaskException("file size is 0");
				mTaskListener.onRequestException(FileRequestTask.this);
			}
		} else {
			try {
				fis = new FileInputStream(bmpFile);
				// A single read into a buffer sized to the file. For example, a 10-byte file needs
				// read to return 10, otherwise an error is reported.
				mResponseData = new byte[(int) nFileLength];
				long nRealLength = fis.read(mResponseData);
				if (nRealLength != nFileLength) {
					mState = STATE_ERROR;
					if (mTaskListener != null) {
						mTaskException = new DataRequestTaskException("Read File Unknown Exception");
						mTaskListener.onRequestException(FileRequestTask.this);
					}
				}
				if (mResponseData != null && mResponseData.length > 0) {
					mState = STATE_FINISHED;
				} else {
					mState = STATE_ERROR;
					String error = "请求数据为空";
					mTaskException = new DataRequestTaskException(-1, error, mUrl, error);
				}

				// Success or failure is reported according to whether any exception was recorded
				// during this run.
				if (mTaskListener != null) {
					if (mTaskException != null) {
						mTaskListener.onRequestException(FileRequestTask.this);
					} else {
						onComplete();// 完成图片bitmap解析
						mTaskListener.onRequestComplete(FileRequestTask.this);
					}
				}
			} catch (Exception e) {
				mState = STATE_ERROR;
				if (mTaskListener != null) {
					mTaskException = new DataRequestTaskException(e.toString());
					mTaskListener.onRequestException(FileRequestTask.this);
				}
			} catch (OutOfMemoryError e) {
				mState = STATE_ERROR;
				if (mTaskListener != null) {
					mTaskException = new DataRequestTaskException(e.toString());
					mTaskListener.onRequestException(FileRequestTask.this);
				}
			} finally {
				// The stream is closed on every path that opened it. A close failure is only
				// logged in debug builds.
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						if (MfwCommon.DEBUG) {
							MfwLog.e(LOG_TAG, "close", e);
						}
					}
				}
			}
		}
	}

	@Override
	public byte[] getResponse() {
		return mResponseData;
	}

	@Override
	public void setResponse(byte[] responseData) {
		mResponseData = responseData;
	}
}
