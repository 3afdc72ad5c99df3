package com.lenovo.anyshare;

import java.io.UnsupportedEncodingException;

public class Utf8Encoder {

    /**
     * Returns null if UTF-8 encoding is reported unsupported; callers check for null.
     */
    public static byte[] toUtf8Bytes(String chars) {
        byte[] utf8Bytes = null;
        try {
            utf8Bytes = chars.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {}
        return utf8Bytes;
    }

}
