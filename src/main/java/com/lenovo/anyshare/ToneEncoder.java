package com.lenovo.anyshare;

import java.util.Arrays;

/**
 * Pipeline: UTF-8, error correction, frame markers, tone sequence, PCM samples; any null step
 * yields null.
 */
public class ToneEncoder {

    private int sampleRate;

    public ToneEncoder(int sampleRate) {
    	this.sampleRate = sampleRate;
	}
    
    public short[] encode(String chars) {
        byte[] data = Utf8Encoder.toUtf8Bytes(chars);
        if(data == null) {
            Logger.warn("ToneEncoder", "doEncode(): " + chars + " do character encode failed.");
            return null;
        }
        return encodeBytes(data);
    }

    public short[] encodeBytes(byte[] data) {
        byte[] correctable = CorrectingEncoder.encode(data);
        if(correctable == null) {
            Logger.warn("ToneEncoder", "doEncode(): " + Arrays.toString(data) + " do correcting encode failed.");
            return null;
        }
        byte[] markedData = FrameMarkers.addFrameMarkers(correctable);
        ToneSequence sequence = ToneSequenceBuilder.buildSequence(markedData);
        if(sequence == null) {
            Logger.warn("ToneEncoder", "doEncode(): " + Arrays.toString(markedData) + " do frequency encode failed.");
            return null;
        }
        short[] samples = SampleSynthesizer.synthesize(sampleRate, sequence);
        if(samples == null) {
            Logger.warn("ToneEncoder", "doEncode(): " + Arrays.toString(data) + " do sample encode failed.");
            return null;
        }
        return samples;
    }
}
