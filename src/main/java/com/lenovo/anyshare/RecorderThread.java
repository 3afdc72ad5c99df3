package com.lenovo.anyshare;

import android.media.AudioRecord;

/**
 * Reads fixed-size blocks from the owner's recorder and hands each to the listener with a start
 * time.
 */
class RecorderThread extends Thread
{

    public RecorderThread(AudioRecorder owner)
    {
        super("AudioRecorder.WorkerThread");
        this.owner = owner;
    }

    @Override
    public void run()
    {
        int chunk = owner.chunkBytes / 2;
        // Block is a whole number of chunks fitting the buffer; e.g. chunkBytes 1024 and
        // bufferSize 8192 give 512 * 8 = 4096 samples.
        int size = chunk * (owner.bufferSize / (chunk * 2));
        short samples[] = new short[size];
        AudioRecord rec = owner.recorder;
        try
        {
            do
            {
                for(int read = 0; read < size;)
                {
                    if(rec == null)
                    {
                        com.lenovo.anyshare.Logger.error("AudioRecorder", "Run(): The recorder is null.");
                        return;
                    }
                    int n, got;
                    // Repeats reads until a full chunk is filled; a negative read result (the
                    // recorder is not usable) ends the thread.
                    for(n = 0; n < chunk; n += got)
                        if((got = rec.read(samples, read + n, chunk - n)) < 0)
                            return;
                    read += n;
                    if(interrupted())
                        return;
                }

                // Timestamp comes from samples delivered so far, in ms, added to owner.startTime.
                long timestamp = (long)(((double)owner.sampleCount / (double)owner.sampleRate) * 1000D);
                if(owner.listener != null)
                    owner.listener.onAudioChunk(samples, size, timestamp + owner.startTime);
                // Counting after the callback makes each timestamp the block's start.
                owner.sampleCount += size;
            } while(true);
        }
        catch(Exception e)
        {
            com.lenovo.anyshare.Logger.warn("AudioRecorder", e);
        }
    }

    final AudioRecorder owner;
}
