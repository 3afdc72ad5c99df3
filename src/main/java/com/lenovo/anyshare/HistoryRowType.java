/*
 * Row kinds that tag a HistoryPlaceholderItem.
 */
package com.lenovo.anyshare;

public enum HistoryRowType {
    HISTORY_MORE,
    HISTORY_TIP,
    HISTORY_PADDING
}
