package com.lenovo.anyshare;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lenovo.anyshare.history.ItemView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The history rows, oldest first, read from the store a page at a time: while more records are
 * stored, the last row is a "more" row, and showing it loads the next page.
 */
public class HistoryListAdapter extends BaseAdapter {

    final HistoryStore dataSource = HistoryStore.getInstance();

    final List<HistoryItem> items = new ArrayList<HistoryItem>();

    int loadedCount;

    boolean hasMore;

    /** The count loaded when the "more" row last asked for the next page. */
    private int requestedAt = -1;

    private final Context context;

    private final ItemStateListener listener;

    public HistoryListAdapter(Context context, ItemStateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Loads every page; returns the position of the last row.
     */
    public int loadAll() {
        loadRecent();
        // Ends only once a page load leaves hasMore false.
        while (hasMore) {
            new HistoryLoadTask(this).execute();
        }
        return items.size() - 1;
    }

    /**
     * Loads the first page anew; returns the position of its last row.
     */
    public int loadRecent() {
        items.clear();
        loadedCount = 0;
        hasMore = false;
        items.add(new HistoryPlaceholderItem(null, HistoryRowType.HISTORY_MORE));
        new HistoryLoadTask(this).execute();
        // Nothing loaded: this drops the lone "more" row, so an empty history shows no rows and
        // the method returns -1.
        if (loadedCount == 0) {
            items.clear();
        }
        return items.size() - 1;
    }

    public void addItem(HistoryItem item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void removeItem(HistoryItem item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        loadedCount = 0;
        hasMore = false;
        notifyDataSetChanged();
    }

    /**
     * The row of this record.
     */
    public HistoryItem findItem(TransferItem item) {
        for (HistoryItem each : items) {
            // Matched by record id, not identity, because the store may hand back a record as a
            // new object read from its JSON.
            if (each.getSource() != null && each.getSource().getId().equals(item.getId())) {
                return each;
            }
        }
        return null;
    }

    public HistoryItem getHistoryItem(int position) {
        return items.get(position);
    }

    /**
     * Rows of records made the same day.
     */
    public static boolean isSameGroup(HistoryItem a, HistoryItem b) {
        // Rows with no source record, such as the "more" row, never share a group, not even with
        // each other.
        if (a == null || b == null || a.getSource() == null || b.getSource() == null) {
            return false;
        }
        // A new format on each call, since SimpleDateFormat is not thread-safe. Days follow the
        // default time zone, so records at 23:59 and 00:01 fall in different groups.
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return day.format(a.getSource().getTime()).equals(day.format(b.getSource().getTime()));
    }

    /**
     * A row leaving the screen no longer follows its record.
     */
    public void recycleView(View view) {
        HistoryRow row = (HistoryRow) view;
        if (row.getShareItem() != null) {
            row.getShareItem().deleteObserver(row);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when rows before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemView row = convertView == null ? new ItemView(context) : (ItemView) convertView;
        if (convertView != null) {
            // A reused row first stops observing the item it showed; otherwise that item would
            // keep updating it.
            recycleView(row);
        }
        HistoryItem item = items.get(position);
        if (item instanceof HistoryPlaceholderItem) {
            row.showSecondaryView();
            row.setPosition(position);
            // getView runs again for the same row on every redraw; requestedAt lets each loaded
            // count ask for the next page only once.
            if (((HistoryPlaceholderItem) item).getKind() == HistoryRowType.HISTORY_MORE && requestedAt != loadedCount) {
                requestedAt = loadedCount;
                TaskExecutor.execute(new HistoryLoadTask(this));
            }
        } else {
            // infoArea is true only for received records.
            row.setState(item.getSource().getDirection() == TransferDirection.RECEIVE, false, listener);
            row.setPosition(position);
            row.setShareItem(item);
            // Undone by recycleView when the row is reused.
            item.addObserver(row);
        }
        return row;
    }
}
