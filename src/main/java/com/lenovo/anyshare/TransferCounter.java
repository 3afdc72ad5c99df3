/*
 * Holds a total and a transferred count for one FileDownloadTask; nothing here updates them.
 */
package com.lenovo.anyshare;

class TransferCounter {

    final FileDownloadTask owner;
    long total;
    long transferred;

    TransferCounter(FileDownloadTask filedownloadtask) {
        owner = filedownloadtask;
        
    }
}
