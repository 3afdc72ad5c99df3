/*
 * Click handler that calls the home fragment's refresh method.
 */
package com.lenovo.anyshare;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

    final HomeFragment host;

    RefreshClickListener(HomeFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.refresh();
    }
}
