/*
 * Shows the transfer history list and keeps its rows up to date with the transfer service. In
 * `onServiceReady` it adds two listeners to the `TransferManager`, and `onDestroy` removes them.
 * Transfer events come back through the static bridges, such as `updateProgress` and
 * `onTransferResult`; these find the matching `HistoryItem` in the adapter, and list changes are
 * handed to tasks on `TaskExecutor`. `onViewCreated` finds the views, binds the adapter, registers
 * a clear-history broadcast receiver and schedules a selection restorer; `onDestroy` unregisters
 * that receiver and clears the `CacheManager`. A summary line shows the sent, received and total
 * traffic with the three sizes coloured.
 */
package com.lenovo.anyshare.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lenovo.anyshare.AddItemsTask;
import com.lenovo.anyshare.CacheManager;
import com.lenovo.anyshare.DeleteItemTask;
import com.lenovo.anyshare.HistoryClearReceiver;
import com.lenovo.anyshare.HistoryController;
import com.lenovo.anyshare.HistoryFragmentSendListener;
import com.lenovo.anyshare.HistoryFragmentTransferListener;
import com.lenovo.anyshare.HistoryItem;
import com.lenovo.anyshare.HistoryRow;
import com.lenovo.anyshare.HistoryListAdapter;
import com.lenovo.anyshare.HistorySelectionRestorer;
import com.lenovo.anyshare.HistoryVisibilityTask;
import com.lenovo.anyshare.ItemKind;
import com.lenovo.anyshare.ItemStateListener;
import com.lenovo.anyshare.Logger;
import com.lenovo.anyshare.MediaItem;
import com.lenovo.anyshare.MessageException;
import com.lenovo.anyshare.Preconditions;
import com.lenovo.anyshare.RefreshHistoryTask;
import com.lenovo.anyshare.ResourceUtils;
import com.lenovo.anyshare.ScrapRecycleListener;
import com.lenovo.anyshare.ScrollToItemTask;
import com.lenovo.anyshare.ServiceFragment;
import com.lenovo.anyshare.SizeFormatter;
import com.lenovo.anyshare.StateListenerApi;
import com.lenovo.anyshare.TaskExecutor;
import com.lenovo.anyshare.TrafficStats;
import com.lenovo.anyshare.TransferDirection;
import com.lenovo.anyshare.TransferItem;
import com.lenovo.anyshare.TransferListenerApi;
import com.lenovo.anyshare.TransferManager;

import java.util.Collection;

public class HistoryFragment extends ServiceFragment implements ItemStateListener {
    private ListView historyList;
    private HistoryListAdapter adapter;
    private TextView userInfoView;
    private ProgressBar loadingBar;
    private FrameLayout infoArea;
    private boolean canShowInfo = true;
    private TextView emptyView;
    /**
     * Holds the last row item the user pressed, so a press on a different row can uncheck the
     * earlier one.
     */
    private HistoryItem currentItem;
    private View unusedView;
    private boolean forceShow = false;
    private Context context;
    private BroadcastReceiver clearReceiver = new HistoryClearReceiver(this);
    /**
     * The two listeners, and the receiver above, are each built with this fragment. The listeners
     * go into the transfer service in `onServiceReady`, and the receiver is registered in
     * `onViewCreated`.
     */
    private TransferListenerApi transferListener = new HistoryFragmentTransferListener(this);
    private StateListenerApi stateListener = new HistoryFragmentSendListener(this);
    private View dataArea;

    public static HistoryListAdapter getAdapter(HistoryFragment fragment) {
        return fragment.adapter;
    }

    /**
     * These static bridges let other classes reach the private handlers below.
     */
    public static void updateProgress(HistoryFragment fragment, TransferItem item, long cur, long max) {
        fragment.updateProgressItem(item, cur, max);
    }

    public static void onTransferResult(HistoryFragment fragment, TransferItem item, boolean success, MessageException e, boolean all) {
        fragment.handleResult(item, success, e, all);
    }

    public static void refreshHistory(HistoryFragment fragment, Collection items) {
        fragment.showItems(items);
    }

    private void updateProgressItem(TransferItem item, long cur, long max) {
        Preconditions.checkNotNull(item);
        // Progress for a transfer with no row in the adapter is dropped. The call passes the
        // maximum first and then the current value.
        HistoryItem shareItem = adapter.findItem(item);
        if (shareItem != null) {
            shareItem.onProgress(max, cur);
        }
    }

