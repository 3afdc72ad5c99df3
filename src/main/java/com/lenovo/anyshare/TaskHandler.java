package com.lenovo.anyshare;

/**
 * Carries out one queued task.
 */
interface TaskHandler {

    void dispatch(TransferItem2 task) throws MessageException;
}
