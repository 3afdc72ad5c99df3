/*
 * Holds an image's URL with optional raw bytes. Static factories build image request tasks for
 * three sources: the cache file mapped from a URL, a local path used as is, and an HTTP URL. Every
 * factory sets request type 3, tags the task with the url it was given and labels it with one of
 * the three category constants. The three-argument forms also set an option value.
 */
package com.calterio.base.widget;

import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.engine.DataRequestTask.HttpImageRequestTask;
import com.calterio.base.engine.DataRequestTask.ImageFileRequestTask;
import com.calterio.base.utils.ImageCache;

public class WebImage {

    private byte[] mData;
    private String mUrl;
    public static final String LOCALIMAGE_REQUEST_CATEGORY = "LOCALIMAGE";
    public static final String FILEIMAGE_REQUEST_CATEGORY = "FILEIMAGE";
    public static final String HTTPIMAGE_REQUEST_CATEGORY = "HTTPIMAGE";
    
    public static DataRequestTask makeImageFileTask(String url, int maxsize) {
        ImageFileRequestTask task = new ImageFileRequestTask(maxsize);
        // The task reads from the cache path that ImageCache derives for the url, while the tag
        // keeps the original url.
        task.setUrl(ImageCache.getInstance().getFilePath(url));
        task.setTag(url);
        task.setRequestType(3);
        task.setRequestCategory(FILEIMAGE_REQUEST_CATEGORY);
        return task;
    }
    
    public static DataRequestTask makeLocalImageTask(String url, int maxsize) {
        // Unlike the cache-file factory, this passes true as a second constructor argument and
        // uses the url itself as the path.
        ImageFileRequestTask task = new ImageFileRequestTask(maxsize, true);
        task.setUrl(url);
        task.setTag(url);
        task.setRequestType(3);
        task.setRequestCategory(LOCALIMAGE_REQUEST_CATEGORY);
        return task;
    }
    
    public static DataRequestTask makeImageHttpTask(String url, int maxsize) {
        // Uses the HTTP task class with the url unchanged.
        HttpImageRequestTask task = new HttpImageRequestTask(maxsize);
        task.setUrl(url);
        task.setTag(url);
        task.setRequestType(3);
        task.setRequestCategory(HTTPIMAGE_REQUEST_CATEGORY);
        return task;
    }
    
    public static DataRequestTask makeImageFileTask(String url, int maxsize, int options) {
        ImageFileRequestTask task = new ImageFileRequestTask(maxsize);
        task.setUrl(ImageCache.getInstance().getFilePath(url));
        task.setOption(options);
        task.setTag(url);
        task.setRequestType(3);
        task.setRequestCategory(FILEIMAGE_REQUEST_CATEGORY);
        return task;
    }
    
    public static DataRequestTask makeLocalImageTask(String url, int maxsize, int options) {
        ImageFileRequestTask task = new ImageFileRequestTask(maxsize, true);
        task.setOption(options);
        task.setUrl(url);
        task.setTag(url);
        task.setRequestType(3);
        task.setRequestCategory(LOCALIMAGE_REQUEST_CATEGORY);
        return task;
    }
    
    public static DataRequestTask makeImageHttpTask(String url, int maxsize, int options) {
        HttpImageRequestTask task = new HttpImageRequestTask(maxsize);
        task.setOption(options);
        task.setUrl(url);
        task.setTag(url);
        task.setRequestType(3);
        task.setRequestCategory(HTTPIMAGE_REQUEST_CATEGORY);
        return task;
    }

    /**
     * Data stays null until it is passed to the two-argument constructor or to setData.
     */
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
