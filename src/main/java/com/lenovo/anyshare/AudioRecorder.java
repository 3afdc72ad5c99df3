package com.lenovo.anyshare;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records 16-bit mono PCM from the microphone; its RecorderThread hands it to the listener in
 * blocks of about half a second.
 */
class AudioRecorder {

    /** Bytes asked of the recorder per read. */
    int chunkBytes = 1024;
    /** Bytes of the recorder's buffer, and of each block handed on. */
    int bufferSize;
    AudioRecord recorder;
    AudioChunkListener listener;
    long sampleCount;
    int sampleRate;
    long startTime;
    private RecorderThread thread;

    AudioRecorder(int sampleRate, AudioChunkListener listener) {
        this.sampleRate = sampleRate;
        this.listener = listener;
    }

    public void start() {
        // The buffer is at least sampleRate bytes. At 16000 Hz that is 16000 bytes, half a second
        // of 16-bit mono, which runs 32000 bytes a second.
        bufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), sampleRate);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        recorder.startRecording();
        // The count and start time reset only once recording has begun, so the thread measures
        // from here.
        sampleCount = 0;
        startTime = System.currentTimeMillis();
        // The thread starts last, after the recorder runs and the counters are reset.
        thread = new RecorderThread(this);
        thread.start();
    }

    public void stop() {
        // Interrupting and then joining ensures the thread has stopped reading before the recorder
        // is stopped and released.
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            // The flag is restored so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        }
        recorder.stop();
        recorder.release();
    }
}
