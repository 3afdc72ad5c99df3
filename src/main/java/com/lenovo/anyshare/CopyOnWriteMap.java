/*
 * A map whose writers replace the whole backing map instead of changing it. put, putAll and remove
 * copy the current map, change the copy and publish it through a volatile field, each under the
 * instance lock, while reads use whichever map is current without locking. Subclasses can change
 * the backing map type by overriding createMap, which both the constructor and copyMap call.
 */
package com.lenovo.anyshare;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CopyOnWriteMap implements Map {

    /**
     * Volatile so that a reader sees a fully built replacement map as soon as a writer assigns it.
     */
    protected volatile Map current;

    public CopyOnWriteMap() {
        current = createMap();
    }

    protected Map createMap() {
        return new HashMap();
    }

    protected Map copyMap() {
        final Map backer = createMap();
        backer.putAll(current);
        return backer;
    }

    @Override
    public synchronized void clear() {
        current = createMap();
    }

    @Override
    public boolean containsKey(final Object key) {
        return current.containsKey(key);
    }

    @Override
    public boolean containsValue(final Object value) {
        return current.containsValue(value);
    }

    @Override
    public Set entrySet() {
        // none of the operations on entrySet are thread-safe
        // if data changes happen on entryset
        // then update method of entryset should be overwritten
        return current.entrySet();
    }

    @Override
    public Object get(final Object key) {
        return current.get(key);
    }

    @Override
    public boolean isEmpty() {
        return current.isEmpty();
    }

    @Override
    public Set keySet() {
        // keySet, values and entrySet return views of the map that is current at call time, so
        // later writes, which swap in a new map, do not show in them.
        return current.keySet();
    }

    @Override
    public synchronized Object put(final Object key, final Object value) {
        // Each write copies every entry, so its cost grows with the map's size.
        final Map map = copyMap();
        final Object o = map.put(key, value);
        current = map;
        return o;
    }

    @Override
    public synchronized void putAll(final Map map) {
        final Map newCurrent = copyMap();
        newCurrent.putAll(map);
        current = newCurrent;
    }

    @Override
    public synchronized Object remove(final Object key) {
        final Map map = copyMap();
        final Object o = map.remove(key);
        current = map;
        return o;
    }

    @Override
    public int size() {
        return current.size();
    }

    @Override
    public Collection values() {
        return current.values();
    }
}
