/*
 * Assigns case numbers 1 to 6 to the six content categories in alphabetical order, APP first
 * through VIDEO last, each stored at that constant's ordinal. Any ContentType constant not listed
 * keeps the default 0.
 */
package com.lenovo.anyshare;

// Ordinal lookup table for switches over ContentType.
class CategoryIndexMap {
    /**
     * Sized to the number of ContentType constants, so every ordinal is a valid index.
     */
    static final int[] $SwitchMap$com$lenovo$anyshare$ContentType = new int[ContentType.values().length];

    static {
        // Each assignment has its own guard, so a constant missing at run time leaves only its own
        // slot at 0 and the remaining assignments still run.
        try {
            $SwitchMap$com$lenovo$anyshare$ContentType[ContentType.APP.ordinal()] = 1;
        } catch (NoSuchFieldError nosuchfielderror) {
        }

        try {
            $SwitchMap$com$lenovo$anyshare$ContentType[ContentType.CONTACT.ordinal()] = 2;
        } catch (NoSuchFieldError nosuchfielderror) {
        }

        try {
            $SwitchMap$com$lenovo$anyshare$ContentType[ContentType.FILE.ordinal()] = 3;
        } catch (NoSuchFieldError nosuchfielderror) {
        }

        try {
            $SwitchMap$com$lenovo$anyshare$ContentType[ContentType.MUSIC.ordinal()] = 4;
        } catch (NoSuchFieldError nosuchfielderror) {
        }

        try {
            $SwitchMap$com$lenovo$anyshare$ContentType[ContentType.PHOTO.ordinal()] = 5;
        } catch (NoSuchFieldError nosuchfielderror) {
        }

        try {
            $SwitchMap$com$lenovo$anyshare$ContentType[ContentType.VIDEO.ordinal()] = 6;
        } catch (NoSuchFieldError nosuchfielderror) {
        }
    }
}
