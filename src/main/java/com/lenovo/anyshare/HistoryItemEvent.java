/*
 * Kinds of change a HistoryItem reports to its observers.
 */
package com.lenovo.anyshare;

enum HistoryItemEvent {
    THUMBNAIL, PROGRESS, COMPLETE, ERROR
}
