package com.lenovo.anyshare;

/**
 * Carries out one queued task.
 */
interface TaskHandler {

    /**
     * A failure is reported by throwing, not by a return value.
     */
    void dispatch(TransferTask task) throws MessageException;
}
