package com.lenovo.anyshare;

/**
 * Callbacks from history rows back to their owner.
 */
public interface ItemStateListener {
    public void onItemPressed(HistoryItemView2 item);
    public void onItemChecked(HistoryItemView2 item, boolean checked);
    public void attachService();
}
