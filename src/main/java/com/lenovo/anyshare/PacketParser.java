/*
 * Rebuilds a packet header from raw bytes: byte 0 must be version 1, byte 1 selects ControlPacket
 * (0) or DataPacket (1), any other value throws IOException, and the length is read from offset 2.
 * The payload is left unset.
 */
package com.lenovo.anyshare;

import java.io.IOException;

public final class PacketParser {
    public static Packet parse(byte[] bytes) throws IOException {
        Packet packet;
        if (bytes[0] != 1) {
            throw new IOException(String.format("Invalid network request!", new Object[0]));
        }
        switch (bytes[1]) {
            case 0:
                packet = new ControlPacket();
                break;
            case 1:
                packet = new DataPacket();
                break;
            default:
                throw new IOException("unknown packet type: " + bytes[1]);
        }
        packet.length = AppUtils.bytesToInt(bytes, 2);
        return packet;
    }
}
