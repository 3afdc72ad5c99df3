/*
 * Base for every queued request: it holds the URL, index, priority, category, tag, model and
 * listener, plus a state that moves from NEW to RUNNING and ends as FINISHED, CANCELED or ERROR.
 * Subclasses implement deal, getResponse and setResponse. cancel only raises a flag, which deal
 * code turns into a CANCELED state through dealCanceling.
 */
package com.calterio.uniloginsdk.http;

import com.calterio.uniloginsdk.request.UniLoginSDKBaseRequestModel;

public abstract class LoginSDKRequestTask {
	public static final int PRIORITY_BACKGROUND = 0;
	public static final int PRIORITY_FILEIMAGE = 1;
	public static final int PRIORITY_HTTPIMAGE = 2;
	public static final int PRIORITY_DOWNLOAD = 3;
	public static final int PRIORITY_UPLOAD = 4;
	//RequestType定义
	public static final int REQUESTTYPE_REFRESH = 0;
	public static final int REQUESTTYPE_GETMORE = 1;
	public static final int REQUESTTYPE_CACHE = 2;
	public static final int REQUESTTYPE_IMAGE = 3;
	
	//Task状态定义
	public static final int STATE_NEW = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_FINISHED = 2;
	public static final int STATE_CANCELED = 3;
	public static final int STATE_ERROR = 4;
	
	/**
	 * -1 means no index; removeTaskByIndex ignores negative values, so such tasks are never
	 * matched by index.
	 */
	protected int mTaskIndex = -1;
	protected int mPriority = -1;
	protected String mUrl = null;
	protected int mRequestType = REQUESTTYPE_REFRESH;
	protected LoginSDKRequestTaskListener mTaskListener = null;
	protected LoginSDKRequestTaskException mTaskException = null;
	protected Object mTag = null;
	/**
	 * The queue hands out only tasks still in STATE_NEW, and getRunningTask matches only
	 * STATE_RUNNING.
	 */
	protected int mState = STATE_NEW;
	protected boolean mIsCancel = false;
	protected String mRequestCategory = null;

	public void setIndex(int index){
		mTaskIndex = index;
	}
	public int getIndex(){
		return mTaskIndex;
	}

	private UniLoginSDKBaseRequestModel mModel;

	public void setModel(UniLoginSDKBaseRequestModel requestModel) {
		this.mModel = requestModel;
	}

	public UniLoginSDKBaseRequestModel getModel() {
		return mModel;
	}
	
	private boolean mCallBackByCategory = false;
	
	public void setCallBackByCategory(boolean canBack){
		mCallBackByCategory = canBack;
	}
	
	public boolean canCallBackByCategory(){
		return mCallBackByCategory;
	}
	
	public void setPriority(int priority){
		mPriority = priority;
	}
	public int getPriority(){
		return mPriority;
	}

	public void setUrl(String url){
		mUrl = url;
	}
	public String getUrl(){
		return mUrl;
	}

	public void setRequestType(int requestType){
		mRequestType = requestType;
	}
	public int getRequestType(){
		return mRequestType;
	}
	
	/**
	 * Listener access is synchronized on the task itself.
	 */
	public synchronized void setTaskListener(LoginSDKRequestTaskListener taskListener){
		mTaskListener = taskListener;
	}
	public synchronized LoginSDKRequestTaskListener getTaskListener(){
		return mTaskListener;
	}
	
	public LoginSDKRequestTaskException getException(){
		return mTaskException;
	}

	public void setTag(Object tag){
		mTag = tag;
	}
	public Object getTag(){
		return mTag;
	}

	public void setState(int state){
		mState = state;
	}
	public int getState(){
		return mState;
	}
	public boolean isRunning(){
		return mState == STATE_RUNNING;
	}

	public void setRequestCategory(String requestCategory){
		mRequestCategory = requestCategory;
	}
	public String getRequestCategory(){
		return mRequestCategory;
	}
	
	/**
	 * Resets fields so the object can be reused as a new task; mModel and mCallBackByCategory keep
	 * their values.
	 */
	public void clear(){
		mTaskIndex = -1;
		mPriority = -1;
		mUrl = null;
		mRequestType = REQUESTTYPE_REFRESH;
		mTaskListener = null;
		mTaskException = null;
		mTag = null;
		mState = STATE_NEW;
		mIsCancel = false;
		mRequestCategory = null;
	}

	public void cancel(){
		// Only sets the flag; a running deal stops only where it calls dealCanceling.
		mIsCancel = true;
	}

	/**
	 * Consumes the cancel flag: it sets CANCELED, clears the flag so it fires once, notifies the
	 * listener and returns true so the caller can stop its work.
	 */
	protected boolean dealCanceling(){
		boolean isCanceled = false;
		if(mIsCancel){
			mState = STATE_CANCELED;
			mIsCancel = false;
			isCanceled = true;
	        if(mTaskListener != null){
	            mTaskListener.onRequestCanceled(this);
	        }
		}
		return isCanceled;
	}

	public abstract void deal();
	
	/**
	 * Empty hook for subclasses; the HTTP image task overrides it to decode its response into a
	 * Bitmap.
	 */
	protected void onComplete(){
	}
	
	public abstract byte[] getResponse();
	
	public abstract void setResponse(byte[] data);
}
