/*
 * Extracts a zip archive into a destination directory, streaming each entry to disk through a
 * 2048-byte buffer and creating missing parent directories as it goes. The optional listener is
 * told at the start, and told at the finish only after every entry has been written. A tag set by
 * the caller is handed back in both callbacks. Each entry's resolved path is checked against the
 * destination before anything is written for it, and a failure there or in reading ends the call
 * with an IOException.
 */
package com.calterio.base.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipFileHandler {

    private ZipFileListener listener;
    private Object mTag;

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setZipFileListener(ZipFileListener listener) {
        this.listener = listener;
    }

    public void unzipFile(String srcZipFile, String desPath) throws FileNotFoundException, IOException {
        if (listener != null) {
            listener.onStart(ZipType.Unzip, srcZipFile, desPath, mTag);
        }

        FileInputStream fis = null;
        ZipInputStream zipIn = null;
        try {
            fis = new FileInputStream(srcZipFile);
            zipIn = new ZipInputStream(fis);
        }
        catch (FileNotFoundException e) {
            if (fis != null)
                fis.close();
            if (zipIn != null)
                zipIn.close();

            throw e;
        }

        final File baseDir = new File(desPath + "/");
        byte[] osBuffer = new byte[2048];
        for (;;) {
            ZipEntry ze;
            try {
                ze = zipIn.getNextEntry();
            }
            catch (IOException e) {
                zipIn.close();
                throw e;
            }
            if (ze == null)
                break;

            File zfile = new File(desPath + "/" + ze.getName());
            // Rejects entries such as "../x" whose canonical path leaves baseDir, and closes the
            // stream before throwing.
            if (!isInside(baseDir, zfile)) {
                zipIn.close();
                throw new IOException("Zip entry outside of target directory: " + ze.getName());
            }
            final File fpath = new File(zfile.getParentFile().getPath());
            if (ze.isDirectory()) {
                if (!zfile.exists())
                    zfile.mkdirs();
                zipIn.closeEntry();
                continue;
            }
            else if (!fpath.exists())
                fpath.mkdirs();

            // output
            FileOutputStream fos = new FileOutputStream(zfile);
            int bytesRead;
            try {
                while ((bytesRead = zipIn.read(osBuffer)) != -1) {
                    fos.write(osBuffer, 0, bytesRead);
                }
            }
            catch (IOException e) {
                throw e;
            }
            finally {
                // Runs whether or not the copy fails, so the entry and the output file are
                // released before any exception leaves.
                zipIn.closeEntry();
                fos.close();
            }
        }

        zipIn.close();

        if (listener != null) {
            listener.onFinished(ZipType.Unzip, srcZipFile, desPath, mTag);
        }
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symlinks. Adding the separator
     * keeps sibling names out: with base /data/out, /data/out/a passes but /data/outside/a fails
     * the prefix test.
     */
    private static boolean isInside(File base, File file) throws IOException {
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (filePath.equals(basePath)) {
            return true;
        }
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.startsWith(prefix);
    }

    public static interface ZipFileListener {
        /**
         * In unzipFile, the srcFiles argument receives the destination path.
         */
        public void onStart(ZipType zipType, String srcZipFile, String srcFiles, Object tag);

        public void onFinished(ZipType zipType, String srcZipFile, String srcFiles, Object tag);

        public void onException(Object ex);
    }

    public static enum ZipType{
        Zip, Unzip
    }
}
