package com.lenovo.anyshare;

/**
 * How a content view picks its items.
 */
public enum SelectionMode {
    /**
     * The only mode, so a view picks one item at a time.
     */
    SINGLE
}
