/*
 * Numbers request tasks, sends each one to one of seven LoginSDKAsyncDataRequest executors chosen
 * by request kind, and relays task events to Android Handlers. Each submit method gives the task a
 * fresh index and a fixed priority, attaches the shared listener, maps the index to the caller's
 * handler, posts REQUEST_ADDED and only then queues the task. The listener sends each event to the
 * handler mapped to the task's index and, when the task allows it, to every handler registered for
 * its category. Index mappings end after a success, failure or cancel event; category
 * registrations last until removeObserver.
 */
package com.calterio.uniloginsdk.http;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HTTP请求处理管理类，提供各种请求函数，和注册观察者函数
 */
public class LoginSDKHttpController {
    /** 消息请求任务已添加 */
    public final static int REQUEST_ADDED = 1;
    /** 消息请求任务成功处理 */
    public final static int REQUEST_SUCCESS = 2;
    /** 消息请求任务失败处理 */
    public final static int REQUEST_FAILURE = 3;
    /** 消息请求任务取消 */
    public final static int REQUEST_CANCEL = 4;
    /** 消息请求任务进度变化 */
    public final static int REQUEST_INPROGRESS = 5;
    /** 消息响应任务进度变化 */
    public final static int RESPONSE_INPROGRESS = 6;

    // 请求操作对象处理
    private static LoginSDKHttpController mInstance = null;

    /**
     * A single counter numbers tasks for all seven executors, so an index identifies a task
     * whichever executor holds it.
     */
    private int nTaskIndex = 0;

    // 后台请求任务
    private LoginSDKAsyncDataRequest mBackgroundRequest = new LoginSDKAsyncDataRequest(2);
    // 本地图片请求任务
    private LoginSDKAsyncDataRequest mFileImageRequest = new LoginSDKAsyncDataRequest(4);
    // http图片请求任务
    private LoginSDKAsyncDataRequest mHttpImageRequest = new LoginSDKAsyncDataRequest(4);
    // 普通数据的解析请求的方式dataRequest
    private LoginSDKAsyncDataRequest mDownloadRequest = new LoginSDKAsyncDataRequest(4);
    // 上传数据的方式dataRequest
    private LoginSDKAsyncDataRequest mUploadRequest = new LoginSDKAsyncDataRequest(2);
    // 下载文件的方式
    private LoginSDKAsyncDataRequest mDownFileRequest = new LoginSDKAsyncDataRequest(3);
    // 缓存请求的方式
    private LoginSDKAsyncDataRequest mCacheRequest = new LoginSDKAsyncDataRequest(4);

    // 任务观察者列表
    private ConcurrentHashMap<String, ArrayList<Handler>> mTaskCategoryObservers = new ConcurrentHashMap<String, ArrayList<Handler>>();
    /**
     * Maps a task index to one handler for that task; a later put for the same index replaces the
     * earlier handler. It is touched only through the synchronized helpers below, since listener
     * callbacks arrive from worker threads.
     */
    @SuppressLint("UseSparseArrays")
    private SparseArray<Handler> mTaskIndexObservers = new SparseArray<Handler>();

