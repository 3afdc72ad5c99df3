/*
 * Callback task whose onError only refreshes the fragment's user info and ignores its error
 * argument.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.history.HistoryFragment;

public class RefreshHistoryTask extends CallbackTask {

    final HistoryFragment fragment;

    public RefreshHistoryTask(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(Exception error) {
        HistoryFragment.refreshUserInfo(fragment);
    }
}
