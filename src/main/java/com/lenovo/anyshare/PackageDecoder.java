/*
 * Receives audio sample chunks across repeated feed calls and extracts one framed message at a
 * time. Each call prepends the leftover samples, recognizes symbols with ToneRecognizer, and keeps
 * those chunks. Only the newest three chunks are kept until a start marker appears. The flattened
 * symbols go through FrequencyDecoder, and then a START_FIRST/START_SECOND pair is searched for.
 * Once an END pair follows, or more than 100 invalid runs pile up, one symbol per unit is sampled
 * between them, the bytes go to the listener, and the chunk state is reset. buffer, started and
 * chunks carry state between calls.
 */
package com.lenovo.anyshare;

import java.util.ArrayList;
import java.util.List;

public class PackageDecoder
{
    public PackageDecoder(int frameSize, DecodeListener decoder)
    {
        this.frameSize = frameSize;
        this.listener = decoder;
    }

    public void clear()
    {
        ToneRecognizer.clearHistory();
        reset();
        this.buffer = null;
    }

    public void feed(short[] buf)
    {
        // The samples left unconsumed by ToneRecognizer are kept for the next call, so symbols
        // that straddle chunk boundaries are not lost.
        buf = appendBuffer(buf);
        this.setBuffer(buf);

        SymbolSample[] nTones = ToneRecognizer.recognize(frameSize, buf);
        chunks.add(nTones);

        // Before a start is found, the history is capped at 3 chunks. For example, with 5 chunks
        // the offset is 1, so indices 1 and 0 are removed.
        if (this.started == false && (chunks.size() > 1 + 2))
        {
            int offset = chunks.size() - 3 - 1;
            for (int i = offset; i >= 0; i--)
            {
                chunks.remove(i);
            }
        }
        RunSegment[] decodedKeys = FrequencyDecoder.decode(flattenChunks());

        int start = findStartSign(decodedKeys);
        if (!started)
        {
            if (start == -1)
                return;
            // notify that a start marker was found
            listener.onEvent(16, null);
            started = true;
        }
        else if (start == -1)
        {  
            // The start marker has fallen out of the current runs, so the search starts over; the
            // chunks are kept.
            Logger.error("PackageDecoder", "doDecode(): start sign is true but there is no start key.");
            started = false;
            return;
        }

        // The end search begins after the two start runs. end-- makes the payload stop just before
        // END_FIRST, and with no end pair all remaining runs are taken.
        int end = findStartSignFrom(decodedKeys, start + 2);
        if ((end != -1) || (countGaps(decodedKeys, start + 2, -1) > 100))
        {
            if (end == -1)
            {
                end = decodedKeys.length - 1;
            }
            else
            {
                end--;
            }
            List<Byte> result = new ArrayList<Byte>();
            if (decodeBits(decodedKeys, start + 2, end, result))
            {
                Logger.debug("PackageDecoder", "decode(): Decoded key = " + result.toString());
                byte[] returnResult = new byte[result.size()];
                for (int i = 0; i < returnResult.length; i++)
                {
                    returnResult[i] = result.get(i);
                }
                // deliver the decoded bytes
                listener.onEvent(6, returnResult);
            }
            // Resetting after every completed or abandoned message clears started and the chunks,
            // but the leftover sample buffer is kept.
            reset();
        }
    }

