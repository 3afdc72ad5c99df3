/*
 * Converts bytes to a UTF-8 string, returning null if the conversion throws, for example for a
 * null array.
 */
package com.lenovo.anyshare;

public final class Utf8Helper
{
    public static String toUtf8String(byte[] buf)
    {
        String address = null;
        try
        {
            address = new String(buf, "UTF-8");
        }
        catch (Exception e)
        {

        }

        return address;
    }
}
