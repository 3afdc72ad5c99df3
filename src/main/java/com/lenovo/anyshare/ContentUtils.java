package com.lenovo.anyshare;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.net.URLConnection;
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
        // Only a mounted, writable storage counts; a read-only mount does not.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Orders contents by name as the Chinese collator does (case aside, letters alphabetically).
     */
    public static Comparator<ContentObject> getItemComparator() {
        // Null names sort as empty, so they come first.
        final Collator collator = Collator.getInstance(Locale.CHINA);
        return new Comparator<ContentObject>() {
            @Override
            public int compare(ContentObject a, ContentObject b) {
                return collator.compare(nameOf(a), nameOf(b));
            }
        };
    }

    /**
     * Opens an item: an app starts, or installs from its file while it is not installed; another
     * item's file opens in what shows its type (mimeType, else the one its name tells).
     */
    public static void openItem(Context context, MediaItem item, String mimeType) {
        Intent intent = null;
        // For an app the id is its package name.
        if (item.getContentType() == ContentType.APP) {
            intent = context.getPackageManager().getLaunchIntentForPackage(item.getId());
            // No launch intent means not installed: the item's file is taken as its install
            // package.
            if (intent == null) {
                installPackage(context, item.getFilePath(), item.getId(), true, false);
                return;
            }
        } else {
            String type = mimeType != null ? mimeType : URLConnection.guessContentTypeFromName(item.getFilePath());
            intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(item.getFilePath())),
                    type == null ? "*/*" : type);
        }
        // NEW_TASK is needed to start an activity from a context that is not an activity.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * With installing, hands the package file to the system's installer; without, its install
     * is over (installed or not).
     */
    public static void installPackage(Context context, String path, String packageName, boolean installing,
            boolean installed) {
        // Recorded before the installer starts, for both outcomes.
        PackageUtils.setInstalling(path, installing);
        if (installing) {
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(path)),
                    "application/vnd.android.package-archive");
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            // The end of an install is only logged here.
            Logger.debug("ContentUtils", packageName + (installed ? " installed" : " not installed"));
        }
    }

    private static String nameOf(ContentObject item) {
        String name = item.getName();
        return name == null ? "" : name;
    }
}
