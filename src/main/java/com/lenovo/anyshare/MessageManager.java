package com.lenovo.anyshare;

import android.content.Context;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The receiving side of transfers. It takes the records a device let in announces
 * (contents_notify) and cancels (content_item), downloads each from the sender into the receive
 * storage (StorageDirs), an item's thumbnail first where it has one, and tells the transfer
 * listeners how each goes.
 */
class MessageManager implements PacketListener {

    private static final String TAG = "MessageManager";

    final Context context;

    final ChannelManager connection;

    final TransferTaskRegistry taskRegistry = new TransferTaskRegistry();

    TransferStatsListener listener;

    final List<TransferListenerApi> transferListeners = new CopyOnWriteArrayList<TransferListenerApi>();

    /** What each record announced carried, for receiving it again. */
    final Map<ContentObject, TransferItem> received = new ConcurrentHashMap<ContentObject, TransferItem>();

    private final DownloadScheduler scheduler = new DownloadScheduler();

    MessageManager(Context context, ChannelManager connection) {
        this.context = context;
        this.connection = connection;
        // The task listener is set before start, so no finished task goes unreported.
        scheduler.setTaskListener(new DownloadTaskHandler(this));
        scheduler.start();
    }

    void open(MessagePipe pipe) {
        pipe.registerHandler("contents_notify", ContentsNotifyPacket.class);
        pipe.registerHandler("content_item", ItemCommandMessage.class);
        pipe.addListener(this);
    }

    @Override
    public void onPacket(MessagePacket packet) {
        DeviceInfo sender = TransferRepository.getUser(packet.getFrom());
        // Contents are taken only from a known, active user. A command does something only when it
        // cancels a record still registered for that sender.
        if (packet instanceof ContentsNotifyPacket && sender != null && sender.active) {
            receive(((ContentsNotifyPacket) packet).getContents());
        } else if (packet instanceof ItemCommandMessage) {
            PhotoRecord command = ((ItemCommandMessage) packet).getItem();
            TransferItem record = command == null ? null : taskRegistry.findTask(packet.getFrom(), command.getId());
            if (record != null && command.isCanceled()) {
                record.setCanceled(true);
            }
        }
    }

    private void receive(List records) {
        // Listeners hear of the records before any download is queued.
        for (TransferListenerApi l : transferListeners) {
            l.onItemsAdded(records);
        }
        for (Object each : records) {
            TransferItem record = (TransferItem) each;
            received.put(record.getContent(), record);
            // A folder is one record and one download, into a folder named after it through
            // safeName.
            if (record instanceof FileRecord) {
                taskRegistry.addTask(record.getDeviceId(), (FileRecord) record);
                File folder = StorageDirs.getDirForType(ContentType.FILE,
                        FileDownloadTask.safeName(((FileRecord) record).getFileItem().getName()));
                scheduler.addTask(new DownloadRequest(record, false, folder));
            } else {
                MediaItem item = record.getMediaItem();
                taskRegistry.addItems(record.getDeviceId(), Collections.singletonList(record));
                if (item.hasThumbnail()) {
                    // The thumbnail is cached as thumbnails/<last segment of the record id>.png in
                    // the app cache, so an id "a/b/123" gives 123.png. It is queued before the
                    // item itself.
                    File thumbnail = new File(new File(context.getCacheDir(), "thumbnails"), new File(record.getId()).getName() + ".png");
                    scheduler.addTask(new DownloadRequest(record, true, thumbnail));
                }
                // target may already mark the item as received and point it at the existing file.
                scheduler.addTask(new DownloadRequest(record, false, target(item)));
            }
        }
    }

    /**
     * An item goes into its type's folder under its own name. One there already with its name
     * and size counts as received; another file of that name stays, and the item takes a new name.
     */
    private static File target(MediaItem item) {
        File dir = StorageDirs.getDirForType(item.getContentType(), null);
        // Only the last segment of the sent name is used, so "a/../x.jpg" becomes "x.jpg" inside
        // the type's folder.
        String name = new File(item.getFileName()).getName();
        File file = new File(dir, name);
        // Only the size is compared. An existing photo.jpg of 1000 bytes counts as received for a
        // 1000-byte item; for a 2000-byte item, a new unique name is chosen.
        if (file.exists() && file.length() == item.getSize()) {
            item.setReceived(true);
            item.setFilePath(file.getAbsolutePath());
        } else if (file.exists()) {
            file = new File(FileUtils.getUniqueFileName(dir.getAbsolutePath(), name));
        }
        return file;
    }

    /**
     * Cancels everything still to be received.
     */
    void stop() {
        // This only marks records cancelled. The download thread keeps running.
        for (Object record : taskRegistry.getAllItems()) {
            ((TransferItem) record).setCanceled(true);
        }
    }

    /**
     * Cancels everything still to be received and ends the downloads' thread, for good.
     */
    void shutdown() {
        stop();
        // After this, the downloads' thread is gone, so receive and retry must not be called
        // again.
        scheduler.shutdown2();
    }

    /**
     * Receives a record again, unless it is still on its way or its sender is gone.
     */
    void retry(ContentObject content) {
        TransferItem record = received.get(content);
        DeviceInfo sender = record == null ? null : TransferRepository.getUser(record.getDeviceId());
        // A record still registered for its sender is on its way, so it is not queued twice.
        if (sender != null && sender.active && !taskRegistry.containsTask(record.getDeviceId(), record.getId())) {
            record.setCanceled(false);
            // Clearing the cancel flag and status lets the record go through receive as new.
            // Listeners are told of it again.
            record.setStatus(null);
            receive(Collections.singletonList(record));
        }
    }

    void cancel(String id) {
        // The id is matched across all senders.
        for (Object record : taskRegistry.getAllItems()) {
            if (((TransferItem) record).getId().equals(id)) {
                ((TransferItem) record).setCanceled(true);
            }
        }
    }

    void onTaskFinished(TransferItem item, boolean success, MessageException error, boolean thumbnail) {
        for (TransferListenerApi l : transferListeners) {
            l.onResult(item, success, error, thumbnail);
        }
    }

    void notifyTaskProgress(TransferItem item, long total, long completed) {
        for (TransferListenerApi l : transferListeners) {
            // The argument order differs: listeners get completed before total.
            l.onProgress(item, completed, total);
        }
    }

    void notifyTaskFailed(TransferItem item, int code) {
        // A failure is only logged here. Listeners learn results through onTaskFinished.
        Logger.warn(TAG, "receiving " + item + " failed with code " + code);
    }
}
