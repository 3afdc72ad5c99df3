/*
 * Callbacks passed to HistoryRow.setState for row presses, check changes and attaching the
 * service.
 */
package com.lenovo.anyshare;

public interface ItemStateListener {
    public void onItemPressed(HistoryRow item);
    public void onItemChecked(HistoryRow item, boolean checked);
    public void attachService();
}
