package com.lenovo.anyshare;

import android.content.Context;

/**
 * The module finds its resources by name, in the package of the app that hosts it.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * 0 when the app has no resource of that type and name.
     */
    public static int getResourceId(Context context, String type, String name) {
        // 0 as well when the name is in another package.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
