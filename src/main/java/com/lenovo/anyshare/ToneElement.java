package com.lenovo.anyshare;

/**
 * params holds up to 5 frequencies, ended by a zero or negative entry.
 */
public class ToneElement {
    public int duration;
    public short freqA;
    public short freqB;
    public short[] params = new short[5];

    public ToneElement(int duration, short freqA, short freqB)
    {
        this.duration = duration;
        this.freqA = freqA;
        this.freqB = freqB;
    }

    public ToneElement()
    {
        
    }
}
