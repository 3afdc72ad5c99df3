/*
 * Weakly held map value that also keeps its key, so the map can drop the entry once the value is
 * collected.
 */
package com.lenovo.anyshare;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

// Weak Entry.
class WeakEntry extends WeakReference {
    Object key;

    @SuppressWarnings("unchecked")
    public WeakEntry(Object key, Object value, ReferenceQueue q) {
        super(value, q);
        this.key = key;
    }
}
