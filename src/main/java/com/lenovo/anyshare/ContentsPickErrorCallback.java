/*
 * Task whose onError refreshes the content-pick activity held by its ApContentsPickController.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.apexpress.ApContentsPickActivity;

class ContentsPickErrorCallback extends CallbackTask {

    final ApContentsPickController owner;

    ContentsPickErrorCallback(ApContentsPickController owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Exception e) {
        ApContentsPickActivity.refresh(owner.activity);
    }
}
