package com.lenovo.anyshare;

import java.util.List;

public interface NetworkListener {
    /** List&lt;Device&gt; */
    void onScanResult(List/*<Device>*/ devices);

    void onScanFinished();

    /**
     * server status
     * @param running is running
     */
    void onServerStatus(boolean running);

    void onClientStatus(boolean connected);
}
