package com.lenovo.anyshare.apexpress;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lenovo.anyshare.ApContentsPickController;
import com.lenovo.anyshare.ConfirmDialog;
import com.lenovo.anyshare.HistoryController;
import com.lenovo.anyshare.MessageException;
import com.lenovo.anyshare.ProgressContentActivity;
import com.lenovo.anyshare.ProgressItem;
import com.lenovo.anyshare.ResourceUtils;
import com.lenovo.anyshare.SendBatchTask;
import com.lenovo.anyshare.SendItemCompleteCallback;
import com.lenovo.anyshare.SendItemErrorCallback;
import com.lenovo.anyshare.SendItemRemoveCallback;
import com.lenovo.anyshare.SendProgressRunnable;
import com.lenovo.anyshare.SendRefreshCallback;
import com.lenovo.anyshare.SendStopListener;
import com.lenovo.anyshare.StateListenerApi;
import com.lenovo.anyshare.TaskExecutor;
import com.lenovo.anyshare.TransferItem;
import com.lenovo.anyshare.TransferManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends the picked items (extra "select_items") to the user chosen (extra "useid", nickname in
 * "nick_name") and shows each item's progress. A row's button cancels its item while it is sent;
 * the title's button stops them all, once confirmed. A send starts here (SENDSTART) and ends
 * here (SENDFINISH, once every item is through).
 */
public class SendProgressActivity extends ProgressContentActivity implements StateListenerApi {

    /**
     * Told once every item is through.
     */
    public interface FinishListener {
        void onFinished();
    }

    public Intent intent;

    /** Every item announced, in order. */
    private final List items = Collections.synchronizedList(new ArrayList());

    /** The items still being sent, by record id. */
    private final Map pendingItems = new ConcurrentHashMap();

    private final FinishListener finishListener = new FinishListener() {
        @Override
        public void onFinished() {
            // SENDFINISH pairs with the SENDSTART sent in onServiceReady.
            sendBroadcast(new Intent(ApContentsPickController.SENDFINISH));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intent = getIntent();
        setContentView(ResourceUtils.getResourceId(this, "layout", "anyshare_activity_send"));
        setTitleText(getString(ResourceUtils.getResourceId(this, "string", "anyshare_send_title"),
                intent.getStringExtra("nick_name")));
        setRightButtonText(ResourceUtils.getResourceId(this, "string", "anyshare_send_stop"));
        // Hidden until updateStatus finds items being sent.
        getRightButton().setVisibility(View.GONE);
    }

    /** The service the send runs on; kept past onDestroy for the items' ends that arrive after it. */
    private HistoryController host;

    @Override
    public void onServiceReady() {
        host = controller;
        // Announced before the batch starts, so the discover screen, which listens for SENDSTART,
        // hears it first.
        sendBroadcast(new Intent(ApContentsPickController.SENDSTART));
        TaskExecutor.execute(new SendBatchTask(this));
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            ((TransferManager) controller.getService(0)).removeResponse(this);
            controller.refresh();
        }
        super.onDestroy();
    }

    @Override
    public void onItemsAdded(Collection added) {
        for (Object each : added) {
            ProgressItem item = new ProgressItem((TransferItem) each);
            items.add(item);
            // Keyed by the id that onProgress and onResult look up; a repeated id replaces the
            // pending entry but adds a second row.
            pendingItems.put(item.task.getId(), item);
        }
        TaskExecutor.execute(new SendRefreshCallback(this));
    }

    @Override
    public void onStarted(TransferItem task, long total) {
    }

    @Override
    public void onProgress(TransferItem task, long completed, long total) {
        // Items removed or already ended are not found and get no update.
        ProgressItem item = (ProgressItem) pendingItems.get(task.getId());
        if (item != null) {
            item.transferred = completed;
            TaskExecutor.execute(new SendItemErrorCallback(this, item));
        }
    }

