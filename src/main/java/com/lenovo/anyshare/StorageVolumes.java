package com.lenovo.anyshare;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The mounted storage volumes: the primary external storage first ("sdcard0"), then each other
 * volume that holds app files ("sdcard1", ...).
 */
public final class StorageVolumes {

    private StorageVolumes() {
    }

    public static List<StorageVolume> getVolumes(Context context) {
        List<StorageVolume> volumes = new ArrayList<StorageVolume>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            volumes.add(new StorageVolume("sdcard0", Environment.getExternalStorageDirectory().getAbsolutePath()));
        }
        // Entry 0 is the primary storage, already handled above, so the loop starts at 1. An entry
        // is null while its volume is not available.
        File[] dirs = context.getExternalFilesDirs(null);
        for (int i = 1; dirs != null && i < dirs.length; i++) {
            if (dirs[i] == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dirs[i]))) {
                continue;
            }
            // An app's files live in <volume root>/Android/data/<package>/files.
            String path = dirs[i].getAbsolutePath();
            // For example, /storage/X/Android/data/p/files gives /storage/X. Without that part,
            // the whole path is the root.
            int end = path.indexOf("/Android/data/");
            // Names count up from what is already listed, so with no primary storage mounted the
            // first other volume is "sdcard0".
            volumes.add(new StorageVolume("sdcard" + volumes.size(), end > 0 ? path.substring(0, end) : path));
        }
        return volumes;
    }

    /**
     * The volume received content goes to: the first one, or null when none is mounted.
     */
    public static StorageVolume getCurrentVolume(Context context) {
        List<StorageVolume> volumes = getVolumes(context);
        return volumes.isEmpty() ? null : volumes.get(0);
    }
}
