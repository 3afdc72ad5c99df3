/*
 * Static front for a StorageProvider: each lookup forwards to the provider installed by
 * setStorage. setStorage must run first, or the calls throw NullPointerException. Only getDir and
 * setStorage are synchronized.
 */
package com.lenovo.anyshare;

import android.os.StatFs;

import java.io.File;

public final class StorageDirs {

    private static StorageProvider storage;

    public static synchronized File getDir() {
        return storage.getRootDir();
    }

    public static File getDirForType(ContentType contenttype, String name) {
        return storage.getDirForType(contenttype, name);
    }

    public static File getDirByName(String name) {
        return storage.getDirByName(name);
    }

    public static File getDirForTypeAndName(String parent, ContentType contenttype, String name) {
        return storage.getDirForTypeAndName(parent, contenttype, name);
    }

    public static synchronized void setStorage(StorageProvider provider) {
        Preconditions.checkNotNull(provider);
        storage = provider;
    }

    /**
     * Returns true only when the available bytes strictly exceed minBytes, and false when the
     * provider has no root. Example: 1000 blocks of 4096 bytes is 4,096,000 bytes, so asking for
     * exactly 4,096,000 gives false.
     */
    public static boolean hasFreeSpace(long minBytes) {
        boolean flag = false;
        File file = storage.getRootDir();
        if (file != null) {
            StatFs statfs = new StatFs(file.getAbsolutePath());
            // blockSize is a long, so the product is computed in long and cannot overflow int.
            long blockSize = statfs.getBlockSize();
            if (statfs.getAvailableBlocks() * blockSize > minBytes) {
                flag = true;
            }
        }
        return flag;
    }

}
