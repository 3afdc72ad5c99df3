package com.lenovo.anyshare;

import java.util.HashMap;
import java.util.Map;

public class SampleSynthesizer
{

    /**
     * Counts nonzero params and adds one; for two tones this returns 3, which later divides
     * volume.
     */
    private static int chainLength(ToneSequence sequence, int eventIndex)
    {
        if(sequence.symbols[eventIndex].duration != 0) {
            int index = 0;
            // Relies on a terminating zero within params; five positive entries would read past
            // the array.
            while(sequence.symbols[eventIndex].params[index] > 0) {
                index ++;
            }
            return index + 1;
        }

        return 0;
    }

    /**
     * Creates one generator per distinct frequency; the first event using a frequency sets its
     * volume.
     */
    private static boolean buildFilters(int sampleRate, ToneSequence sequence, Map filters)
    {
        boolean suc = false;
        if(sequence != null && filters != null) {
            filters.clear();
            int index = 0;
            short[] params;
            short freq;
            // Expects a zero-duration terminator; without one the loop runs past the array.
            while(sequence.symbols[index].duration != 0) {
                int tmp = index;
                index = 0;
                int divider = chainLength(sequence, tmp);
                for(freq = sequence.symbols[tmp].params[index]; freq > 0; freq = params[index]) {
                    if(!filters.containsKey(Short.valueOf(freq))) {
                        // Volume 0.9 / chainLength keeps summed tones under full scale; two tones
                        // give 0.3 each.
                        ToneGenerator gen = new ToneGenerator(sampleRate, freq, 0.9F / (float)divider);
                        filters.put(Short.valueOf(freq), gen);
                    }

                    params = sequence.symbols[tmp].params;
                    index++;
                }

                index = tmp + 1;
            }

            suc = true;
        }
        return suc;
    }

    public static short[] synthesize(int sampleRate, ToneSequence sequence)
    {
        short[] result = null;
        if(sequence != null) {
            Map filtersMap = new HashMap();
            if(buildFilters(sampleRate, sequence, filtersMap)) {
                int totalDuration = 0;
                for(int i = 0; i < sequence.symbols.length; i++) {
                    if(sequence.symbols[i].duration <= 0)
                        break;
                    totalDuration += sequence.symbols[i].duration;
                }

                // Buffer length is the sum of durations in ms times rate / 1000; e.g. 44100 Hz and
                // 300 ms give 13230 samples.
                result = new short[sampleRate * totalDuration / 1000];
                int startPos = 0;
                for(int i = 0; i < sequence.symbols.length; i++) {
                    if(sequence.symbols[i].duration <= 0)
                        break;
                    int duration = sequence.symbols[i].duration;
                    int sampleCount = sampleRate * duration / 1000;
                    int eventDuration = sampleCount;
                    // Silence events advance position without writing, leaving zeros from array
                    // creation.
                    if(sequence.symbols[i].params[0] == 0) {
                        eventDuration = 0;
                    }
                    if(eventDuration > 0) {
                        int index = 0;
                        short freq;
                        for(freq = sequence.symbols[i].params[index]; freq != 0; freq = sequence.symbols[i].params[index]) {
                            ((ToneGenerator)filtersMap.get(Short.valueOf(freq))).accumulate(result, startPos, eventDuration, 0);
                            index++;
                        }
                    }
                    startPos += sampleCount;
                }

            }
        }
        return result;
    }

}
