package com.lenovo.anyshare;

/**
 * Whatever a screen hands the service controller to keep for it (HistoryController.setDelegate).
 */
public interface ControllerDelegate {
}
