package com.lenovo.anyshare;

/**
 * What a transfer record carries: one item, or a collection (a folder) of files.
 */
public enum ItemKind {
    ITEM,
    COLLECTION
}
