/*
 * Decodes a received byte buffer with one shared coder of block size 3. The result level is mapped
 * to mode 4 when any block failed or the input was truncated, and to mode 2 otherwise.
 */
package com.lenovo.anyshare;

/**
 * <p>
 * 编码和纠错器
 * </p>
 * 
 */
public class CorrectingDecoder
{
    static private final CorrectingCoder encoder = CorrectingCoder.create(3);

    static public DecodeResult decode(byte[] buffer)
    {
        CorrectionResult ret = encoder.decode(buffer);

        int mode = 2;
        if (ret.level == 0x10 || ret.level == 0x100)
            mode = 4;

        byte[] data = ret.getData();
        Logger.debug("CorrectingEncoder", "CorrectingResult(): Result:" + ret.level);
        return new DecodeResult(mode, data);
    }

}
