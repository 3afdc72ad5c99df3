/*
 * Sends media and folders to another device by announcing records over the message channel, then
 * tracks the downloads its own servlet serves; receive-side calls go to MessageManager. sendList
 * builds one record per media item or folder and files it in the registry under the receiver's id.
 * It then tells the state listeners and sends one contents_notify packet. Servlet callbacks find a
 * record from the client host and the URL's parameters, and item_ack packets find it from their
 * fields. finish removes the record from the registry and reports it only when that removal
 * returns it. open needs the channel's pipe to exist.
 */
package com.lenovo.anyshare;

import android.content.Context;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The transfer manager. It owns the channel (ChannelManager, with the web server and its
 * DownloadServlet) and the receiving side (MessageManager). To send, it announces records to the
 * receiver (contents_notify), which then downloads them; the servlet's reports and the
 * receiver's acknowledgements (item_ack) tell the state listeners how each goes.
 */
public class TransferManagerImpl implements TransferManager, MessageBox, PacketListener, DownloadListener {

    private static final String TAG = "TransferManager";

    final Context context;

    private final ChannelManager channels;

    private final MessageManager receiver;

    /**
     * Records sent and not yet ended, keyed by receiver device id; folders are stored as tasks,
     * media items as items looked up by content type and id.
     */
    private final TransferTaskRegistry sent = new TransferTaskRegistry();

    /**
     * Iteration runs over a snapshot, so adding or removing a listener during a callback does not
     * disturb a loop in progress.
     */
    private final List<StateListenerApi> stateListeners = new CopyOnWriteArrayList<StateListenerApi>();

    /**
     * The download servlet is registered as a channel filter here, so its start, progress and
     * complete events reach this object from construction on, before open is called.
     */
    public TransferManagerImpl(Context context) {
        this.context = context;
        channels = new ChannelManager(context);
        receiver = new MessageManager(context, channels);
        DownloadServlet servlet = new DownloadServlet(context, DownloadServlet.PATH);
        servlet.addListener(this);
        channels.addFilter(servlet);
    }

    public ChannelManager getChannelManager() {
        return channels;
    }

    public void setStatsListener(TransferStatsListener listener) {
        // The stats listener is handed straight to the receiving side.
        receiver.listener = listener;
    }

    /**
     * Takes the transfer messages of the channel's pipe: call it once the pipe is set, before the
     * channel connects.
     */
    @Override
    public void open() {
        MessagePipe pipe = channels.getChannel();
        // The item_ack handler is registered before this object listens, so incoming acks arrive
        // as ItemAckPacket for onPacket.
        pipe.registerHandler("item_ack", ItemAckPacket.class);
        pipe.addListener(this);
        receiver.open(pipe);
    }

    @Override
    public void addRequest(TransferListenerApi listener) {
        receiver.transferListeners.add(listener);
    }

    @Override
    public void removeRequest(TransferListenerApi listener) {
        receiver.transferListeners.remove(listener);
    }

    @Override
    public void addResponse(StateListenerApi listener) {
        stateListeners.add(listener);
    }

    @Override
    public void removeResponse(StateListenerApi listener) {
        stateListeners.remove(listener);
    }

    @Override
    public void sendFile(ContentContainer container, String receiverId) {
        sendList(Collections.singletonList(container), receiverId);
    }

    /**
     * Sends items and folders (FileItem); another container sends its items.
     */
    @Override
    public void sendList(List items, String receiverId) {
        // One session id is shared by every record made in this call.
        String session = UUID.randomUUID().toString();
        List<TransferItem> records = new ArrayList<TransferItem>();
        for (Object item : items) {
            // A FileItem becomes a single FileRecord; if building it throws JSONException, only
            // that folder is logged and skipped, and the rest are still announced.
            if (item instanceof FileItem) {
                try {
                    FileRecord folder = new FileRecord((FileItem) item, session, receiverId);
                    sent.addTask(receiverId, folder);
                    records.add(folder);
                } catch (JSONException e) {
                    Logger.warn(TAG, e);
                }
            } else {
                // A container expands to its items; any other object is cast to MediaItem.
                List<MediaItem> media = item instanceof ContentContainer ? ((ContentContainer) item).getItems()
                        : Collections.singletonList((MediaItem) item);
                for (MediaItem each : media) {
                    PhotoRecord record = new PhotoRecord(each, session, receiverId);
                    sent.addItems(receiverId, Collections.singletonList(record));
                    records.add(record);
                }
            }
        }
        // One packet carries every record of the call; an empty input still sends a packet with no
        // contents.
        ContentsNotifyPacket packet = new ContentsNotifyPacket();
        packet.addContents(records);
        packet.setTo(receiverId);
        // Listeners learn of the records before the packet goes out, so they already hold them
        // when the first download starts.
        for (StateListenerApi l : stateListeners) {
            l.onItemsAdded(records);
        }
        channels.getChannel().send(packet);
    }

    /**
     * No screen sends text, and the channel has no message for it.
     */
    @Override
    public void sendText(String receiverId) {
        throw new UnsupportedOperationException("text is not sent");
    }

    @Override
    public void sendTextTo(String text, String receiverId) {
        throw new UnsupportedOperationException("text is not sent");
    }

    /**
     * Stops sending an item: the receiver is told (a folder's files it may still fetch).
     */
    @Override
    public void cancelItem(String id, String deviceId) {
        // Unknown ids are ignored; only a PhotoRecord gets an ItemCommandMessage to the receiver,
        // while a folder record is only ended locally.
        TransferItem record = sent.findTask(deviceId, id);
        if (record == null) {
            return;
        }
        record.setCanceled(true);
        if (record instanceof PhotoRecord) {
            ItemCommandMessage command = new ItemCommandMessage();
            command.setItem((PhotoRecord) record);
            command.setTo(deviceId);
            channels.getChannel().send(command);
        }
        finish(record, false, new MessageException(8, "cancelled"));
    }

