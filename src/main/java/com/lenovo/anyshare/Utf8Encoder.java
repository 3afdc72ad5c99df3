package com.lenovo.anyshare;

import android.util.Xml;

import java.io.UnsupportedEncodingException;

public class Utf8Encoder {

    /**
     * Returns null if UTF-8 encoding is reported unsupported; callers check for null.
     */
    public static byte[] toUtf8Bytes(String chars) {
        byte[] utf8Bytes = null;
        try {
            utf8Bytes = chars.getBytes(Xml.Encoding.UTF_8.toString());
        } catch (UnsupportedEncodingException e) {}
        return utf8Bytes;
    }

}
