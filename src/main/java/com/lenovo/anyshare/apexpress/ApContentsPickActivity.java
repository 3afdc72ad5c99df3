/*
 * Lets the user pick content to send and then opens the discovery screen with the picks. A
 * broadcast receiver built around this activity listens for send-start and send-finish intents
 * from onCreate until onDestroy. When the service is ready, the stored sound preference is pushed
 * to the controller unless the screen was opened to send more. openDiscoverPage flattens the
 * selection into an encoded string that ApDiscoverActivity receives as the "select_items" extra.
 */
package com.lenovo.anyshare.apexpress;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.lenovo.anyshare.ApContentsPickController;
import com.lenovo.anyshare.AvatarProvider;
import com.lenovo.anyshare.BaseContentsPickActivity;
import com.lenovo.anyshare.ContentContainer;
import com.lenovo.anyshare.ContentObject;
import com.lenovo.anyshare.FileItem;
import com.lenovo.anyshare.ItemEncoder;
import com.lenovo.anyshare.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class ApContentsPickActivity extends BaseContentsPickActivity {

    /**
     * Registered in onCreate and unregistered in onDestroy, so the pair is balanced over the
     * activity's life.
     */
    private BroadcastReceiver sendStatusReceiver = new ApContentsPickController(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter f = new IntentFilter();
        f.addAction("com.lenovo.anyshare.intent.SENDSTART");
        f.addAction("com.lenovo.anyshare.intent.SENDFINISH");
        this.registerReceiver(sendStatusReceiver, f);

    }

    @Override
    public void finishPick() {
        this.finish();
    }

    @Override
    public void onServiceReady() {
        // Screens opened with "isSendMore" true leave the controller's sound setting untouched; a
        // null controller is also skipped.
        boolean isSendMore = getIntent().getBooleanExtra("isSendMore", false);
        if (isSendMore) {
            return;
        }
        if (controller == null)
            return;
        boolean mode = AvatarProvider.isSoundEnabled(this);
        controller.setSoundEnabled(mode);
    }

    @Override
    protected void onDestroy() {
        // Releases the controller before the receiver is unregistered; the null check covers the
        // case where no controller was set.
        if (controller != null) {
            controller.release();
        }
        this.unregisterReceiver(sendStatusReceiver);
        super.onDestroy();
    }

    @Override
    public void openDiscoverPage() {
        Intent itCheckStatus = new Intent(this, ApDiscoverActivity.class);
        List<ContentObject> list = new ArrayList<ContentObject>();
        // Keeps media, file and container items in selection order and drops any other type.
        // list.contains uses equals, so selecting the same item twice sends it once.
        for (int i = 0; i < getSelectedItems().size(); i++) {
            ContentObject item = (ContentObject) getSelectedItems().get(i);
            if (item instanceof MediaItem) {
                if (!list.contains(item)) {
                    list.add(item);
                }
            } else if (item instanceof FileItem) {
                if (!list.contains(item)) {
                    list.add(item);
                }
            } else if (item instanceof ContentContainer) {
                ContentContainer cc = (ContentContainer) item;
                if (!list.contains(cc)) {
                    list.add(cc);
                }
            }
        }
        String ids = ItemEncoder.encode(list);
        itCheckStatus.putExtra("select_items", ids);
        this.startActivity(itCheckStatus);
    }

    public static void refresh(ApContentsPickActivity akt) {
        akt.refreshContent();
    }
}