    /**
     * Shared by every task this controller submits. All six callbacks follow the same pattern, and
     * only the failure, success and cancel callbacks drop the index mapping afterwards, so
     * progress and added events leave it in place.
     */
    private LoginSDKRequestTaskListener mDataRequestListener = new LoginSDKRequestTaskListener() {

        @Override
        public void onRequestProgress(LoginSDKRequestTask request, int nMax, int nCurr) {
            Handler handler = getTaskIndexObserver(request.getIndex());

            if (handler != null) {
                // Message.obtain takes a recycled message from the global pool; sendMessage
                // delivers it on the handler's own looper thread, so UI handlers run on their own
                // thread rather than the worker's.
                Message msg = Message.obtain();
                msg.obj = request;
                // arg1 carries the total and arg2 the current amount, as passed in by the task.
                msg.arg1 = nMax;
                msg.arg2 = nCurr;
                msg.what = REQUEST_INPROGRESS;

                handler.sendMessage(msg);
            }

            // canCallBackByCategory is a per-task switch; when it is false, only the index handler
            // hears the event.
            if (request.canCallBackByCategory()) {
                // This loop runs over a snapshot copy, so handlers added or removed during it do
                // not change this delivery; null means no category was set or no handler is
                // registered for it.
                CopyOnWriteArrayList<Handler> list = getTaskCategoryObserver(request.getRequestCategory());
                if (list != null) {
                    for (Handler hr : list) {
                        // A new Message is built for each handler, because one Message instance
                        // cannot be queued on two handlers at once.
                        Message msg = Message.obtain();
                        msg.obj = request;
                        msg.arg1 = nMax;
                        msg.arg2 = nCurr;
                        msg.what = REQUEST_INPROGRESS;

                        hr.sendMessage(msg);
                    }
                }
            }
        }

        @Override
        public void onResponseProgress(LoginSDKRequestTask request, int nMax, int iCurr) {
            Handler handler = getTaskIndexObserver(request.getIndex());

            if (handler != null) {
                Message msg = Message.obtain();
                msg.obj = request;
                msg.arg1 = nMax;
                msg.arg2 = iCurr;
                msg.what = RESPONSE_INPROGRESS;

                handler.sendMessage(msg);
            }

            if (request.canCallBackByCategory()) {
                CopyOnWriteArrayList<Handler> list = getTaskCategoryObserver(request.getRequestCategory());
                if (list != null) {
                    for (Handler hr : list) {
                        Message msg = Message.obtain();
                        msg.obj = request;
                        msg.arg1 = nMax;
                        msg.arg2 = iCurr;
                        msg.what = RESPONSE_INPROGRESS;

                        hr.sendMessage(msg);
                    }
                }
            }
        }

        @Override
        public void onRequestException(LoginSDKRequestTask request) {
            Handler handler = getTaskIndexObserver(request.getIndex());

            if (handler != null) {
                Message msg = Message.obtain();
                msg.obj = request;
                msg.what = REQUEST_FAILURE;

                handler.sendMessage(msg);
            }

            if (request.canCallBackByCategory()) {
                CopyOnWriteArrayList<Handler> list = getTaskCategoryObserver(request.getRequestCategory());
                if (list != null) {
                    for (Handler hr : list) {
                        Message msg = Message.obtain();
                        msg.obj = request;
                        msg.what = REQUEST_FAILURE;

                        hr.sendMessage(msg);
                    }
                }
            }

            // The mapping is removed only after notifying, so the handler still gets this final
            // message; later events for the same index reach only category observers.
            resetTaskIndexObserver(request.getIndex());
        }

        @Override
        public void onRequestComplete(LoginSDKRequestTask request) {
            Handler handler = getTaskIndexObserver(request.getIndex());

            if (handler != null) {
                Message msg = Message.obtain();
                msg.obj = request;
                msg.what = REQUEST_SUCCESS;

                handler.sendMessage(msg);
            }

            if (request.canCallBackByCategory()) {
                CopyOnWriteArrayList<Handler> list = getTaskCategoryObserver(request.getRequestCategory());
                if (list != null) {
                    for (Handler hr : list) {
                        Message msg = Message.obtain();
                        msg.obj = request;
                        msg.what = REQUEST_SUCCESS;

                        hr.sendMessage(msg);
                    }
                }
            }

            resetTaskIndexObserver(request.getIndex());
        }

        @Override
        public void onRequestAdded(LoginSDKRequestTask request) {
            Handler handler = getTaskIndexObserver(request.getIndex());

            if (handler != null) {
                Message msg = Message.obtain();
                msg.obj = request;
                msg.what = REQUEST_ADDED;

                handler.sendMessage(msg);
            }

            if (request.canCallBackByCategory()) {
                CopyOnWriteArrayList<Handler> list = getTaskCategoryObserver(request.getRequestCategory());
                if (list != null) {
                    for (Handler hr : list) {
                        Message msg = Message.obtain();
                        msg.obj = request;
                        msg.what = REQUEST_ADDED;

                        hr.sendMessage(msg);
                    }
                }
            }
        }

        @Override
        public void onRequestCanceled(LoginSDKRequestTask request) {
            Handler handler = getTaskIndexObserver(request.getIndex());

            if (handler != null) {
                Message msg = Message.obtain();
                msg.obj = request;
                msg.what = REQUEST_CANCEL;

                handler.sendMessage(msg);
            }

            if (request.canCallBackByCategory()) {
                CopyOnWriteArrayList<Handler> list = getTaskCategoryObserver(request.getRequestCategory());
                if (list != null) {
                    for (Handler hr : list) {
                        Message msg = Message.obtain();
                        msg.obj = request;
                        msg.what = REQUEST_CANCEL;

                        hr.sendMessage(msg);
                    }
                }
            }

            resetTaskIndexObserver(request.getIndex());
        }
    };

