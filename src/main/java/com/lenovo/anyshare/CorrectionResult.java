/*
 * Carries the output of CorrectingCoder.decode: the joined block bytes, which may be replaced by a
 * shorter trimmed copy, a validity flag per block, and a level raised to 0x01, 0x10 or 0x100.
 */
package com.lenovo.anyshare;

public class CorrectionResult
{
    public int level = 0;

    public byte[] data;

    public byte[] getData()
    {
        return this.data;
    }

    protected CorrectionResult(int blockCount, int blockSize)
    {
        this.blockCount = blockCount;
        this.blockSize = blockSize;
        this.data = new byte[this.blockCount * this.blockSize];
        this.blockValid = new boolean[this.blockCount];
    }

    private int blockCount;

    private int blockSize;

    protected boolean blockValid[];
}
