/*
 * Task whose onError finishes the activity held by its ApContentsPickController owner.
 */
package com.lenovo.anyshare;

class FinishParentOnErrorCallback extends CallbackTask {

    final ApContentsPickController owner;

    FinishParentOnErrorCallback(ApContentsPickController owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Exception e) {
        owner.activity.finish();
    }
}
