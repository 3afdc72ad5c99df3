/*
 * Input filter that caps the field at 18 bytes of UTF-8, counting the existing text minus the
 * replaced span plus the insertion. It returns null to accept the insertion unchanged, an empty
 * string to reject it, or a shortened prefix.
 */
package com.lenovo.anyshare;

import android.text.InputFilter;
import android.text.Spanned;

import java.io.UnsupportedEncodingException;

public final class ByteLengthInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            int destLenReplace = dest.subSequence(dstart, dend).toString().getBytes("UTF-8").length;
            int destLen = dest.toString().getBytes("UTF-8").length;
            int sourceLen = source.subSequence(start, end).toString().getBytes("UTF-8").length;
            // Example: 16 bytes already present with nothing replaced gives bytesLeft 2, so
            // inserting "abc" (3 bytes) goes to the trimming loop.
            int bytesLeft = 18 - (destLen - destLenReplace);
            if (bytesLeft <= 0) {
                return "";
            } else if (bytesLeft >= sourceLen) {
                return null;
            }
            int i;
            // For "abc" with 2 bytes left: i=0 leaves 1, i=1 leaves 0, so i becomes 2 and "ab" is
            // returned. A character that overshoots steps i back one.
            for (i = 0; i < source.length(); i++) {
                bytesLeft -= source.subSequence(i, i + 1).toString().getBytes("UTF-8").length;
                if (bytesLeft == 0) {
                    i++;
                    break;
                } else if (bytesLeft < 0) {
                    i--;
                    break;
                }
            }
            return i <= 0 ? "" : source.subSequence(start, i + start);
        } catch (UnsupportedEncodingException e) {
            Logger.info("AccountDialog", "filter exception: " + e);
        }
        // An encoding failure rejects the input.
        return "";
    }
}
