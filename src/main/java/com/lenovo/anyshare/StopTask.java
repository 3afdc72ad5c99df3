/*
 * Runnable that calls stop on its Worker when executed.
 */
package com.lenovo.anyshare;

class StopTask implements Runnable {
    final Worker worker;

    StopTask(Worker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        this.worker.stop();
    }
}
