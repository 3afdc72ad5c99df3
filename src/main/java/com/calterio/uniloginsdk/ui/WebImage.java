/*
 * Builds the three kinds of image load task that WebImageView submits: from the image cache file,
 * from a local path, and over HTTP. Each task is tagged with the caller's url and a category
 * string, which the view's handler uses to match replies to its current url and pick what to do
 * next. The instance part only holds a url and optional bytes.
 */
package com.calterio.uniloginsdk.ui;

import com.calterio.uniloginsdk.http.LoginSDKHttpImageRequestTask;
import com.calterio.uniloginsdk.http.LoginSDKImageFileRequestTask;
import com.calterio.uniloginsdk.http.LoginSDKRequestTask;
import com.calterio.uniloginsdk.util.ImageCache;

public class WebImage {
	/**
	 * WebImageView compares these strings with equals to route success, failure and progress
	 * messages, so they must stay distinct.
	 */
	public static final String FILEIMAGE_REQUEST_CATEGORY = "FILEIMAGE";
	public static final String LOCALIMAGE_REQUEST_CATEGORY = "LOCALIMAGE";
	public static final String HTTPIMAGE_REQUEST_CATEGORY = "HTTPIMAGE";
	private String mUrl;
    private byte[] mData;
    
    public static LoginSDKRequestTask makeImageFileTask(String url, int maxSize) {
    	LoginSDKImageFileRequestTask task = new LoginSDKImageFileRequestTask(maxSize);
		// The task reads the file that ImageCache maps this url to. The tag keeps the original
		// url, so the view can still match the reply against the url it asked for.
		task.setUrl(ImageCache.getInstance().getFilePath(url));
		task.setTag(url);
		task.setRequestType(3);
		task.setRequestCategory(FILEIMAGE_REQUEST_CATEGORY);
		return task;
    }
    
    public static LoginSDKRequestTask makeLocalImageTask(String url, int maxSize) {
    	// Unlike the cache task, the url is used directly as the path, and the extra true argument
    	// is passed to the task.
    	LoginSDKImageFileRequestTask task = new LoginSDKImageFileRequestTask(maxSize, true);
		task.setUrl(url);
		task.setTag(url);
		task.setRequestType(3);
		task.setRequestCategory(LOCALIMAGE_REQUEST_CATEGORY);
		return task;
    }
    
    public static LoginSDKRequestTask makeImageHttpTask(String url, int maxSize) {
    	// maxSize is handed to the task unchanged. WebImageView passes its mMaxSize here.
    	LoginSDKHttpImageRequestTask task = new LoginSDKHttpImageRequestTask(maxSize);
		task.setUrl(url);
		task.setTag(url);
		task.setRequestType(3);
		task.setRequestCategory(HTTPIMAGE_REQUEST_CATEGORY);
		return task;
    }
	
	public WebImage(String url) {
    	super();
        mUrl = url;
    }
    
    public WebImage(String url, byte[] data) {
    	super();
        mUrl = url;
        mData = data;
    }
    
    public void setUrl(String url) {
        mUrl = url;
    }
    
    public String getUrl () {
    	return mUrl;
    }
    
    public void setData(byte[] data) {
    	mData = data;
    }
    
    public byte[] getData() {
    	return mData;
    }
}
