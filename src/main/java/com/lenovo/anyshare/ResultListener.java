package com.lenovo.anyshare;

/**
 * Callback is what this listener uses to notify the result of decoding.
 *
 */
public interface ResultListener {
    /**
     * Called with the decoded text only.
     */
    public void onToneDecoded(String data);
}
