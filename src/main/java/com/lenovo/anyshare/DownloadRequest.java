package com.lenovo.anyshare;

import java.io.File;

/**
 * A download of a record from its sender: the item's file, or its thumbnail, or a folder's files
 * into a folder.
 */
class DownloadRequest extends TransferTask {

    private final TransferItem item;

    private final boolean thumbnail;

    private final File file;

    /**
     * Null until setAddress.
     */
    private String address;

    DownloadRequest(TransferItem item, boolean thumbnail, File file) {
        // The thumbnail download gets its own task id, e.g. "42" and "42/thumbnail", so both can
        // be queued for one item.
        super(item.getId() + (thumbnail ? "/thumbnail" : ""));
        this.item = item;
        this.thumbnail = thumbnail;
        this.file = file;
    }

    TransferItem getItem() {
        return item;
    }

    boolean isThumbnail() {
        return thumbnail;
    }

    File getFile() {
        return file;
    }

    String getAddress() {
        return address;
    }

    void setAddress(String address) {
        this.address = address;
    }
}
