/*
 * Keeps every pending and running request task in one LinkedList, locked on the list itself for
 * each operation. Tasks stay listed while they run, so getTask scans from the head for the first
 * STATE_NEW entry, and the manager's state change keeps it from being handed out twice.
 * addTaskReverse puts a task at the head so it is picked first. Removal methods set each task's
 * cancel flag before dropping it.
 */
package com.calterio.uniloginsdk.http;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class LoginSDKRequestTaskQueue {
	private List<LoginSDKRequestTask> mTaskQueue = new LinkedList<LoginSDKRequestTask>();
	
    /**
     * 反向添加一项到请求队列
     * @param task  请求对象
     */
	public void addTaskReverse(LoginSDKRequestTask task) {
		synchronized (mTaskQueue) {
			if (task != null) {
				mTaskQueue.add(0, task);
			}
		}
	}

    /**
     * 添加一项到请求队列
     * @param task  请求对象
     */
	public void addTask(LoginSDKRequestTask task) {
		synchronized (mTaskQueue) {
			if (task != null) {
				mTaskQueue.add(task);
			}
		}
	}

    /**
     * 根据URL从正在执行的请求中取回请求对象
     * @param url  请求URL
     * @return 请求对象
     */
	public LoginSDKRequestTask getRunningTask(String url) {
		synchronized (mTaskQueue) {
			LoginSDKRequestTask retTask = null;
			// A null or empty URL returns null without scanning.
			if (mTaskQueue.size() > 0 && !TextUtils.isEmpty(url)) {
				ListIterator<LoginSDKRequestTask> listIt = mTaskQueue.listIterator();
				while (listIt.hasNext()) {
					LoginSDKRequestTask task = listIt.next();
					if (task != null && task.isRunning() && url.equals(task.getUrl())) {
						retTask = task;
						break;
					}
				}
			}
			return retTask;
		}
	}
	
    /**
     * 删除所有指定 LoginSDKRequestTask 值的请求
     * @param task  请求对象
     */
	public void removeTask(LoginSDKRequestTask task) {
		synchronized (mTaskQueue) {
			if (task != null) {
				task.cancel();
				// List.remove drops only the first occurrence if the same task was added twice.
				mTaskQueue.remove(task);
			}
		}
	}

    /**
     * 删除所有指定index值的请求
     * @param index  请求索引值
     */
	public void removeTaskByIndex(int index) {
		synchronized (mTaskQueue) {
			if (index >= 0) {
			    int size = mTaskQueue.size();
				if (size > 0) {
					// Walking backwards with the iterator's own remove deletes every match,
					// including duplicates, without skipping entries.
					ListIterator<LoginSDKRequestTask> listIt = mTaskQueue.listIterator(size);
					while (listIt.hasPrevious()) {
						LoginSDKRequestTask task = listIt.previous();
						if (index == task.getIndex()) {
							task.cancel();
							listIt.remove();
						}
					}
				}
			}
		}
	}

    /**
     * 删除所有请求
     */
	public void removeAllTask() {
		synchronized (mTaskQueue) {
		    int size = mTaskQueue.size();
			if (size > 0) {
				ListIterator<LoginSDKRequestTask> listIt = mTaskQueue.listIterator(size);
				while (listIt.hasPrevious()) {
					LoginSDKRequestTask task = listIt.previous();
					task.cancel();
					listIt.remove();
				}
			}
		}
	}

    /**
     * 从请求队列获取一项未处理请求
     * @return 请求对象
     */
	public LoginSDKRequestTask getTask() {
		synchronized (mTaskQueue) {
			LoginSDKRequestTask retTask = null;
			if (mTaskQueue.size() > 0) {
				ListIterator<LoginSDKRequestTask> listIt = mTaskQueue.listIterator();
				while (listIt.hasNext()) {
					LoginSDKRequestTask task = listIt.next();
					// Returns null when every listed task has left STATE_NEW, for example when all
					// are running.
					if (task.getState() == LoginSDKRequestTask.STATE_NEW) {
						retTask = task;
						break;
					}
				}
			}
			return retTask;
		}
	}
	
    /**
     * 队列中的请求数
     * @return 请求数
     */
	public int size() {
		synchronized (mTaskQueue) {
		    int size = mTaskQueue.size();
			return size;
		}
	}
	
	/**
	 * A task with a null URL throws here.
	 */
	public LoginSDKRequestTask isInQueue(String url){
		synchronized (mTaskQueue) {
			for (LoginSDKRequestTask task : mTaskQueue)
			    if(task.getUrl().equals(url)) return task;
			return null;
		}
	}
}
