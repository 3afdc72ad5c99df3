package com.lenovo.anyshare;

public class ToneSequenceBuilder {

    /**
     * Layout: a silence then a data tone per byte, and a final zero-duration terminator; 3 bytes
     * give 7 elements.
     */
    public static ToneSequence buildSequence(byte[] message) {
        if (message == null) return null;
        int n = message.length*2+1;
        ToneElement[] elements = new ToneElement[n];
        ToneSequence sequence = new ToneSequence(elements);
        for (int i = 0; i < message.length; i++) {
            SymbolSample symbolSample = SymbolSample.of(message[i]);
            // A 150 ms lead-in precedes the first byte and 1 ms gaps the rest; each data tone
            // lasts 79 ms.
            int firstSymbolDuration = (i==0) ? 150 : 1;
            sequence.symbols[i*2] = silenceEvent(firstSymbolDuration);
            sequence.symbols[i*2+1] = dataEvent(79, symbolSample);
        }
        // Zero duration marks the end for SampleSynthesizer loops.
        sequence.symbols[n-1] = silenceEvent(0);
        return sequence;
    }

    private static ToneElement silenceEvent(int duration) {
        ToneElement ev = new ToneElement(duration, (short)0, (short)0);
        ev.params[0] = 0;
        return ev;
    }
    private static ToneElement dataEvent(int duration, SymbolSample symbol) {
        // Frequencies go in params, not freqA/freqB; params[2] = 0 ends the list after two tones.
        ToneElement ev = new ToneElement(duration, (short)0, (short)0);
        ev.params[0] = symbol.freqA;
        ev.params[1] = symbol.freqB;
        ev.params[2] = 0;
        return ev;
    }
}
