/*
 * On each broadcast it receives, stores the delivered context in ConnectivityState, asks
 * ConnectivityState to refresh, then logs the stored context at debug level.
 */
package com.lenovo.anyshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ConnectivityState.updateContext(context);
        ConnectivityState.refresh();
        Logger.debug("Connectivity", ">>>>> context " + ConnectivityState.context);
    }
}
