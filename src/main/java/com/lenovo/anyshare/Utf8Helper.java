package com.lenovo.anyshare;

import android.util.Xml;

public final class Utf8Helper
{
    /**
     * Returns null when decoding throws.
     */
    public static String toUtf8String(byte[] buf)
    {
        String address = null;
        try
        {
            address = new String(buf, Xml.Encoding.UTF_8.toString());
        }
        catch (Exception e)
        {

        }

        return address;
    }
}