    /**
     * Being protected, the constructor still lets subclasses create instances apart from the
     * shared one.
     */
    protected LoginSDKHttpController() {

    }

    /**
     * Creation is lazy and synchronized, so concurrent first calls share one instance.
     */
    public static synchronized LoginSDKHttpController getInstance() {
        if (mInstance == null) {
            mInstance = new LoginSDKHttpController();
        }
        return mInstance;
    }

    /**
     * 添加后台请求任务处理，用于执行不需要立即获取请求数据的任务
     * 
     * @param request
     *            请求对象
     * @param handler
     *            UI事件处理句柄
     */
    public void backgroundRequest(LoginSDKRequestTask request, Handler handler) {
        if (request != null) {
            // Order matters here. The handler is mapped before REQUEST_ADDED is sent, so it
            // receives that message. It is also mapped before the task is queued, so a worker that
            // finishes at once still finds it.
            request.setIndex(getTaskIndex());

            // This method uses priority 0; the other submit methods use 1 for file images, 2 for
            // HTTP images, 3 for data, cache and file downloads, and 4 for uploads.
            request.setPriority(0);
            request.setTaskListener(mDataRequestListener);

            if (handler != null) {
                setTaskIndexObserver(request.getIndex(), handler);
            }
            mDataRequestListener.onRequestAdded(request);
            // mBackgroundRequest was built with 2, so it runs up to 2 core threads and 4 threads
            // in total.
            mBackgroundRequest.request(request);
        }
    }

    /**
     * 处理本地或缓存图片请求任务
     * 
     * @param request
     *            请求对象
     * @param handler
     *            请求处理结果回调接口
     */
    public void requestFileImage(LoginSDKRequestTask request, Handler handler) {

        if (request != null) {
            // A request is dropped in two cases: a file-image task with the same URL is running,
            // or an HTTP-image task is running whose URL equals this request's tag. getTag must
            // return a String or null because of the cast.
            LoginSDKRequestTask temp = mFileImageRequest.getRunningTask(request.getUrl());
            if (temp == null) {
                temp = mHttpImageRequest.getRunningTask((String) request.getTag());
                // Only a new request gets an index, a listener and a handler mapping; a dropped
                // one gets none of these, so its handler receives no messages for it.
                if (temp == null) {
                    request.setIndex(getTaskIndex());
                    request.setPriority(1);
                    request.setTaskListener(mDataRequestListener);
                    if (handler != null) {
                        setTaskIndexObserver(request.getIndex(), handler);
                    }
                    mDataRequestListener.onRequestAdded(request);
                    mFileImageRequest.request(request);
                }
            }
        }
    }

    /**
     * 处理http图片请求任务
     * 
     * @param request
     *            请求对象
     * @param handler
     *            请求处理结果回调接口
     */
    public void requestHttpImage(LoginSDKRequestTask request, Handler handler) {
        if (request != null) {
            // This checks only running HTTP-image tasks with the same URL, not the file-image
            // executor.
            LoginSDKRequestTask temp = mHttpImageRequest.getRunningTask(request.getUrl());
            if (temp == null) {
                request.setIndex(getTaskIndex());
                request.setPriority(2);
                request.setTaskListener(mDataRequestListener);

                if (handler != null) {
                    setTaskIndexObserver(request.getIndex(), handler);
                }
                mDataRequestListener.onRequestAdded(request);
                mHttpImageRequest.request(request);
            }
        }
    }

