/*
 * Builds a message pipe for a role: SERVER gives a MessageServer and CLIENT a MessageClient, each
 * built with the context and state listener.
 */
package com.lenovo.anyshare;

import android.content.Context;

public final class ChannelFactory {
    public static MessagePipe createChannel(ChannelRole type, Context context, StateListener p) {
        // Stays null for any role not handled below, so callers can get null back.
        MessageChannel tunnel = null;
        switch (type) {
            case SERVER:
                tunnel = new MessageServer(context, p);
                break;
            case CLIENT:
                tunnel = new MessageClient(context, p);
        }
        return tunnel;
    }
}
