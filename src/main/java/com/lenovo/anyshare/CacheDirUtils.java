/*
 * Makes sure the directory at BaseContactsLoader.getCacheDirPath exists, creating missing parents,
 * then runs FileUtils.clearDirectoryExceptApk on it; clearCacheDir does only the clearing step.
 */
package com.lenovo.anyshare;

import android.content.Context;

import java.io.File;

public class CacheDirUtils {
    public static void prepareCacheDir(Context context) {
        File dirFile = new File(BaseContactsLoader.getCacheDirPath(context));
        dirFile.mkdirs();
        FileUtils.clearDirectoryExceptApk(dirFile);
    }

    public static void clearCacheDir(Context context) {
        File dirFile = new File(BaseContactsLoader.getCacheDirPath(context));
        FileUtils.clearDirectoryExceptApk(dirFile);
    }
}
