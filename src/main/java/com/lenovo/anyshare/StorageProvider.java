package com.lenovo.anyshare;

import java.io.File;

/**
 * Where received content is stored; StorageDirs hands its calls on to the one set.
 */
public interface StorageProvider {

    File getRootDir();

    /**
     * ReceiveStorage returns null here while no volume is mounted.
     */
    File getDirForType(ContentType type, String name);

    File getDirByName(String name);

    File getDirForTypeAndName(String parent, ContentType type, String name);
}
