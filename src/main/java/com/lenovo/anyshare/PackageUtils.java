package com.lenovo.anyshare;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the device knows of an app's package: installed or not, in which version, and whether its
 * file is with the system's installer now.
 */
public final class PackageUtils {

    /**
     * A concurrent set, so any thread may mark or query a path.
     */
    private static final Set<String> installing = ConcurrentHashMap.newKeySet();

    private PackageUtils() {
    }

    private static PackageInfo installed(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return installed(context, packageName) != null;
    }

    /**
     * True when the installed version is older than versionCode, so the package updates it.
     */
    public static boolean isUpToDate(Context context, String packageName, int versionCode) {
        PackageInfo info = installed(context, packageName);
        return info != null && info.versionCode < versionCode;
    }

    /**
     * 0 when the package of the file at path is installed, else 1.
     */
    public static int getInstallStatus(Context context, String path) {
        // A file that cannot be read as a package also gives 1.
        PackageInfo archive = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return archive != null && isInstalled(context, archive.packageName) ? 0 : 1;
    }

    public static boolean isInstallAllowed(Context context) {
        // canRequestPackageInstalls() exists only on Android 8.0 (API 26) and later.
        return context.getPackageManager().canRequestPackageInstalls();
    }

    public static boolean isInstalling(String path) {
        return installing.contains(path);
    }

    static void setInstalling(String path, boolean on) {
        if (on) {
            installing.add(path);
        } else {
            installing.remove(path);
        }
    }

    /**
     * Whether a received app that is new or newer goes to the installer at once (the default)
     * rather than opening as it is.
     */
    public static boolean isAutoPromptEnabled(Context context) {
        // The setting is read on every call, so a change made elsewhere takes effect at once.
        return new PreferenceStore(context).getBoolean("KEY_AUTO_PROMPT", true);
    }
}
