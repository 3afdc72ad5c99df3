package com.lenovo.anyshare;

/**
 * Ordered tone events; synthesis stops at the first zero-duration element.
 */
public class ToneSequence {
    public ToneElement[] symbols;

    public ToneSequence(ToneElement[] symbols) {
        this.symbols = symbols;
    }
}
