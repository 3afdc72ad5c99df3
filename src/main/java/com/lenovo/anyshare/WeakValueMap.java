/*
 * Map whose values are held weakly: each put wraps the value in a WeakEntry tied to a shared
 * queue, and every get or put first drains that queue to remove entries whose values were
 * collected. A get returns null both for absent keys and for values already cleared.
 */
package com.lenovo.anyshare;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

public class WeakValueMap {

    private final HashMap entries = new HashMap();

    private ReferenceQueue refQueue = new ReferenceQueue();

    private void expungeStaleEntries() {
        for (Object x; (x = refQueue.poll()) != null; ) {
            WeakEntry e = (WeakEntry) x;
            entries.remove(e.key);
        }
    }

    public synchronized Object get(Object key) {
        expungeStaleEntries();
        WeakEntry wv = (WeakEntry) entries.get(key);
        return wv == null ? null : wv.get();
    }

    public synchronized Object put(Object key, Object value) {
        expungeStaleEntries();
        WeakEntry prev;
        prev = (WeakEntry) entries.put(key, new WeakEntry(key, value, refQueue));
        return prev == null ? null : prev.get();
    }
}
