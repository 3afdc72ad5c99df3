package com.lenovo.anyshare;

import android.content.Context;

/**
 * A screen's hold on the service controller: once connect has bound the service, the controller
 * is set and the client hears of it on the main thread, after what runs there now.
 */
public abstract class HistoryClient {

    HistoryController controller;

    public void connect(Context context) {
        ServiceManager.connect(context, new ServiceConnectCallback(this));
    }

    void onControllerReady() {
        // Posted, not called directly, so onServiceReady runs after the current main-thread work.
        TaskExecutor.execute(new ErrorCallback(this));
    }

    /**
     * Reached from ErrorCallback. It passes the controller as it stands at that moment, which is
     * null if nothing has set it yet.
     */
    static void access$1600(HistoryClient client) {
        client.onServiceReady(client.controller);
    }

    protected abstract void onServiceReady(HistoryController controller);
}
