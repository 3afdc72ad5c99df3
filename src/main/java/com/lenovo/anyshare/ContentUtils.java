package com.lenovo.anyshare;

import android.os.Environment;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Helpers the content lists share.
 */
public final class ContentUtils {

    /** Set until the first photo load has asked for one refresh a while later. */
    private static boolean delayedRefresh = true;

    private ContentUtils() {
    }

    public static boolean needsDelayedRefresh() {
        return delayedRefresh;
    }

    public static void setNeedsDelayedRefresh(boolean needed) {
        delayedRefresh = needed;
    }

    public static boolean isStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Orders contents by name as the Chinese collator does (case aside, letters alphabetically).
     */
    public static Comparator<ContentItem2> getItemComparator() {
        final Collator collator = Collator.getInstance(Locale.CHINA);
        return new Comparator<ContentItem2>() {
            @Override
            public int compare(ContentItem2 a, ContentItem2 b) {
                return collator.compare(nameOf(a), nameOf(b));
            }
        };
    }

    private static String nameOf(ContentItem2 item) {
        String name = item.getName();
        return name == null ? "" : name;
    }
}
