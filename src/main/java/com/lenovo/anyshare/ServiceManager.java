package com.lenovo.anyshare;

import android.content.Context;
import android.content.Intent;

import com.lenovo.anyshare.service.ShareService;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the screens to the sharing service: the service stays bound while any screen holds it,
 * and each connect's callback runs on the main thread once the service is there.
 */
public final class ServiceManager {

    static ShareService service;

    private static final List<ActionCallback> pending = new ArrayList<ActionCallback>();

    private static final UiServiceConnection connection = new UiServiceConnection();

    private static Context bound;

    private static int clients;

    private ServiceManager() {
    }

    public static void connect(Context context, ActionCallback callback) {
        // Each connect() has to be matched by one disconnect(), or the service stays bound.
        clients++;
        if (service != null) {
            // Once the service is there, the callback runs at once, on the caller's thread.
            callback.execute();
            return;
        }
        pending.add(callback);
        if (bound == null) {
            // Binding uses the application context, so the binding outlives the screen that made
            // it; only the first pending connect binds.
            bound = context.getApplicationContext();
            bound.bindService(new Intent(bound, ShareService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Unbinds once the last screen lets go.
     */
    public static void disconnect(Context context) {
        // Extra disconnect() calls while clients is 0 do nothing.
        if (clients > 0 && --clients == 0 && bound != null) {
            bound.unbindService(connection);
            bound = null;
            service = null;
            // Callbacks still waiting when the last screen leaves are dropped and never run.
            pending.clear();
        }
    }

    public static HistoryController getController() {
        // Null while the service is not bound.
        return service;
    }

    static void notifyConnected() {
        // Working on a copy lets a callback call connect() while the list is being gone through.
        List<ActionCallback> callbacks = new ArrayList<ActionCallback>(pending);
        pending.clear();
        for (ActionCallback callback : callbacks) {
            callback.execute();
        }
    }
}
