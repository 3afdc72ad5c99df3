package com.lenovo.anyshare.apexpress;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.lenovo.anyshare.ApActivityHost;
import com.lenovo.anyshare.ApContentsPickController;
import com.lenovo.anyshare.ApDiscoverListener;
import com.lenovo.anyshare.ApDiscoverRetryCallback;
import com.lenovo.anyshare.ApSendController;
import com.lenovo.anyshare.FileItem;
import com.lenovo.anyshare.ItemEncoder;
import com.lenovo.anyshare.MediaItem;
import com.lenovo.anyshare.ResourceUtils;
import com.lenovo.anyshare.TaskExecutor;
import com.lenovo.anyshare.TitleBarActivity;

import java.util.List;

/**
 * Finds the receivers around and connects to the one tapped (or the one whose tone is heard),
 * then hands the picked items (extra "select_items") to the send screen.
 */
public class ApDiscoverActivity extends TitleBarActivity {

    public ApDiscoverFragment discoverFragment;

    /**
     * A raw list that may mix MediaItem, FileItem and other items.
     */
    private List selectedItems;

    /**
     * Registered in onCreate and unregistered in onDestroy; the two must stay paired, or
     * unregisterReceiver throws.
     */
    private final BroadcastReceiver sendStartReceiver = new ApActivityHost(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResourceId(this, "layout", "anyshare_activity_discover"));
        setTitleRes(ResourceUtils.getResourceId(this, "string", "anyshare_discover_title"));
        getRightButton().setVisibility(View.GONE);
        selectedItems = ItemEncoder.decode(getIntent().getStringExtra("select_items"));
        discoverFragment = new ApDiscoverFragment();
        // The controller sends the selection to whichever receiver the fragment reports.
        discoverFragment.setDiscoverCallback(new ApSendController(this, selectedItems).getStarter());
        getSupportFragmentManager().beginTransaction()
                .replace(ResourceUtils.getResourceId(this, "id", "discover_content"), discoverFragment).commit();
        registerReceiver(sendStartReceiver, new IntentFilter(ApContentsPickController.SENDSTART));
        // Without a selection no size is summed and no retry callback starts.
        if (selectedItems != null) {
            long size = 0;
            for (Object item : selectedItems) {
                // Items of any other kind add 0, e.g. sizes 3 and 1 plus an unknown item give 4.
                size += item instanceof MediaItem ? ((MediaItem) item).getSize()
                        : item instanceof FileItem ? ((FileItem) item).getSize() : 0;
            }
            TaskExecutor.execute(new ApDiscoverRetryCallback(this, selectedItems.size(), size));
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(sendStartReceiver);
        super.onDestroy();
    }

    /**
     * The selection this screen is to send; null when the extra held none.
     */
    public static List getDiscoverState(ApDiscoverActivity activity) {
        return activity.selectedItems;
    }

    /**
     * Selections come from this app's pick screen only: no other app's share reaches this screen.
     */
    public static boolean isThirdParty() {
        return false;
    }

    /**
     * Leaving without sending: the device stops looking and drops what it joined.
     */
    public static void onDiscoverFinished(ApDiscoverActivity activity) {
        // Skipped while controller is null; finish still runs.
        if (activity.controller != null) {
            activity.controller.refresh();
        }
        activity.finish();
    }

    @Override
    public void onBackPressed() {
        // Leaving goes through this task rather than finishing at once.
        TaskExecutor.execute(new ApDiscoverListener(this));
    }

    @Override
    protected void onReturnClick() {
        onBackPressed();
    }

    @Override
    protected void onRightClick() {
    }
}
