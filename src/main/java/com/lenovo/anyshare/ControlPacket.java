/*
 * Packet with type byte 0, which PacketParser maps to ControlPacket.
 */
package com.lenovo.anyshare;

public class ControlPacket extends Packet {
    public ControlPacket() {
        super((byte) 0);
    }
}
