/*
 * Turns a per-frame stream of recognized symbols into run segments. groupRuns merges consecutive
 * equal symbols into runs that record their start frame and length. splitRuns drops runs shorter
 * than 4 frames, keeps runs of 4 to 13 frames, and cuts runs of 14 or more into pieces of about
 * unitSamples frames each. decode chains the two steps and returns null when nothing survives.
 */
package com.lenovo.anyshare;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 将频域结果解码
 * </p>
 * 
 */
public class FrequencyDecoder
{
    static public final double unitSamples = ToneRecognizer.toFrequency(16000, 80);

    /**
     * in must have at least one element. pos always indexes the last run added, so a match
     * lengthens that run.
     */
    static private void groupRuns(SymbolSample[] in, List<RunSegment> result)
    {
        int pos = 0;
        SymbolSample key = in[0];
        result.add(new RunSegment(key, 1, 0));
        for (int i = 1; i < in.length; i++)
        {
            if (key.sameAs(in[i]))
                result.get(pos).length++;
            else
            {
                result.add(new RunSegment(in[i], 1, i));
                key = in[i];
                pos++;
            }
        }
    }

    static private void splitRuns(List<RunSegment> in, List<RunSegment> result)
    {
        for (int i = 0; i < in.size(); i++)
        {
            if (in.get(i).length >= 4)
            {
                if (in.get(i).length < 14)
                {
                    result.add(in.get(i));
                    continue;
                }
                else if (in.get(i).length >= 14)
                {
                    // split a long run into unit-sized pieces
                    int size = (int)Math.round(in.get(i).length / unitSamples);
                    // The last piece takes the remainder. For example, when rounding gives 2, a
                    // 25-frame run starting at frame 100 becomes 12 frames at 100 and 13 frames at
                    // 112.
                    int each_size = in.get(i).length / size;
                    for (int k = 0; k < size; k++)
                    {
                        int current_length = k == size - 1 ? (in.get(i).length - (each_size * k)) : each_size;
                        int start = each_size * k + in.get(i).start;
                        result.add(new RunSegment(in.get(i).symbol, current_length, start));
                    }
                }
            }
        }
    }

    public static RunSegment[] decode(SymbolSample[] in)
    {
        Preconditions.checkNotNull(in, "FrequencyDecoder::doDecode(): Input buffer is null.");

        RunSegment[] out = null;
        if (in != null && in.length > 0)
        {
            ArrayList<RunSegment> runs = new ArrayList<RunSegment>();
            groupRuns(in, runs);

            ArrayList<RunSegment> result = new ArrayList<RunSegment>();
            splitRuns(runs, result);

            if (result.size() < 1)
            {
                Logger.debug("FrequencyDecoder", "doDecode(): There is no decoded keys.");
            }
            else
            {
                out = new RunSegment[result.size()];
                for (int i = 0; i < out.length; i++)
                {
                    out[i] = result.get(i);
                }
            }
        }
        return out;
    }
}