    private void handleResult(TransferItem item, boolean success, MessageException e, boolean all) {
        String name;
        // The display name comes from the media item, then the record's id, or from the
        // container for non-ITEM kinds. It is used only in the log line.
        if (item.getKind() == ItemKind.ITEM) {
            MediaItem mItem = item.getMediaItem();
            if (mItem == null) {
                name = item.getId();
            } else {
                name = mItem.getName();
            }
        } else {
            name = item.getContainer().getName();
        }
        Logger.info("HistoryFragment", new StringBuffer().append("result:").append(success ? "success" : "failed").append(" content: ").append(name).toString());
        // Only a row found in the adapter is told about the result; the `all` flag and any
        // exception are passed through unchanged.
        HistoryItem shareItem = adapter.findItem(item);
        if (shareItem != null) {
            if (success) {
                shareItem.notifyLoaded(all);
            } else {
                shareItem.notifyError(all, e);
            }
        }
        // A refresh task is queued after every result, whether or not a matching row was found.
        TaskExecutor.execute(new RefreshHistoryTask(this));
    }

    private void showItems(Collection items) {
        // Callers must pass a non-empty collection; null or empty makes the checked condition
        // `false`.
        Preconditions.checkArgument(items != null && !items.isEmpty());
        TaskExecutor.execute(new AddItemsTask(this, items));
    }

    public static boolean isCanShowInfo(HistoryFragment fragment) {
        return fragment.canShowInfo;
    }

    public static ListView getHistoryList(HistoryFragment fragment) {
        return fragment.historyList;
    }

    private void detachService() {
        // Runs once, after 500 ms.
        TaskExecutor.schedule(new HistorySelectionRestorer(this), 0L, 500L);
    }

    public static ProgressBar getLoadingBar(HistoryFragment fragment) {
        return fragment.loadingBar;
    }

    private void updateUserInfo() {
        // Example: 300 MB sent and 250 MB received gives a total of 550 MB, which is at least
        // 524288000 bytes (500 × 1048576), so the second string resource is chosen.
        long txBytes = TrafficStats.getInstance().getBytes(TransferDirection.SEND);
        long rxBytes = TrafficStats.getInstance().getBytes(TransferDirection.RECEIVE);
        long totalBytes = txBytes + rxBytes;
        String totalSize = SizeFormatter.format(totalBytes);
        String txSize = SizeFormatter.format(txBytes);
        String rxSize = SizeFormatter.format(rxBytes);
        // a different message is shown from 500 MB on
        String msg = totalBytes < 524288000 ? getString(ResourceUtils.getResourceId(getActivity(), "string", "anyshare_history_user_info_1"), totalSize, txSize, rxSize) : getString(ResourceUtils.getResourceId(getActivity(), "string", "anyshare_history_user_info_2"), totalSize, txSize, rxSize);
        SpannableString msgStyle = new SpannableString(msg);
        // Each search starts after the end of the previous match, so if two sizes format to the
        // same text, each span lands on its own occurrence. This relies on the template listing
        // total, sent and received in that order. Flag 33 is `Spanned.SPAN_EXCLUSIVE_EXCLUSIVE`.
        int index1 = msg.indexOf(totalSize);
        msgStyle.setSpan(new ForegroundColorSpan(-1545917), index1, totalSize.length() + index1, 33);
        int index2 = msg.indexOf(txSize, totalSize.length() + index1);
        msgStyle.setSpan(new ForegroundColorSpan(-1545917), index2, txSize.length() + index2, 33);
        int index3 = msg.indexOf(rxSize, txSize.length() + index2);
        msgStyle.setSpan(new ForegroundColorSpan(-1545917), index3, rxSize.length() + index3, 33);
        this.userInfoView.setText(msgStyle);
    }

    public static View getUnusedView(HistoryFragment fragment) {
        return fragment.unusedView;
    }

    public static TextView getEmptyView(HistoryFragment fragment) {
        return fragment.emptyView;
    }

    public static View getDataArea(HistoryFragment fragment) {
        return fragment.dataArea;
    }

    public static void refreshUserInfo(HistoryFragment fragment) {
        fragment.updateUserInfo();
    }

    public static HistoryController getPresenter(HistoryFragment fragment) {
        return fragment.manager;
    }

    public static boolean isForceShow(HistoryFragment fragment) {
        return fragment.forceShow;
    }

