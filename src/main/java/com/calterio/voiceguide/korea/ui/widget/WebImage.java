/*
 * Holds an image URL with optional bytes and builds request tasks that load an image from the disk
 * cache or over HTTP. Each task is tagged with the original URL and given a category constant, so
 * results from the two sources can be told apart and matched to their URL.
 */
package com.calterio.voiceguide.korea.ui.widget;

import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.engine.DataRequestTask.FileRequestTask;
import com.calterio.base.engine.DataRequestTask.HttpImageRequestTask;

public class WebImage {
	
	public static final String HTTPIMAGE_REQUEST_CATEGORY = "HTTPIMAGE_REQUEST_CATEGORY";
	public static final String FILEIMAGE_REQUEST_CATEGORY = "FILEIMAGE_REQUEST_CATEGORY";
	
	/**
	 * 读取本地缓存File时使用
	 * @param url
	 */
	static public DataRequestTask makeImageFileTask(String url){
		// The task reads the cache file path that WebImageCache gives for this URL, while the tag
		// keeps the URL itself.
		FileRequestTask task = new FileRequestTask();
		task.setUrl(WebImageCache.getInstance().getFilePath(url));
		task.setTag(url);
		task.setRequestCategory(FILEIMAGE_REQUEST_CATEGORY);
		return task;
	}
	
	static public DataRequestTask makeImageHttpTask(String url){
		HttpImageRequestTask task = new HttpImageRequestTask(1);
		task.setUrl(url);
		task.setTag(url);
		task.setRequestCategory(HTTPIMAGE_REQUEST_CATEGORY);
		return task;
	}
	

	private String mUrl;
	/**
	 * Stays null after the URL-only constructor until setData is called.
	 */
	private byte[] mData;

	public WebImage(String url) {
		mUrl = url;
	}
	
	public WebImage(String url, byte[] data) {
		mUrl = url;
		mData = data;
	}
	
	public void setUrl(String url) {
		mUrl = url;
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	public void setData(byte[] data) {
		mData = data;
	}
	
	public byte[] getData() {
		return mData;
	}
}
