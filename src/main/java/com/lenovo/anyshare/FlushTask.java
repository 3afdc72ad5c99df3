/*
 * Runnable that calls flush on the Scheduler it was built with.
 */
package com.lenovo.anyshare;

class FlushTask implements Runnable {
    final Scheduler scheduler;

    FlushTask(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        this.scheduler.flush();
    }
}
