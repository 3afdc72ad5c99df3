package com.lenovo.anyshare;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays a text as tones on the music stream, on a thread of its own: the encoded tones, silence
 * up to toneMs, then gapMs of silence, over again until stop(). The listener is told when the
 * playback has ended.
 */
class PlaybackSession {

    /** The rate of the tones, and the one DetectionSession listens at. */
    static final int SAMPLE_RATE = 16000;

    private final PlaybackListener listener;
    private volatile Thread worker = null;

    PlaybackSession(Context context, PlaybackListener listener) {
        this.listener = listener;
    }

    public void play(String data, int toneMs, int gapMs) {
        short[] tones = new ToneEncoder(SAMPLE_RATE).encode(data);
        // When the text cannot be encoded, nothing plays and the listener is never told.
        if (tones == null)
            return;
        // toneMs only pads: tones longer than it are never cut.
        int toneSamples = Math.max(tones.length, SAMPLE_RATE * toneMs / 1000);
        // The bytes past the tones stay zero, which is silence. For example, toneMs 500 and gapMs
        // 200 give (8000 + 3200) * 2 = 22400 bytes.
        final byte[] pcm = new byte[(toneSamples + SAMPLE_RATE * gapMs / 1000) * 2];
        for (int i = 0; i < tones.length; i++) {
            // 16-bit PCM is written low byte first.
            pcm[i * 2] = (byte) tones[i];
            pcm[i * 2 + 1] = (byte) (tones[i] >> 8);
        }
        // The write slice is at least 3200 bytes, that is 1600 samples or 100 ms at 16 kHz, so
        // stop() is heard within about that long.
        final int slice = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE / 5);
        final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, slice, AudioTrack.MODE_STREAM);
        worker = new Thread("PlaybackSession") {
            @Override
            public void run() {
                track.play();
                // Written in slices so that stop() is heard within one of them.
                int pos = 0;
                // stop() clears worker and a later play() replaces it, so either one ends this
                // loop at the next slice.
                while (worker == this) {
                    int size = Math.min(slice, pcm.length - pos);
                    if (track.write(pcm, pos, size) < 0)
                        break;
                    // The last slice of a round may be shorter, so pos lands exactly on 0 and
                    // every round starts with the tones.
                    pos = (pos + size) % pcm.length;
                }
                track.stop();
                track.release();
                // The listener runs on the worker thread, after the track has been released.
                listener.onFinished();
            }
        };
        worker.start();
    }

    public void stop() {
        // Clearing worker before join() is what lets the loop see that it has to end; join() then
        // waits for the release.
        Thread playing = worker;
        worker = null;
        if (playing != null) {
            try {
                playing.join();
            } catch (InterruptedException e) {
                // The interrupt is kept so the caller can still see it; stop() then returns
                // without waiting.
                Thread.currentThread().interrupt();
            }
        }
    }

    public boolean isPlaying() {
        return worker != null && worker.isAlive();
    }
}
