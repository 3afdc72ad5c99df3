/*
 * Thin subclass that passes a numeric code and an extra message to CodedBase and returns the
 * inherited code unchanged.
 */
package com.lenovo.anyshare;

public class CodedException extends CodedBase {

    public CodedException(final int code, final String appendMsg) {
        super(code, appendMsg);
    }

    @Override
    public int getCode() {
        return super.getCode();
    }
}
