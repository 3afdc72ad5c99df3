/*
 * Runs DataRequestTask objects on a bounded thread pool, taking them in list order from a shared
 * DataRequestTaskQueue. request and requestReverse add a task and then call execute, which hands
 * as many NEW tasks to the pool as there are free slots and marks each one RUNNING. Each pool
 * runnable calls deal, then removes its task and calls execute again, so a finished task pulls in
 * the next one. The public methods and execute all lock on this object.
 */
package com.calterio.base.engine.DataRequest;

import com.calterio.base.common.MfwCommon;
import com.calterio.base.engine.DataRequestTask.DataRequestTask;
import com.calterio.base.engine.DataRequestTask.DataRequestTaskQueue;
import com.calterio.base.utils.MfwLog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncDataRequest {
	public final static String LOG_TAG = "ASYNC_HTTP_REQUEST";

	static {
		// Turns off persistent HTTP connections JVM-wide through the standard http.keepAlive
		// property, once when the class loads.
		System.setProperty("http.keepAlive", "false");
	}

	private int corePoolSize = 2;
	private int maxPoolSize = 4;
	private ThreadPoolExecutor taskThreadPool = null;
	private BlockingQueue<Runnable> blockingThreadQueue = null;

	private DataRequestTaskQueue taskQueue = null;

	public AsyncDataRequest(int maxSize) {
		taskQueue = new DataRequestTaskQueue();

		// maxSize sets the core thread count, the maximum is double that, and the hand-off queue
		// holds maxSize runnables. For example, maxSize 2 gives 2 core threads, 4 at most and a
		// queue of 2.
		corePoolSize = maxSize;
		maxPoolSize = corePoolSize * 2;
		blockingThreadQueue = new ArrayBlockingQueue<Runnable>(corePoolSize);
		// Threads beyond the core end as soon as they go idle. When all threads and queue slots
		// are taken, CallerRunsPolicy makes the thread calling execute run the task itself.
		taskThreadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 0, TimeUnit.MILLISECONDS, blockingThreadQueue, new ThreadPoolExecutor.CallerRunsPolicy());
	}

	public synchronized void requestReverse(DataRequestTask task) {
		if (task != null) {
			taskQueue.addTaskReverse(task);

			execute();
		}
	}

	public synchronized void request(DataRequestTask task) {
		if (task != null) {
			taskQueue.addTask(task);

			execute();
		}

	}

	public synchronized DataRequestTask getRunningTask(String url) {
		return taskQueue.getRunningTask(url);
	}

	public synchronized void cancelTask(DataRequestTask task) {
		taskQueue.removeTask(task);
	}

	public synchronized void removeTask(DataRequestTask task) {
		taskQueue.removeTask(task);
	}

	public synchronized void cancelTaskByIndex(int index) {
		taskQueue.removeTaskByIndex(index);
	}

	public synchronized void cancelAllTask() {
		taskQueue.removeAllTask();
	}

	public synchronized DataRequestTask isInQueue(String url) {
		return taskQueue.isInQueue(url);
	}

	public synchronized void destory() {
		taskThreadPool.shutdown();
		cancelAllTask();
	}

	private synchronized void execute() {
		// Free slots are the maximum thread count minus busy threads minus queued runnables. With
		// a maximum of 4, 1 active and 0 queued, this is 3, so up to 3 NEW tasks are dispatched.
		int nAvailTaskCount = maxPoolSize - taskThreadPool.getActiveCount() - blockingThreadQueue.size();

		if (nAvailTaskCount > 0 && taskQueue.size() > 0) {
			for (int i = 0; i < nAvailTaskCount; i++) {
				// getTask returns the first task still in STATE_NEW, or null once none remain.
				// Setting RUNNING before the next pass keeps a task from being handed out twice.
				DataRequestTask task = taskQueue.getTask();
				if (task != null) {
					task.setState(DataRequestTask.STATE_RUNNING);
					taskThreadPool.execute(new DataRequestTaskThread(task));
				}
			}
		}
	}

	public class DataRequestTaskThread implements Runnable {

		private DataRequestTask task = null;

		public DataRequestTaskThread(DataRequestTask task) {
			this.task = task;
		}

		public void run() {
			try {
				task.deal();
			} catch (Exception e) {
				if (MfwCommon.DEBUG) {
					MfwLog.e(LOG_TAG, "run Exception", e);
				}
			} catch (Error e) {
				if (MfwCommon.DEBUG) {
					MfwLog.e(LOG_TAG, "run Error", e);
				}
			} finally {
				// Runs whether deal returned or threw, so the task leaves the list and the freed
				// slot is refilled.
				removeTask(task);

				execute();
			}
		}
	}
}
