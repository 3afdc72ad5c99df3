package com.lenovo.anyshare;

/**
 * Receives recorded PCM blocks with their start time in ms.
 */
public interface AudioChunkListener {
    void onAudioChunk(short[] chunk, int chunkSize, long chunkStartTime);
}
