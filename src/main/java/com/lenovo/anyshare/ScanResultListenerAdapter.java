/*
 * Listener base with empty scan, scan-finished and client-status handlers, leaving server status
 * to subclasses.
 */
package com.lenovo.anyshare;

import java.util.List;

public abstract class ScanResultListenerAdapter implements NetworkListener {

    @Override
    public void onScanFinished() {
    }

    /** @param results List&lt;Device&gt; */
    @Override
    public void onScanResult(List/*<Device>*/ results) {
    }

    @Override
    public void onClientStatus(boolean connected) {
    }
}
