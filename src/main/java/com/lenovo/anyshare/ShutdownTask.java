/*
 * Runnable that shuts the Scheduler down and then calls release, which runs even if shutdown
 * throws.
 */
package com.lenovo.anyshare;

class ShutdownTask implements Runnable {
    final Scheduler scheduler;

    ShutdownTask(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        try {
            this.scheduler.shutdown();
        } finally {
            this.scheduler.release();
        }
    }
}
