/*
 * Deletes one history row. execute removes its record from the history store by session, device
 * and item id. onError then hides the row and slides the visible rows below it up. The item leaves
 * the adapter only later, in DeleteAnimationTask, so the adapter still holds it while the
 * animations run.
 */
package com.lenovo.anyshare;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

import com.lenovo.anyshare.history.HistoryFragment;

public class DeleteItemTask extends AsyncCallback {

    final HistoryFragment fragment;
    final HistoryRow item;
    final boolean animate;

    public DeleteItemTask(HistoryFragment fragment, HistoryRow item, boolean animate) {
        this.fragment = fragment;
        this.item = item;
        this.animate = animate;
    }

    @Override
    public void execute() {
        HistoryItem historyItem = item.getShareItem();
        TransferItem transferItem = historyItem.getSource();
        // The flag (named animate) tells the store to delete the received file as well.
        HistoryStore.getInstance().deleteRecord(transferItem.getSessionId(), transferItem.getDeviceId(),
                transferItem.getId(), animate);
    }

    @Override
    public void onError(Exception error) {
        // This is the index among the list's visible children, not the adapter position, so the
        // row must be on screen or the check below fails.
        int startPosition = HistoryFragment.getHistoryList(fragment).indexOfChild(item.getRootView());
        Preconditions.checkTrue(startPosition >= 0);
        float heightChange = item.getLayoutHeight();
        // For any row but the adapter's last, the slide distance is cut by the row's splitter
        // height when the row is failed and its neighbours count as one group under isSameGroup.
        // Example: layout height 120 and splitter 20 give a slide of 100.
        if (item.getShareItem() != HistoryFragment.getAdapter(fragment).getHistoryItem(HistoryFragment.getAdapter(fragment).getCount() - 1)) {
            int currentPosition = item.getPosition();
            HistoryItem nextHistoryItem = HistoryFragment.getAdapter(fragment).getHistoryItem(currentPosition + 1);
            // The first row has no previous item, so null goes to isSameGroup.
            HistoryItem previousHistoryItem = (currentPosition == 0) ? null : HistoryFragment.getAdapter(fragment).getHistoryItem(currentPosition - 1);
            boolean sameNextGroup = HistoryListAdapter.isSameGroup(nextHistoryItem, previousHistoryItem);
            if (item.getShareItem().isFailed() && sameNextGroup) {
                heightChange -= item.getSpliterHeight();
            }
        }
        // This animation's listener, not the translate animation's, starts the removal once its
        // 600 ms end.
        AlphaAnimation hideAnimation = new AlphaAnimation(0f, 0f);
        hideAnimation.setDuration(600L);
        hideAnimation.setAnimationListener(new DeleteAnimationListener(this));
        int itemCount = HistoryFragment.getHistoryList(fragment).getChildCount();
        TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f,
                0f - heightChange);
        translateAnimation.setDuration(600L);
        // Every visible child's earlier animation is cleared first, so the new animations start
        // from rest.
        for (int i = 0; i < itemCount; i++) {
            HistoryFragment.getHistoryList(fragment).getChildAt(i).clearAnimation();
        }
        item.getRootView().startAnimation(hideAnimation);
        // One shared TranslateAnimation moves each child after the deleted one up by heightChange
        // over the same 600 ms.
        for (int i = startPosition + 1; i < itemCount; i++) {
            View itemView = HistoryFragment.getHistoryList(fragment).getChildAt(i);
            itemView.startAnimation(translateAnimation);
        }
    }

}
