package com.lenovo.anyshare;

/**
 * Receives decode outcomes as a type code plus optional text.
 */
public interface ToneDecodeListener {
    /**
     * data may be absent; type alone tells which outcome it is.
     */
    void onResult(int type, String data);
}
