/*
 * Decides whether the app may use background data. A device counts as whitelisted only when the
 * app runs as com.lenovo.anyshare with a version code strictly inside the legacy range and its
 * lowercased channel is in the vendor list. Background data is allowed only when the device is not
 * whitelisted and the system property reads true.
 */
package com.lenovo.anyshare;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public final class BackgroundDataUtils {
    
    /**
     * The channel is lowercased before lookup, so entries here must be lowercase to ever match.
     */
    private static final ArrayList whitelistedVendors = new ArrayList();
    
    private static String whitelistedModels[];
    
    static {
        whitelistedVendors.add("chinamobile");
        
        whitelistedModels = (new String[]{
                "b6000", "b8000", "s5000"
                });
    }
    
    /**
     * 判断系统是否允许后台数据传输
     */
    public static boolean isBackgroundDataEnabled() {
        // Boolean.valueOf yields true only for "true" in any letter case, so any other value, such
        // as "1" or "yes", disables background data; an unset property falls back to "true".
        return Boolean.valueOf(SystemProperties.get("persist.backgrounddata.enable", "true"));
    }
    
    public static boolean canUseBackgroundData(Context context) {
        // Same test as isBackgroundAllowed.
        return !isWhitelistedDevice(context) && isBackgroundDataEnabled();
    }
    
    public static boolean isBackgroundAllowed(Context context) {
        return !isWhitelistedDevice(context) && isBackgroundDataEnabled();
    }
    
    // True when running as com.lenovo.anyshare with a version code between 4020300 and 4020400 (exclusive)
    public static boolean isLegacyVersion(Context context) {
        if(context.getPackageName().equals("com.lenovo.anyshare")) {
            PackageManager packagemanager;
            try {
                packagemanager = context.getPackageManager();
                String s = context.getPackageName();
                PackageInfo packageinfo = packagemanager.getPackageInfo(s, 0);
                // Both bounds are excluded: 4020350 passes, while 4020300 and 4020400 do not.
                if (packageinfo.versionCode < 4020400 && packageinfo.versionCode > 4020300) {
                    return true;
                }
            } catch (PackageManager.NameNotFoundException namenotfoundexception) {
                // A lookup failure is only printed and falls through to false.
                namenotfoundexception.printStackTrace();
            }
        }
        return false;
        
    }
    
    public static boolean isWhitelistedDevice(Context context) {
        if (isLegacyVersion(context)) {
            String script = AppUtils.getChannel(context);
            // A null channel is treated as not whitelisted.
            if((script != null) && (whitelistedVendors.contains(script.toLowerCase()))) {
                return true;
            }
        }
        return false;
    }
}
