package com.lenovo.anyshare;

import java.io.File;

/**
 * Downloads a folder's files, one after another, into the request's folder; progress counts over
 * them all.
 */
class FileDownloadTask extends DownloadTask {

    FileDownloadTask(DownloadExecutor executor) {
        super(executor);
    }

    @Override
    void execute(DownloadRequest request) throws MessageException {
        FileRecord record = (FileRecord) request.getItem();
        TransferCounter counter = new TransferCounter(this);
        // Summed from the files before any byte moves, so the space check covers the whole folder.
        counter.total = record.getTotalSize();
        if (record.isCanceled()) {
            // A record cancelled before the start fails with code 8 and fetches nothing.
            throw new MessageException(8, "cancelled");
        }
        if (!StorageDirs.hasFreeSpace(counter.total)) {
            throw new MessageException(7, "no room for " + counter.total + " bytes");
        }
        // Each file goes under the request's folder by its relative name.
        for (MediaItem file : record.getFileItem().getItems()) {
            fetch(request, ContentType.FILE, file.getId(), "raw", new File(request.getFile(), safeName(file.getName())),
                    counter.transferred, counter.total);
            // Offset for the next file: files of 100 and 50 bytes are fetched with offsets 0 and
            // 100.
            counter.transferred += file.getSize();
        }
    }

    /**
     * A name keeps its sub-folders (e.g. "days/b.txt"); a ".." part, which would climb out of the
     * request's folder, becomes "_..".
     */
    static String safeName(String name) {
        // e.g. "../x" gives "_../x" and "a/../b" gives "a/_../b"; "a..b" and "..." stay as they
        // are.
        return name.replaceAll("(^|/)\\.\\.(?=/|$)", "$1_..");
    }
}
