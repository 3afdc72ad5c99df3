/*
 * Tests the sound path that carries a short code, here "123". AudioTonePlayer's output is captured
 * through Robolectric's audio track listener and must equal ToneEncoder's samples, repeated after
 * a second of silence. The same samples fed to Robolectric's audio record must make
 * ToneDetectorImpl report the code. The correcting codec must mend a 7-byte block with two damaged
 * bytes and flag one with three. The speaker listener and the record source are static Robolectric
 * hooks, so tearDown removes both after each test.
 */
package com.lenovo.anyshare;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class ToneCodecTest {

    /** Four seconds of 16-bit PCM at 16 kHz. */
    private static final int PLAYED_BYTES = 128000;

    /**
     * Collects what the speaker listener is handed, never beyond PLAYED_BYTES; play123 reads its
     * size to know when to stop waiting.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private int writtenRate;
    /**
     * Runs for every write to any AudioTrack while registered, and keeps the latest write's sample
     * rate for the rate assertion.
     */
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
        synchronized (written) {
            writtenRate = format.getSampleRate();
            // The length is the room left under the cap, so once 128000 bytes are held it is 0 and
            // later audio is dropped; the capture is exactly four seconds however long the player
            // runs.
            written.write(data, 0, Math.min(data.length, PLAYED_BYTES - written.size()));
        }
    };

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
        ShadowAudioRecord.clearSource();
    }

    /** Plays "123" through AudioTonePlayer and returns what reached the speaker. */
    private short[] play123() throws InterruptedException {
        ShadowAudioTrack.addAudioDataListener(speaker);
        TonePlayer player = new AudioTonePlayer(RuntimeEnvironment.getApplication());
        player.play("123");
        // Polls every 50 ms for at most 100 rounds, about five seconds, until the four seconds
        // have arrived.
        for (int i = 0; i < 100 && written.size() < PLAYED_BYTES; i++)
            Thread.sleep(50);
        player.stop();
        byte[] bytes = written.toByteArray();
        short[] samples = new short[bytes.length / 2];
        for (int i = 0; i < samples.length; i++)
            samples[i] = (short) ((bytes[i * 2] & 0xff) | bytes[i * 2 + 1] << 8);
        return samples;
    }

    @Test
    public void playerPlaysTheEncodedTones() throws Exception {
        short[] played = play123();
        short[] tones = new ToneEncoder(16000).encode("123");
        assertEquals(16000, writtenRate);
        // The tones (a little over a second), a second's gap, the tones again, and so on.
        int again = tones.length + 16000;
        short[] expected = new short[PLAYED_BYTES / 2];
        System.arraycopy(tones, 0, expected, 0, tones.length);
        System.arraycopy(tones, 0, expected, again, tones.length);
        assertArrayEquals(expected, played);
    }

    @Test
    public void detectorHearsThePlayedCode() throws Exception {
        final short[] played = play123();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int position = 0;

            @Override
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking) {
                // Serves the played samples once, then zeros, and always reports the full size as
                // read.
                for (int i = 0; i < size; i++, position++)
                    buffer[offset + i] = position < played.length ? played[position] : 0;
                return size;
            }
        });
        BlockingQueue<String> heard = new LinkedBlockingQueue<String>();
        ToneDetector detector = new ToneDetectorImpl();
        detector.start(heard::add);
        // Waits at most 20 s for the first code reported; a timeout gives null and fails the
        // assertion.
        String code = heard.poll(20, TimeUnit.SECONDS);
        detector.stop();
        assertEquals("123", code);
    }

    @Test
    public void correctingLayerMendsTwoBytesAndRefusesThree() {
        byte[] block = CorrectingEncoder.encode(Utf8Encoder.toUtf8Bytes("123"));
        // Three UTF-8 bytes of text become a 7-byte block.
        assertEquals(7, block.length);

        byte[] two = block.clone();
        // XOR with 0x55 damages the first and last bytes, two positions in all; decode must still
        // return the original text with mode 2.
        two[0] ^= 0x55;
        two[6] ^= 0x55;
        DecodeResult mended = CorrectingDecoder.decode(two);
        assertEquals(2, mended.mode);
        assertEquals("123", Utf8Helper.toUtf8String(mended.data));

        // Two bytes of this pattern were once "corrected" in the filler into the text "d23".
        byte[] three = block.clone();
        three[0] ^= 0x55;
        three[3] ^= 0x55;
        three[6] ^= 0x55;
        // A third damaged byte in the middle must give mode 4, not a mended text.
        assertEquals(4, CorrectingDecoder.decode(three).mode);
    }
}
