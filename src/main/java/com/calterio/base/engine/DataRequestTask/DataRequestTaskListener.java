/*
 * Callbacks a task makes to report being added, upload and download progress as received and total
 * sizes, failure, cancellation and completion. The file tasks call them on the thread that runs
 * deal.
 */
package com.calterio.base.engine.DataRequestTask;

public interface DataRequestTaskListener {

	public abstract void onRequestAdded(DataRequestTask task);

	public abstract void onRequestProgress(DataRequestTask task, int nReceivedSize, int nTotalSize);

	public abstract void onResponseProgress(DataRequestTask task, int nReceivedSize, int nTotalSize);

	public abstract void onRequestException(DataRequestTask task);

	public abstract void onRequestCanceled(DataRequestTask task);

	public abstract void onRequestComplete(DataRequestTask task);
}
