package com.lenovo.anyshare;

import com.lenovo.tonecodec.decoder.filter.FreqFilterNative;

import java.util.Arrays;

/**
 * Bridges raw package events to string results for a ToneDecodeListener.
 */
public class ToneDecoder implements DecodeListener {

    private boolean loaded = false;
    private PackageDecoder decodeWorker;
    private ToneDecodeListener listener;

    public ToneDecoder(ToneDecodeListener listener, int samplePerSecond) {
        this.listener = listener;
        decodeWorker = new PackageDecoder(samplePerSecond, this);
        FreqFilterNative filterNative = FreqFilterNative.getInstance();
        // When the native filter is not loaded, feed drops all audio silently.
        loaded = filterNative.isLoaded();
        // Filter is prepared with window 512, step 128 and a 0..12000 band, the same 512/128 that
        // ToneRecognizer index math assumes.
        filterNative.prepare(samplePerSecond, 512, 128, 0, 12000);
    }

    private String decodeCharacters(byte[] data) {
        DecodeResult decodeResult = CorrectingDecoder.decode(data);
        String result = Utf8Helper.toUtf8String(decodeResult.data);
        if(result == null) {
            Logger.warn("ToneDecoder", "doCharacterDecode(): " + Arrays.toString(decodeResult.data) + " do character decoder failed.");
            return null;
        }
        return result;
    }

    public void reset() {
        decodeWorker.reset();
    }

    @Override
    public void onEvent(int type, byte[] data) {
        switch (type) {
            // Event 6 carries corrected payload bytes; it is reported as type 2, or dropped if the
            // bytes are not valid UTF-8.
            case 6: {
                String result = decodeCharacters(data);
                if(result == null)
                    break;
                listener.onResult(2, result);
                break;
            }
            case 8:
            case 16:
            case 32:
                // These event types pass through with null data.
                listener.onResult(type, null);
                break;
            default:
                break;
        }
    }

    public void feed(short[] data) {
        if(!loaded)
            return;
        decodeWorker.feed(data);
    }

}
