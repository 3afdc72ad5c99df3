package com.lenovo.anyshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lenovo.anyshare.content.base.CContentView;

/**
 * Reloads a content tab on the broadcasts it is registered for (storage mounted or removed,
 * packages added or removed).
 */
public class MediaReceiver extends BroadcastReceiver {

    final CContentView view;

    public MediaReceiver(CContentView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast reloads the whole tab. The intent's action and data are not read.
        view.reload();
    }
}
