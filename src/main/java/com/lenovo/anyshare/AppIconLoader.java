package com.lenovo.anyshare;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

/**
 * The icon inside an APK file, or the default app icon when the file cannot be read.
 */
public final class AppIconLoader {

    private AppIconLoader() {
    }

    public static Drawable getIcon(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        // This is null for a file that is not a readable APK. Flag 0 asks only for basic
        // information.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return pm.getDefaultActivityIcon();
        }
        ApplicationInfo app = info.applicationInfo;
        // Resources of an uninstalled package are read from the paths set here.
        app.sourceDir = apkPath;
        app.publicSourceDir = apkPath;
        // loadIcon gives the system default icon when the app defines none.
        return app.loadIcon(pm);
    }
}
