/*
 * Packet with type byte 1 whose payload is a JSON string encoded as UTF-8, with length counting
 * the payload's bytes.
 */
package com.lenovo.anyshare;

import java.nio.charset.StandardCharsets;

/**
 * A frame of type 1: a message as UTF-8 JSON.
 */
public class DataPacket extends Packet {

    public DataPacket() {
        super((byte) 1);
    }

    public DataPacket(String json) {
        this();
        payload = json.getBytes(StandardCharsets.UTF_8);
        length = payload.length;
    }

    public String getJson() {
        // Decodes only the first length bytes, and gives an empty string when there is no payload.
        return payload == null ? "" : new String(payload, 0, length, StandardCharsets.UTF_8);
    }
}
