package com.lenovo.anyshare;

/**
 * One byte on the air as a pair of tones: the low nibble picks freqA, one of 16 tones 125 Hz apart
 * from 1625 Hz, and the high nibble freqB, one of 16 from 3750 Hz. At 16 kHz and 512-point frames
 * each tone lies on a bin (every fourth of 52..112 and of 120..180) of ToneRecognizer's two bands.
 */
public class SymbolSample {

    private static final int LOW_BASE = 1625;
    private static final int HIGH_BASE = 3750;
    private static final int STEP = 125;
    /** A peak more than one bin (31.25 Hz) away from every tone of its band is no symbol. */
    private static final int TOLERANCE = 32;

    public final byte value;
    public final boolean valid;
    public final short freqA;
    public final short freqB;

    private SymbolSample(byte value, boolean valid) {
        this.value = value;
        this.valid = valid;
        // For example, 0x3A gives freqA 1625 + 125 * 10 = 2875 and freqB 3750 + 125 * 3 = 4125.
        this.freqA = (short) (LOW_BASE + STEP * (value & 0x0f));
        // The mask undoes the sign extension of a negative byte: 0xFA >> 4 & 0x0f is 15.
        this.freqB = (short) (HIGH_BASE + STEP * ((value >> 4) & 0x0f));
    }

    public static SymbolSample of(byte value) {
        return new SymbolSample(value, true);
    }

    public static SymbolSample of(byte value, boolean valid) {
        return new SymbolSample(value, valid);
    }

    /** The symbol whose tones are the peaks lowHz and highHz, or an invalid one if either is off. */
    public static SymbolSample of(short lowHz, short highHz) {
        int low = nibble(lowHz, LOW_BASE);
        int high = nibble(highHz, HIGH_BASE);
        if (low < 0 || high < 0)
            return new SymbolSample((byte) 0, false);
        return new SymbolSample((byte) (high << 4 | low), true);
    }

    private static int nibble(int hz, int base) {
        // For example, 2880 Hz rounds to nibble 10, which is 5 Hz off, well inside the tolerance.
        int n = Math.round((hz - base) / (float) STEP);
        if (n < 0 || n > 15 || Math.abs(hz - base - n * STEP) > TOLERANCE)
            return -1;
        return n;
    }

    /** Valid samples are the same when their bytes are; all invalid ones are the same. */
    public boolean sameAs(SymbolSample other) {
        // The value of an invalid sample is never compared.
        return valid == other.valid && (!valid || value == other.value);
    }
}
