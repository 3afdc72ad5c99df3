package com.lenovo.anyshare;

/**
 * A mounted storage volume: its name ("sdcard0" for the primary storage, "sdcard1" and on for
 * the others) and the path of its root.
 */
public class StorageVolume {

    public final String name;

    public final String path;

    public StorageVolume(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
