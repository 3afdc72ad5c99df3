/*
 * Runs after the delete animation ends. It removes the deleted row's item from the adapter, then
 * refreshes the fragment with whether any rows remain.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.history.HistoryFragment;

class DeleteAnimationTask implements Runnable {

    final DeleteAnimationListener listener;

    DeleteAnimationTask(DeleteAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        HistoryFragment.getAdapter(listener.owner.fragment).removeItem(listener.owner.item.getShareItem());
        listener.owner.fragment.refresh(!HistoryFragment.getAdapter(listener.owner.fragment).isEmpty());
    }
}
