package com.lenovo.anyshare;

import android.content.Context;

import java.io.File;

/**
 * Received content goes to the folder "QieZi" on the current storage volume (the folder the
 * receive and history screens name), one sub-folder per content type.
 */
class ReceiveStorage implements StorageProvider {

    private final Context context;

    ReceiveStorage(Context context) {
        this.context = context;
    }

    /**
     * Null while no volume is mounted.
     */
    @Override
    public File getRootDir() {
        StorageVolume volume = StorageVolumes.getCurrentVolume(context);
        return volume == null ? null : new File(volume.path, "QieZi");
    }

    @Override
    public File getDirForType(ContentType type, String name) {
        File root = getRootDir();
        // Null as well while no volume is mounted.
        return root == null ? null : getDirForTypeAndName(root.getAbsolutePath(), type, name);
    }

    @Override
    public File getDirByName(String name) {
        return new File(getRootDir(), name);
    }

    @Override
    public File getDirForTypeAndName(String parent, ContentType type, String name) {
        File dir = new File(parent, type.toString());
        // An empty name gives the folder of the type itself, <parent>/<type>; otherwise it is
        // <parent>/<type>/<name>.
        return AppUtils.isEmpty(name) ? dir : new File(dir, name);
    }
}
