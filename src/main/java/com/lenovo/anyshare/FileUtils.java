/*
 * Static helpers for file paths and file contents: building and splitting path strings, choosing a
 * free file name, looking up MIME types by extension, measuring and deleting directory trees, and
 * reading or writing simple content. getUniqueFileName builds on joinPath, getExtension and
 * getBaseName, and getMimeType builds on getExtension. The directory methods recurse through
 * listFiles. The class keeps no state.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

public final class FileUtils {
    public static String getStoragePath(final Context context) {
        final List<StorageVolume> volumes = StorageVolumes.getVolumes(context);
        // With no listed volumes it falls back to the primary external storage directory; with
        // exactly one, it returns that volume's path.
        if (0 == volumes.size()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        } else if (1 == volumes.size()) {
            return volumes.get(0).path;
        } else {
            // several volumes: use the parent directory of the first one
            return new File(volumes.get(0).path).getParentFile().getAbsolutePath();
        }
    }

    public static String getMimeType(final File file) {
        return getMimeType(file.getName());
    }

    public static String getMimeType(final String fileName) {
        // The extension is lower-cased before lookup, so a.JPG and a.jpg map to the same type; a
        // name without a dot gives an empty extension.
        final String extension = getExtension(fileName).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * A null on either side returns the other side unchanged. A separator is added only when path
     * does not already end with one, so joinPath("/a/", "b") and joinPath("/a", "b") both give
     * /a/b.
     */
    public static String joinPath(final String path, final String entry) {
        String result;
        if (null == path) {
            result = entry;
        } else if (null == entry) {
            result = path;
        } else {
            // A non-null entry is a name under path, not a path of its own.
            Preconditions.checkState(!entry.startsWith(File.separator));
            result = path + (path.endsWith(File.separator) ? "" : File.separator) + entry;
        }
        return result;
    }

    /**
     * Skips blank parts and keeps one separator at each join: joinPaths("a/", "/b", "c") gives
     * a/b/c, because the leading slash of /b is dropped after a/ and a slash is inserted before c.
     * A null element throws NullPointerException at trim.
     */
    public static String joinPaths(String... paths) {
        StringBuilder s = new StringBuilder();
        boolean prevEndHasPt = false;
        for (String path : paths) {
            if (TextUtils.isEmpty(path.trim())) {
                continue;
            }
            if (s.length() > 0) {
                boolean inParamBeginHasPt = (path.indexOf(File.separatorChar) == 0);

                if (inParamBeginHasPt && prevEndHasPt) {
                    path = path.substring(1);
                } else if (!inParamBeginHasPt && !prevEndHasPt) {
                    s.append(File.separatorChar);
                }
            }
            s.append(path);
            prevEndHasPt = (path.lastIndexOf(File.separatorChar) == (path.length() - 1));
        }
        return s.toString();
    }

    /**
     * Strips the directory part and then the last extension, so /x/a.tar.gz gives a.tar; null
     * returns null.
     */
    public static String getBaseName(final String fileName) {
        String rst = fileName;
        if (null != rst) {
            int i = rst.lastIndexOf(File.separatorChar);
            if (i >= 0) {
                rst = rst.substring(i + 1);
            }
            i = rst.lastIndexOf('.');
            if (i >= 0) {
                rst = rst.substring(0, i);
            }
        }
        return rst;
    }

    /**
     * Looks for the last dot in the whole string, directory parts included. A missing dot or a
     * null name gives an empty string.
     */
    public static String getExtension(final String fileName) {
        String rst = "";
        if (null != fileName) {
            final int i = fileName.lastIndexOf('.');
            if (i != -1) {
                rst = fileName.substring(i + 1);
            }
        }
        return rst;
    }

    /**
     * Tries defName under dir, then base (1).ext, base (2).ext and so on until a path does not
     * exist. With photo.jpg and photo (1).jpg present, the result is dir/photo (2).jpg. The
     * returned value is the full joined path.
     */
    public static String getUniqueFileName(final String dir, final String defName) {
        int i = 0;
        final String ext = getExtension(defName);
        final String base = getBaseName(defName);
        String result = defName;
        do {
            result = joinPath(dir, result);
            if (!new File(result).exists()) {
                break;
            }
            result = base + " (" + (++i) + ")" + (ext.length() > 0 ? "." + ext : ext);
        } while (true);
        return result;
    }

    /**
     * Splits on the platform separator first and falls back to a backslash only if none is found;
     * null gives an empty string.
     */
    public static String getFileName(final String filePath) {
        String result = filePath;
        if (null == result) {
            result = "";
        } else {
            int i = result.lastIndexOf(File.separatorChar);
            if (i < 0) {
                i = result.lastIndexOf('\\');
            }
            if (i >= 0) {
                result = result.substring(i + 1);
            }
        }
        return result;
    }

    /**
     * FileWriter uses the platform default charset. The writer is closed even when write throws,
     * and the exception still reaches the caller.
     */
    public static void writeString(final String text, final File file) throws IOException {
        FileWriter fw = null;
        try {
            fw = new FileWriter(file);
            fw.write(text);
        } finally {
            AppUtils.closeQuietly(fw);
        }
    }

    /**
     * Opens the named asset and reads it with readIntArray; IO errors are logged and rethrown, and
     * the stream is closed either way.
     */
    public static int[] readIntArrayFromAssets(final Context context, final String name) throws IOException {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(name);
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            return readIntArray(in);
        } catch (IOException e) {
            Logger.error("FileUtils", e);
            throw e;
        } finally {
            AppUtils.closeQuietly(in);
        }
    }

    /**
     * The array length is available() divided by 4, rounded up, so 16 bytes give 4 ints; each int
     * is read big-endian, as DataInputStream defines.
     */
    public static int[] readIntArray(final InputStream in) throws IOException {
        Preconditions.checkNotNull(in);
        int[] result = null;
        final int total = in.available();
        result = new int[total % 4 == 0 ? total / 4 : total / 4 + 1];
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(in);
            for (int i = 0; i < result.length; i++) {
                result[i] = dis.readInt();
            }
        } catch (IOException e) {
            Logger.error("FileUtils", e);
            throw e;
        } finally {
            AppUtils.closeQuietly(dis);
        }
        return result;
    }

    /**
     * A null or missing dir does nothing; an existing path that is not a directory fails the
     * argument check.
     */
    public static void deleteDirectory(final File dir) {
        if ((null != dir) && dir.exists()) {
            Preconditions.checkArgument(dir.isDirectory());
            final File[] fs = dir.listFiles();
            for (File f : fs) {
                if (f.isDirectory()) {
                    FileUtils.clearDirectoryExceptApk(f);
                }
                f.delete();
            }
            dir.delete();
        }
    }

    /**
     * Recurses depth first, deleting every file whose extension is not apk in any letter case. A
     * subdirectory is deleted only after it has been emptied, and File.delete leaves a non-empty
     * directory in place, so folders that hold apk files remain.
     */
    public static void clearDirectoryExceptApk(final File dir) {
        if ((null != dir) && dir.exists()) {
            Preconditions.checkArgument(dir.isDirectory());
            final File[] fs = dir.listFiles();
            for (File f : fs) {
                if (f.isDirectory()) {
                    FileUtils.clearDirectoryExceptApk(f);
                }
                final String ext = getExtension(f.toString());
                if (!ext.equalsIgnoreCase("apk")) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Returns -1 for null or non-directory input; otherwise it sums file lengths recursively
     * through subdirectories.
     */
    public static long getFolderSize(final File folder) {
        long rst = -1;
        if ((null != folder) && folder.isDirectory()) {
            rst = 0;
            for (File f : folder.listFiles()) {
                if (f.isDirectory()) {
                    rst += getFolderSize(f);
                } else {
                    rst += f.length();
                }
            }
        }
        return rst;
    }

    public static long getFolderSizeOfPath(final String path) {
        return getFolderSize(new File(path));
    }

    public static String getParentPath(String file) {
        return new File(file).getParent();
    }

    /**
     * Replaces each backslash, slash, colon, star, question mark, double quote, angle bracket,
     * pipe, CR and LF with an underscore, so a:b?.txt becomes a_b_.txt.
     */
    public static String sanitizeFileName(final String fileName) {
        return Pattern.compile("[\\\\/:*?\"<>|\r\n]").matcher(fileName).replaceAll("_");
    }
}
