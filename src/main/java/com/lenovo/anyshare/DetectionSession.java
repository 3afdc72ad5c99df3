package com.lenovo.anyshare;

import java.util.Arrays;

/**
 * Listens on the microphone at the tones' rate and feeds what it hears to a ToneDecoder, which
 * reports to the listener.
 */
class DetectionSession implements AudioChunkListener {

    private final ToneDecodeListener listener;
    private ToneDecoder decoder = null;
    private AudioRecorder recorder = null;

    DetectionSession(ToneDecodeListener listener) {
        this.listener = listener;
    }

    public void start() {
        // A second start keeps the running recorder and decoder.
        if (recorder != null)
            return;
        // A new decoder per start, so nothing heard before a stop carries over; both use the same
        // rate.
        decoder = new ToneDecoder(listener, PlaybackSession.SAMPLE_RATE);
        recorder = new AudioRecorder(PlaybackSession.SAMPLE_RATE, this);
        recorder.start();
    }

    public void stop() {
        if (recorder != null) {
            recorder.stop();
            // The decoder is kept, but no more chunks reach it.
            recorder = null;
        }
    }

    @Override
    public void onAudioChunk(short[] chunk, int chunkSize, long chunkStartTime) {
        // Copies only when the chunk is not full, e.g. 512 of 1024 samples gives a copy of 512.
        decoder.feed(chunkSize == chunk.length ? chunk : Arrays.copyOf(chunk, chunkSize));
    }
}
