/*
 * Base of the wire packets: writeTo emits version byte 1, the type byte, the length via
 * AppUtils.intToBytes, then the payload only when length is positive, and flushes. The stored
 * length is written as is rather than taken from payload, so the two must agree.
 */
package com.lenovo.anyshare;

import java.io.IOException;
import java.io.OutputStream;

public abstract class Packet {

    protected byte version = (byte) 1;
    protected byte type;
    protected int length;
    protected byte[] payload;

    protected Packet(byte b) {
        this.type = b;
        this.length = 0;
    }

    public void writeTo(OutputStream outputStream) throws IOException {
        outputStream.write(this.version & 0xff);
        outputStream.write(this.type & 0xff);
        outputStream.write(AppUtils.intToBytes(this.length));
        if (this.length > 0) {
            outputStream.write(this.payload);
        }
        outputStream.flush();
    }

    @Override
    public String toString() {
        return "Packet [version = " + this.version + ", type = " + this.type + ", length = " + this.length + "]";
    }
}
