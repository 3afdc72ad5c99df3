/*
 * Service connection that publishes the bound service into ServiceManager's static field and
 * clears that field on disconnect.
 */
package com.lenovo.anyshare;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class UiServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
        Logger.log("UI.ServiceFactory", "onServiceConnected()");
        // The binder must be a LocalBinder, or the cast throws. The service is stored before
        // notifyConnected so that notified code can already read it.
        ServiceManager.service = ((LocalBinder) paramIBinder).getService();
        ServiceManager.notifyConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName paramComponentName) {
        Logger.log("UI.ServiceFactory", "onServiceDisconnected()");
        ServiceManager.service = null;
    }
}
