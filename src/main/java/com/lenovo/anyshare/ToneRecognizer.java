package com.lenovo.anyshare;

import com.lenovo.tonecodec.decoder.filter.FreqFilterNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns decoded spectrum frames into symbol samples, keeping up to 40 "strong peak" flags from the
 * previous call so the silence window can look back across call boundaries.
 */
public class ToneRecognizer {

    private static List recentFlags = new ArrayList();

    public static double toFrequency(int durationMs, int samplePerSecond) {
        return ((durationMs * samplePerSecond / 1000 * 1000d - 512d) / 128d + 1) / 1000d;
    }

    private static int toIndex(int frequency) {
        return (frequency - 512) / 128 + 1;
    }

    /**
     * Returns 0, not min, when no entry in [min, max] is above zero, so callers get index 0 for an
     * all-zero or negative range.
     */
    private static int peakIndex(float[] array, int min, int max) {
        int peakIndex = 0;
        float maxValue = 0;
        for (int index = min; index <= max; index++) {
            if (maxValue < array[index]) {
                maxValue = array[index];
                peakIndex = index;
            }
        }
        return peakIndex;
    }

    public static void clearHistory() {
        recentFlags.clear();
    }

    // True when at most 80% of the chunks around the center (including recent history) lack a strong peak.
    private static boolean isSilentWindow(float[][] data, int[] lowSubbands, int[] highSubbands, int center) {
        boolean silent = false;
        int silentCount = 0;
        // Window spans up to 41 chunks ending 20 past center, clamped to the last chunk; e.g.
        // center 5 in 100 chunks gives end 25, begin -15.
        int end = center + 20;
        if (end >= lowSubbands.length)
            end = lowSubbands.length - 1;
        int begin = end - 40;
        int totalChunkCount = end - begin + 1;

        // A negative begin borrows that many flags from the previous call; if history is shorter,
        // the window shrinks to what exists.
        if (begin < 0) {
            if (Math.abs(begin) > recentFlags.size()) {
                begin = -recentFlags.size();
                totalChunkCount = end - begin + 1;
            }
            for (int i = recentFlags.size() - 1; i >= recentFlags.size() - Math.abs(begin); i--) {
                // A stored false (no strong peak) counts as silent, the same test as the loop
                // below.
                if (!(boolean) recentFlags.get(i))
                    silentCount++;
            }
            begin = 0;
        }

        for (int i = begin; i <= end; i++) {
            int lowSubband = lowSubbands[i];
            int highSubband = highSubbands[i];
            if (data[i][lowSubband] < 0.008 && data[i][highSubband] < 0.008)
                silentCount++;
        }

        if ((double) silentCount / (double) totalChunkCount <= 0.8)
            silent = true;
        return silent;
    }

    /**
     * Per chunk: a peak of 0.008 or more is always a symbol; 0.002 to 0.008 counts only if the
     * surrounding window is active; otherwise a zero sample.
     */
    public static SymbolSample[] recognize(final int uuid, short[] data) {
        // Trimming before appending keeps history at most 40 old flags plus up to 40 new ones
        // after this call.
        trimHistory();
        List newFlags = new ArrayList();
        float[][] ambisonicity = FreqFilterNative.getInstance().RecognizeFrequency(data);
        SymbolSample[] symbolData = new SymbolSample[ambisonicity.length];
        int[] lowSubbands = new int[ambisonicity.length];
        int[] highSubbands = new int[ambisonicity.length];
        for (int i = 0; i < ambisonicity.length; i++) {
            // Low band searches bins 52..115 and high band 116..230; each frame must have at least
            // 231 entries.
            int lowSubband = peakIndex(ambisonicity[i], 52, 115);
            int highSubband = peakIndex(ambisonicity[i], 116, 230);
            lowSubbands[i] = lowSubband;
            highSubbands[i] = highSubband;
        }
        for (int i = 0; i < ambisonicity.length; i++) {
            int lowSubband = lowSubbands[i];
            int highSubband = highSubbands[i];
            short lowFrequency = (short) FreqFilterNative.getInstance().IndexToFrequency(lowSubband);
            short highFrequency = (short) FreqFilterNative.getInstance().IndexToFrequency(highSubband);
            if (ambisonicity[i][lowSubband] >= 0.008 || ambisonicity[i][highSubband] >= 0.008)
                symbolData[i] = SymbolSample.of(lowFrequency, highFrequency);
            else if ((ambisonicity[i][lowSubband] >= 0.002 || ambisonicity[i][highSubband] >= 0.002)
                    && isSilentWindow(ambisonicity, lowSubbands, highSubbands, i))
                symbolData[i] = SymbolSample.of(lowFrequency, highFrequency);
            else
                symbolData[i] = SymbolSample.of((byte) 0, false);

            // Only the last 40 chunks are remembered, matching the look-back of isSilentWindow.
            if (i >= ambisonicity.length - 40)
                newFlags.add(ambisonicity[i][lowSubband] >= 0.008 || ambisonicity[i][highSubband] >= 0.008);
        }
        recentFlags.addAll(newFlags);
        return symbolData;
    }

    public static short[] remainderSamples(short[] data) {
        short[] remainderSamples = null;
        // Uses toIndex with the sample count as if it were a frequency: (len - 512) / 128 + 1
        // windows of 128; e.g. 1000 samples give 4 * 128 = 512 consumed, 488 left. Returns null
        // when nothing remains.
        int recognizedSampleCount = Math.max(0, toIndex(data.length)) * 128;
        if (recognizedSampleCount < data.length) {
            int remainderSampleCount = data.length - recognizedSampleCount;
            remainderSamples = new short[remainderSampleCount];
            System.arraycopy(data, recognizedSampleCount, remainderSamples, 0, remainderSampleCount);
        }
        return remainderSamples;
    }

    /**
     * Keeps only the newest 40 flags, removing from the end down so indices stay valid.
     */
    public static void trimHistory() {
        if (recentFlags.size() > 40)
            for (int i = recentFlags.size() - 40 - 1; i >= 0; i--)
                recentFlags.remove(i);
    }

}