    /**
     * An item the user took off the list is already forgotten.
     */
    @Override
    public void onResult(TransferItem task, boolean result, MessageException error) {
        // remove makes the first result the only one counted; a later one for the same id finds
        // nothing.
        ProgressItem item = (ProgressItem) pendingItems.remove(task.getId());
        if (item == null) {
            return;
        }
        if (result) {
            // A success shows as fully sent whatever the last progress was, e.g. 900 of 1000
            // becomes 1000.
            item.transferred = item.total;
        } else {
            item.failed = true;
            item.errorMessage = getString(ResourceUtils.getResourceId(this, "string",
                    error != null && error.getCode() == 8 ? "anyshare_send_canceled" : "anyshare_progress_failed"));
        }
        TaskExecutor.execute(new SendItemCompleteCallback(this, item));
    }

    /**
     * A row's button: an item still being sent is cancelled and taken off the list.
     */
    @Override
    public void updateItem(ProgressItem item) {
        // An item no longer pending (done, failed or removed) ignores its button.
        if (pendingItems.containsKey(item.task.getId())) {
            // Queued in this order: the cancel, then the row's removal.
            TaskExecutor.execute(new SendProgressRunnable(this, item));
            TaskExecutor.execute(new SendItemRemoveCallback(this, item));
        }
    }

    @Override
    protected void onRightClick() {
        Bundle args = new Bundle();
        args.putString("msg", getString(ResourceUtils.getResourceId(this, "string", "anyshare_send_stop_confirm")));
        ConfirmDialog dialog = new SendStopListener(this);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), "stop");
    }

    /**
     * While items are still being sent, leaving asks first whether to stop them.
     */
    @Override
    protected void onReturnClick() {
        // Nothing left to send, so leaving needs no confirmation.
        if (pendingItems.isEmpty()) {
            finish();
        } else {
            onRightClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onReturnClick();
            // Back is consumed so it goes through the same confirmation as the title's return
            // button.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void sendBatch(SendProgressActivity activity, List batch, String userId, TransferManager manager) {
        // A copy is sent, so later changes to batch do not reach the manager.
        manager.sendList(new ArrayList(batch), userId);
    }

    /**
     * Cancels every item still being sent, and leaves.
     */
    public static void stopSending(SendProgressActivity activity) {
        // Iterating a ConcurrentHashMap view does not throw while onResult removes entries
        // meanwhile.
        for (Object item : activity.pendingItems.values()) {
            TaskExecutor.execute(new SendProgressRunnable(activity, (ProgressItem) item));
        }
        // finish follows right after the cancels are queued, not after they complete.
        activity.finish();
    }

    /**
     * The title's stop button shows while items are being sent.
     */
    public static void updateStatus(SendProgressActivity activity) {
        activity.getRightButton().setVisibility(activity.pendingItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public static void dispatchItemDone(SendProgressActivity activity, ProgressItem item) {
        activity.addItem(item);
    }

    public static void dispatchItemUpdate(SendProgressActivity activity, ProgressItem item) {
        activity.addItem(item);
    }

    public static void removeItemAt(SendProgressActivity activity, int index) {
        // remove(int) is by position; an index out of range throws IndexOutOfBoundsException.
        activity.items.remove(index);
        activity.updateProgress(index);
    }

    /**
     * The list scrolls to its end when it is next given its items.
     */
    public static void prepareRefresh(SendProgressActivity activity) {
        activity.setLoading(true);
    }

    public static void setItemsFor(SendProgressActivity activity, List list) {
        activity.addItems(list);
    }

    public static void setCompletedFor(SendProgressActivity activity, List list) {
        activity.addItems(list);
    }

    public static List getItems(SendProgressActivity activity) {
        return activity.items;
    }

    public static Map getPendingItems(SendProgressActivity activity) {
        return activity.pendingItems;
    }

    public static FinishListener getFinishListener(SendProgressActivity activity) {
        return activity.finishListener;
    }

    public static FinishListener getFinishTarget(SendProgressActivity activity) {
        return activity.finishListener;
    }

    /**
     * This and the two getters below return the same host, which is null until onServiceReady has
     * run.
     */
    public static HistoryController getTransferChannel(SendProgressActivity activity) {
        return activity.host;
    }

    public static HistoryController getTransferDispatcher(SendProgressActivity activity) {
        return activity.host;
    }

    public static HistoryController getTransferHost(SendProgressActivity activity) {
        return activity.host;
    }
}
