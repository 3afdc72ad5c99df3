/*
 * Checks that transfer records written to the history store survive a re-init of the store with
 * all their fields. It inserts 501 records and updates one, then re-initialises the store and
 * reads the records back through the list adapter. The adapter reads 500 rows plus a trailing
 * "more" row, and loading everything then shows the 501st record. Direct store queries check a
 * per-direction count and that newest-first order reverses the list.
 */
package com.lenovo.anyshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The history's rules: records come back after a restart with their direction, state, time,
 * peer and local path, an app's with its package and version; the list reads them 500 at a time
 * with a "more" row; a direction is counted and filtered apart, and newest first reverses the order.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {

    /**
     * Only i == 0 builds a received app record (package and version kept in its row). Every other
     * i builds a sent file record, so 501 inserts give one RECEIVE and 500 SEND records. The time
     * 1000 + i makes time order follow i.
     */
    private static TransferItem record(int i) {
        AttributeMap row = new AttributeMap();
        row.put("id", "f" + i);
        row.put("name", "f" + i);
        row.put("file_path", "/sdcard/f" + i);
        row.put("package_name", "com.example.f" + i);
        row.put("version_code", 7);
        PhotoRecord record = new PhotoRecord(i == 0 ? new AppContent(row) : new MediaItem(ContentType.FILE, row), "s", "d1");
        record.setSender("d1", "Mia");
        record.setDirection(i == 0 ? TransferDirection.RECEIVE : TransferDirection.SEND);
        record.setTime(1000 + i);
        return record;
    }

    @Test
    public void recordsComeBackAfterARestartInPagesOf500WithAMoreRow() {
        Context context = RuntimeEnvironment.getApplication();
        HistoryStore.init(context);
        for (int i = 0; i < 501; i++) {
            HistoryStore.getInstance().insert(record(i));
        }
        // The only RECEIVE record is f0, so the first row of this query is the record just built
        // for i == 0.
        TransferItem first = HistoryStore.getInstance().query(TransferDirection.RECEIVE, 0, 10, false).get(0);
        first.setStatus(TransferStatus.COMPLETED);
        HistoryStore.getInstance().update(first);

        // Re-initialising the store stands in for a restart, so everything asserted below must
        // come from what was stored, not from objects held in memory.
        HistoryStore.init(context);
        HistoryListAdapter adapter = new HistoryListAdapter(context, null);
        // There are 501 records but only 500 are loaded, and index 500 holds the placeholder row
        // rather than a record.
        assertEquals(500, adapter.loadRecent());
        assertTrue(adapter.getItem(500) instanceof HistoryPlaceholderItem);
        TransferItem back = adapter.getHistoryItem(0).getSource();
        // A different instance with the same field values shows the record was rebuilt from
        // storage, including the COMPLETED status written by update.
        assertTrue(back != first);
        assertEquals(TransferDirection.RECEIVE, back.getDirection());
        assertEquals(TransferStatus.COMPLETED, back.getStatus());
        assertEquals(1000, back.getTime());
        assertEquals("Mia", back.getSenderName());
        assertEquals("/sdcard/f0", back.getFilePath());
        assertEquals("com.example.f0", ((AppContent) back.getMediaItem()).getPackageName());
        assertEquals(7, ((AppContent) back.getMediaItem()).getVersionCode());

        // After loadAll, row 500 is record f500 instead of the placeholder.
        assertEquals(500, adapter.loadAll());
        assertEquals("f500", adapter.getHistoryItem(500).getTitle());
        assertEquals(500, HistoryStore.getInstance().getCount(TransferDirection.SEND));
        // Newest first, the second argument 1 skips f500 (time 1500), and the next two are f499
        // and f498.
        List<TransferItem> newest = HistoryStore.getInstance().query(TransferDirection.SEND, 1, 2, true);
        assertEquals("f499", newest.get(0).getMediaItem().getName());
        assertEquals("f498", newest.get(1).getMediaItem().getName());
    }
}