    public static FrameLayout getInfoArea(HistoryFragment fragment) {
        return fragment.infoArea;
    }

    @Override
    public void onServiceReady() {
        // Service 0 of the controller is taken to be the `TransferManager`. Both listeners are
        // added here and removed in `onDestroy`.
        TransferManager manager = (TransferManager) this.manager.getService(0);
        manager.addRequest(transferListener);
        manager.addResponse(stateListener);
    }

    @Override
    public void onItemPressed(HistoryRow view) {
        HistoryItem item = view.getShareItem();
        // On the first press, or a press on the same item again, nothing is unchecked. A press on
        // a different item unchecks the previous one and calls `attachService`, which here only
        // redraws the adapter.
        if (!(currentItem == null || currentItem == item)) {
            currentItem.setChecked(false);
            attachService();
        }
        currentItem = item;
        // The scroll is posted to the list 20 ms later instead of running during the press.
        this.historyList.postDelayed(new ScrollToItemTask(this, view), 20);
    }

    @Override
    public void onItemChecked(HistoryRow itemView, boolean checked) {
        // The row and its new checked state are handed to a `DeleteItemTask` instead of being
        // handled inline.
        TaskExecutor.execute(new DeleteItemTask(this, itemView, checked));
    }

    public void updateItem(HistoryItem historyItem) {
        TransferManager manager = (TransferManager) this.manager.getService(0);
        // A received transfer is retried by content alone; any other direction is retried as a
        // send, which also needs the device id.
        if (historyItem.getSource().getDirection() == TransferDirection.RECEIVE) {
            manager.retryReceive(historyItem.getSource().getContent());
        } else {
            manager.retrySend(historyItem.getSource().getContent(), historyItem.getSource().getDeviceId());
        }
    }

    public void refresh(boolean show) {
        TaskExecutor.execute(new HistoryVisibilityTask(this, show));
    }

    @Override
    public void attachService() {
        this.adapter.notifyDataSetChanged();
    }

    public void setForceShow(boolean forceShow) {
        this.forceShow = forceShow;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceId(getActivity(), "layout", "anyshare_fragment_history"), container, false);
        this.context = view.getContext();
        return view;
    }

    @Override
    public void onDestroy() {
        // The controller may be null if this fragment never got one, so listener removal is
        // skipped in that case. Unregistering the receiver needs the context stored when the view
        // was created, so it assumes `onViewCreated` ran. The cache cleared here belongs to a
        // process-wide singleton, not only to this fragment.
        TransferManager manager = this.manager == null ? null : (TransferManager) this.manager.getService(0);
        if (manager != null) {
            manager.removeRequest(this.transferListener);
            manager.removeResponse(this.stateListener);
        }
        this.context.unregisterReceiver(this.clearReceiver);
        CacheManager.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.context = view.getContext();
        this.infoArea = (FrameLayout) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "historyinfo"));
        this.userInfoView = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "userinfo"));
        this.emptyView = (TextView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "no_history"));
        this.historyList = (ListView) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "interactive_list"));
        this.loadingBar = (ProgressBar) view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "progressBarLoading"));
        this.unusedView = view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "notused"));
        this.dataArea = view.findViewById(ResourceUtils.getResourceId(getActivity(), "id", "dataarea"));
        this.adapter = new HistoryListAdapter(getActivity(), this);
        this.historyList.setAdapter(this.adapter);
        // Drawing caches are turned off for the list; 0 is `ViewGroup.PERSISTENT_NO_CACHE`.
        this.historyList.setDrawingCacheEnabled(false);
        this.historyList.setAlwaysDrawnWithCacheEnabled(false);
        this.historyList.setPersistentDrawingCache(0);
        this.historyList.setFastScrollEnabled(true);
        this.historyList.setRecyclerListener(new ScrapRecycleListener(this));
        // 0 is `View.VISIBLE`, so the loading bar shows until a task hides it. `bringToFront`
        // raises it above its siblings.
        this.loadingBar.setVisibility(0);
        this.loadingBar.bringToFront();
        IntentFilter filter = new IntentFilter();
        // This is the app's own action, and the receiver registered for it here is unregistered in
        // `onDestroy`.
        filter.addAction("com.lenovo.anyshare.intent.CLEARHISTORY");
        context.registerReceiver(clearReceiver, filter);
        detachService();
    }
}
