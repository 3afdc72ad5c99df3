/*
 * Callback for decoding events. PackageDecoder sends command 16 with null when a start marker is
 * found and command 6 with the decoded bytes.
 */
package com.lenovo.anyshare;

public interface DecodeListener
{
    void onEvent(int command, byte[] result);
}
