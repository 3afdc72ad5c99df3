/*
 * Timer task that logs, then tells the given ShareService to stop its access point when the timer
 * fires.
 */
package com.lenovo.anyshare;

import com.lenovo.anyshare.service.ShareService;

import java.util.TimerTask;

public class ApStopTask extends TimerTask {
    final ShareService service;
    
    public ApStopTask(ShareService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Logger.v("UI.ShareService", "TimeTask.run(): stop ap");
        service.stopAp();
    }
}
