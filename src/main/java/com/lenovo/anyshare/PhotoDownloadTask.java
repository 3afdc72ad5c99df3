/*
 * Checks cancellation, then free space for full items only, before fetching the item's raw file or
 * thumbnail from byte 0 over the item's full size into the request's file.
 */
package com.lenovo.anyshare;

/**
 * Downloads one item, or its thumbnail, into the request's file.
 */
class PhotoDownloadTask extends DownloadTask {

    PhotoDownloadTask(DownloadExecutor executor) {
        super(executor);
    }

    @Override
    void execute(DownloadRequest request) throws MessageException {
        MediaItem item = request.getItem().getMediaItem();
        if (request.getItem().isCanceled()) {
            throw new MessageException(8, "cancelled");
        }
        // Thumbnails skip this space check, which is measured against the full item size.
        if (!request.isThumbnail() && !StorageDirs.hasFreeSpace(item.getSize())) {
            throw new MessageException(7, "no room for " + item.getSize() + " bytes");
        }
        fetch(request, item.getContentType(), item.getId(), request.isThumbnail() ? "thumbnail" : "raw",
                request.getFile(), 0, item.getSize());
    }
}
