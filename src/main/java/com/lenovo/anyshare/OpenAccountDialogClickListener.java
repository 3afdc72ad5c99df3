/*
 * Click handler on the home screen that opens AccountDialogActivity, where
 * AccountDialogClickListener saves the nickname and avatar choice.
 */
package com.lenovo.anyshare;

import android.content.Intent;
import android.view.View;

import com.lenovo.anyshare.activity.AccountDialogActivity;

class OpenAccountDialogClickListener implements View.OnClickListener {

    final HomeFragment host;

    OpenAccountDialogClickListener(HomeFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(host.getActivity(), AccountDialogActivity.class);
        host.getActivity().startActivity(intent);
    }
}
