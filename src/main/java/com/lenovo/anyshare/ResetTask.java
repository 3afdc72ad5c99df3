/*
 * Runnable that calls reset on its Worker when executed.
 */
package com.lenovo.anyshare;

class ResetTask implements Runnable {
    final Worker worker;

    ResetTask(Worker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        this.worker.reset();
    }
}
