package com.lenovo.anyshare;

/**
 * The bytes that open and close a frame on the air: FrameMarkers writes them, PackageDecoder looks
 * for them. No UTF-8 text holds any of them.
 */
public enum FrameMarker {
    /**
     * Java bytes are signed, so these read back as negative numbers (0xF8 is -8); compare them as
     * bytes, not ints.
     */
    START_FIRST((byte) 0xF8),
    START_SECOND((byte) 0xF9),
    END_FIRST((byte) 0xFA),
    END_SECOND((byte) 0xFB);

    public final byte value;

    FrameMarker(byte value) {
        this.value = value;
    }
}
