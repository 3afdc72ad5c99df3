package com.lenovo.anyshare;

/**
 * A record the service controller hands out by index (HistoryController.getRecord); record 0 is
 * the transfer manager.
 */
public interface MessageBox {
}