    /**
     * 处理数据请求任务
     * 
     * @param request
     *            请求任务对象
     * @param handler
     *            UI事件处理句柄
     */
    public void requestData(LoginSDKRequestTask request, Handler handler) {

        if (request != null) {
            request.setIndex(getTaskIndex());

            request.setPriority(3);
            request.setTaskListener(mDataRequestListener);

            if (handler != null) {
                setTaskIndexObserver(request.getIndex(), handler);
            }
            mDataRequestListener.onRequestAdded(request);
            // mDownloadRequest was built with 4, so up to 4 core threads and 8 threads in total
            // serve data requests.
            mDownloadRequest.request(request);
        }
    }

    /**
     * 发送缓存任务
     * 
     * @param request
     *            请求任务对象
     * @param handler
     *            UI事件处理句柄
     */
    public void requestCache(LoginSDKRequestTask request, Handler handler) {
        if (request != null) {
            request.setIndex(getTaskIndex());

            request.setPriority(3);
            request.setTaskListener(mDataRequestListener);

            if (handler != null) {
                setTaskIndexObserver(request.getIndex(), handler);
            }
            mDataRequestListener.onRequestAdded(request);
            mCacheRequest.request(request);
        }
    }

    /**
     * 处理Http文件下载请求任务
     * 
     * @param request
     *            请求任务对象
     * @param handler
     *            UI事件处理句柄
     */
    public void requestHttpFile(LoginSDKRequestTask request, Handler handler) {
        if (request != null) {
            request.setIndex(getTaskIndex());

            request.setPriority(3);
            request.setTaskListener(mDataRequestListener);

            if (handler != null) {
                setTaskIndexObserver(request.getIndex(), handler);
            }
            mDataRequestListener.onRequestAdded(request);
            mDownFileRequest.request(request);
        }
    }

    /**
     * 发送数据上报数据请求
     * 
     * @param request
     *            请求任务对象
     * @param handler
     *            UI事件处理句柄
     */
    public void uploadData(LoginSDKRequestTask request, Handler handler) {
        if (request != null) {
            request.setIndex(getTaskIndex());

            request.setPriority(4);
            request.setTaskListener(mDataRequestListener);

            if (handler != null) {
                setTaskIndexObserver(request.getIndex(), handler);
            }
            mDataRequestListener.onRequestAdded(request);
            mUploadRequest.request(request);
        }
    }

    /**
     * 根据请求任务对象，查找对应的处理器，取消对应的任务
     * 
     * @param request
     *            要取消的任务
     */
    public void cancelTask(LoginSDKRequestTask request) {
        // The controller does not record which executor took a task, so removal is tried on all
        // seven.
        mBackgroundRequest.cancelTask(request);
        mFileImageRequest.cancelTask(request);
        mHttpImageRequest.cancelTask(request);
        mDownloadRequest.cancelTask(request);
        mUploadRequest.cancelTask(request);
        mDownFileRequest.cancelTask(request);
        mCacheRequest.cancelTask(request);
    }

    /**
     * 根据任务号码，查找对应的处理器，取消对应的任务
     * 
     * @param index
     *            任务索引号
     */
    public void cancelTask(int index) {
        // The index is the one set by a submit method; all seven executors are searched for it.
        mBackgroundRequest.cancelTaskByIndex(index);
        mFileImageRequest.cancelTaskByIndex(index);
        mHttpImageRequest.cancelTaskByIndex(index);
        mDownloadRequest.cancelTaskByIndex(index);
        mUploadRequest.cancelTaskByIndex(index);
        mDownFileRequest.cancelTaskByIndex(index);
        mCacheRequest.cancelTaskByIndex(index);
    }

