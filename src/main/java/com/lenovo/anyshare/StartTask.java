/*
 * Runnable that calls start on its Worker when executed.
 */
package com.lenovo.anyshare;

class StartTask implements Runnable {
    final Worker worker;

    StartTask(Worker worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        this.worker.start();
    }
}