    @Override
    public void retrySend(ContentObject content, String target) {
        // A retry makes a new session and new records rather than reusing the old one.
        sendList(Collections.singletonList(content), target);
    }

    /**
     * Stops receiving: everything still to come is cancelled.
     */
    @Override
    public void stop() {
        receiver.stop();
    }

    /**
     * Stops receiving for good, once its owner ends: the downloads' thread ends too.
     */
    public void shutdown() {
        receiver.shutdown();
    }

    @Override
    public void retryReceive(ContentObject content) {
        receiver.retry(content);
    }

    @Override
    public void removeTask(String id) {
        receiver.cancel(id);
    }

    @Override
    public void clear() {
        receiver.received.clear();
    }

    @Override
    public void onPacket(MessagePacket packet) {
        if (packet instanceof ItemAckPacket) {
            ItemAckPacket ack = (ItemAckPacket) packet;
            // The ack is matched by sender id, content type and item id; only a record still open
            // is finished as a success.
            TransferItem record = sent.getItem(ack.getFrom(), ack.getContentType(), ack.getItemId());
            if (record != null) {
                finish(record, true, null);
            }
        }
    }

    @Override
    public void onStart(String clientId, String url, long total) {
        TransferItem record = findSent(clientId, url);
        // The null-status check lets only the first start of a record report, e.g. once for a
        // folder even though each of its files starts its own download; a folder reports its whole
        // size rather than one file's.
        if (record != null && record.getStatus() == null) {
            record.setStatus(TransferStatus.PROCESSING);
            long size = record instanceof FileRecord ? ((FileRecord) record).getTotalSize() : total;
            for (StateListenerApi l : stateListeners) {
                l.onStarted(record, size);
            }
        }
    }

    @Override
    public void onProgress(String clientId, String url, long total, long completed) {
        TransferItem record = findSent(clientId, url);
        if (record == null) {
            return;
        }
        // For a folder, progress counts the bytes of its finished files plus the current file,
        // against the folder total: with files of 100 and 50 bytes, the first done (sentBytes 100)
        // and the second at 20, listeners see 120 of 150. The lock covers parallel downloads
        // served on separate worker threads.
        if (record instanceof FileRecord) {
            FileRecord folder = (FileRecord) record;
            synchronized (folder) {
                completed += folder.sentBytes;
                total = folder.getTotalSize();
            }
        }
        for (StateListenerApi l : stateListeners) {
            l.onProgress(record, completed, total);
        }
    }

    @Override
    public void onComplete(String clientId, String url, long total, long completed) {
        TransferItem record = findSent(clientId, url);
        // A download that ended short (completed below total) leaves the record open.
        if (record == null || completed < total) {
            return;
        }
        if (record instanceof FileRecord) {
            FileRecord folder = (FileRecord) record;
            synchronized (folder) {
                // sentFiles rejects a repeated file id, so a file downloaded twice adds its bytes
                // only once.
                if (folder.sentFiles.add(query(url).get("metadataid"))) {
                    folder.sentBytes += total;
                }
                // The folder ends only when its count of distinct finished files reaches its item
                // count; with 3 files, the second completion still returns here.
                if (folder.sentFiles.size() < folder.getFileItem().getItems().size()) {
                    return;
                }
            }
        }
        finish(record, true, null);
    }

    /**
     * The record sent to the device at host that the download url asks for; a folder's for one
     * of its files. Thumbnails belong to none.
     */
    private TransferItem findSent(String host, String url) {
        // host is the downloading client's address; thumbnail requests match no record, so they
        // neither start nor end one.
        DeviceInfo user = TransferRepository.getUserByHost(host);
        Map<String, String> params = query(url);
        if (user == null || "thumbnail".equals(params.get("filetype"))) {
            return null;
        }
        String id = params.get("metadataid");
        ContentType type = ContentType.fromName(params.get("metadatatype"));
        TransferItem record = sent.getItem(user.id, type, id);
        // A folder's files are not registered by their own ids, so the device's FileRecords are
        // searched for one holding the file id; the first match wins.
        if (record == null && type == ContentType.FILE) {
            for (Object each : sent.getAllItems()) {
                if (each instanceof FileRecord && user.id.equals(((FileRecord) each).getDeviceId())) {
                    for (MediaItem file : ((FileRecord) each).getFileItem().getItems()) {
                        if (file.getId().equals(id)) {
                            return (TransferItem) each;
                        }
                    }
                }
            }
        }
        return record;
    }

    private static Map<String, String> query(String url) {
        try {
            // Only the parameters are used, so the request is built without a client host or
            // headers; an encoding failure gives an empty map.
            return new HttpRequest(null, url, null).getParams();
        } catch (UnsupportedEncodingException e) {
            return new HashMap<String, String>();
        }
    }

    /**
     * Ends a record sent once: its result goes to the state listeners.
     */
    private void finish(TransferItem record, boolean success, MessageException error) {
        // The record is removed with the same keys it was added under: task id for a folder,
        // content type and item id for a media item.
        TransferItem removed = record instanceof FileRecord ? sent.removeTask(record.getDeviceId(), record.getId())
                : sent.removeItem(record.getDeviceId(), record.getMediaItem().getContentType(), record.getMediaItem().getId());
        // A null removal means the record already ended (or was never registered), so nothing is
        // reported twice.
        if (removed == null) {
            return;
        }
        record.setStatus(success ? TransferStatus.COMPLETED : TransferStatus.ERROR);
        for (StateListenerApi l : stateListeners) {
            l.onResult(record, success, error);
        }
    }
}
