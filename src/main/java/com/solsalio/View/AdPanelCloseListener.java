/*
 * Finishes the activity behind the banner panel's context on click; that context must be an
 * Activity for the cast.
 */
package com.solsalio.View;

import android.app.Activity;
import android.view.View;

class AdPanelCloseListener implements View.OnClickListener {
    final AdBannerPanel owner;

    AdPanelCloseListener(AdBannerPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ((Activity) this.owner.context).finish();
    }
}
