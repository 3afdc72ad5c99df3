/*
 * Pairs a mode number with decoded bytes, as returned by CorrectingDecoder.decode.
 */
package com.lenovo.anyshare;

public class DecodeResult
{
    public int mode;

    public byte[] data;

    protected DecodeResult(int mode, byte[] data)
    {
        this.mode = mode;
        this.data = data;
    }
}
