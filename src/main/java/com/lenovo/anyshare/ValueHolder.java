/*
 * Mutable box for one object, set only by the constructor; clear drops the reference, so getValue
 * then returns null.
 */
package com.lenovo.anyshare;

public class ValueHolder {

    private Object value;

    public ValueHolder(final Object obj) {
        this.value = obj;
    }

    public Object getValue() {
        return this.value;
    }

    public void clear() {
        this.value = null;
    }
}
