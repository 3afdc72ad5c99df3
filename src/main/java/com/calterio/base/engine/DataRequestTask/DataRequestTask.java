/*
 * Base type for one unit of data loading, carrying a url, priority, request type, caller tag,
 * listener and a state that moves from NEW through RUNNING to FINISHED, CANCELED or ERROR.
 * Subclasses implement deal to fetch the data, store the response, set the state and report to the
 * listener. onComplete is a hook for extra work before completion is reported. The queue and the
 * async runner read the state and index to pick and drop tasks. cancel only raises a flag, which
 * dealCanceling later turns into the CANCELED state.
 */
package com.calterio.base.engine.DataRequestTask;

import com.calterio.base.common.MfwCommon;
import com.calterio.base.model.RequestModel;
import com.calterio.base.utils.MfwLog;

public abstract class DataRequestTask {
	public static final int PRIORITY_BACKGROUND = 0;
	public static final int PRIORITY_FILEIMAGE = 1;
	public static final int PRIORITY_HTTPIMAGE = 2;
	public static final int PRIORITY_DOWNLOAD = 3;
	public static final int PRIORITY_UPLOAD = 4;

	public static final int REQUESTTYPE_REFRESH = 0;
	public static final int REQUESTTYPE_GETMORE = 1;
	public static final int REQUESTTYPE_CACHE = 2;
	public static final int REQUESTTYPE_IMAGE = 3;

	public static final int STATE_NEW = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_FINISHED = 2;
	public static final int STATE_CANCELED = 3;
	public static final int STATE_ERROR = 4;

	/**
	 * A value of -1 means not yet assigned. setIndex and setPriority log a debug error when called
	 * on a task that already has a value, and clear resets both to -1.
	 */
	protected int mTaskIndex = -1;
	protected int mPriority = -1;
	protected String mUrl = null;
	protected int mRequestType = DataRequestTask.REQUESTTYPE_REFRESH;

	protected DataRequestTaskListener mTaskListener = null;

	protected DataRequestTaskException mTaskException = null;

	protected Object mTag = null;

	protected int mState = STATE_NEW;
	protected boolean mIsCancel = false;

	protected String mRequestCategory = null; // 请求类别

	private RequestModel mModel;

	private boolean mCallBackByCategory = false;

	public void setIndex(int nIndex) {
		if (mTaskIndex != -1 && MfwCommon.DEBUG) {
			MfwLog.e("DataRequestTask", "重复设置index" + mUrl);
		}
		mTaskIndex = nIndex;
	}

	public int getIndex() {
		return mTaskIndex;
	}

	public void setModel(RequestModel mModel) {
		this.mModel = mModel;
	}

	public RequestModel getModel() {
		return mModel;
	}

	public void setCallBackByCategory(boolean can) {
		this.mCallBackByCategory = can;
	}

	public boolean canCallBackByCategory() {
		return mCallBackByCategory;
	}

	public void setPriority(int nPriority) {
		if (mPriority != -1 && MfwCommon.DEBUG) {
			MfwLog.e("DataRequestTask", "重复设置priority" + mUrl);
		}
		mPriority = nPriority;
	}

	public int getPriority() {
		return mPriority;
	}

	public void setUrl(String strUrl) {
		mUrl = strUrl;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setRequestType(int nRequestType) {
		mRequestType = nRequestType;
	}

	public int getRequestType() {
		return mRequestType;
	}

	/**
	 * Listener get and set lock on the task, unlike the other accessors, because pool threads read
	 * the listener during deal.
	 */
	public synchronized void setTaskListener(DataRequestTaskListener taskListener) {
		mTaskListener = taskListener;
	}

	public synchronized DataRequestTaskListener getTaskListener() {
		return mTaskListener;
	}

	public DataRequestTaskException getException() {
		return mTaskException;
	}

	public void setTag(Object tag) {
		mTag = tag;
	}

	public Object getTag() {
		return mTag;
	}

	public void setState(int nState) {
		mState = nState;
	}

	public int getState() {
		return mState;
	}

	public boolean isRunning() {
		return mState == STATE_RUNNING;
	}

	public void setRequestCategory(String requestCategory) {
		this.mRequestCategory = requestCategory;
	}

	public String getRequestCategory() {
		return mRequestCategory;
	}

	/**
	 * Resets the task for reuse. mModel and mCallBackByCategory are left as they are.
	 */
	public void clear() {
		mTaskIndex = -1;
		mPriority = -1;
		mUrl = null;
		mRequestType = DataRequestTask.REQUESTTYPE_REFRESH;

		mTaskListener = null;

		mTaskException = null;

		mTag = null;

		mState = STATE_NEW;
		mIsCancel = false;

		mRequestCategory = null;
	}

	public void cancel() {
		mIsCancel = true;
	}

	/**
	 * Turns a pending cancel into STATE_CANCELED, clears the flag so it acts only once, tells the
	 * listener and returns true so the caller can stop its work. It returns false when no cancel
	 * is pending.
	 */
	protected boolean dealCanceling() {
		if (mIsCancel) {
			mState = STATE_CANCELED;

			mIsCancel = false;

			if (mTaskListener != null) {
				mTaskListener.onRequestCanceled(this);
			}

			return true;
		}

		return false;
	}

	public abstract void deal();

	public abstract byte[] getResponse();

	public abstract void setResponse(byte[] responseData);

	protected void onComplete() {
		// Complete special steps like image bitmap decode
	}
}
