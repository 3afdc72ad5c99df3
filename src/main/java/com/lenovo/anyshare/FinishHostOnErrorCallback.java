/*
 * Task whose onError finishes the activity held by its ApActivityHost owner.
 */
package com.lenovo.anyshare;

class FinishHostOnErrorCallback extends CallbackTask {

    final ApActivityHost owner;

    FinishHostOnErrorCallback(ApActivityHost owner) {
        this.owner = owner;
    }

    @Override
    public void onError(Exception e) {
        owner.activity.finish();
    }
}
