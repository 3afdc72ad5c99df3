/*
 * Guards a load state with a private lock, so one thread can wait for loading to finish while
 * another sets the outcome.
 */
package com.lenovo.anyshare;

public class LoadStateHolder {
	private LoadState state;

	private Object lock;

	public LoadStateHolder(LoadState state) {
		this.state = state;
		lock = new Object();
	}

	public final void awaitLoading(long timeout) {
		synchronized (lock) {
			if (state == LoadState.LOADING) {
				try {
					if (timeout <= 0) {
						while (state == LoadState.LOADING) {
							lock.wait();
						}
					} else {
						// A positive timeout waits once without rechecking, so the call can return
						// after the timeout or any wakeup while the state is still LOADING.
						lock.wait(timeout);
					}
				} catch (InterruptedException e) {
				}
			}
		}
	}

	public final void setState(LoadState state) {
		synchronized (lock) {
			this.state = state;
			// Only the terminal states wake waiters; switching from LOADING to UNLOAD leaves
			// untimed waiters blocked.
			if (state == LoadState.LOADED || state == LoadState.ERROR) {
				lock.notifyAll();
			}
		}
	}

	public final boolean isLoaded() {
		synchronized (lock) {
			return state == LoadState.LOADED;
		}
	}

	public final boolean isLoading() {
		synchronized (lock) {
			return state == LoadState.LOADING;
		}
	}

	public final LoadState getState() {
		synchronized (lock) {
			return state;
		}
	}
}
