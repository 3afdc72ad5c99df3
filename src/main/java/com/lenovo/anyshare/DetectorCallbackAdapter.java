package com.lenovo.anyshare;

/**
 * Forwards only results with non-null text and a type sharing bits 0xe.
 */
class DetectorCallbackAdapter implements ToneDecodeListener {
    final ToneDetectorImpl detector;
    final ResultListener callback;

    DetectorCallbackAdapter(ToneDetectorImpl detector, ResultListener callback) {
        this.detector = detector;
        this.callback = callback;
    }

    @Override
    public void onResult(int type, String data) {
        // Type 2 from ToneDecoder passes; 8 also matches but carries null data.
        if ((type & 0xe) != 0 && data != null)
            callback.onToneDecoded(data);
    }
}
