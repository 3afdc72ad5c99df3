/*
 * Queues data requests into seven request pools, one per kind of work, and reports each task's
 * life cycle to Android Handlers as Messages. Each submit method gives the task a new index, a
 * priority and the shared listener, then registers the caller's Handler under that index before
 * the task is queued. The listener fans each event out to three sets of observers: the Handler
 * stored for the task's index, the extra Handlers waiting on the task's URL or tag, and the
 * Handlers subscribed to the task's category. Terminal events (success, failure, cancel) drop the
 * index and URL entries after they are sent.
 */
package com.calterio.base.engine;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import com.calterio.base.engine.DataRequest.AsyncDataRequest;
import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.engine.DataRequestTask.DataRequestTaskListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataRequestEngine {

	/**
	 * Message.what codes sent to observers; for the two progress codes, index and category
	 * observers also get pos in arg1 and length in arg2.
	 */
	public final static int REQUEST_ADDED = 1;
	public final static int REQUEST_SUCCESS = 2;
	public final static int REQUEST_FAILURE = 3;
	public final static int REQUEST_CANCEL = 4;
	public final static int REQUEST_INPROGRESS = 5;
	public final static int RESPONSE_INPROGRESS = 6;

	private static DataRequestEngine mInstance = null;

	/**
	 * Last index handed out; only read and changed inside the synchronized getTaskIndex.
	 */
	private int nTaskIndex = 0;
	private AsyncDataRequest mBackgroundRequest;
	private AsyncDataRequest mFileImageRequest;
	private AsyncDataRequest mHttpImageRequest;
	private AsyncDataRequest mDownloadRequest;
	private AsyncDataRequest mUploadRequest;
	private AsyncDataRequest mDownFileRequest;
	private AsyncDataRequest mCacheRequest;
	/**
	 * Category name to subscribed Handlers; filled by addTaskCategoryObserver and copied before
	 * each dispatch.
	 */
	private ConcurrentHashMap<String, ArrayList<Handler>> mTaskCategoryObservers;// hold by category
	/**
	 * Task index to the single Handler given when the task was submitted; SparseArray is not
	 * thread-safe, so every access goes through a synchronized method.
	 */
	@SuppressLint("UseSparseArrays")
	private SparseArray<Handler> mTaskIndexObservers;// hold by index
	/**
	 * URL or tag to Handlers that asked for a task already running under that key, so they share
	 * its result instead of starting a second task.
	 */
	private ConcurrentHashMap<String, ArrayList<Handler>> extraTaskObservers;// hold other observers except source index


	/**
	 * Shared listener set on every submitted task; each callback messages the index observer
	 * first, then the extra URL observers, then the category observers if the task allows it.
	 */
	private DataRequestTaskListener mDataRequestListener = new DataRequestTaskListener() {

		@Override
		public void onRequestAdded(DataRequestTask task) {
			Handler observer = getTaskIndexObserver(task.getIndex());
			if(observer != null){
				Message msg = Message.obtain();
				msg.obj = task;
				msg.what = REQUEST_ADDED;
				observer.sendMessage(msg);
			}
			// The copy leaves the URL observers registered, so they also get the later progress
			// and terminal events.
			ArrayList<Handler> extrasObservers = getExtrasTaskObserver(task.getUrl());
			if(extrasObservers != null && !extrasObservers.isEmpty()){
				for(Handler temp : extrasObservers){
					Message msg = Message.obtain();
					msg.obj = task;
					msg.what = REQUEST_ADDED;
					temp.sendMessage(msg);
				}
			}
			// 是否回调分类
			if(task.canCallBackByCategory()){
				CopyOnWriteArrayList<Handler> copyObservers = getTaskCategoryObserver(task.getRequestCategory());
				if(copyObservers != null && !copyObservers.isEmpty()){
					for(Handler temp : copyObservers){
						Message msg = Message.obtain();
						msg.obj = task;
						msg.what = REQUEST_ADDED;
						temp.sendMessage(msg);
					}
				}
			}
		}

		@Override
		public void onRequestComplete(DataRequestTask task) {
			Handler observer = getTaskIndexObserver(task.getIndex());
			if(observer != null){
				Message msg = Message.obtain();
				msg.obj = task;
				msg.what = REQUEST_SUCCESS;
				observer.sendMessage(msg);
			}
			// Removing the list means a later request for the same URL starts with no extra
			// observers left from this one.
			ArrayList<Handler> extrasObservers = removeExtrasTaskObserver(task.getUrl());
			if(extrasObservers != null && !extrasObservers.isEmpty()){
				for(Handler temp : extrasObservers){
					Message msg = Message.obtain();
					msg.obj = task;
					msg.what = REQUEST_SUCCESS;
					temp.sendMessage(msg);
				}
			}
			// 是否回调分类
			if(task.canCallBackByCategory()){
				CopyOnWriteArrayList<Handler> copyObservers = getTaskCategoryObserver(task.getRequestCategory());
				if(copyObservers != null && !copyObservers.isEmpty()){
					for(Handler temp : copyObservers){
						Message msg = Message.obtain();
						msg.obj = task;
						msg.what = REQUEST_SUCCESS;
						temp.sendMessage(msg);
					}
				}
			}
			// The index entry is dropped only after all messages are sent, so the index observer
			// still gets this terminal message.
			resetTaskIndexObserver(task.getIndex());
		}

		@Override
		public void onRequestException(DataRequestTask task) {
			Handler observer = getTaskIndexObserver(task.getIndex());
			if(observer != null){
				Message msg = Message.obtain();
				msg.obj = task;
				msg.what = REQUEST_FAILURE;
				observer.sendMessage(msg);
			}
			ArrayList<Handler> extrasObservers = removeExtrasTaskObserver(task.getUrl());
			if(extrasObservers != null && !extrasObservers.isEmpty()){
				for(Handler temp : extrasObservers){
					Message msg = Message.obtain();
					msg.obj = task;
					msg.what = REQUEST_FAILURE;
					temp.sendMessage(msg);
				}
			}
			// 是否回调分类
			if(task.canCallBackByCategory()){
				CopyOnWriteArrayList<Handler> copyObservers = getTaskCategoryObserver(task.getRequestCategory());
				if(copyObservers != null && !copyObservers.isEmpty()){
					for(Handler temp : copyObservers){
						Message msg = Message.obtain();
						msg.obj = task;
						msg.what = REQUEST_FAILURE;
						temp.sendMessage(msg);
					}
				}
			}
			resetTaskIndexObserver(task.getIndex());
		}

		@Override
		public void onRequestCanceled(DataRequestTask task) {
			Handler observer = getTaskIndexObserver(task.getIndex());
			if(observer != null){
				Message msg = Message.obtain();
				msg.obj = task;
				msg.what = REQUEST_CANCEL;
				observer.sendMessage(msg);
			}
			ArrayList<Handler> extrasObservers = removeExtrasTaskObserver(task.getUrl());
			if(extrasObservers != null && !extrasObservers.isEmpty()){
				for(Handler temp : extrasObservers){
					Message msg = Message.obtain();
					msg.obj = task;
					msg.what = REQUEST_CANCEL;
					temp.sendMessage(msg);
				}
			}
			// 是否回调分类
			if(task.canCallBackByCategory()){
				CopyOnWriteArrayList<Handler> copyObservers = getTaskCategoryObserver(task.getRequestCategory());
				if(copyObservers != null && !copyObservers.isEmpty()){
					for(Handler temp : copyObservers){
						Message msg = Message.obtain();
						msg.obj = task;
						msg.what = REQUEST_CANCEL;
						temp.sendMessage(msg);
					}
				}
			}
			resetTaskIndexObserver(task.getIndex());
		}

		@Override
		public void onRequestProgress(DataRequestTask task, int pos, int length) {
			Handler observer = getTaskIndexObserver(task.getIndex());
			if(observer != null){
				Message msg = Message.obtain();
				msg.obj = task;
				msg.arg1 = pos;
				msg.arg2 = length;
				msg.what = REQUEST_INPROGRESS;
				observer.sendMessage(msg);
			}
			// Extra URL observers get only the task here, without pos and length in arg1 and arg2.
			ArrayList<Handler> extrasObservers = getExtrasTaskObserver(task.getUrl());
			if(extrasObservers != null && !extrasObservers.isEmpty()){
				for(Handler temp : extrasObservers){
					Message msg = Message.obtain();
					msg.obj = task;
					msg.what = REQUEST_INPROGRESS;
					temp.sendMessage(msg);
				}
			}
			// 是否回调分类
			if(task.canCallBackByCategory()){
				CopyOnWriteArrayList<Handler> copyObservers = getTaskCategoryObserver(task.getRequestCategory());
				if(copyObservers != null && !copyObservers.isEmpty()){
					for(Handler temp : copyObservers){
						Message msg = Message.obtain();
						msg.obj = task;
						msg.arg1 = pos;
						msg.arg2 = length;
						msg.what = REQUEST_INPROGRESS;
						temp.sendMessage(msg);
					}
				}
			}
		}

		@Override
		public void onResponseProgress(DataRequestTask task, int pos, int length) {
			Handler observer = getTaskIndexObserver(task.getIndex());
			if(observer != null){
				Message msg = Message.obtain();
				msg.obj = task;
				msg.arg1 = pos;
				msg.arg2 = length;
				msg.what = RESPONSE_INPROGRESS;
				observer.sendMessage(msg);
			}
			ArrayList<Handler> extrasObservers = getExtrasTaskObserver(task.getUrl());
			if(extrasObservers != null && !extrasObservers.isEmpty()){
				for(Handler temp : extrasObservers){
					Message msg = Message.obtain();
					msg.obj = task;
					msg.what = RESPONSE_INPROGRESS;
					temp.sendMessage(msg);
				}
			}
			// 是否回调分类
			if(task.canCallBackByCategory()){
				CopyOnWriteArrayList<Handler> copyObservers = getTaskCategoryObserver(task.getRequestCategory());
				if(copyObservers != null && !copyObservers.isEmpty()){
					for(Handler temp : copyObservers){
						Message msg = Message.obtain();
						msg.obj = task;
						msg.arg1 = pos;
						msg.arg2 = length;
						msg.what = RESPONSE_INPROGRESS;
						temp.sendMessage(msg);
					}
				}
			}
		}

	};

	/**
	 * Each pool is built with its own int argument, and the engine keeps no other record of which
	 * pool a task went to.
	 */
	protected DataRequestEngine() {
		mBackgroundRequest = new AsyncDataRequest(2);
		mFileImageRequest = new AsyncDataRequest(4);
		mHttpImageRequest = new AsyncDataRequest(4);
		mDownloadRequest = new AsyncDataRequest(4);
		mUploadRequest = new AsyncDataRequest(2);
		mDownFileRequest = new AsyncDataRequest(3);
		mCacheRequest = new AsyncDataRequest(4);
		mTaskCategoryObservers = new ConcurrentHashMap<String, ArrayList<Handler>>();
		mTaskIndexObservers = new SparseArray<Handler>();
		extraTaskObservers = new ConcurrentHashMap<String, ArrayList<Handler>>();
	}

	/**
	 * Lazily creates the one shared engine; synchronized so two threads calling first at once
	 * cannot build two.
	 */
	public static synchronized DataRequestEngine getInstance() {
		if (mInstance == null) {
			mInstance = new DataRequestEngine();
		}
		return mInstance;
	}

	/**
	 * All submit methods follow the same order: index, priority, listener, observer, then
	 * REQUEST_ADDED is sent before the pool gets the task, so the observer hears of the task
	 * before any progress or result.
	 */
	public void backgroundRequest(DataRequestTask task, Handler observer) {
		if (task == null)
			return;
		task.setIndex(getTaskIndex());
		task.setPriority(0);
		task.setTaskListener(mDataRequestListener);
		if(observer != null) setTaskIndexObserver(task.getIndex(), observer);
		this.mDataRequestListener.onRequestAdded(task);
		mBackgroundRequest.request(task);
	}

	public void requestFileImage(DataRequestTask task, Handler observer) {
		if (null == task)
			return;
		DataRequestTask mBackgroundTask = mFileImageRequest.getRunningTask(task.getUrl());
		// A file image is skipped when a file task for the same URL, or an HTTP image task keyed
		// by this task's tag, is already running; the observer is then told when that task ends.
		// The tag is cast to String, so a tag of another type throws ClassCastException.
		if (mBackgroundTask != null || mHttpImageRequest.getRunningTask((String) task.getTag()) != null) {
			// The observer goes under the key of whichever task was found, the URL when the file
			// task matched and the tag otherwise, so it is messaged when that task ends.
			addExtrasTaskObserver(mBackgroundTask != null ? task.getUrl() : (String) task.getTag(), observer);
			return;
		}

		task.setIndex(getTaskIndex());
		task.setPriority(1);
		task.setTaskListener(mDataRequestListener);
		if(observer != null) setTaskIndexObserver(task.getIndex(), observer);
		this.mDataRequestListener.onRequestAdded(task);
		mFileImageRequest.request(task);
	}

	/**
	 * HTTP images for one URL are shared: a second request while the first runs gets no index and
	 * no REQUEST_ADDED, only the running task's later messages.
	 */
	public void requestHttpImage(DataRequestTask task, Handler observer) {
		if (null == task)
			return;
		DataRequestTask mBackgroundTask = mHttpImageRequest.getRunningTask(task.getUrl());
		if(mBackgroundTask != null){
			// Only a non-null observer is added, so the running task never sends to null.
			if(observer != null) addExtrasTaskObserver(task.getUrl(), observer);
		}else {
			task.setIndex(getTaskIndex());
			task.setPriority(2);
			task.setTaskListener(mDataRequestListener);
			if(observer != null) setTaskIndexObserver(task.getIndex(), observer);
			this.mDataRequestListener.onRequestAdded(task);
			mHttpImageRequest.request(task);
		}
	}

	/**
	 * requestData, requestCache and requestHttpFile all use priority 3 and differ only in the pool
	 * that gets the task.
	 */
	public void requestData(DataRequestTask task, Handler observer) {
		if(task == null)
			return;
		task.setIndex(getTaskIndex());
		task.setPriority(3);
		task.setTaskListener(mDataRequestListener);
		if(observer != null) setTaskIndexObserver(task.getIndex(), observer);
		this.mDataRequestListener.onRequestAdded(task);
		mDownloadRequest.request(task);
	}

	public void requestCache(DataRequestTask task, Handler observer) {
		if(task == null)
			return;
		task.setIndex(getTaskIndex());
		task.setPriority(3);
		task.setTaskListener(mDataRequestListener);
		if(observer != null) setTaskIndexObserver(task.getIndex(), observer);
		this.mDataRequestListener.onRequestAdded(task);
		mCacheRequest.request(task);
	}

	public void requestHttpFile(DataRequestTask task, Handler observer) {
		if(task == null)
			return;
		task.setIndex(getTaskIndex());
		task.setPriority(3);
		task.setTaskListener(mDataRequestListener);
		if(observer != null) setTaskIndexObserver(task.getIndex(), observer);
		this.mDataRequestListener.onRequestAdded(task);
		mDownFileRequest.request(task);
	}

	public void uploadData(DataRequestTask task, Handler observer) {
		if(task == null)
			return;
		task.setIndex(getTaskIndex());
		task.setPriority(4);
		task.setTaskListener(mDataRequestListener);
		if(observer != null) setTaskIndexObserver(task.getIndex(), observer);
		this.mDataRequestListener.onRequestAdded(task);
		mUploadRequest.request(task);
	}

	/**
	 * The task is passed to all seven pools because the engine does not track which pool holds it.
	 */
	public void cancelTask(DataRequestTask task) {
		mBackgroundRequest.cancelTask(task);
		mFileImageRequest.cancelTask(task);
		mHttpImageRequest.cancelTask(task);
		mDownloadRequest.cancelTask(task);
		mUploadRequest.cancelTask(task);
		mDownFileRequest.cancelTask(task);
		mCacheRequest.cancelTask(task);
	}

	/**
	 * Cancels by the index that a submit method set on the task, again in every pool.
	 */
	public void cancelTask(int index) {
		mBackgroundRequest.cancelTaskByIndex(index);
		mFileImageRequest.cancelTaskByIndex(index);
		mHttpImageRequest.cancelTaskByIndex(index);
		mDownloadRequest.cancelTaskByIndex(index);
		mUploadRequest.cancelTaskByIndex(index);
		mDownFileRequest.cancelTaskByIndex(index);
		mCacheRequest.cancelTaskByIndex(index);
	}

	public void cancelAllTask() {
		mBackgroundRequest.cancelAllTask();
		mFileImageRequest.cancelAllTask();
		mHttpImageRequest.cancelAllTask();
		mDownloadRequest.cancelAllTask();
		mUploadRequest.cancelAllTask();
		mDownFileRequest.cancelAllTask();
		mCacheRequest.cancelAllTask();
	}
	
	/**
	 * A Handler is added to a category once; a second call with an equal Handler is ignored. A
	 * null category throws NullPointerException from ConcurrentHashMap.get.
	 */
	public void addTaskCategoryObserver(String category, Handler observer){
		boolean isNotContains = true;
		ArrayList<Handler> handlers = mTaskCategoryObservers.get(category);
		if(handlers != null){
			for(Handler temp : handlers){
				if(temp.equals(observer)){
					isNotContains = false;
					break;
				}
			}
		}else{
			handlers = new ArrayList<Handler>();
			mTaskCategoryObservers.put(category, handlers);
		}
		if(isNotContains)
			handlers.add(observer);
	}
	
	/**
	 * Removes the handler from every category, then its index entries and extra URL observers.
	 */
	public void removeObserver(Handler observer){
		// Category lists are matched with equals, while the index entries below are matched by
		// identity.
		for(Map.Entry<String, ArrayList<Handler>> entry : mTaskCategoryObservers.entrySet()){
			ArrayList<Handler> handlers = entry.getValue();
			if(handlers != null){
				handlers.remove(observer);
			}
		}
		removeTaskIndexObserver(observer);
	}

	/**
	 * Looks only in the pool used by requestHttpFile, so tasks from the other submit methods are
	 * never found here.
	 */
	public DataRequestTask isInDownloadQueue(String url){
		return mDownFileRequest.isInQueue(url);
	}

	/**
	 * Pre-increment means the first task gets index 1, the next 2, and so on; the int wraps
	 * negative after Integer.MAX_VALUE calls.
	 */
	private synchronized int getTaskIndex() {
		return ++nTaskIndex;
	}

	private synchronized void setTaskIndexObserver(int index, Handler observer){
		mTaskIndexObservers.put(index, observer);
	}
	
	/**
	 * Called after every terminal event so the index map does not keep Handlers for finished
	 * tasks.
	 */
	private synchronized void resetTaskIndexObserver(int index){
		mTaskIndexObservers.remove(index);
	}
	
	/**
	 * Every index mapped to this handler is removed, and it is dropped from the extra URL
	 * observers.
	 */
	private synchronized void removeTaskIndexObserver(Handler observer){
		// Walking from the end keeps positions not yet visited stable while entries are removed;
		// with {1:h, 2:g, 3:h}, positions 2, 1, 0 are checked and keys 3 and 1 go.
		for(int index = mTaskIndexObservers.size() - 1; index >= 0; index--){
			if(mTaskIndexObservers.valueAt(index) == observer){
				int i = mTaskIndexObservers.keyAt(index);
				// remove the entry by its key.
				mTaskIndexObservers.remove(i);
			}
		}
		for(ArrayList<Handler> handlers : extraTaskObservers.values()){
			// addExtrasTaskObserver does not skip duplicates, so removeAll with a singleton is
			// used to drop every copy of the Handler.
			handlers.removeAll(Collections.singleton(observer));
		}
	}
	
	private synchronized Handler getTaskIndexObserver(int index){
		Handler observer = mTaskIndexObservers.get(index);
		return observer;
	}

	/**
	 * Returns a snapshot of the category's Handlers, or null for a null or unknown category, so
	 * dispatch loops do not iterate the live ArrayList while another thread adds to it.
	 */
	private CopyOnWriteArrayList<Handler> getTaskCategoryObserver(String category){
		CopyOnWriteArrayList<Handler> observers = null;
		if(category != null){
			ArrayList<Handler> objects = mTaskCategoryObservers.get(category);
			if(objects != null){
				observers = new CopyOnWriteArrayList<Handler>(objects);
			}
		}
		return observers;
	}
	
	/**
	 * The url must be non-null, since ConcurrentHashMap rejects null keys; the same Handler may be
	 * added more than once.
	 */
	private synchronized void addExtrasTaskObserver(String url, Handler handler){
		ArrayList<Handler> extraHandlers = extraTaskObservers.get(url);
		if(extraHandlers == null){
			extraHandlers = new ArrayList<Handler>();
			extraTaskObservers.put(url, extraHandlers);
		}
		extraHandlers.add(handler);
	}
	
	/**
	 * Null or empty keys return null without touching the map, which avoids ConcurrentHashMap's
	 * NullPointerException on a null key.
	 */
	private synchronized ArrayList<Handler> removeExtrasTaskObserver(String url){
		if(url != null && !url.equals("")){
			return extraTaskObservers.remove(url);
		}
		return null;
	}
	
	/**
	 * Returns a copy so the caller can loop over it while the stored list is changed under the
	 * lock.
	 */
	private synchronized ArrayList<Handler> getExtrasTaskObserver(String url){
		if(url != null && !url.equals("")){
			ArrayList<Handler> handlers = extraTaskObservers.get(url);
			return handlers != null ? new ArrayList<Handler>(handlers) : null;
		}
		return null;
	}
}
