package com.lenovo.anyshare;

import android.content.Context;

/**
 * The transfer manager. So far only its context is used here (PackageFirstComparator); the
 * transfer engine comes with the sending and receiving work.
 */
class TransferManager2 {

    final Context context;

    TransferManager2(Context context) {
        this.context = context;
    }
}
