package com.lenovo.anyshare;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * The local files behind content ids, for serving them: a file's id is its path, an app's its
 * package (whose file is its APK), other media are looked up in the content source.
 */
final class FileStorage {

    private FileStorage() {
    }

    /**
     * The item's file for the raw and package kinds; none for the others (a thumbnail is made).
     */
    static File getFile(Context context, ContentType type, FileKind kind, String id) {
        // Thumbnails and other kinds give null here; loadThumbnail makes their bytes.
        String path = kind == FileKind.RAW || kind == FileKind.PACKAGE ? pathOf(context, type, id) : null;
        return path == null ? null : new File(path);
    }

    static ByteArrayOutputStream loadThumbnail(Context context, ContentType type, String id) {
        String path = pathOf(context, type, id);
        return path == null ? null : BitmapUtils.getThumbnailBytes(context, path);
    }

    private static String pathOf(Context context, ContentType type, String id) {
        if (type == ContentType.FILE) {
            // A file's id is its path, taken as is.
            return id;
        }
        if (type == ContentType.APP) {
            try {
                // An app's file is its installed APK; a package not installed gives null.
                return context.getPackageManager().getApplicationInfo(id, 0).sourceDir;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        // Other media: no source, or no recent item of that type and id, gives null.
        MediaProvider source = ContentManager.getInstance().peekSource();
        MediaItem item = source == null ? null : source.findRecentItem(type, id);
        return item == null ? null : item.getFilePath();
    }
}
