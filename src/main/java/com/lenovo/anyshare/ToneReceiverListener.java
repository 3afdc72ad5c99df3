/*
 * Bridges the tone detector to its NetworkManager, handing each decoded code to matchAndConnect
 * while the manager's role is CLIENT.
 */
package com.lenovo.anyshare;

class ToneReceiverListener implements ResultListener {
    private static final String TAG = "NetworkManager";

    final NetworkManager owner;

    ToneReceiverListener(NetworkManager networkManager) {
        owner = networkManager;
    }

    @Override
    public void onToneDecoded(String result) {
        // A null result fails the precondition.
        Preconditions.checkNotNull(result);
        Logger.d(TAG, "ToneReceiverListener: onResult(%s)", result);
        if (owner.getRole() == NetworkRole.CLIENT) {
            // Skips codes of a device already connected in tone mode, so repeated detections don't
            // reconnect. Otherwise targetName must be set before matchAndConnect reads it.
            if (owner.isConnectingByTone(result)) {
                // already connecting to this device by tone
            } else {
                owner.targetName = result;
                owner.matchAndConnect();
            }
        } else {
            // ignoring
        }
    }
}
