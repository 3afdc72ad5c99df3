package com.lenovo.anyshare;

/**
 * Wraps one shared error-correcting coder built with parameter 3.
 */
final public class CorrectingEncoder {

    final static private CorrectingCoder encoder = CorrectingCoder.create(3);

    public static byte[] encode(byte[] data) {
        return encoder.encode(data);
    }

}
