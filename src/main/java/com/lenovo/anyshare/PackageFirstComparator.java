/*
 * Orders AppContent items so packages whose names contain ".lenovo." or ".leos." sort ahead of all
 * others, with this app's package first among them. Every remaining tie is broken by item name.
 * compare casts its arguments, so any element that is not an AppContent raises ClassCastException.
 */
package com.lenovo.anyshare;

import java.util.Comparator;

// Puts ".lenovo." / ".leos." packages first (this app's own package ahead of them), the rest by name
class PackageFirstComparator implements Comparator {

    /**
     * Read only for its context, whose package name marks the app's own entries.
     */
    final TransferManagerImpl owner;

    PackageFirstComparator(TransferManagerImpl manager) {
        owner = manager;
    }

    public int compareItems(MediaItem mediaitem, MediaItem mediaitem1) {
        AppContent first = (AppContent) mediaitem;
        AppContent second = (AppContent) mediaitem1;

        boolean firstIsVendor = first.getPackageName().contains(".lenovo.") || first.getPackageName().contains(".leos.");
        boolean secondIsVendor = second.getPackageName().contains(".lenovo.") || second.getPackageName().contains(".leos.");
        // Left at 1 for the case where only the second item is a vendor package, so that item
        // sorts ahead.
        int i = 1;
        if (firstIsVendor || secondIsVendor) {
            if (firstIsVendor && secondIsVendor) {
                // Matching is by substring, so any package name containing this app's package name
                // counts as its own.
                boolean firstIsOwn = first.getPackageName().contains(owner.context.getPackageName());
                boolean secondIsOwn = second.getPackageName().contains(owner.context.getPackageName());
                // This app's own package goes first; two of its own compare by name like the rest.
                if (firstIsOwn && !secondIsOwn) {
                    i = -1;
                } else if (secondIsOwn && !firstIsOwn) {
                    i = 1;
                } else {
                    i = first.getName().compareTo(second.getName());
                }
            } else if (firstIsVendor) {
                i = -1;
            }
        } else {
            i = first.getName().compareTo(second.getName());
        }
        return i;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareItems((MediaItem) obj, (MediaItem) obj1);
    }
}
