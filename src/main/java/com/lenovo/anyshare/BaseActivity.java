package com.lenovo.anyshare;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the module's screens: each binds the sharing service while it lives, and controller is
 * set (and onServiceReady called) once the service is there.
 */
public abstract class BaseActivity extends FragmentActivity {

    protected HistoryController controller;

    private final HistoryClient client = new HistoryClient() {
        @Override
        protected void onServiceReady(HistoryController ready) {
            // The service can answer after the screen is destroyed; the controller is then dropped
            // and onServiceReady is not called.
            if (!isDestroyed()) {
                BaseActivity.this.controller = ready;
                BaseActivity.this.onServiceReady();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        client.connect(this);
    }

    @Override
    protected void onDestroy() {
        // The controller is cleared before disconnecting, so it reads null once the screen is
        // destroyed.
        controller = null;
        ServiceManager.disconnect(this);
        super.onDestroy();
    }

    /**
     * This does nothing unless a subclass overrides it.
     */
    public void onServiceReady() {
    }

    public void onRefresh() {
    }
}
