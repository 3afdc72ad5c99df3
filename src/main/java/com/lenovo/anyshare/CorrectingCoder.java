/*
 * Protects a byte array by cutting it into blocks of blockSize bytes. Each block is placed in a
 * 255-symbol codeword whose unused middle holds a fixed counting filler, and parityLength parity
 * bytes from a degree-8 BchCodec are appended. Only the data bytes and the parity are emitted.
 * decode puts the filler back, corrects each block, treats any change to the filler as a failure,
 * records per-block validity and an overall level, and trims trailing zero bytes from the joined
 * data.
 */
package com.lenovo.anyshare;

/**
 * <p>
 * 编码
 * </p>
 * 
 */
public class CorrectingCoder
{
    /**
     * <p>
     * 创建BCH编码实例
     * </p>
     * 
     * @param reliability
     *            每块数据长度
     * @return 创建成功返回BCH编码实例, 失败返回null
     */
    public static CorrectingCoder create(int reliability)
    {
        // Accepts block sizes 2..251. For example, 3 gives parityLength 4, so the codec carries
        // 251 message symbols per codeword.
        if (reliability > 1 && reliability < 252)
        {
            return new CorrectingCoder(reliability);
        }
        return null;
    }

    public byte[] encode(byte[] data)
    {
        if (this.codec == null)
        {
            return null;
        }
        // For example, 7 data bytes with blockSize 3 give 3 blocks and a 3·(3+4) = 21-byte result.
        int blockNum = (int)Math.ceil((double)data.length / (double)blockSize);
        byte[] result = new byte[blockNum * (blockSize + parityLength)];
        byte block[] = new byte[255 - parityLength];
        // The filler byte i at position i must match the one decode rebuilds, or every block would
        // fail its filler check.
        for (int i = 0; i < block.length; i++)
        {
            block[i] = (byte)i;
        }
        for (int i = 0; i < blockNum - 1; i++)
        {
            System.arraycopy(data, blockSize * i, block, 0, blockSize);
            byte[] parity = this.codec.computeParity(block);
            System.arraycopy(block, 0, result, i * (blockSize + parityLength), blockSize);
            System.arraycopy(parity, 0, result, i * (blockSize + parityLength) + blockSize, parity.length);
        }
        int rest = blockSize * (blockNum - 1);
        System.arraycopy(data, rest, block, 0, data.length - rest);
        // The last block's unused data bytes are zeroed. These are the trailing zeros that decode
        // trims afterwards.
        for (int i = 0; i < blockSize - data.length + rest; i++)
        {
            block[(data.length - rest) + i] = (byte)0;
        }
        byte[] parity = this.codec.computeParity(block);
        System.arraycopy(block, 0, result, (blockNum - 1) * (blockSize + parityLength), blockSize);
        System.arraycopy(parity, 0, result, (blockNum - 1) * (blockSize + parityLength) + blockSize, parity.length);
        return result;
    }

    public CorrectionResult decode(byte[] input)
    {
        int startZero = -1;
        // A trailing partial block is still decoded: mBuffer zero-pads it to full size, and level
        // 0x100 records the truncation.
        int blockNum = (int)Math.ceil((double)input.length / (double)(blockSize + parityLength));
        CorrectionResult result = new CorrectionResult(blockNum, blockSize);
        if (blockNum != input.length / (blockSize + parityLength))
            result.level = 0x100;
        byte[] mBuffer = new byte[blockNum * (blockSize + parityLength)];
        byte block[] = new byte[255];
        for (int i = 0; i < block.length; i++)
        {
            block[i] = (byte)i;
        }
        System.arraycopy(input, 0, mBuffer, 0, input.length);
        for (int i = 0; i < blockNum; i++)
        {
            System.arraycopy(mBuffer, i * (blockSize + parityLength), block, 0, blockSize);
            // The parity goes at the end of the 255-symbol codeword, matching the layout that
            // computeParity implied.
            System.arraycopy(mBuffer, i * (blockSize + parityLength) + blockSize, block, block.length - parityLength,
                    parityLength);
            int ret = this.codec.correctErrors(block, new int[0], 0);
            // The filler is known, so a correction there means more errors than the parity can
            // correct; the filler is restored for the next block.
            for (int k = blockSize; k < block.length - parityLength; k++)
            {
                if (block[k] != (byte)k)
                {
                    block[k] = (byte)k;
                    ret = -1;
                }
            }
            // The level only rises: 0x01 means some block was corrected, 0x10 means some block
            // failed, and the 0x100 set earlier is never lowered. Failed blocks still contribute
            // their possibly altered bytes.
            if (ret == 0)
            {
                result.blockValid[i] = true;
                System.arraycopy(block, 0, result.data, blockSize * i, blockSize);
            }
            else if (ret == -1)
            {
                result.blockValid[i] = false;
                if (result.level < 0x10)
                    result.level = 0x10;
                System.arraycopy(block, 0, result.data, blockSize * i, blockSize);
            }
            else
            {
                result.blockValid[i] = true;
                if (result.level < 0x01)
                    result.level = 0x01;
                System.arraycopy(block, 0, result.data, blockSize * i, blockSize);
            }
        }

        // startZero ends at the first index of the trailing zero run. All-zero data leaves it at 0
        // and is not trimmed, while genuine trailing zeros in the payload are trimmed as well.
        for (int i = result.data.length - 1; i >= 0; i--)
        {
            if (result.data[i] == 0)
            {
                startZero = i;
            }
            else
            {
                break;
            }
        }
        if (startZero > 0)
        {
            byte[] tmp = new byte[startZero];
            System.arraycopy(result.data, 0, tmp, 0, startZero);
            result.data = tmp;
        }
        return result;
    }

    private CorrectingCoder(int blockSize)
    {
        this.blockSize = blockSize;
        // The parity count is blockSize rounded up to even, so both 3 and 4 give 4.
        this.parityLength = (int)Math.ceil(blockSize / 2.0) * 2;
        this.codec = BchCodec.create(255 - this.parityLength, 8);
    }

    private BchCodec codec = null;

    private int blockSize = 0;

    private int parityLength = 0;
}
