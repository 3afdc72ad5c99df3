/*
 * Runs request tasks on a bounded thread pool while keeping every task in a
 * LoginSDKRequestTaskQueue until it ends. request and requestReverse enqueue a task and call
 * execute, which takes as many new tasks as the pool has free slots, marks them running and
 * submits each wrapped in DataRequestTaskThread. When a task's deal returns, its thread removes
 * the task and calls execute again, so waiting tasks drain without outside calls. Public methods
 * synchronize on the manager.
 */
package com.calterio.uniloginsdk.http;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LoginSDKHttpTaskManager {
    public static final String LOG_TAG = "ASYNC_HTTP_REQUEST";

    private int corePoolSize = 2;
    private int maxPoolSize = 4;
    private ThreadPoolExecutor taskThreadPool = null;
    private BlockingQueue<Runnable> blockingThreadQueue = null;
    private LoginSDKRequestTaskQueue taskQueue = new LoginSDKRequestTaskQueue();
    
    static{
		// HttpURLConnection reads this property, so persistent connections are turned off for the
		// whole process once the class loads.
		System.setProperty("http.keepAlive", "false");
    }
    
    /**
     * 创建HttpTaskManager
     * @param corePoolSize  线程数
     */
    public LoginSDKHttpTaskManager(int corePoolSize){
    	this.corePoolSize = corePoolSize;
    	this.maxPoolSize = corePoolSize * 2;
    	// The pool fills core threads first, then this queue, then adds threads up to maxPoolSize;
    	// with corePoolSize 2 that is 2 threads, 2 queued runnables and 2 more threads. A
    	// non-positive corePoolSize makes this constructor throw.
    	blockingThreadQueue = new ArrayBlockingQueue<Runnable>(this.corePoolSize);
    	// CallerRunsPolicy runs a rejected runnable on the thread calling execute, which holds
    	// this manager's lock meanwhile.
    	taskThreadPool = new ThreadPoolExecutor(this.corePoolSize, this.maxPoolSize, 0, TimeUnit.MILLISECONDS, blockingThreadQueue, new ThreadPoolExecutor.CallerRunsPolicy());
    }
    
    /**
     * 反向添加一项到请求队列
     * @param task  请求对象
     */
    public synchronized void requestReverse(LoginSDKRequestTask task){
    	if(task != null){
    		taskQueue.addTaskReverse(task);
    		//启动正常添加的线程
    		execute();
    	}
    }
    
    /**
     * 添加一项到请求队列
     * @param task  请求对象
     */
    public synchronized void request(LoginSDKRequestTask task){
    	if(task != null){
    		taskQueue.addTask(task);
    		//启动正常添加的线程
    		execute();
    	}
    }
    
    /**
     * 根据URL从正在执行的请求中取回请求对象
     * @param url  请求URL
     * @return 请求对象
     */
    public synchronized LoginSDKRequestTask getRunningTask(String url){
    	return taskQueue.getRunningTask(url);
    }
    
    /**
     * 删除指定的请求
     * @param task  请求对象
     */
    public synchronized void cancelTask(LoginSDKRequestTask task){
    	taskQueue.removeTask(task);
    }
    
    public synchronized void removeTask(LoginSDKRequestTask task){
    	taskQueue.removeTask(task);
    }
    
    /**
     * 删除所有指定index值的请求
     * @param index  请求索引值
     */
    public synchronized void cancelTaskByIndex(int index){
    	taskQueue.removeTaskByIndex(index);
    }
    
    /**
     * 删除所有请求
     */
    public synchronized void cancelAllTask(){
    	taskQueue.removeAllTask();
    }

    /**
     * 在队列中是否存在URL对应的请求
     */
    public synchronized LoginSDKRequestTask isInQueue(String url){
    	return taskQueue.isInQueue(url);
    }
    
    /**
     * 消毁HttpTaskManager
     */
    public synchronized void destory(){
    	taskThreadPool.shutdown();
    	cancelAllTask();
    }
    
    /**
     * 执行到队列查找请求对象过程
     */
    private synchronized void execute(){
    	// Free slots are the pool maximum minus busy threads and queued runnables: a max of 4 with
    	// 1 active and 1 queued gives 2 tasks taken.
    	int availTaskCount = maxPoolSize - taskThreadPool.getActiveCount() - blockingThreadQueue.size();
    	if(availTaskCount > 0 && taskQueue.size() > 0){
    		LoginSDKRequestTask task = null;
    		for(int i = 0; i < availTaskCount; i++){
        		task = taskQueue.getTask();
        		if(task != null){
        			// Setting RUNNING before submitting makes the next getTask skip this task.
        			task.setState(LoginSDKRequestTask.STATE_RUNNING);
        			taskThreadPool.execute(new DataRequestTaskThread(task));
        		}
        	} 
    	}
    }

    public class DataRequestTaskThread implements Runnable {
    	private LoginSDKRequestTask task = null;
    	public DataRequestTaskThread(LoginSDKRequestTask task){
    		this.task = task;
    	}
        @Override
        public void run() {
        	// Any Exception or Error thrown by deal() is swallowed; the task is still removed.
        	try{
        		task.deal();
        	}catch(Exception e){
        	}catch(Error e){
        	}finally{
        		// Removing also sets the task's cancel flag; execute then starts the next waiting
        		// task.
        		removeTask(task);
        		execute();
        	}
        }
    }
}
