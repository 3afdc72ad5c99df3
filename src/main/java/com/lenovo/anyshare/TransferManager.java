package com.lenovo.anyshare;

import java.util.List;

/**
 * Registers request and response listeners and sends files, text or lists to a named receiver.
 */
public abstract interface TransferManager extends ChannelBaseEvent {
    public abstract void open();

    public abstract void addRequest(TransferListenerApi href);

    public abstract void addResponse(StateListenerApi hrefState);

    public abstract void sendFile(ContentContainer contentContainer, String clientReceiverName);

    public abstract void sendText(String clientReceiverName);

    public abstract void sendTextTo(String contentView, String string2);

    public abstract void sendList(List list, String string2);

    public abstract void removeRequest(TransferListenerApi href);

    public abstract void removeResponse(StateListenerApi hrefState);

    public abstract void cancelItem(String id, String deviceId);

    public abstract void retrySend(ContentObject content, String target);

    public abstract void stop();

    /**
     * Receives again what a sender offered before, while it is still let in.
     */
    public abstract void retryReceive(ContentObject content);

    /**
     * Stops receiving the record with this id.
     */
    public abstract void removeTask(String id);

    /**
     * Forgets the records it keeps once they are done.
     */
    public abstract void clear();
}
