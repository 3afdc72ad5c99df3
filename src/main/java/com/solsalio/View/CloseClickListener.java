/*
 * Finishes the landing web view activity it was built with on any click, whichever view was
 * pressed.
 */
package com.solsalio.View;

import android.view.View;

/**
 * Click to close this activity directly.
 */
class CloseClickListener implements View.OnClickListener {
    final LandingWebViewActivity activity;
    CloseClickListener(LandingWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {
        activity.finish();
    }
}
