/*
 * Keeps pending and running tasks in one linked list in insertion order, with front insertion for
 * urgent ones. Tasks stay in the list while they run. getTask hands out the first NEW one, and
 * removal both cancels a task and unlinks it. Lookups by url or index walk the list from one end.
 */
package com.calterio.base.engine.DataRequestTask;

import android.text.TextUtils;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Task list shared by callers and pool threads; every method locks on the list itself.
 */
public class DataRequestTaskQueue {

	private List<DataRequestTask> mTaskQueue = null;

	public DataRequestTaskQueue() {
		mTaskQueue = new LinkedList<DataRequestTask>();
	}

	/**
	 * Front insertion makes getTask pick this task before any older NEW task.
	 */
	public void addTaskReverse(DataRequestTask task) {
		synchronized (mTaskQueue) {
			if (task != null) {
				mTaskQueue.add(0, task);
			}
		}
	}

	public void addTask(DataRequestTask task) {
		synchronized (mTaskQueue) {
			if (task != null) {
				mTaskQueue.add(task);
			}
		}
	}

	/**
	 * Returns the first RUNNING task with an equal url, or null for an empty or null url or when
	 * nothing matches.
	 */
	public DataRequestTask getRunningTask(String url) {
		synchronized (mTaskQueue) {
			DataRequestTask task = null;
			DataRequestTask tmp = null;

			if (mTaskQueue.size() > 0 && !TextUtils.isEmpty(url)) {
				ListIterator<DataRequestTask> listIt = mTaskQueue.listIterator();
				while (listIt.hasNext()) {
					tmp = listIt.next();
					if (tmp != null && tmp.isRunning() && url.equals(tmp.getUrl())) {
						task = tmp;

						break;
					}
				}
			}

			return task;
		}
	}

	/**
	 * Raises the task's cancel flag before unlinking it. List.remove unlinks only the first equal
	 * entry.
	 */
	public void removeTask(DataRequestTask task) {
		synchronized (mTaskQueue) {
			if (task != null) {
				task.cancel();

				mTaskQueue.remove(task);
			}
		}
	}

	/**
	 * Every task with the given index is cancelled and removed, not just the first. Walking
	 * backwards with the iterator's own remove keeps the iteration valid. A negative index does
	 * nothing.
	 */
	public void removeTaskByIndex(int index) {
		synchronized (mTaskQueue) {
			if (index >= 0) {
				DataRequestTask task = null;

				int nCount = mTaskQueue.size();
				if (nCount > 0) {
					ListIterator<DataRequestTask> listIt = mTaskQueue.listIterator(nCount);
					while (listIt.hasPrevious()) {
						task = listIt.previous();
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
	 * Cancels each task, then empties the list.
	 */
	public void removeAllTask() {
		synchronized (mTaskQueue) {
			DataRequestTask task = null;

			int nCount = mTaskQueue.size();
			if (nCount > 0) {
				ListIterator<DataRequestTask> listIt = mTaskQueue.listIterator(nCount);
				while (listIt.hasPrevious()) {
					task = listIt.previous();
					task.cancel();

					listIt.remove();
				}
			}
		}
	}

	/**
	 * Skips tasks that are RUNNING or in any other non-NEW state, so a task still in the list
	 * after it finishes is not handed out again.
	 */
	public DataRequestTask getTask() {
		synchronized (mTaskQueue) {
			DataRequestTask task = null;
			DataRequestTask tmp = null;

			if (mTaskQueue.size() > 0) {
				ListIterator<DataRequestTask> listIt = mTaskQueue.listIterator();
				while (listIt.hasNext()) {
					tmp = listIt.next();
					if (tmp.getState() == DataRequestTask.STATE_NEW) {
						task = tmp;

						break;
					}
				}
			}

			return task;
		}
	}

	public int size() {
		synchronized (mTaskQueue) {
			return mTaskQueue.size();
		}
	}

	public DataRequestTask isInQueue(String url) {
		// Runs under the list lock, and a task with a null url here throws.
		synchronized (mTaskQueue) {
			for (DataRequestTask task : mTaskQueue) {
				if (task.getUrl().equals(url)) {
					return task;
				}
			}
			return null;
		}
	}

}
