/*
 * Click handler that opens HistoryActivity from the home fragment's activity and then logs a
 * HomeHistory analytics event.
 */
package com.lenovo.anyshare;

import android.content.Intent;
import android.view.View;

import com.lenovo.anyshare.history.HistoryActivity;

class OpenHistoryClickListener implements View.OnClickListener {

    final HomeFragment host;

    OpenHistoryClickListener(HomeFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(host.getActivity(), HistoryActivity.class);
        host.getActivity().startActivity(intent);
        Analytics.getInstance().onEvent(host.getActivity(), "HomeHistory");
    }
}