    /**
     * Returns the index of the first valid START_FIRST run that is immediately followed by a valid
     * START_SECOND run, or -1.
     */
    private int findStartSign(RunSegment[] keys)
    {
        if (keys != null)
        {
            for (int i = 0; i < keys.length - 1; i++)
            {
                if (keys[i].symbol.valid && FrameMarker.START_FIRST.value == keys[i].symbol.value)
                {
                    if (keys[i + 1].symbol.valid && FrameMarker.START_SECOND.value == keys[i + 1].symbol.value)
                    {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    private int findStartSignFrom(RunSegment[] frames, int start)
    {
        if (frames != null)
        {
            for (int i = start; i < frames.length - 1; i++)
            {
                if (frames[i].symbol.valid && FrameMarker.END_FIRST.value == frames[i].symbol.value)
                {
                    if (frames[i + 1].symbol.valid && FrameMarker.END_SECOND.value == frames[i + 1].symbol.value)
                    {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * A value of -1 for start or end means the array bound. Invalid runs are counted over the
     * inclusive range.
     */
    private int countGaps(RunSegment[] fragments, int start, int end)
    {
        int count = 0;
        if (fragments != null)
        {
            if (start == -1)
                start = 0;
            if (end == -1)
                end = fragments.length - 1;
            for (int i = start; i <= end; i++)
            {
                if (fragments[i].symbol.valid == false)
                    count++;
            }
        }
        return count;
    }

    private boolean decodeBits(RunSegment[] fragments, int start, int end, List<Byte> resultBits)
    {
        boolean ret = false;
        if (fragments != null)
        {
            if (start == -1)
                start = 0;
            if (end == -1)
                end = fragments.length - 1;
            int size = end - start + 1;
            RunSegment[] nfrag = new RunSegment[size];
            System.arraycopy(fragments, start, nfrag, 0, size);
            // Rebasing so the first run starts at 0 writes into the shared RunSegment objects,
            // because arraycopy copies references only.
            int rs = nfrag[0].start;
            for (int k = 0; k < size; k++)
            {
                nfrag[k].start -= rs;
            }
            // The unit count is the rounded span of the runs divided by unitSamples. Each unit
            // yields the value of the run under its midpoint, or the character byte '0' when that
            // run is missing or invalid.
            size = (int)Math.round((nfrag[size - 1].start + nfrag[size - 1].length) / FrequencyDecoder.unitSamples);
            for (int i = 0; i < size; i++)
            {
                RunSegment crun = this.runAt(nfrag, i);
                if (crun != null && crun.symbol.valid)
                {
                    resultBits.add(crun.symbol.value);
                }
                else
                {
                    resultBits.add((byte)'0');
                }
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Returns the first run covering the midpoint of unit index, which is round(index·u + u/2) for
     * u = unitSamples, or null when no run covers it.
     */
    private RunSegment runAt(RunSegment[] list, int index)
    {
        // sample at the middle of the unit
        int point = (int)Math.round(index * FrequencyDecoder.unitSamples + FrequencyDecoder.unitSamples / 2.0);
        RunSegment out = null;
        for (int i = 0; i < list.length; i++)
        {
            if (point >= list[i].start && point < (list[i].start + list[i].length))
            {
                out = list[i];
                break;
            }
        }
        return out;
    }

    void reset()
    {
        this.started = false;
        this.chunks.clear();
    }

    private short[] appendBuffer(short[] buf)
    {
        if (this.buffer != null)
        {
            short[] nbuf = new short[this.buffer.length + buf.length];
            System.arraycopy(this.buffer, 0, nbuf, 0, this.buffer.length);
            System.arraycopy(buf, 0, nbuf, this.buffer.length, buf.length);
            buf = nbuf;
        }
        return buf;
    }

    private void setBuffer(short[] buf)
    {
        this.buffer = ToneRecognizer.remainderSamples(buf);
    }

    /**
     * Concatenates the chunks oldest first, and returns null when they hold no symbols.
     */
    private SymbolSample[] flattenChunks()
    {
        int total = 0;
        for (int i = 0; i < chunks.size(); i++)
        {
            total += chunks.get(i).length;
        }
        if (total < 1)
        {
            return null;
        }

        SymbolSample[] list = new SymbolSample[total];
        int i = 0;
        for (int k = 0; k < chunks.size(); k++)
        {
            System.arraycopy(chunks.get(k), 0, list, i, chunks.get(k).length);
            i += chunks.get(k).length;
        }

        return list;
    }

    private short[] buffer;

    private boolean started = false;

    private List<SymbolSample[]> chunks = new ArrayList<SymbolSample[]>();

    private int frameSize;

    private DecodeListener listener;

}
