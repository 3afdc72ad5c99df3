package com.lenovo.anyshare;

/**
 * Fixed-point oscillator; amplitude constants assume 16-bit samples with about 32000 peak.
 */
class ToneGenerator {

    public short coefficient;
    public short gain;
    public short startSin;
    public short state1;
    public short state2;

    public ToneGenerator(int sampleRate, short freq, float relVol)
    {
        double normFreq = freq / (double)sampleRate;
        startSin = (short)(-32000D * Math.sin(2D * Math.PI * normFreq));
        state1 = 0;
        state2 = startSin;
        // Gain times the 32000 amplitude over 2^15 gives about relVol of full scale; capped at
        // 32500 to fit a short.
        double g = 1073676289D * relVol / 32000D;
        if(g > 32500D)
            g = 32500D;
        gain = (short)g;
        double coeff = 32768D * Math.cos(2D * Math.PI * normFreq);
        // Clamped because cos of 0 scaled by 32768 would overflow a short.
        coefficient = (short)(!(coeff > 32767D) ? coeff : 32767D);
    }

    // Recursive sine oscillator: the coefficient holds cos(w) scaled by 2^15, so ">> 14" yields 2cos(w).
    public void accumulate(short[] dest, int iStart, int count, int mode)
    {
        long s1;
        long s2;
        long c;
        if(mode == 0)
        {
            s1 = 0L;
            s2 = startSin;
        } else
        if(mode == 1)
        {
            s1 = state1;
            s2 = state2;
        } else
        {
            s1 = 0L;
            s2 = startSin;
        }
        c = coefficient;
        long allGain = gain;
        int i;
        long scaleCurrent;
        if(mode == 2)
        {
            // Mode 2 fades gain linearly from full to near zero over count samples.
            long gainStart = allGain << 16;
            if(count == 0)
                return;
            long gainStep = gainStart / (long)count;
            scaleCurrent = gainStart;
            for(i = 0; i < count; i++)
            {
                long outValue = (c * s1 >> 14) - s2;
                // Adds into dest rather than overwriting, so several tones mix in the same span.
                dest[i + iStart] = (short)((short)(int)((scaleCurrent >> 16) * outValue >> 15) + dest[i + iStart]);
                scaleCurrent -= gainStep;
                s2 = s1;
                s1 = outValue;
            }
        } else
        {
            for(i = 0; i < count; i++)
            {
                long outValue = (c * s1 >> 14) - s2;
                dest[i + iStart] = (short)((short)(int)(allGain * outValue >> 15) + dest[i + iStart]);
                s2 = s1;
                s1 = outValue;
            }
        }
        // Saves phase so mode 1 can continue the wave in a later call.
        state1 = (short)(int)s1;
        state2 = (short)(int)s2;
    }
}