    /**
     * 取消所有已提交的任务
     */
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
     * 注册任何类型的请求观察者
     * 
     * @param category
     *            请求类型
     * @param handler
     *            处理句柄
     */
    public void addTaskCategoryObserver(String category, Handler handler) {
        // ConcurrentHashMap.get rejects a null key, so category must not be null. A first
        // registration for a category creates its list.
        ArrayList<Handler> list = mTaskCategoryObservers.get(category);
        boolean bAdd = true;
        if (list != null) {
            for (Handler hander : list) {
                // Duplicates are found with equals, so a handler is listed at most once per
                // category.
                if (hander.equals(handler)) {
                    bAdd = false;
                    break;
                }
            }
        } else {
            list = new ArrayList<Handler>();
            mTaskCategoryObservers.put(category, list);
        }

        if (bAdd) {
            list.add(handler);
        }
    }

    /**
     * 移除某处理句柄的所有监听
     * 
     * @param handler
     *            事件处理句柄
     */
    public void removeObserver(Handler handler) {

        // Walks every category and removes the handler from each list; lists left empty stay in
        // the map.
        Iterator<Map.Entry<String, ArrayList<Handler>>> it = mTaskCategoryObservers.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String, ArrayList<Handler>> entry = it.next();
            ArrayList<Handler> list = entry.getValue();

            if (list != null) {
                list.remove(handler);
            }
        }
        // Also drops the handler from all task-index mappings, so it gets no further per-task
        // events.
        removeTaskIndexObserver(handler);
    }

    /**
     * 获取该路径是否已经在下载队列中
     * 
     * @param path
     *            下载地址路径
     * @return 如果在下载队列中返回，否则返回空
     */
    public LoginSDKRequestTask isInDownloadQueue(String path) {
        // Only the file-download executor is searched.
        return mDownFileRequest.isInQueue(path);
    }

    /**
     * 注册任务观察者
     * 
     * @param taskIndex
     *            任务索引号
     * @param handler
     *            事件处理句柄
     */
    private synchronized void setTaskIndexObserver(int taskIndex, Handler handler) {
        mTaskIndexObservers.put(taskIndex, handler);
    }

    /**
     * 重置任务观察者
     * 
     * @param taskIndex
     *            任务索引号
     */
    private synchronized void resetTaskIndexObserver(int taskIndex) {
        // Removing an absent index does nothing, so the final callbacks can call this for tasks
        // that have no handler.
        mTaskIndexObservers.remove(taskIndex);
    }

    /**
     * 移除任务观察者
     * 
     * @param handler
     *            事件处理句柄
     */
    private synchronized void removeTaskIndexObserver(Handler handler) {
        // Every task index mapped to this handler is removed.
        int index = mTaskIndexObservers.indexOfValue(handler);
        while (index != -1) {
            // SparseArray.indexOfValue compares references with == rather than equals. The search
            // restarts from the beginning after each removal, so the cost grows with the number of
            // matches.
            int key = mTaskIndexObservers.keyAt(index);
            mTaskIndexObservers.remove(key);
            index = mTaskIndexObservers.indexOfValue(handler);
        }
    }

    /**
     * 获得任务观察者
     * 
     * @return 任务观察者
     */
    private CopyOnWriteArrayList<Handler> getTaskCategoryObserver(String category) {
        CopyOnWriteArrayList<Handler> newList = null;
        if (category != null) {
            ArrayList<Handler> list = mTaskCategoryObservers.get(category);
            if (list != null) {
                // Returns a copy, so callers can iterate while the original list changes.
                newList = new CopyOnWriteArrayList<Handler>(list);
            }
        }

        return newList;
    }

    /**
     * 获取任务观察者
     * 
     * @param taskIndex
     *            任务索引号
     * @return 索引号所对应的处理句柄
     */
    private synchronized Handler getTaskIndexObserver(int taskIndex) {
        // Returns null when no handler is mapped to the index, which the callbacks treat as nobody
        // to notify.
        Handler handler = mTaskIndexObservers.get(taskIndex);

        return handler;
    }

    /**
     * 获得新的任务索引号
     * 
     * @return 新的任务索引号
     */
    private synchronized int getTaskIndex() {
        // The counter is incremented before it is returned, so the first index is 1; after
        // Integer.MAX_VALUE submissions it wraps to Integer.MIN_VALUE.
        nTaskIndex++;
        return nTaskIndex;
    }
}
