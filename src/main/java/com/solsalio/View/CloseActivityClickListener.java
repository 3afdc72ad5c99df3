/*
 * On click, finishes the AdContainer's context as an Activity; any other kind of context makes the
 * cast throw.
 */
package com.solsalio.View;

import android.app.Activity;
import android.view.View;

/**
 * 关闭Activity
 */
class CloseActivityClickListener implements View.OnClickListener {

    final AdContainer adManager;

    CloseActivityClickListener(AdContainer adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onClick(View v) {
        ((Activity) adManager.context).finish();

    }

}
